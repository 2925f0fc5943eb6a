/*
 * Boots the platform in a fixed order. It installs a Container as the global component manager,
 * then runs the server start mission and syncs the server components, then runs the application
 * start mission and syncs the application components, then sets the AOP configuration and finally
 * starts each configured actor on the actor executor component. Every stage has its own try block,
 * so a failed stage is logged and the later stages still run. The context class loader is switched
 * from server to apps partway through and restored at the end.
 */
package com.dc.eai.platform;

import com.dc.concurrent.Executor;
import com.dc.eai.aop.AopConfig;
import com.dc.eai.component.ComponentManager;
import com.dc.eai.component.ComponentManagerGetter;
import com.dc.eai.load.ComponentMonitor;
import com.dc.eai.load.impl.ComponentMonitorImpl;
import com.dc.xml.binding.ExtDigesterHelper;
import com.dc.xml.binding.InStreamFactory;
import com.dc.xml.binding.Utilities;
import com.dc.xml.loading.Load;
import com.dc.xml.loading.LoadManager;

import java.net.URL;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BootRelay {
    private static Log log = LogFactory.getLog(BootRelay.class);
    static {
        if (log.isInfoEnabled()) {
            log.info("Initializing URL Handler (zip,env,clazz)");
        }
        // Runs once when the class is initialised, before any boot call, so that URLs using the
        // zip, env and clazz handlers can be opened while configuration is loaded.
        InStreamFactory.init();
    }

    public static void boot(ClassLoader server, ClassLoader apps) {
        // Saved for restoring at the end. The AOP and actor stages catch only Exception, so an
        // Error thrown there skips the restore.
        ClassLoader old_cl = Thread.currentThread().getContextClassLoader();
        // Server resources and configuration are resolved through the server loader until the
        // switch to apps.
        Thread.currentThread().setContextClassLoader(server);
        Container container = new Container(server, apps);
        //server runtime configuration
        try {
            //container setup
            ComponentManagerGetter.setManager(container);

            //start server mission
            URL rule = server.getResource("urn-conf.rule.xml");
            URL data = server.getResource("server-conf.xml");
            // Both the rule file and the data file must be present. Otherwise an
            // IllegalStateException is logged and the server mission is skipped, but server
            // component loading still goes ahead.
            if (rule != null && data != null) {
                // Parses the data file with the rule file, after which the mission object is
                // fetched by its URN.
                ExtDigesterHelper.load(rule, server, data);
                Load serverMission = null;
                try {
                    serverMission = (Load) Utilities.get("urn:obj:sys:server-start-mission", server);
                }
                catch (Exception e) {
                    // Wraps the lookup failure and records the URN as a scene, so the log shows
                    // which object could not be built.
                    ServerException se = new ServerException("ExceptionOccuredWhenCreatingLoadMission", e);
                    se.addScene("URI", "urn:obj:sys:server-start-mission");
                    throw se;
                }
                //load eagerly when the platform.load system property is set
                container.setLazyLoad(!Boolean.getBoolean("platform.load"));
                // The lazy flag must be set before the mission runs, because
                // Container.addComponent reads it when each ComponentLoader is registered.
                // Boolean.getBoolean is true only when the property equals "true", ignoring case.
                LoadManager.getInstance().loadSync(serverMission);
                if (log.isInfoEnabled()) {
                    log.info("Server start mission success");
                }
            }
            else {
                throw new IllegalStateException("urn-conf's [rule,data]=" + rule + "," + data);
            }

        }
        catch (Throwable t) {
            if (log.isErrorEnabled()) {
                log.error("Server start mission failed", t);
            }
        }
        //component
        try {
            //load server components
            ComponentMonitor svr_cm = new ComponentMonitorImpl(server);
            // The monitor is itself registered as a component under the ComponentManager
            // interface. A second registration under the same URN throws NameHasBeenBoundAlready,
            // which lands in the catch below.
            ComponentManagerGetter.getManager()
                .addComponent("urn:obj:sys:server-components-monitor", new Class[] {ComponentManager.class},
                              "平台组件描述同步器", svr_cm);
            List svr_paths;
            try {
                svr_paths = (List) Utilities.get("urn:obj:sys:server-paths");
            }
            catch (Exception e) {
                ServerException se = new ServerException("ExceptionOccuredWhenFoundServerComponentPath", e);
                se.addScene("URI", "urn:obj:sys:server-paths");
                throw se;
            }
            // Loads the components found on the configured server paths into the container.
            svr_cm.sync(svr_paths, container);
            if (log.isInfoEnabled()) {
                log.info("Server components load success.");
            }
        }
        catch (Throwable t) {
            if (log.isErrorEnabled()) {
                log.error("Server components load failed.", t);
            }
        }

        //setup application configuration
        Thread.currentThread().setContextClassLoader(apps);
        // From here on, the context loader stays on apps, including for the AOP and actor stages,
        // which pass the server loader explicitly.
        try {
            //start application mission
            URL rule = apps.getResource("urn-conf.rule.xml");
            URL data = apps.getResource("app-conf.xml");
            if (rule != null && data != null) {
                ExtDigesterHelper.load(rule, apps, data);
                Load appMission = null;
                try {
                    appMission = (Load) Utilities.get("urn:obj:sys:application-start-mission", apps);
                }
                catch (Exception e) {
                    ServerException se = new ServerException("ExceptionOccuredWhenCreatingLoadMission", e);
                    se.addScene("URI", "urn:obj:sys:application-start-mission");
                    throw se;
                }
                // Components registered by this mission obey whatever lazy-load setting was chosen
                // for the server mission.
                LoadManager.getInstance().loadSync(appMission);
                if (log.isInfoEnabled()) {
                    log.info("Applications start mission success");
                }
            }
            else {
                throw new IllegalStateException("urn-conf's [rule,data]=" + rule + "," + data);
            }
        }
        catch (Throwable t) {
            if (log.isErrorEnabled()) {
                log.error("Applications start mission failed", t);
            }
        }

        try {
            //load application components.
            ComponentMonitor app_cm = new ComponentMonitorImpl(apps);
            ComponentManagerGetter.getManager()
                .addComponent("urn:obj:sys:application-components-monitor", new Class[] {ComponentManager.class},
                              "平台组件描述同步器", app_cm);
            List app_paths = null;
            try {
                app_paths = (List) Utilities.get("urn:obj:sys:application-paths");
            }
            catch (Exception e) {
                ServerException se = new ServerException("ExceptionOccuredWhenFoundAppsComponentPath", e);
                se.addScene("URI", "urn:obj:sys:application-paths");
                throw se;
            }
            app_cm.sync(app_paths, container);
            if (log.isInfoEnabled()) {
                log.info("Application components loading success");
            }
        }
        catch (Throwable t) {
            if (log.isErrorEnabled()) {
                log.error("Application components loading failed", t);
            }
        }

        //AOP
        try {
            // Set after all components are registered. setAopConf clears the proxy cache, so any
            // component fetched earlier is re-proxied under this configuration on its next lookup.
            AopConfig ac = (AopConfig) Utilities.get("urn:obj:sys:aop-config", server);
            container.setAopConf(ac);
            if (log.isInfoEnabled()) {
                log.info("Container AOP setup success");
            }
        }
        catch (Exception e) {
            if (log.isErrorEnabled())
                log.error("Container AOP setup failed", e);
        }

        //start actor
        try {
            // A null list throws NullPointerException and is logged as an actor startup failure.
            // An empty list only logs a warning, and the success message still follows.
            List actors = (List) Utilities.get("urn:obj:sys:actor-config", server);
            if (actors.size() == 0) {
                if (log.isWarnEnabled())
                    log.warn("Actor num is ZERO!");
            }
            for (int i = 0; i < actors.size(); i++) {
                Object run_obj = actors.get(i);
                // This lookup lies outside the inner try. An unregistered actor makes getName
                // throw, which aborts the loop for all the remaining actors.
                String name = ComponentManagerGetter.getManager().getComponentMetaData(run_obj).getName();
                // The executor is looked up again for each actor. A null result fails inside the
                // inner try, so only that actor is logged as failed.
                Executor exec = (Executor) ComponentManagerGetter.getManager()
                    .getComponent("urn:obj:sys:server-actor-executor");
                try {
                    exec.execute((Runnable) run_obj);
                    if (log.isInfoEnabled()) {
                        log.info("Actor [" + name + "] started");
                    }
                }
                catch (Exception e) {
                    if (log.isErrorEnabled()) {
                        log.error("Actor [" + name + "] start failed", e);
                    }
                }
            }
            if (log.isInfoEnabled()) {
                log.info("Actors startup success");
            }
        }
        catch (Exception e) {
            if (log.isErrorEnabled())
                log.error("Actors startup failed", e);
        }

        if (log.isInfoEnabled())
            log.info("共有 " + ComponentManagerGetter.getManager().getAllNames().length + " 个组件装载");
        // Restores the caller's loader saved at the start of boot.
        Thread.currentThread().setContextClassLoader(old_cl);
    }
}
