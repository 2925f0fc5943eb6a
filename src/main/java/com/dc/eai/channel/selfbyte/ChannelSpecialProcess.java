/*
 * Hooks a channel calls around each request: after bytes arrive, before unpacking, before mapping
 * in and out, before each kind of packing, and before sending. The byte-array hooks return the
 * data to use next, and the void hooks receive the packet and data to change. Here
 * SelfEvidentByteChannel calls beforePackSystemError.
 */
package com.dc.eai.channel.selfbyte;

import com.dc.eai.conv.InputPacket;
import com.dc.eai.conv.OutputPacket;
import com.dc.eai.data.CompositeData;

/**
 * 渠道特殊处理接口
 */
public interface ChannelSpecialProcess
{

    byte[] afterRecvRequest(byte[] data);

    void beforeUnpack(InputPacket packet, CompositeData data);

    void beforeMapIn(CompositeData data);

    /**
     * Returns the transaction name worked out from the unpacked packet and its data.
     */
    String getTranName(InputPacket packet, CompositeData data);

    void beforeMapOut(CompositeData data);

    void beforePack(OutputPacket packet, CompositeData data);

    void beforePackError(OutputPacket packet, CompositeData data);

    void beforePackSystemError(OutputPacket packet, CompositeData data);

    byte[] beforeSendResponse(byte[] data);
}
