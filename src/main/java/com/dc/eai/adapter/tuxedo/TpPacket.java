package com.dc.eai.adapter.tuxedo;

/**
 * A Tuxedo typed buffer as the natives see it: tpalloc sets its address, the conversions and
 * tpcall read and fill the buffer there; the natives read the fields by name.
 */
public class TpPacket {
	/** 缓冲区地址 */
	public long address;
	/** 缓冲区长度 */
	public long length;
	/** 缓冲区类型, 如 FML32, CARRAY */
	public String type;
	/** 缓冲区子类型 */
	public String subtype;
}
