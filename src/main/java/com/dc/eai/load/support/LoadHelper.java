/*
 * Entry point of the loader. Given a configuration URL and a class loader, it runs one script
 * against the configuration and then another that returns the top-level load mission, and runs
 * that mission against a fresh result. The result carries the class loader and the URI map list as
 * products, and findConfig later reads them to turn a mission URI into a rule URL and a data URL.
 * A per-thread name/value map exists only while load runs, and put and get reach it.
 */
package com.dc.eai.load.support;

import com.dc.xml.binding.ConfigException;
import com.dc.xml.binding.ExtDigesterHelper;
import com.dc.xml.binding.URILocator;
import com.dc.xml.binding.URIMap;
import com.dc.xml.loading.Load;
import com.dc.xml.loading.LoadListener;
import com.dc.xml.loading.LoadResult;

import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LoadHelper {

   /**
    * 本类所在包的路径
    */
   private static String pname = LoadHelper.class.getName();
   static {
      // Turns the class name into the package's resource path, "com/dc/eai/load/support", which
      // prefixes the script names and product keys below.
      pname = pname.substring(0, pname.lastIndexOf("."));
      pname = pname.replace('.', '/');
   }
   public static final String RESULT = "RESULT";
   public static final String URI_MAP_SCRIPT = pname + "/uri.rule.xml";
   public static final String START_MISSION_SCRIPT = pname + "/mission.rule.xml";

   public static final String URI_MAPS = pname + "/urimaps";
   public static final String CLASSLOADER = pname + "/classloader";
   /**
    * Maps each thread running load to its own name/value map; the synchronized wrapper covers the
    * outer map only, not the inner ones.
    */
   private static Map threads = Collections.synchronizedMap(new HashMap());
   private static Log log = LogFactory.getLog(LoadHelper.class);
   private static final LoadListener ll = new LoadListener() {
      public void addFailer(com.dc.xml.loading.Load mission, Throwable th) {
         if (log.isErrorEnabled()) {
            log.error("Load mission[" + mission + "] failed", th);
         }

      }

      public void startLoad(com.dc.xml.loading.Load mission) {
         if (log.isInfoEnabled()) {
            log.info("" + mission + " started");
         }
      }

      public void endLoad(com.dc.xml.loading.Load mission) {
         if (log.isInfoEnabled()) {
            log.info("" + mission + " ended");
         }
      }
   };

   /**
    * 加载器入口程序
    * @param urnconf URL 配置文件
    * @param cl ClassLoader 类加载器
    * @return LoadResult 加载完成之后得到的结果集
    */
   public static LoadResult load(URL urnconf, ClassLoader cl) {
      if (urnconf == null) {
         throw new NullPointerException("URL for urn-conf cannot be null");
      }

      if (log.isInfoEnabled()) {
         log.info("" + urnconf.toString() + " load start");
      }

      // Creates this thread's map so that the RESULT entry put next has somewhere to go.
      Map name2value = (Map) threads.get(Thread.currentThread());
      if (name2value == null) {
         name2value = new HashMap();
         threads.put(Thread.currentThread(), name2value);
      }
      try {
         LoadResult result = new LoadResult();
         LoadHelper.put(RESULT, result);

         //将log加入，注意log的工作状态
         result.addListener(ll);

         //为URN动态注册的扩展点
         List urimaps = new ArrayList();


         result.putProduct(CLASSLOADER, cl);
         result.putProduct(URI_MAPS, urimaps);

         //装入映射规则的加载逻辑
         ExtDigesterHelper.load(LoadHelper.class.getClassLoader().
                                getResource(
               URI_MAP_SCRIPT), cl, urnconf, result);
         //获取加载任务
         Load start_mission = (Load) ExtDigesterHelper.load(LoadHelper.class.
               getClassLoader().
               getResource(START_MISSION_SCRIPT), cl, urnconf, result);

         //加载
         start_mission.load(result);

         if (log.isInfoEnabled()) {
            log.info("" + urnconf.toString() + " load end");
         }

         return result;
      } catch (RuntimeException e) {
         if (log.isErrorEnabled()) {
            log.error(urnconf.toString() + " load error", e);
         }

         // LoadCase records its own failures in the result, so only failures that escape the
         // scripts or the mission reach this point.
         throw e;
      } finally {
         // Once the map is removed, put and get on this thread find no map and fail with
         // NullPointerException.
         threads.remove(Thread.currentThread());
      }
   }

   /**
    * 通过URI来查找配置
    * @param uri URI
    * @param lr LoadResult
    * @return URL[] 资源URL
    */
   public static URL[] findConfig(URI uri, LoadResult lr) {
      URL[] us = null;
      String ruleP = null;
      String dataP = null;
      List maps = (List) lr.getProduct(URI_MAPS);
      // A mission that LoadManager runs has no maps of its own: the platform's URI maps apply.
      if (maps == null) {
         return URILocator.findConfig(uri);
      }
      ClassLoader cl = (ClassLoader) lr.getProduct(CLASSLOADER);

      // The first map in list order whose URI pattern matches wins, and both of its paths are then
      // resolved as class-loader resources.
      for (int i = 0; i < maps.size(); i++) {
         URIMap u = (URIMap) maps.get(i);
         if (u.match(uri)) {
            ruleP = u.getRulePath(uri);
            dataP = u.getDataPath(uri);
            us = new URL[] {
                  cl.getResource(ruleP), cl.getResource(dataP)};
            break;
         }
      }

      // Reached with us null when no map matched, or with a null entry when a resource is missing.
      // The exception records each path and URL found so far.
      if (us == null || us.length < 2 || us[0] == null || us[1] == null) {
         ConfigException ce = new ConfigException("UriCannotLocateToUrl");
         ce.addScene("URI", uri);
         ce.addScene("RulePath", ruleP);
         ce.addScene("RuleURL", (us != null && us.length > 0 ? us[0] : null));
         ce.addScene("DataPath", dataP);
         ce.addScene("DataURL", (us != null && us.length > 1 ? us[1] : null));
         throw ce;
      }
      return us;
   }

   public static void put(String name, Object o) {
      ( (Map) threads.get(Thread.currentThread())).put(name, o);
   }

   public static Object get(String name) {
      return ( (Map) threads.get(Thread.currentThread())).get(name);
   }

}
