/*
 * Names the URN keys used for the platform's system objects: the server and application class
 * loaders, component monitors, component path lists and start missions, the actor executor, and
 * the AOP and actor configurations. The boot and loader code spell out these same strings as
 * literals, so any change here must be matched there.
 */
package com.dc.eai.platform;

public class Constant {
    //Loaders
    public static final String SERVER_CLASS_LOADER = "urn:obj:sys:server-classloader";
    public static final String APP_CLASS_LOADER = "urn:obj:sys:application-classloader";

    /**
     * Server-side keys, resolved through the server class loader during boot.
     */
    public static final String SERVER_COMPONENT_MONITOR = "urn:obj:sys:server-components-monitor";
    public static final String SERVER_COMPONENT_PATHS = "urn:obj:sys:server-paths";
    public static final String SERVER_START_MISSION = "urn:obj:sys:server-start-mission";
    public static final String SERVER_ACTOR_EXECUTOR = "urn:obj:sys:server-actor-executor";

    /**
     * Application-side counterparts, resolved once the context loader is switched to apps.
     */
    public static final String APP_COMPONENT_MONITOR = "urn:obj:sys:application-components-monitor";
    public static final String APP_COMPONENT_PATHS = "urn:obj:sys:application-paths";
    public static final String APP_START_MISSION = "urn:obj:sys:application-start-mission";
    
    //Configurations
    public static final String AOP_CONFIG = "urn:obj:sys:aop-config";
    public static final String ACTOR_CONFIG = "urn:obj:sys:actor-config";
}
