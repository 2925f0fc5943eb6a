/*
 * Builds a new self-describing string base service for each named base service in its server
 * config. getBaseService looks the name up and throws ServerException when it is absent. It then
 * creates the service with the shared special processor and server config, initialises the
 * converters and attaches the base service config. setConfig must be called before getBaseService,
 * because the lookup goes through config.
 */
package com.dc.eai.server.selfstring;

import com.dc.eai.config.BaseServiceConfig;
import com.dc.eai.config.ServerConfig;
import com.dc.eai.server.BaseService;
import com.dc.eai.server.ServerAdapter;
import com.dc.eai.server.ServerException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * 系统名称： 综合业务平台-EAI 子系统名称
 * 
 * 类功能说明：自描述字符服务器适配器实现
 */
public class SelfEvidentStringServerAdapter implements ServerAdapter {

    private static Log log = LogFactory
            .getLog(SelfEvidentStringServerAdapter.class);

    //服务器配置
    private ServerConfig config;

    //服务系统特殊处理
    private ServerSpecialProcess specialProcess;

    /**
     * 使用<b>baseServiceName</b>向适配中获取对象。
     * <p>
     * 若找不到对应的基础服务配置，则抛出<code>ServerException</code>。
     * </p>
     */
    
    public BaseService getBaseService(String baseServiceName) {
        if (log.isInfoEnabled()) {
            log.info("字描述字符服务适配器获取基础服务[" + baseServiceName + "]的一个实例.");
        }

        BaseServiceConfig bsconfig = config.getService(baseServiceName);
        if (bsconfig == null) {

            ServerException se = new ServerException(
                    "baseServiceConfig_NotFound_Exception");
            se.addScene("BaseServer:", baseServiceName);
            throw se;
        }

        // Each call creates a fresh instance, so the services share only the special processor and
        // server config objects.
        SelfEvidentStringBaseService srv = new SelfEvidentStringBaseService(
                specialProcess, config);

        // initConv runs before setConfig, so the converters come from the server's default package
        // modes, not from the base service config.
        srv.initConv();
        srv.setConfig(bsconfig);
        if (log.isInfoEnabled()) {
            log.info("字描述字符服务适配器获取基础服务结束");
        }
        return srv;
    }

    /** 获得当前ServerAdapter所使用的配置. */

    public ServerConfig getConfig() {
        return config;
    }

    public void setConfig(ServerConfig config) {
        this.config = config;
    }

    /**
     * Every service created after this call uses the processor set here.
     */
    public void setSpecialProcess(ServerSpecialProcess sp) {
        this.specialProcess = sp;

    }

}
