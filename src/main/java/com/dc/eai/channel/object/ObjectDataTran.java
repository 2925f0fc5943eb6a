/*
 * Converts between the object form of a channel message and CompositeData for one transaction. The
 * constructor keeps the channel config and looks up its converters once. The transaction config
 * must then be set through setObjectDataTranConfig before unpack, getServiceName, pack, packError
 * or packSystemError is called, because each of them reads it. Each pack method builds a new
 * instance of the class named in the matching ObjectDataConfig through beforePack, lets a
 * converter fill it from CompositeData, and returns that instance.
 */
package com.dc.eai.channel.object;

import com.dc.eai.channel.exception.GetServiceNameException;
import com.dc.eai.channel.object.exception.TranReflectException;
import com.dc.eai.config.TranConfig;
import com.dc.eai.data.CompositeData;
import com.dc.eai.data.Field;
import com.dc.eai.data.FieldAttr;
import com.dc.eai.data.FieldType;
import com.dc.eai.pack.objectdata.ObjectDataConfig;
import com.dc.eai.pack.objectdata.ObjectDataConverter;
import com.dc.eai.pack.objectdata.ObjectDataConverterFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ObjectDataTran extends AbstractObjectTran
{
    /**
     * Looked up under "error-converter"; in this class only packSystemError uses it.
     */
    private ObjectDataConverter errConverter;
    
    private ObjectDataConverter requestConverter;
    
    private ObjectDataConverter responseConverter;
    
    /**
     * Supplies the system-error data config when the transaction config defines none.
     */
    private ObjectDataChannelConfig channelConfig;
    
    /**
     * Null until setObjectDataTranConfig is called; the conversion methods dereference it without
     * a check.
     */
    private ObjectDataTranConfig config;
    
    private static Log log = LogFactory.getLog(ObjectDataTran.class);
    
    public ObjectDataTran(ObjectDataChannelConfig config)
    {
        this.channelConfig = config;
        // initConv only fills converters that are still null, so running it from the constructor
        // sets each one exactly once.
        initConv();
    }
    
    public CompositeData unpack(Object request)
    {
        if (log.isInfoEnabled())
        {
            log.info("ObjectDataChannel渠道拆包开始.....");
        }
        ObjectDataTranConfig tranConfig = (ObjectDataTranConfig)config;
        ObjectDataConfig dataConfig = (ObjectDataConfig) tranConfig.getDataRequest();
        CompositeData comData = new CompositeData();
        // The request converter fills the new, empty CompositeData from the incoming object, laid
        // out by the transaction's request data config.
        requestConverter.unPack(request, comData, dataConfig);
        if (log.isInfoEnabled())
        {
            log.info("ObjectDataChannel渠道拆包结束,拆包结果为:" + comData);
        }
        return comData;
    }
    
    public String getServiceName()
    {
        if(log.isInfoEnabled())
        {
            log.info("ObjectDataTran开始获取服务名称");
        }
        String svrName = this.config.getServiceName();
        
        
        // A null service name and an empty one both count as missing, and either one stops the
        // call with GetServiceNameException.
        if (svrName == null || svrName.equals(""))
        {
            if (log.isErrorEnabled())
            {
                log.error("交易识别失败！");
                log.error("无法获取交易对应的服务名称.");
            }
            GetServiceNameException te = new GetServiceNameException("serverName_noexist_Exception");
            
            if (log.isErrorEnabled())
            {
                log.error("交易号" + this.config.getName());
                log.error("交易对应的服务" + svrName);
            }
            throw te;
        }
        if(log.isInfoEnabled())
        {
            log.info("ObjectDataTran获取服务名称结束");
        }
        return svrName;
    }
    
    public Object pack(CompositeData response)
    {
        if (log.isInfoEnabled())
        {
            log.info("ObjectDataChannel渠道返回报文组包开始.....");
        }
        ObjectDataTranConfig tranConfig = (ObjectDataTranConfig)config;
        ObjectDataConfig dataConfig = (ObjectDataConfig) tranConfig.getDataResponse();
        // beforePack throws TranReflectException if the response config is null or its class
        // cannot be instantiated, so nothing is filled in that case.
        Object responseObject = beforePack(dataConfig);
        
        // requestConverter copies the response fields into the new instance, and that filled
        // instance is what pack returns.
        requestConverter.pack(responseObject, response, dataConfig);
        if (log.isInfoEnabled())
        {
            log.info("ObjectDataChannel渠道返回报文组包结束");
        }
        return responseObject;
    }
    
    public Object packError(CompositeData response)
    {
        if (log.isInfoEnabled())
        {
            log.info("ObjectDataChannel渠道异常报文组包开始.....");
        }      
        ObjectDataTranConfig tranConfig = (ObjectDataTranConfig)config;
        // This uses the transaction's error config, not its system-error config; packSystemError
        // uses the system-error one.
        ObjectDataConfig dataConfig = (ObjectDataConfig) tranConfig.getDataError();
        Object errprObject = beforePack(dataConfig);
        
        requestConverter.pack(errprObject, response, dataConfig);
        if (log.isInfoEnabled())
        {
            log.info("ObjectDataChannel渠道异常报文组包结束");
        }
        return errprObject;
    }
    
    public Object packSystemError(String errCode, String errMsg)
    {

        Object obj = null;
        CompositeData data = new CompositeData();
        // errCode must not be null, because its length sets the declared field length; for
        // example, "E001" gives a string field of length 4.
        Field fld = new Field(new FieldAttr(FieldType.FIELD_STRING,
                errCode.length()));
        fld.setValue(errCode);
        data.addField("errCode", fld);
        // A null errMsg takes errCode's length as its declared length, while the value itself
        // stays null.
        fld = new Field(new FieldAttr(FieldType.FIELD_STRING, errMsg == null ? errCode.length() : errMsg.length()));
        fld.setValue(errMsg);
        data.addField("errMsg", fld);
        
        if (log.isInfoEnabled())
        {
            log.info("ObjectDataChannel渠道系统异常报文组包开始.....");
        }
        
        ObjectDataConfig dataConfig = (ObjectDataConfig) this.config
                .getSystemError();

        // The transaction's own system-error config is preferred, and the channel-wide one is the
        // fallback.
        if (dataConfig == null)
        {
            if (log.isDebugEnabled())
                log.debug("交易没有定义系统异常配置,使用渠道的系统异常配置");
            
            dataConfig = channelConfig.getSystemError();
        }

        if(log.isDebugEnabled())
            log.debug("ObjectDataChannel渠道系统异常报文组包前处理开始.....");
        
        obj = beforePack(dataConfig);
        
        if(log.isDebugEnabled())
            log.debug("ObjectDataChannel渠道系统异常报文组包前处理完成.....");
        
        // errConverter writes the two error fields into the freshly created object, which is then
        // returned.
        errConverter.pack(obj, data, dataConfig);
        if(log.isInfoEnabled())
        {
            log.info("ObjectDataChannel渠道异常报文组包结束.....out[" + data + "]");
        }

        return obj;
    }

    private void initConv()
    {
        if (requestConverter == null)
        {
            requestConverter = ObjectDataConverterFactory.getInstance()
                    .getConverter("request-converter");
        }
        if (responseConverter == null)
        {
            responseConverter = ObjectDataConverterFactory.getInstance()
                    .getConverter("reponse-converter");
        }
        if (errConverter == null)
        {
            errConverter = ObjectDataConverterFactory.getInstance()
                    .getConverter("error-converter");
        }
    }
    
    /**
     * Reflection needs the named class to have an accessible no-argument constructor; any failure,
     * including a null dataConfig, is rethrown as TranReflectException.
     */
    static Object beforePack(ObjectDataConfig dataConfig)
    {
        try
        {
            Object object = Class.forName(dataConfig.getClsName()).newInstance();
            return object;
        }
        catch (Exception e)
        {
            TranReflectException ie = new TranReflectException("无法从给定的name获得object");
            
            if(log.isErrorEnabled())
            {
                log.error("无法从给定的name获得object",ie);
            }
            throw ie;
        }
    }

    /**
     * Returns the same object as getObjectDataTranConfig, typed as the base TranConfig.
     */
    public TranConfig getConfig()
    {
        return getObjectDataTranConfig();
    }

    public void setObjectDataTranConfig(ObjectDataTranConfig config)
    {
        this.config = config;
    }

    public ObjectDataTranConfig getObjectDataTranConfig()
    {
        return config;
    }
}
