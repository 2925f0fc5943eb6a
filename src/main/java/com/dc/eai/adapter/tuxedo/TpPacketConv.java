/*
 * Two-way conversion between a CompositeData and a TpPacket, implemented by the converter classes.
 */
package com.dc.eai.adapter.tuxedo;

import com.dc.eai.data.CompositeData;

public interface TpPacketConv {

	public void cm_data2tx_data(CompositeData cd, TpPacket tp);

	public void tx_data2cm_data(CompositeData cd, TpPacket tp);

}
