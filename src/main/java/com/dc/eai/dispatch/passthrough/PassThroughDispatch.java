/*
 * Routes one request through a configured adapter component and wraps the adapter call in four
 * SpecialProcess hooks: two rewrite the request before the adapter sees it, and two rewrite the
 * adapter's reply. The adapter is looked up on each call by the name from the config's getTo, so
 * setConfig must run before doDispatch. A failing adapter and a missing adapter both surface as a
 * DispatchException tagged with the config's name.
 */
package com.dc.eai.dispatch.passthrough;

import com.dc.eai.adapter.Adapter;
import com.dc.eai.component.ComponentManagerGetter;
import com.dc.eai.config.PassThroughConfig;
import com.dc.eai.dispatch.Dispatch;
import com.dc.eai.dispatch.DispatchException;
import com.dc.exception.SystemException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * PassThroughDispatch实现通过适配器对数据进行处理
 */
public class PassThroughDispatch implements Dispatch
{
    /**
     * 
     * 创建一个新的实例 PassThroughDispatch.
     */
    public PassThroughDispatch()
    {
    }

    /**
     * <p> 这里实现了PassThroughDispatch的主要逻辑，按下列顺序进行处理</p>
     * 1.接受到Request数据后进行请求处理afterRecvRequest<br>
     * 2.在发送Request数据之前进行最后处理beforeSendRequest<br>
     * 3.通过适配器，对Request数据进行处理<br>
     * 4.接受Response数据后进行响应处理afterRecvResponse<br>
     * 5.在发送Response数据之前进行最后处理beforeSendResponse<br>
     * 6.返回Response数据给调用者<br>
     * 参数data调用参数<br>
     * @param data    调用数据<br>
     * @return Object 调用结果数据<br>
     * @throws DispatchException 调取异常<br>
     */
    public Object doDispatch(Object data)
    {
        Object response = null;
        Object request;

        if (log.isInfoEnabled())
        {
            log.info("穿透调度：接受数据后处理开始");
        }

        //第一步：接受到Request数据后进行请求处理
        request = specialProcess.afterRecvRequest(data);

        if (log.isDebugEnabled())
        {
            log.debug("穿透调度：发送请求前处理");
        }

        //第二步：在发送Request数据之前进行最后处理
        request = specialProcess.beforeSendRequest(request);

        if (log.isDebugEnabled())
        {
            log.debug("穿透调度：获取通讯组件");
        }

        //获取通讯接出组件
        String adapterName = config.getTo();

        if (log.isInfoEnabled())
        {
            log.info("穿透调度：通讯接出组件名称[" + adapterName + "]");
        }

        // Checking containsComponent first sends an unknown adapter name to the adapter_not_found
        // branch; the manager is fetched again below to obtain the component itself.
        boolean hasAdapter = ComponentManagerGetter.getManager().containsComponent(adapterName);

        //判断通讯组件是否存在
        if (hasAdapter)
        {
            //第三步：通过适配器，对Request数据进行处理
            Adapter comm = (Adapter) ComponentManagerGetter.getManager().getComponent(adapterName);

            if (log.isDebugEnabled())
            {
                log.debug("穿透调度: 通讯组件开始执行");
            }

            try
            {
                // Only this call is guarded, so exceptions thrown by the four hooks reach the
                // caller unwrapped.
                response = comm.doComm(request);
            }
            catch (SystemException se)
            {
                // The adapter name is recorded on the original exception before it is logged,
                // because the DispatchException thrown next is built without that exception.
                se.addScene("adapter_execute_fail", adapterName);

                if (log.isErrorEnabled())
                {
                    log.error("穿透调度：通讯组件执行失败", se);
                }

                // Both catch branches throw the same adapter_execute_fail code, so callers can
                // tell a SystemException from any other failure only through the log.
                throw new DispatchException(config.getName(), "adapter_execute_fail");
            }
            catch (Exception e)
            {
                
                if (log.isErrorEnabled())
                {
                    log.error("穿透调度：未知异常", e);
                }

                throw new DispatchException(config.getName(), "adapter_execute_fail");
            }

            if (log.isDebugEnabled())
            {
                log.debug("穿透调度：接受响应数据后处理");
            }
            
            //第四步：接受Response数据后进行响应处理

            response = specialProcess.afterRecvResponse(response);

            if (log.isDebugEnabled())
            {
                log.debug("穿透调度：发送响应数据前处理");
            }

            //第五步：在发送Response数据之前进行最后处理
            response = specialProcess.beforeSendResponse(response);

            if (log.isInfoEnabled())
            {
                log.info("穿透调度：" + config.getName() + "执行结束!");
            }

            //第六步：返回Response数据给调用者
            return response;
        }
        else
        {
            // Unlike the failure branches, this exception itself carries the missing adapter name
            // as a scene, and it is logged before it is thrown.
            DispatchException e = new DispatchException(config.getName(), "adapter_not_found");

            e.addScene("adapter", adapterName);

            if (log.isErrorEnabled())
            {
                log.error("穿透调度异常：", e);
            }

            throw e;
        }
    }

    public PassThroughConfig getConfig()
    {
        return config;
    }

    public void setConfig(PassThroughConfig config)
    {
        this.config = config;
    }

    public SpecialProcess getSpecialProcess()
    {
        return specialProcess;
    }

    public void setSpecialProcess(SpecialProcess specialProcess)
    {
        this.specialProcess = specialProcess;
    }

    /**
     * Defaults to the identity hooks, so a dispatch that never calls setSpecialProcess forwards
     * data unchanged; setting null would make doDispatch fail at its first hook.
     */
    private SpecialProcess specialProcess = new DefaultSpecialProcess();
    /**
     * Null until setConfig runs; doDispatch reads getTo and getName from it.
     */
    private PassThroughConfig config = null;
    private static Log log = LogFactory.getLog(PassThroughDispatch.class);
}
