/*
 * Finds the transaction configuration for a Java object request and builds error replies as
 * objects. getTran reads the transaction ID from a public field of the request by reflection and
 * looks it up in the ObjectDataChannelConfig given to setObjectDataChannelConfig. It then returns
 * a new ObjectDataTran bound to both configs. processError puts the code and message into a
 * CompositeData and packs them, through the factory's error-converter, into a bean built from the
 * channel's system error config. The config must be set before either method is called.
 */
package com.dc.eai.channel.object;

import com.dc.eai.channel.ChannelException;
import com.dc.eai.channel.Tran;
import com.dc.eai.channel.exception.IdentifyTranException;
import com.dc.eai.channel.object.exception.GetTranIDException;
import com.dc.eai.channel.object.exception.TranReflectException;
import com.dc.eai.config.ChannelConfig;
import com.dc.eai.data.CompositeData;
import com.dc.eai.data.Field;
import com.dc.eai.data.FieldAttr;
import com.dc.eai.data.FieldType;
import com.dc.eai.pack.objectdata.ObjectDataConfig;
import com.dc.eai.pack.objectdata.ObjectDataConverter;
import com.dc.eai.pack.objectdata.ObjectDataConverterFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * <p>
 * Title: Object渠道实现
 * </p>
 * <p>
 * Description:Object渠道实现
 * </p>
 * 
 */

public class ObjectDataChannel extends AbstractObjectChannel {
    /**
     * Name of the public request field holding the transaction ID; the field name is matched
     * ignoring case.
     */
    public static final String TRAN_ID = "jydm";
    
    private static Log log = LogFactory.getLog(ObjectDataChannel.class);
    
    /**
     * Read by getTran and processError; if it was never set, both fail with a
     * NullPointerException.
     */
    private ObjectDataChannelConfig channelConfig;
    
    public Tran getTran(Object requestData_javaBean) {
        if (log.isInfoEnabled()) {
            log.info("ObjectDataChannel获取交易开始");
        }
        if (log.isDebugEnabled()) {
            log.debug("ObjectChannnel requestData_javaBean.name()："
                    + requestData_javaBean.getClass().getName());
        }
        // The transaction gets the channel config now and its own transaction config after the
        // lookup below.
        ObjectDataTran tran = new ObjectDataTran(channelConfig);
        String tranID = null;
        if (log.isDebugEnabled()) {
            log.debug("开始获取交易编号");
        }
        tranID = getTranID(requestData_javaBean);
        if (log.isDebugEnabled()) {
            log.debug("开始进行交易识别");
            log.debug("交易编号为:" + tranID);
        }
        
        // Exact-name lookup in the channel's HashMap, so an ID whose case differs from the
        // configured name is not found.
        ObjectDataTranConfig tranConfig = this.channelConfig.getTran(tranID);
        if (tranConfig == null) {
            if (log.isErrorEnabled()) {
                log.error("无法获得tranConfig" + tranID);
            }
            throw new GetTranIDException("无法获得tranConfig", new Exception("tranID is invalid"));
        }
        tran.setObjectDataTranConfig(tranConfig);
        if (log.isInfoEnabled()) {
            log.info("ObjectDataChannel获取交易结束");
        }
        return tran;
    }
    
