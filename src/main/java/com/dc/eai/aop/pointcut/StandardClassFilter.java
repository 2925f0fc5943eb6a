/*
 * Decides whether a class matches any registered class name, accepting an exact name, one of the
 * class's directly declared interfaces, or a loadable named type the class extends or implements.
 * Names are added with addClass and checked in insertion order; with none added nothing matches.
 */
package com.dc.eai.aop.pointcut;

import com.dc.eai.aop.ClassFilter;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class StandardClassFilter implements ClassFilter {
	
	private List matchedClasses = new ArrayList();

    private static Log logger = LogFactory.getLog(StandardClassFilter.class);
	
	/**
	 * @see com.dc.eai.aop.ClassFilter#matches(java.lang.Class)
	 */
	public boolean matches(Class clazz) {
		// For each registered name the three checks run in turn and the first success returns
		// true.
		for(int j= 0;j < matchedClasses.size();j ++){

            String className = (String)matchedClasses.get(j);
            //是否完全吻合
            if(clazz.getName().equals(className))
               return true;
            //是否吻合其直接父接口
            for(int i = 0; i <clazz.getInterfaces().length; i++){
                Class cls = clazz.getInterfaces()[i];
                if(cls.getName().equals(className))
                   return true;
            }
            //是否强制吻合
            if(forceMatches(className ,clazz))
               return true;
        }
		
		return false;
	}
    
    private boolean forceMatches(String className ,Class targetClass){
        try {
            // A name that cannot be loaded prints a stack trace and counts as no match, so the
            // loop goes on to the next name.
            Class matchedClass = Class.forName(className);
            
            if (logger.isDebugEnabled())
               logger.debug("[" +matchedClass.toString()+"]");
                
            // For example, the name java.util.List matches ArrayList through this check, since
            // ArrayList implements List.
            boolean assignable = (matchedClass.isAssignableFrom(targetClass));
            
            if (logger.isDebugEnabled())
               logger.debug("[" +assignable+"]");
            return assignable;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }   
        return false;
    }

    public void addClass(String clazz) {
		matchedClasses.add(clazz);
    }
	
}
