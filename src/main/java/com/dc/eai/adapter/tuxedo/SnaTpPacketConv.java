package com.dc.eai.adapter.tuxedo;

import com.dc.eai.data.CompositeData;

import java.io.File;
import java.net.URI;

public class SnaTpPacketConv implements TpPacketConv {
    static{
        // the resource's URL as a file path, so that a folder with spaces (%20 in the URL) loads too
        String lib = new File(URI.create(SnaTpPacketConv.class.getClassLoader().getResource("com/dc/eai/adapter/tuxedo/SnaTpPacketConv"+ LibHelper.getSharedLibAppendix()).toString())).getPath();
        System.out.println(lib);
        System.load(lib);
    }

    public native void cm_data2tx_data(CompositeData cd, TpPacket tp);

    public native void tx_data2cm_data(CompositeData cd, TpPacket tp);
}
