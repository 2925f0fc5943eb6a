/*
 * Acts as a Service that forwards each request to a remote ServiceEntry over Java RMI, taking
 * host, port, binding name and service name from an EntryConfig. Every execute call looks up a
 * fresh proxy from the registry and invokes it. Any lookup or remote failure is logged and
 * rethrown as a SystemException that carries the config. The port falls back to 1099 and the
 * binding name to the service name when the config leaves them null.
 */
package com.dc.eai.entry.client;

import com.dc.eai.data.CompositeData;
import com.dc.eai.entry.rmi.EntryConfig;
import com.dc.eai.entry.rmi.ServiceEntry;
import com.dc.eai.service.ServiceResult;
import com.dc.exception.SystemException;

import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ServiceRMIStub implements Service {
    private EntryConfig config = null;

    private static Log log = LogFactory.getLog(ServiceRMIStub.class);

    public ServiceRMIStub(EntryConfig config) {
        this.config = config;
    }

    public ServiceResult execute(CompositeData request) {
        try {
            if (log.isInfoEnabled()) {
                log.info("开始执行服务Stub:" + this.getName());
                log.info("请求数据为：" + request);
                log.info("获取远程服务代理.");
            }
            ServiceEntry proxy = getServiceRemoteProxy();

            System.out.println(proxy);

            if (log.isInfoEnabled())
                log.info("开始执行远程代理.");
            ServiceResult result = null;
            try {
                result = proxy.execute(request);
            } catch (Exception e) {
                if (log.isErrorEnabled())
                    log.error("服务接入异常：", e);
                // Rethrowing hands the remote failure to the outer catch, which logs it again and
                // wraps it with the config.
                throw e;
            }
            if (log.isInfoEnabled()) {
                log.info("结果为：" + result);
                log.info("执行远程代理结束.");
            }
            return result;
        } catch (Exception e) {
            if (log.isErrorEnabled())
                log.error("执行远程服务失败：", e);
            SystemException ex = new SystemException("获取远程代理出错:", e);
            ex.addScene("config:", this.config);
            throw ex;
        }
    }

    private ServiceEntry getServiceRemoteProxy() {
        try {
            // A port that is not numeric throws NumberFormatException here, which the catch below
            // turns into a SystemException.
            int p = Integer.parseInt(getPort());
            Registry registry = LocateRegistry.getRegistry(
                    config.getHost(), p);
            ServiceEntry proxy = (ServiceEntry) registry.lookup(getURL());
            return proxy;
        } catch (Exception e) {
            log.error("获取远程服务代理异常：", e);
            SystemException ex = new SystemException("获取远程服务代理异常", e);
            ex.addScene("config:", this.config);
            throw ex;
        }
    }

    private String getURL() {
        String url = "rmi://" + config.getHost()
                + ":" + getPort() + "/" + getJndiName();
        return url;
    } // end getURL


    public String getJndiName() {
        String jName = config.getJndiName() == null ?
                config.getServiceName() : config.getJndiName();
        return jName;
    } // end getJndiName

    public String getPort() {
        String p = config.getPort() == null ? "1099" : config.getPort();
        return p;
    } // end getPort

    public String getName() {
        return this.config.getServiceName();
    }
}
