/*
 * Turns advice objects into advisors, and advisors back into interceptors, and asks the registered
 * adapters about advice that is not already an interceptor. The adapter list starts empty and is
 * searched in registration order, so until an adapter is added only Advisors and
 * MethodInterceptors get through wrap.
 */
package com.dc.eai.aop.adapter;

import com.dc.eai.aop.Advisor;
import com.dc.eai.aop.DefaultAdvisor;

import java.util.ArrayList;
import java.util.List;

import org.aopalliance.aop.Advice;
import org.aopalliance.intercept.Interceptor;
import org.aopalliance.intercept.MethodInterceptor;

/**
 * Default AdvisorAdapterRegistry. Interceptors are used as they are; any other advice needs a
 * registered adapter, and none is registered by default.
 */
public class DefaultAdvisorAdapterRegistry implements AdvisorAdapterRegistry {

   /**
    * Filled only by registerAdvisorAdapter; the same adapter added twice is kept twice and checked
    * twice.
    */
   private List adapters = new ArrayList();

   public Advisor wrap(Object advice) throws UnknownAdviceTypeException {
      if (advice instanceof Advisor) {
         return (Advisor) advice;
      }
      // Anything that is neither an Advisor nor an Advice, null included, is rejected here.
      if (!(advice instanceof Advice)) {
         throw new UnknownAdviceTypeException(advice);
      }
      Advice adv = (Advice) advice;
      if (adv instanceof MethodInterceptor) {
         return new DefaultAdvisor(adv);
      }
      for (int i = 0; i < adapters.size(); i++) {
         AdvisorAdapter adapter = (AdvisorAdapter) adapters.get(i);
         // The adapter only vouches for the advice here: the advice itself goes into the
         // DefaultAdvisor, and getInterceptor asks the adapter again later.
         if (adapter.supportsAdvice(adv)) {
            return new DefaultAdvisor(adv);
         }
      }
      throw new UnknownAdviceTypeException(advice);
   }

   public Interceptor getInterceptor(Advisor advisor) throws UnknownAdviceTypeException {
      Advice advice = advisor.getAdvice();
      // Any Interceptor passes as it is, not only a MethodInterceptor, so this check is wider than
      // the one in wrap.
      if (advice instanceof Interceptor) {
         return (Interceptor) advice;
      }
      // The first registered adapter that understands the advice wins.
      for (int i = 0; i < adapters.size(); i++) {
         AdvisorAdapter adapter = (AdvisorAdapter) adapters.get(i);
         if (adapter.supportsAdvice(advice)) {
            return adapter.getInterceptor(advisor);
         }
      }
      throw new UnknownAdviceTypeException(advice);
   }

   public void registerAdvisorAdapter(AdvisorAdapter adapter) {
      adapters.add(adapter);
   }

}
