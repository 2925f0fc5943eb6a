/*
 * Process-wide singleton that binds RMI service entries into registries it creates, one per port.
 * Creating the instance installs an RMISecurityManager when none is set; bind then looks up or
 * creates the registry for the entry's port and rebinds the entry under a URL built by getURL.
 */
package com.dc.eai.entry.rmi;

import java.rmi.RMISecurityManager;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RegistryUtil {
    /**
     * Created eagerly when the class loads, so the security manager is set as soon as RegistryUtil
     * is first used.
     */
    private static RegistryUtil registry = new RegistryUtil();
    private Map regPool = new HashMap();
    private static Log log = LogFactory.getLog(RegistryUtil.class);

	private RegistryUtil() {
		setSecurityManager();
	}

	public static RegistryUtil getInstance() {
		return registry;
	}

	private void setSecurityManager() {
		try {
			SecurityManager sm = System.getSecurityManager();
			if (sm == null) {
				System.setSecurityManager(new RMISecurityManager());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public synchronized void bind(ServiceEntry entry){
		try {
			if(log.isInfoEnabled()){log.info("注册服务接入组件:"+entry.getConfig());}
            Registry registry = getRegistry(entry.getConfig().getPort());
            String url = getURL(entry.getConfig());
            // rebind replaces any object already bound under the same name rather than failing.
            registry.rebind(url, entry);
			if(log.isInfoEnabled()){log.info("注册服务接入组件注册成功.");}
        } catch (Exception e) {
        	log.error("注册服务接入组件异常",e);
        	throw new RuntimeException("注册服务接入组件异常", e);
        }
	}
	
	private synchronized Registry getRegistry(String port){
		// A null or blank port falls back to the standard RMI registry port 1099.
		if(port == null|| port.trim().equals("")){
			port = "1099";
		}
        Registry registry = (Registry) regPool.get(port);
        if (registry == null) {
            try {
            	registry = LocateRegistry.createRegistry(Integer.parseInt(port));
                regPool.put(port, registry);
            } catch (Exception e) {
				log.error("获取注册器异常",e);
			}
        }
        return registry;
	}
	
	private String getURL(EntryConfig config) {
		String host = config.getHost();
		String port = config.getPort();
		String jndiName = config.getJndiName();
		jndiName = (jndiName != null && !jndiName.trim().equals("") ? jndiName: config.getServiceName());
		String url = new StringBuffer().append("rmi://").append(host).append(":").append(port).append("/").append(jndiName).toString();
		return url;
	}
}
