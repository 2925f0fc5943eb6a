/*
 * Runs one configuration load for the URI held in its name. It resolves the URI to a rule script
 * and a data file, builds an object from them with the class loader stored in the result, and
 * files that object in the result under the URI. Start and end are always reported to the result,
 * and any failure in between is recorded rather than thrown.
 */
package com.dc.eai.load.support;

import com.dc.xml.binding.ConfigException;
import com.dc.xml.binding.ExtDigesterHelper;
import com.dc.xml.loading.AbstractLoad;
import com.dc.xml.loading.LoadResult;

import java.net.URI;
import java.net.URL;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class LoadCase extends AbstractLoad {
   private static Log logger = LogFactory.getLog(LoadCase.class);

   public LoadCase(String name) {
      this.name = name;
   }

   public void load(LoadResult result) {
      result.startLoad(this);
      try {

         ClassLoader cl = null;
         Object product = null;
         cl = (ClassLoader) result.getProduct(LoadHelper.CLASSLOADER);

         if (logger.isDebugEnabled()) {
            logger.debug("load " + name + " with " + cl);
         }
         URI uri = new URI(name);

         //取出该URI的脚本和数据
         URL[] conf = LoadHelper.findConfig(uri, result);
         // Both URLs are needed to build the object, so a missing one is reported with the URI and
         // the pair that was found.
         if (conf == null || conf.length < 2 || conf[0] == null
               || conf[1] == null) {
            ConfigException ce = new ConfigException("UriCannotLocateToUrl");
            ce.addScene("URI", name);
            ce.addScene("[rule,data]", conf);
            throw ce;
         }

         //将配置文件解释为相应的产品
         product = ExtDigesterHelper.load(conf[0], cl, conf[1]);

         //如果加载的结果是LoadResult则性质要嵌套，而不是作为一个用户产品，否则，作为用户产品
         if (product != null && !(product instanceof LoadResult)) {
            result.putProduct(name, product);
         }
      } catch (Exception e) {
         result.addFailer(this, e);
      }
      result.endLoad(this);
   }
}
