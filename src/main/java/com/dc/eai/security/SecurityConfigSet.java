/*
 * Collects SecurityConfig entries keyed by field name, plus named switch values such as the
 * SecEffective switch that GetKeyStore reads.
 */
package com.dc.eai.security;

import java.util.HashMap;
import java.util.Map;

public class SecurityConfigSet {
    private Map configSet = new HashMap();
    private Map switchSet = new HashMap();

    public SecurityConfigSet() {}

    public void addConfig(String fieldName,String keyType,String encryptType_request,String encryptType_response,
                                         String decryptType_request,String decryptType_response,String encryptparaType,String decryptparaType) {
        SecurityConfig config = new SecurityConfig(fieldName, keyType, encryptType_request, encryptType_response,
                                                                             decryptType_request, decryptType_response, encryptparaType, decryptparaType);
        // Adding a config for a field name that is already present replaces the earlier entry;
        // addItem behaves the same way.
        configSet.put(fieldName,config);
    }

    public void addItem(SecurityConfig config){
	String fieldname = config.getfieldName();
	configSet.put(fieldname,config);
    }

    public SecurityConfig getconfig(String fieldName) {
        return (SecurityConfig)configSet.get(fieldName);
    }

    /**
     * Returns the internal map itself, so changes made through it affect this set.
     */
    public Map getConfigSet(){
      return configSet;
    }

    public void setSwitch(String SwitchName,String SwitchValue) {
      switchSet.put(SwitchName,SwitchValue);
    }

    /**
     * Returns null for a switch that was never set.
     */
    public String getSwitch(String SwitchName) {
      return (String)switchSet.get(SwitchName);
    }

    public Map getSwitchSet(){
      return switchSet;
    }
}
