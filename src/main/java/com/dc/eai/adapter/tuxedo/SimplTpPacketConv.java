package com.dc.eai.adapter.tuxedo;

import com.dc.eai.data.CompositeData;

/**
 * Delegates the whole buffer conversion to native BufSet and BufGet instead of working per field.
 */
public class SimplTpPacketConv extends AbstractTpPacketConv {

	/**
	 * the native method is implemented in the native library
	 * 
	 * @param cd
	 *            CompositeData
	 * @param tp
	 *            TpPacket
	 * @return int
	 */
	public native int BufSet(CompositeData cd, TpPacket tp);

	public native int BufGet(CompositeData cd, TpPacket tp);

	public void cm_data2tx_data(CompositeData cd, TpPacket tp) {
		/*
		 * using the native method BufSet()
		 */
		BufSet(cd, tp);
	}

	public void tx_data2cm_data(CompositeData cd, TpPacket tp) {
		/*
		 * using the native method BufGet()
		 */
		int size = BufGet(cd, tp);
		// Only a CARRAY buffer has its field length reset to the size BufGet reported.
		if ("CARRAY".equals(tp.type))
			updateImageField(cd, "CARRAY", size);
	}

}
