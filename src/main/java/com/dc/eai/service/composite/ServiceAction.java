/*
 * Runs one service step of a composite flow. It maps the shared data set into a request, stores it
 * under the step name plus the input suffix, and calls the named service. The service's output is
 * stored under the step name plus the output suffix. The data set is then mapped with the out or
 * error mapper, and that result is merged with IN_DATA to form the new IN_DATA. Finally the result
 * status and the step's failure action decide whether doAction returns true or false.
 */
package com.dc.eai.service.composite;

import com.dc.eai.component.ComponentManagerGetter;
import com.dc.eai.config.ErrorAction;
import com.dc.eai.config.MapperConfig;
import com.dc.eai.config.ServiceStep;
import com.dc.eai.conv.ExpressionDataMapper;
import com.dc.eai.data.CompositeData;
import com.dc.eai.data.CompositeDataSet;
import com.dc.eai.dispatch.Context;
import com.dc.eai.flow.Action;
import com.dc.eai.flow.ActionContext;
import com.dc.eai.service.Service;
import com.dc.eai.service.ServiceConstants;
import com.dc.eai.service.ServiceResult;
import com.dc.eai.service.ServiceResultStatus;
import com.dc.eai.util.CompositeDataHelper;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 组合服务ACTION
 *
 */
class ServiceAction implements Action {
    private static Log log = LogFactory.getLog(ServiceAction.class);
    private ServiceStep config = null;
    public ServiceAction(ServiceStep config)
    {
        this.config = config;
    }

    public boolean doAction(ActionContext context) {
        boolean flag = true;
        if (log.isDebugEnabled())
        {
            log.debug("开始执行服务节点["+config.getName()+"]");
        }
        // The context must be an ActionContextImpl, as CompositeService creates; any other
        // ActionContext fails here with ClassCastException.
        ActionContextImpl actionContext = (ActionContextImpl)context;
        CompositeDataSet dataSet = actionContext.getCompositeDataSet();
        CompositeData request = new CompositeData();
        //前映射
        ExpressionDataMapper mapper = new ExpressionDataMapper(config.getBeforeMapper());
        mapper.map(dataSet,request);
        if (log.isDebugEnabled())
        {
            log.debug("组合服务执行流程-请求数据["+request);
        }
        if (log.isDebugEnabled())
        {
            log.debug("组合服务执行流程-给dataset设置请求信息");
        }
        // Stored before the call, so the request stays in the data set even if the service fails
        // or throws.
        addDataSet(dataSet,config.getName()+ServiceConstants.IN_DATA_SUFFIX,request);
        if (log.isDebugEnabled())
        {
            log.debug("组合服务执行流程-开始执行服务["+config.getServiceName()+"]");
        }
        ServiceResult result = executeService(request);
        CompositeData dataOut = result.getOutput();
        if (log.isDebugEnabled())
        {
            log.debug("组合服务执行流程-服务["+config.getServiceName()+"]执行结果："+dataOut);
        }
        //增加数据集
        if (log.isDebugEnabled())
        {
            log.debug("组合服务执行流程-给dataset设置响应信息");
        }
        addDataSet(dataSet,config.getName()+ServiceConstants.OUT_DATA_SUFFIX,dataOut);
        CompositeData co = null;
        // SUCCESS uses the out mapper; ERROR and any other failure status use the error mapper.
        if (result.status() == ServiceResultStatus.ERROR)
        {
            co = mapping(dataSet,config.getErrorMapper());
        }
        else if (result.status() == ServiceResultStatus.SUCCESS)
        {
            co = mapping(dataSet,config.getOutMapper());
        }
        else
        {
            co = mapping(dataSet,config.getErrorMapper());
        }
        if (log.isDebugEnabled())
        {
            log.debug("组合服务执行流程-对服务执行结果进行映射，映射后数据["+co);
        }
        // The mapped output is copied first, then the current IN_DATA; the merged copy replaces
        // IN_DATA, so later steps and branch conditions see this step's results alongside the
        // earlier input.
        CompositeData dest = new CompositeData();
        CompositeDataHelper.deepCopy(co,dest);
        CompositeDataHelper.deepCopy(dataSet.getData(ServiceConstants.IN_DATA),dest);
        addDataSet(dataSet,ServiceConstants.IN_DATA,dest);
        if (log.isDebugEnabled())
        {
            log.debug("服务节点["+config.getName() +"] 执行结束！");
        }        
        // The data set is updated before this check, so a failing step still leaves its request,
        // response and mapped data behind.
        if (!dealResult(result))
        {
            return false;
        }
        return flag;
    }
    
    private boolean dealResult(ServiceResult result)
    {
        boolean flag = true;
        ServiceResultStatus srs = result.status();
        if (srs != ServiceResultStatus.SUCCESS)
        {
            if (log.isDebugEnabled())
            {
                log.debug("叶子节点服务["+config.getName()+"]执行失败！");
            }
            // A null failure action is not CONTINUE, so it also makes the step return false.
            ErrorAction action = config.getFailureAction();
            if (action != ErrorAction.CONTINUE)
            {
                // Records the step's failure action in the global Context under a fixed key, so
                // code outside this step can see why the step returned false.
                Context gContext = Context.getInstance();
                gContext.addProperty("CompositeService_ActionError" ,config.getFailureAction());
                flag = false;
            }
            else
            {
                if (log.isDebugEnabled())
                {
                    log.debug("继续");
                }
                flag = true;
            }
        }
        return flag;
    }
    
    /**
     * 执行服务
     */
    private ServiceResult executeService(CompositeData request)
    {
        // Looks the service up by name on each call, so the component is resolved at run time
        // rather than when the step is built.
        Service service = (Service)ComponentManagerGetter.getManager().getComponent(config.getServiceName());
        ServiceResult sr =service.execute(request);
        return sr;
    }
    
    private void addDataSet(CompositeDataSet dataSet, String name, CompositeData data) {
        dataSet.putData(name,data);
    }
    
    private CompositeData mapping(CompositeDataSet dataSet, MapperConfig mConfig) {
        ExpressionDataMapper mapper = new ExpressionDataMapper(mConfig);
        CompositeData data = new CompositeData();
        // a step's mappers are optional: without one nothing is mapped
        if (mConfig != null)
        {
            mapper.map(dataSet,data);
        }
        return data;
    }

    public String getName() {
        return config.getName();
    }
}
