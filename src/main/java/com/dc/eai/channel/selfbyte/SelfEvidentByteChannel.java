/*
 * Entry point for a channel that carries raw byte requests. getTran checks that the request is a
 * byte array, creates a SelfEvidentByteTran from the channel config and the special-process hook,
 * and runs its preprocess step to identify the transaction. processError turns an error code and
 * message into response bytes in five steps: it builds the error fields, applies the optional
 * system-error mapper, calls the beforePackSystemError hook, packs through the configured default
 * error package mode, and copies out the bytes written. Both config and specialProcess must be set
 * through their setters first, since both methods use them without null checks.
 */
package com.dc.eai.channel.selfbyte;

import com.dc.eai.channel.Channel;
import com.dc.eai.channel.Tran;
import com.dc.eai.channel.exception.ChannelDataConvertProcessException;
import com.dc.eai.channel.exception.IdentifyTranException;
import com.dc.eai.channel.exception.IllegalRequestDataException;
import com.dc.eai.config.ChannelConfig;
import com.dc.eai.conv.ExpressionDataMapper;
import com.dc.eai.conv.OutputPacket;
import com.dc.eai.conv.PackageConverter;
import com.dc.eai.conv.PackageModeFactory;
import com.dc.eai.data.CompositeData;
import com.dc.eai.data.Field;
import com.dc.eai.data.FieldAttr;
import com.dc.eai.data.FieldType;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 自描述字节渠道
 */
public class SelfEvidentByteChannel implements Channel
{

    public SelfEvidentByteChannel()
    {
    }

    public Tran getTran(Object data)
    {

        // Null fails this instanceof test too, so a null request is also rejected as illegal data.
        if (!(data instanceof byte[]))
        {
            if (log.isDebugEnabled())
            {
                log.error("渠道请求数据类型错误！");
            }
            IllegalRequestDataException ce = new IllegalRequestDataException(
                    data);
            ce.addScene("需要的类型", "byte[]");
            throw ce;
        }
        if (log.isDebugEnabled())
        {
            // new String decodes with the platform default charset and is used only for this debug
            // output.
            log.debug("请求原始数据：" + new String((byte[]) data));
        }
        // A new tran is created for every request, and it is returned only if preprocessing
        // succeeds.
        SelfEvidentByteTran tran = new SelfEvidentByteTran(specialProcess,
                config);
        CompositeData compData = new CompositeData();
        try
        {
            tran.preprocess((byte[]) data, compData);
        }
        catch (Exception e)
        {
            IdentifyTranException ce = new IdentifyTranException();
            ce.addScene("request", data);
            ce.addScene("data", compData);
            throw ce;
        }
        return tran;
    }

    public Object processError(String errCode, String errMsg)
    {

        CompositeData data = new CompositeData();
        //设置errCode
        Field fld = new Field(new FieldAttr(FieldType.FIELD_STRING,
                errCode.length()));
        fld.setValue(errCode);
        data.addField("errCode", fld);
        //设置msg
        fld = new Field(new FieldAttr(FieldType.FIELD_STRING, errMsg == null ? 0 : errMsg.length()));
        fld.setValue(errMsg);
        data.addField("errMsg", fld);

        try
        {
            if (config.getSystemErrorMapper() != null)
            {
                ExpressionDataMapper mapper = new ExpressionDataMapper(
                        config.getSystemErrorMapper());
                // Source and target are the same CompositeData, so the mapped fields end up in
                // data itself.
                mapper.map(data, data);
            }

        }
        catch (Exception e)
        {
            ChannelDataConvertProcessException de = new ChannelDataConvertProcessException(
                    "map_out", e);
            de.addScene("data", data);
            de.addScene("msg", "系统错误映射失败");
            de.addScene("exception", e);
            if (log.isErrorEnabled())
            {
                log.error("自描述字节渠道系统错误映射失败", e);
            }
            throw de;
        }

        OutputPacket packet = new OutputPacket();
        try
        {
            // The hook may prepare the packet or adjust the data before packing; a failure here is
            // reported as a map_out conversion error.
            specialProcess.beforePackSystemError(packet, data);
        }
        catch (Exception e)
        {
            ChannelDataConvertProcessException de = new ChannelDataConvertProcessException(
                    "map_out", e);
            de.addScene("data", data);

            if (log.isErrorEnabled())
            {
                log.error("自描述字节渠道系统错误组报文前处理失败", e);
            }
            throw de;
        }
        if (log.isDebugEnabled())
        {
            log.debug("渠道异常报文组包开始.....");
        }
        PackageModeFactory factory = PackageModeFactory.getFactory();
        try
        {
            // The package mode comes from the channel config's default error mode, and a failed
            // lookup is reported as a pack failure like any packing error.
            PackageConverter errConverter = factory
                    .getPackageMode(config.getDefaultErrorPackageMode());

            errConverter.pack(packet, data, null);
        }
        catch (Exception e)
        {
            ChannelDataConvertProcessException de = new ChannelDataConvertProcessException(
                    "pack", e);
            de.addScene("data", data);

            de.addScene("msg", "系统错误组包失败");
            if (log.isErrorEnabled())
            {
                log.error("自描述字节渠道系统错误组包失败", e);
            }
            throw de;
        }

        // Only the bytes written are copied, because the packet buffer can be longer than its
        // offset; for example, an offset of 37 gives a 37-byte result.
        byte[] out = new byte[packet.getOffset()];
        System.arraycopy(packet.getBuff(), 0, out, 0, packet.getOffset());
        if (log.isDebugEnabled())
        {
            log.debug("渠道异常报文组包结束");
        }
        return out;
    }

    public ChannelConfig getConfig()
    {
        return config;
    }

    public void setConfig(ChannelConfig config)
    {
        this.config = config;
    }

    public void setSpecialProcess(ChannelSpecialProcess specialProcess)
    {
        this.specialProcess = specialProcess;
    }

    private static Log log = LogFactory.getLog(SelfEvidentByteChannel.class);

    /**
     * Channel settings passed to every tran and read for the system-error mapper and package mode.
     */
    private ChannelConfig config;

    /**
     * Hook passed to each tran and called before system-error packing.
     */
    private ChannelSpecialProcess specialProcess;
}
