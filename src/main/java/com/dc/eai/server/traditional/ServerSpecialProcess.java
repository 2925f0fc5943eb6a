/*
 * Declares the byte-level hooks that TraditionalBaseService calls around packing, sending,
 * receiving and unpacking. beforeUnpack reads the same packet the body converter reads afterwards.
 */
package com.dc.eai.server.traditional;

import com.dc.eai.conv.InputPacket;
import com.dc.eai.conv.OutputPacket;
import com.dc.eai.data.CompositeData;

/**
 * 
 * 系统名称： 综合业务平台-EAI 
 * 子系统名称
 * 
 * 接口功能说明：定义服务系统的一些特殊处理
 */
public interface ServerSpecialProcess {
    public void beforePack(OutputPacket out,CompositeData input);

    public byte[] beforeSendRequest(byte[] data);

    public byte[] afterRecvResponse(byte[] data);

    public void beforeUnpack(InputPacket packet,CompositeData out);

    public boolean isSuccess(byte[] content,CompositeData output);
}
