/*
 * Maps string names to creation strategies and hands out a product per request. Each registration
 * method stores a strategy under the name, replacing any earlier one with that name. createObject
 * looks up the key's toString and asks that strategy, returning null for an unknown name. A bypass
 * entry resolves another entry of this same map, which must yield an ObjectFactory, and asks that
 * factory for its product name.
 */
package com.dc.eai.objects;

import com.dc.exception.BaseException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;

/**
 * <p>缺省工厂类.其中包含了多种对象构建策略:</p>
 * <ul>
 * <li>Prototype:从原有实例进行clone来创建新的实例</li>
 * <li>Share:统一的实例在多对象间共享</li>
 * <li>New:每次获得一个新的实例</li>
 * <li>Bypass:实现工厂嵌套.在该工厂内配置另一工厂,委派创建</li>
 * </ul>
 **/
public class DefaultFactory implements ObjectFactory
{
    protected static final String FACTORY_OBJECT_PREFIX="&";
    /**
     * Keys are names as strings; values are CreateStrategy instances.
     */
    HashMap name2creator=new HashMap();
    /**
     * Returns the one registered instance on every call, so all callers share it and see each
     * other's changes to it.
     */
    protected class ShareStrategy implements CreateStrategy
    {
        Object flyweight=null;
        public ShareStrategy(Object flyweight)
        {
            this.flyweight=flyweight;
        }
        public Object getObject()
        {
            return flyweight;
        }
    }
    /**
     * Calls the no-argument constructor on each request; if instantiation or access fails, the
     * stack trace is printed and null is returned.
     */
    protected class NewStrategy implements CreateStrategy
    {
        Class clazz=null;
        public NewStrategy(Class clazz)
        {
            this.clazz=clazz;
        }
        public Object getObject()
        {
            try
            {
                return clazz.newInstance();
            } catch (InstantiationException e)
            {
                e.printStackTrace();
            } catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }
            return null;
        }
    }
    /**
     * The prototype must implement Cloneable, or registration throws BaseException; a null
     * prototype fails with NullPointerException while the message is built.
     */
    protected static class PrototypeStrategy implements CreateStrategy
    {
        Object prototype=null;
        public PrototypeStrategy(Object prototype)
        {
            if(prototype instanceof Cloneable)
            {
                this.prototype=(Cloneable)prototype;
            }
            else
            {throw new BaseException(prototype.getClass()+" not support clone, so Prototype cannot work");}
        }
        public Object getObject()
        {
            try
            {
                // getMethod finds only public methods, and Object.clone is protected, so a
                // Cloneable class that does not declare a public clone ends in
                // NoSuchMethodException, a printed trace and a null result.
                Method cloneMethod=prototype.getClass().getMethod("clone",(Class[])null);
                return cloneMethod.invoke(prototype,(Object[])null);
            } catch (SecurityException e)
            {
                e.printStackTrace();
            } catch (NoSuchMethodException e)
            {
                e.printStackTrace();
            } catch (IllegalAccessException e)
            {
                e.printStackTrace();
            } catch (InvocationTargetException e)
            {
                e.printStackTrace();
            }
            return null;
        }
    }

    protected class SimpleParaStrategy implements CreateStrategy
    {
        Class clazz=null;
        Iterator para=null;  
        public void setPara(Iterator para)
        {
            this.para=para;
        }
        public SimpleParaStrategy(Class clazz)
        {
           this.clazz=clazz;
        }
        
        public Object getObject()
        {
            return null;
        }
        
    }
    /**
     * Holds the factory name already carrying the & prefix that addBypass adds.
     */
    protected class BypassStrategy implements CreateStrategy
    {
        String factoryName=null;
        String productName=null;
        public BypassStrategy(String factoryName,String productName)
        {
            this.factoryName=factoryName;
            this.productName=productName;
        }
        /**
         * "&" plus a name stands for the factory that this factory makes under that name (such as
         * one added by addShare); the product is created there. A missing factory gives
         * NullPointerException.
         */
        public Object getObject()
        {
            return((ObjectFactory)createObject(factoryName.substring(FACTORY_OBJECT_PREFIX.length()))).createObject(productName);  
        }
    } 
    public Object createObject(Object tag)
    {
       // A null tag throws NullPointerException. Keys match by string, so the Integer 5 and the
       // String "5" find the same entry.
       CreateStrategy s=(CreateStrategy)name2creator.get(tag.toString());       
       if(s!=null)
       {
          return s.getObject();
       }
       return null;
    }
    
    public void addShare(String name,Object share)
    {
       // A null name throws NullPointerException.
       name2creator.put(name.toString(),new ShareStrategy(share));
    }
    public void addNew(String name,Class clazz)
    {
       name2creator.put(name.toString(),new NewStrategy(clazz));
    }
    public void addPtototype(String name,Object clonable)
    {
      name2creator.put(name.toString(),new PrototypeStrategy(clonable));
    }
    public void addBypass(String name,String cursivefactory,String cursiveProduct)
    {
       // For example, addBypass("b","f","p") stores "&f"; a request for "b" strips the prefix,
       // creates "f" from this factory and asks it for "p".
       name2creator.put(name.toString(),new BypassStrategy(FACTORY_OBJECT_PREFIX+cursivefactory,cursiveProduct)); 
    }
}
