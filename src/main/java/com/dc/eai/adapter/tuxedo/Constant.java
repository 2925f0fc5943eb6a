/*
 * Bit flag values, each a distinct power of two from 1 to 131072, so several combine with bitwise
 * OR into one long and are tested with AND; the RESERVED entries only fill the bits between the
 * named ones.
 */
package com.dc.eai.adapter.tuxedo;

public class Constant {

	public final static long TPNOBLOCK = 1;
	public final static long TPSIGRSTRT = 2;
	public final static long TPNOREPLY = 4;
	public final static long TPNOTRAN = 8;
	public final static long TPTRAN = 16;
	public final static long TPNOTIME = 32;
	public final static long TPABSOLUTE = 64;
	public final static long TPGETANY = 128;
	public final static long TPNOCHANGE = 256;
	public final static long RESERVED_BIT1 = 512;
	public final static long TPCONV = 1024;
	public final static long TPSENDONLY = 2048;
	public final static long TPRECVONLY = 4096;
	public final static long TPACK = 8192;
	public final static long RESERVED_BIT2 = 16384;
	public final static long RESERVED_BIT3 = 32768;
	public final static long RESERVED_BIT4 = 65536;
	public final static long RESERVED_BIT5 = 131072;
}
