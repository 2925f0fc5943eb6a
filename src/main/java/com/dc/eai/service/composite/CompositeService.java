/*
 * Runs a composite service by storing the caller's input under IN_DATA in a fresh data set and
 * running the Action tree built from the configured step against it. A true result from the tree
 * maps the final data set with the response mapper and gives SUCCESS. False uses the error mapper
 * and gives FAIL_AFTER_REQUEST. An exception uses the system error mapper and gives UNKNOWN, with
 * the exception attached. setConfig must be called before execute, because config and the action
 * tree are set only there.
 */
package com.dc.eai.service.composite;

import com.dc.eai.config.CompositeServiceConfig;
import com.dc.eai.config.MapperConfig;
import com.dc.eai.config.ServiceConfig;
import com.dc.eai.conv.ExpressionDataMapper;
import com.dc.eai.data.CompositeData;
import com.dc.eai.data.CompositeDataSet;
import com.dc.eai.flow.Action;
import com.dc.eai.service.Service;
import com.dc.eai.service.ServiceConstants;
import com.dc.eai.service.ServiceResult;
import com.dc.eai.service.ServiceResultStatus;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 组合服务对象
 *
 */
public class CompositeService implements Service {
    private CompositeServiceConfig config = null;
    /**
     * Built once from the config's step tree in setConfig and reused by every execute call;
     * per-call state lives in the data set and context created inside execute.
     */
    private Action action = null;
    private static Log log = LogFactory.getLog(CompositeService.class);

    public ServiceResult execute(CompositeData data)
    {
        if (log.isInfoEnabled())
        {
            log.info("开始执行组合服务["+config.getName()+"]");
        }
        ServiceResult result = new ServiceResult();
        
        CompositeDataSet dataSet = new CompositeDataSet();
        dataSet.putData(ServiceConstants.IN_DATA, data);
        // Steps read and write the shared data set through this context, which is how their
        // results reach the final mapping.
        ActionContextImpl context = new ActionContextImpl();
        context.setCompositeDataSet(dataSet);
        try{
            if (log.isInfoEnabled())
            {
                log.info("组合服务执行流程");
            }
            boolean b = action.doAction(context);
            MapperConfig map = null;
            ServiceResultStatus status = null;
            if (b)
            {
                if (log.isDebugEnabled())
                {
                    log.debug("组合服务执行成功 执行响应映射");
                }
                map = config.getResponseMapper();
                status = ServiceResultStatus.SUCCESS;
            }
            else
            {
                if (log.isDebugEnabled())
                {
                    log.debug("组合服务执行请求发送后失败 执行异常映射");
                }
                map = config.getErrorMapper();
                status = ServiceResultStatus.FAIL_AFTER_REQUEST;
            }
            ExpressionDataMapper mapper = new ExpressionDataMapper(map);
            CompositeData out = new CompositeData();
            if (log.isDebugEnabled())
            {
                log.debug("组合服务映射");
            }
            // Maps from the whole data set, which by now holds IN_DATA as rewritten by service
            // steps plus each service step's request and response entries.
            mapper.map(dataSet,out);
            result.setOutput(out);
            result.setStatus(status);
            if (log.isDebugEnabled())
            {
                log.debug("组合服务执行后结果为["+result+"]");
            }
            return result;
        }catch(Exception e){
            if (log.isErrorEnabled())
            {
                log.error("组合服务["+config.getName()+"]执行异常:",e);
            }            
            // This mapping runs inside the catch block, so an exception thrown here propagates to
            // the caller, and the finally block still logs.
            ExpressionDataMapper mapper = new ExpressionDataMapper(config.getSystemErrorMapper());
            CompositeData out = new CompositeData();
            mapper.map(dataSet,out);
            result.setOutput(out);
            result.setStatus(ServiceResultStatus.UNKNOWN);
            result.setException(e);
            return result;
        }finally
        {
            if (log.isInfoEnabled())
            {
                log.info("组合服务"+config.getName()+"执行完毕，结果："+"\n"+result);
            }
        }
    }

    public ServiceConfig getConfig() {
        return config;
    }

    public void setConfig(CompositeServiceConfig config) {
        // A null step converts to NullAction, which returns true, so execute then always takes the
        // success branch with the response mapper.
        Action action = CompositeServiceHelper.convert(config.getStep());
        this.action = action;
        this.config = config;
    }
}