    /**
     * 组包
     */
    public Object processError(String errCode, String errMsg) {
        Object obj = null;
        if (log.isInfoEnabled()) {
            log.info("ObjectDataChannel渠道异常报文组包开始.....");
        }
        CompositeData data = new CompositeData();
        // The field length is taken from the string itself, so code E001 gives a string field of
        // length 4; a null errCode throws NullPointerException here.
        Field fld = new Field(new FieldAttr(FieldType.FIELD_STRING, errCode.length()));
        fld.setValue(errCode);
        data.addField("errCode", fld);
        
        // A null message takes the code's length while the value stays null; for example, code
        // E001 with a null message gives length 4.
        fld = new Field(new FieldAttr(FieldType.FIELD_STRING, errMsg == null ? errCode.length() : errMsg.length()));
        fld.setValue(errMsg);
        data.addField("errMsg", fld);
        
        if (log.isDebugEnabled()) {
            log.debug("渠道异常报文组包开始.....");
        }
        ObjectDataConverterFactory factory = ObjectDataConverterFactory.getInstance();
        try {
            ObjectDataConverter err_converter = factory.getConverter("error-converter");
            ObjectDataConfig dataConfig = this.channelConfig.getSystemError();
            // beforePack creates the empty reply bean from the system error config, and the
            // converter then fills that bean in place.
            obj = ObjectDataTran.beforePack(dataConfig);
            err_converter.pack(obj, data, dataConfig);
            
        } catch (TranReflectException e) {
            if (log.isErrorEnabled()) {
                log.error("获取javaBean实例异常", e);
            }
            IdentifyTranException tranException = new IdentifyTranException();
            tranException.addScene("get javaBean Exception", e);
            throw tranException;
        } catch (Exception e) {
            if (log.isErrorEnabled()) {
                log.error("渠道异常报文组包时异常：" + e.getMessage());
            }
            ChannelException ce = new ChannelException("channel process sysError exception");
            ce.addScene("process error  Exception", e);
            throw ce;
        }
        if (log.isInfoEnabled()) {
            log.info("ObjectDataChannel渠道异常报文组包结束.....out[" + data + "]");
        }
        return obj;
    }
    
    /**
     * Returns null; the typed configuration is read through getObjectDataChannelConfig.
     */
    public ChannelConfig getConfig() {
        return null;
    }
    
    public ObjectDataChannelConfig getObjectDataChannelConfig() {
        return channelConfig;
    }
    
    public void setObjectDataChannelConfig(ObjectDataChannelConfig channelConfig) {
        this.channelConfig = channelConfig;
    }
    
    /**
     * Scans only the public fields of the request's runtime class, inherited ones included, and
     * stops at the first whose name equals jydm ignoring case. A null request throws
     * NullPointerException at getClass. The value is cast to String, so a field of another type
     * fails and is rethrown as GetTranIDException.
     */
    private String getTranID(Object requestData_javaBean) {
        String tranID = null;
        String fieldName = null;
        Class outputDataType = requestData_javaBean.getClass();
        java.lang.reflect.Field fields[] = outputDataType.getFields();
        for (int i = 0; i < fields.length; i++) {
            java.lang.reflect.Field field = fields[i];
            @SuppressWarnings("unused")
            Class propertyType = field.getType();
            fieldName = field.getName();
            if (!TRAN_ID.equalsIgnoreCase(fieldName)) {
                continue;
            } else {
                try {
                    tranID = (String) field.get(requestData_javaBean);
                    break;
                } catch (IllegalArgumentException e) {
                    if (log.isErrorEnabled()) {
                        log.error("从Bean中获得TranID时出现IllegalArgumentException异常:" + e.getMessage());
                    }
                    throw new GetTranIDException("getTrainIDException", e);
                } catch (IllegalAccessException e) {
                    if (log.isErrorEnabled()) {
                        log.error("从Bean中获得TranID时出现IllegalAccessException异常:" + e.getMessage());
                    }
                    throw new GetTranIDException("getTrainIDException", e);
                } catch (Exception e) {
                    if (log.isErrorEnabled()) {
                        log.error("从Bean中获得TranID时出现未知异常异常:" + e.getMessage());
                    }
                    throw new GetTranIDException("getTrainIDException", e);
                }
            }
        }
        // Also reached when no field matched, because tranID then stays null, and so this ends in
        // GetTranIDException too.
        if (tranID == null || "".equalsIgnoreCase(tranID)) {
            log.error("未能正常获取交易编号");
            
            throw new GetTranIDException("getTrainIDException", new Exception(
                    "TranID is null or invalid"));
        }
        return tranID;
    }
    
}
