/*
 * Builds a SelfEvidentStringChannel from urn-conf.xml. Every product whose key starts with
 * urn:obj:tran_ is added as a TranConfig to the ChannelConfig under urn:obj:channelconfig. The
 * channel and the SelfStringChannelProcess under urn:obj:special then both receive that same
 * config, and the process is attached to the channel.
 */
package com.dc.eai.integrtest.loader;

import com.dc.eai.channel.selfstring.SelfEvidentStringChannel;
import com.dc.eai.component.Loader;
import com.dc.eai.config.ChannelConfig;
import com.dc.eai.config.TranConfig;
import com.dc.eai.integrtest.special.SelfStringChannelProcess;
import com.dc.eai.load.support.LoadHelper;
import com.dc.xml.loading.LoadResult;

import java.util.HashMap;
import java.util.Iterator;

public class SelfStringChannelLoader implements Loader{
    public SelfStringChannelLoader() {

    }
    public static void main(String[]args){

    }
    public Object load(){
        ClassLoader cl=Thread.currentThread().getContextClassLoader();
        LoadResult result=LoadHelper.load(cl.getResource("urn-conf.xml"),cl);
        HashMap map=result.products;
        Object cc=map.get("urn:obj:channelconfig");
        System.out.println("channnelconfig:"+cc);
        ChannelConfig config=(ChannelConfig)cc;
        Iterator it=map.keySet().iterator();
        while(it.hasNext()){
            String name=(String)it.next();
            // Trans are added in the HashMap's key order, which is not defined. For example,
            // urn:obj:tran_a and urn:obj:tran_b are both added, but in no fixed order. A key with
            // this prefix whose product is not a TranConfig throws ClassCastException.
            if(name.startsWith("urn:obj:tran_")){
                TranConfig tc=(TranConfig)map.get(name);
                config.addTran(tc);
            }
        }
        SelfEvidentStringChannel channel=new SelfEvidentStringChannel();
        channel.setConfig(config);
        SelfStringChannelProcess sp=(SelfStringChannelProcess)result.getProduct("urn:obj:special");
        // The special process gets the same config object as the channel, with all the trans
        // already added to it.
        sp.setConfig(config);
        channel.setSpecialProcess(sp);
        return channel;
    }
}
