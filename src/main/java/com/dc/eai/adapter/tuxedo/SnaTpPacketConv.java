package com.dc.eai.adapter.tuxedo;

import com.dc.eai.data.CompositeData;

public class SnaTpPacketConv implements TpPacketConv {
    static{
        System.out.println(SnaTpPacketConv.class.getClassLoader().getResource("com/dc/eai/adapter/tuxedo/SnaTpPacketConv"+ LibHelper.getSharedLibAppendix()).getFile());
        System.load(SnaTpPacketConv.class.getClassLoader().getResource("com/dc/eai/adapter/tuxedo/SnaTpPacketConv"+ LibHelper.getSharedLibAppendix()).getFile());
    }

    public native void cm_data2tx_data(CompositeData cd, TpPacket tp);

    public native void tx_data2cm_data(CompositeData cd, TpPacket tp);
}
