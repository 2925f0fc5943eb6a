/*
 * Matches a method against configured class, method and parameter type names held in a two-level
 * map. The matches method tries the target class's own name first, then its directly declared
 * interfaces, then any registered type that can be loaded and is assignable from the target.
 * Matching is purely static: isRuntime returns false and the argument-based matches returns true.
 */
package com.dc.eai.aop.pointcut;

import com.dc.eai.aop.MethodMatcher;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class StandardMethodMatcher implements MethodMatcher {
	
	/**
	 * Maps class names to maps from method names to lists of parameter type name lists; it is
	 * filled only by addMethod.
	 */
	private HashMap classMethods = new HashMap();

    private static Log logger = LogFactory.getLog(StandardMethodMatcher.class);
	/**
	 * @see com.dc.eai.aop.MethodMatcher#matches(java.lang.reflect.Method, java.lang.Class)
	 */
	public boolean matches(Method m, Class targetClass) {
		if(this.classMethods.containsKey(targetClass.getName())){
			HashMap methodParam = (HashMap)classMethods.get(targetClass.getName());
			if(paramsMatches(methodParam,m))
				return true;
		}
		// Only interfaces declared directly on the target are checked here; superclasses and
		// inherited interfaces are reached through forceMatches.
		for(int i = 0; i <targetClass.getInterfaces().length; i++){
			Class cls = targetClass.getInterfaces()[i];
			if(this.classMethods.containsKey(cls.getName())){
				HashMap methodParam = (HashMap)classMethods.get(cls.getName());
				if(paramsMatches(methodParam,m))
					return true;
			}
		}
        //是否强制吻合
        if(forceMatches(m,targetClass))
           return true;
		
		return false;
	}

   private boolean forceMatches(Method m, Class targetClass) {
      Iterator it = classMethods.keySet().iterator();
      for(;it.hasNext();){
         String className = (String) it.next();
               
         try {
            // Keys that cannot be loaded print a stack trace and are skipped, so later keys are
            // still tried.
            Class matchedClass = Class.forName(className);
            
            if (logger.isDebugEnabled())
               logger.debug("[" +matchedClass.toString()+"]");
                
            boolean assignable = (matchedClass.isAssignableFrom(targetClass));
            
            if (logger.isDebugEnabled())
               logger.debug("[" +assignable+"]");
            // Registered types that the target neither extends nor implements are passed over.
            if(!assignable)
               continue;
            HashMap methodParam = (HashMap)classMethods.get(className);
            if(paramsMatches(methodParam,m))
               return true;
         } catch (ClassNotFoundException e) {
            e.printStackTrace();
         }  
      }
      return false;
           
   }

   /**
	 * @see com.dc.eai.aop.MethodMatcher#isRuntime()
	 */
	public boolean isRuntime() {
		return false;
	}

	/**
	 * @see com.dc.eai.aop.MethodMatcher#matches(java.lang.reflect.Method, java.lang.Class, java.lang.Object[])
	 */
	public boolean matches(Method m, Class targetClass, Object[] args) {
		return true;
	}

	/**
	 * Registers a method of the given class together with one list of
	 * its parameter type names.
	 */
	public void addMethod(String clazz,String method,List paramTypes) {
		// Inner maps and lists are created on first use so that repeated calls for one class and
		// method accumulate; adding the same list twice stores it twice.
		if(classMethods.get(clazz) == null){
			HashMap map = new HashMap();
			classMethods.put(clazz,map);
		}
		
		HashMap methodParams = (HashMap)classMethods.get(clazz);
		if(methodParams.get(method) == null){
		   List list = new ArrayList();
		   methodParams.put(method,list);
		}
		
		List paramsList = (ArrayList)methodParams.get(method);
		paramsList.add(paramTypes);
	}
	
	private boolean paramsMatches(HashMap methodParam,Method m){
		if(!methodParam.containsKey(m.getName()))
			return false;
			
		List paramsList = (ArrayList)methodParam.get(m.getName());
		// Any one stored list that fits is enough for a match.
		for(int k = 0; k < paramsList.size(); k++){
			List paramTypes = (ArrayList)paramsList.get(k);
			// more configured types than the method has parameters
			if(paramTypes.size() > m.getParameterTypes().length)
				continue;
		   boolean isContinue = false;
		   // Configured names are compared as a prefix of the method's parameter types: the list
		   // [java.lang.String] matches both foo(String) and foo(String, int), and an empty list
		   // matches every overload named foo.
		   for(int i = 0; i < paramTypes.size(); i++){
		   	// Names use Class.getName() form, so primitives appear as int and arrays as bracketed
		   	// descriptors.
		   	String clsName = m.getParameterTypes()[i].getName();
		   	if(!clsName.equals((String)paramTypes.get(i))){
					isContinue = true;	
					break;                                              
		   	}      
		   }
		   if(isContinue)
			  continue;
		   return true;
		}
		
		return false;
	}
	
}
