package com.dc.eai.aop.adapter;

/**
 * Singleton to publish a shared AdvisorAdapterRegistry instance.
 */
public abstract class GlobalAdvisorAdapterRegistry {
   
   /**
    * Created once when the class loads, so every caller shares this one registry.
    */
   private static final AdvisorAdapterRegistry instance =
           new DefaultAdvisorAdapterRegistry();
   
   /**
    * Return the singleton DefaultAdvisorAdapterRegistry instance.
    */
   public static AdvisorAdapterRegistry getInstance() {
      return instance;
   }
   
}
