/*
 * Turns a raw byte[] request into a transaction object and builds byte responses for system
 * errors. getTran checks the request type, creates a TraditionalTran from the shared hooks and
 * config, and runs its pre-unpack step before handing it back. processError puts the error code
 * and message into a CompositeData, optionally maps it, lets the hook adjust it, and packs it with
 * the configured error package mode. It then trims the buffer to the written length and passes it
 * through the send hook. processError dereferences both config and specialProcess, so the setters
 * must be called first.
 */
package com.dc.eai.channel.traditional;

import com.dc.eai.channel.Channel;
import com.dc.eai.channel.Tran;
import com.dc.eai.channel.exception.ChannelDataConvertProcessException;
import com.dc.eai.channel.exception.ChannelProcessException;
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

public class TraditionalChannel implements Channel {
    private static Log log = LogFactory.getLog(TraditionalChannel.class);
    private ChannelConfig config;
    private ChannelSpecialProcess specialProcess;

    public Tran getTran(Object req) {
        if (log.isInfoEnabled()) {
            log.info("传统渠道处理开始");
        }
        // Any request that is not a byte array is rejected with IllegalRequestDataException, whose
        // scene records the expected type.
        if(!(req instanceof byte[])){
        	log.error("渠道请求数据类型错误！");
        	IllegalRequestDataException ce = new
        	     IllegalRequestDataException(req);
        	ce.addScene("需要的类型", "byte[]");
        	if (log.isErrorEnabled()) {
              log.error("实际类型" + req.getClass());
   	      	}
        	throw ce;
        }
        byte[] in_record = (byte[])req;
        if (log.isDebugEnabled()) {
            // The bytes are decoded with the platform default charset, for logging only.
            log.debug("原始请求数据：" + new String(in_record));
        }

        //交易拆包预处理
        if (log.isDebugEnabled()) {
            log.debug("交易拆包前预处理开始");
        }
        // A new transaction is created per request, and its pre-unpack step runs here, so the
        // caller always receives a transaction that has already been preprocessed.
        TraditionalTran tran = new TraditionalTran(specialProcess, config);
        tran.beforeUnpack(in_record);
        if (log.isDebugEnabled()) {
            log.debug("交易拆包前预处理结束");
        }

        if (log.isInfoEnabled()) {
            log.info("渠道处理获取交易对象结束");
        }

        return tran;
    }

    public Object processError(String errCode, String errMsg) {
        if (log.isInfoEnabled()) {
            log.info("传统渠道组系统错误包开始：\n");
        }
        OutputPacket out = new OutputPacket();
        CompositeData data = new CompositeData();
        // Each field is sized to its string's length, so errCode and errMsg must be non-null; a
        // code "E001" gives a four-character string field.
        Field fld = new Field(new FieldAttr(FieldType.FIELD_STRING,
                                            errCode.length()));
        fld.setValue(errCode);
        data.addField("errCode", fld);
        fld = new Field(new FieldAttr(FieldType.FIELD_STRING, errMsg.length()));
        fld.setValue(errMsg);
        data.addField("errMsg", fld);

        //错误时的mapfile
        if (config.getSystemErrorMapper() != null) {
            ExpressionDataMapper mapper = new ExpressionDataMapper(config.
                    getSystemErrorMapper());
            if (log.isDebugEnabled()) {
                log.debug("渠道异常处理-数据映射开始");
            }
            // Source and target are the same object, so mapped fields land in the CompositeData
            // that is packed below.
            mapper.map(data, data);
            if (log.isDebugEnabled()) {
                log.debug("渠道异常处理-数据映射结束");
            }
        }
        try {
            specialProcess.beforePackSystemError(out, data);
        }
        catch (Exception e) {
            // A hook failure is wrapped with the current packet buffer as scene data and rethrown,
            // so no response bytes are produced.
            ChannelProcessException ce = new ChannelProcessException(
                    "before_pack", e);
            ce.addScene("buff", out.getBuff());
            if (log.isErrorEnabled()) {
                log.error("渠道拆包前处理失败", e);
            }
            throw ce;
        }
        PackageModeFactory factory = PackageModeFactory.getFactory();
        PackageConverter errConverter;
        try {
            // Both the package mode and its IO config come from the error section of the channel
            // config; any failure is rethrown as ChannelDataConvertProcessException.
            errConverter = factory.getPackageMode(config.getError().
                                                  getPackageMode());
            errConverter.pack(out, data, config.getError().getIOConfig());
        }
        catch (Exception e3) {
            ChannelDataConvertProcessException ce =
                    new ChannelDataConvertProcessException(
                            "pack_system_error", e3);
            if (log.isErrorEnabled()) {
                log.error("组错误报文体失败", e3);
            }
            throw ce;
        }
        // The packet buffer can be longer than what was written; the offset marks the written
        // bytes, so an offset of 120 yields a 120-byte response.
        byte[] out_record = new byte[out.getOffset()];
        System.arraycopy(out.getBuff(), 0, out_record, 0, out.getOffset());
        try {
            // The hook's return value replaces the record, so it may return a different array than
            // it received.
            out_record = specialProcess.beforeSendResponse(out_record);
        }
        catch (Exception e) {
            ChannelProcessException se = new ChannelProcessException(
                    "before_send_response", e);
            se.addScene("buff", out_record);
            if (log.isErrorEnabled()) {
                log.error("渠道返回报文前处理失败", e);
            }
            throw se;
        }

        if (log.isInfoEnabled()) {
            log.info("传统渠道组系统错误包结束。\n");
        }
        return out_record;

    }

    public ChannelConfig getConfig() {
        return config;
    }

    public void setSpecialProcess(ChannelSpecialProcess specialProcess) {
        this.specialProcess = specialProcess;
    }


     public void setConfig(ChannelConfig config) {
        this.config = config;
    }

}
