/*
 * Reads urn-conf.xml through the context class loader and wraps the connector's adapter
 * configuration in a new SecurityConnector.
 */
package com.dc.eai.security.loader;

import com.dc.eai.component.Loader;
import com.dc.eai.config.AdapterConfig;
import com.dc.eai.load.support.LoadHelper;
import com.dc.eai.security.adapter.SecurityConnector;
import com.dc.xml.loading.LoadResult;

import java.util.HashMap;


public class SecurityConnectorLoader implements Loader{

  public Object load(){

    ClassLoader cl = Thread.currentThread().getContextClassLoader();
    LoadResult parts = LoadHelper.load(cl.getResource("urn-conf.xml"), cl);

    HashMap products = parts.products;

    // The connector product must be an AdapterConfig or this cast fails. A missing entry passes
    // null to the constructor.
    AdapterConfig adapterConfig = (AdapterConfig)products.get("urn:obj:connector");

    SecurityConnector connector =new SecurityConnector(adapterConfig);

    return connector;
  }
}
