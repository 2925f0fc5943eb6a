package com.dc.eai.aop.adapter;

import com.dc.eai.aop.Advisor;

import org.aopalliance.intercept.Interceptor;

/**
 * Interface used as a facade to enable the creation of any number
 * of different Advisors. Used as a generic Advice/Interceptor/Advisor
 * hiding mechanism, to allow for easy AOP development. Also an SPI
 * interface to allow third-party frameworks to plug in directly.
 */
public interface AdvisorAdapterRegistry {
   
   /**
    * Wraps a Advice in an Advisor.
    * @param advice the Advice to wrap. This should be of a type
    * supported by a wrapping AdvisorAdapter, for example
    * an Advice type.
    * @return an Advisor wrapping the Advice.
    * @throws UnknownAdviceTypeException if no wrapping AdvisorAdapter
    * understands the specified Advice
    */
   Advisor wrap(Object advice) throws UnknownAdviceTypeException;
   
   /**
    * Gets the org.aopalliance.intercept.Interceptor exposing the
    * behavior desired by this Advisor, that will be applied whenever
    * a method represented by the Advisor is invoked.
    * @param advisor the Advisor that may require an interceptor
    * @return an org.aopalliance.intercept.Interceptor for this Advisor.
    * @throws UnknownAdviceTypeException if no wrapping AdvisorAdapter
    * understands the specified Advice
    */
   Interceptor getInterceptor(Advisor advisor) throws UnknownAdviceTypeException;
   
   /**
    * Register the given AdvisorAdapter.
    * @param adapter the AdvisorAdapter to register.
    */
   void registerAdvisorAdapter(AdvisorAdapter adapter);
   
}
