/*
 * Loads the Normalsecurity subclass named by the serviceconfig product in urn-conf.xml, creates it
 * reflectively and passes it that same configuration. The steps match the extension service
 * loader, but the class must extend Normalsecurity.
 */
package com.dc.eai.security.loader;

import com.dc.eai.component.Loader;
import com.dc.eai.config.ExtendServiceConfig;
import com.dc.eai.load.support.LoadHelper;
import com.dc.eai.security.Normalsecurity;
import com.dc.exception.SystemException;
import com.dc.xml.loading.LoadResult;

import java.util.HashMap;


public class SecurityLoader  implements Loader{


	public Object load() {

		ClassLoader cl = Thread.currentThread().getContextClassLoader();
      LoadResult parts = LoadHelper.load(cl.getResource("urn-conf.xml"), cl);

      HashMap products = parts.products;

      ExtendServiceConfig serviceConfig = (ExtendServiceConfig)products.get("urn:obj:serviceconfig");

      String className = serviceConfig.getImplClassName();

      Normalsecurity service = null;

      try {
      	// Errors in finding, creating or casting the class are rethrown as SystemException with
      	// the load_security_error code.
      	service = (Normalsecurity)Class.forName(className).newInstance();
      }
      catch(Exception e) {
      	throw new SystemException("load_security_error",e);
      }

      service.setConfig(serviceConfig);

   	return service;

	}
}
