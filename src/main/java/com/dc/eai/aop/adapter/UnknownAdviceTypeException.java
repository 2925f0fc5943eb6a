package com.dc.eai.aop.adapter;

/**
 * Thrown to indicate that no adapter was found for the given
 * Advice object.
 */
public class UnknownAdviceTypeException extends IllegalArgumentException {
   
   /**
    * Create a new UnknownAdviceTypeException for the given Advice.
    * @param advice the advice no adapter was found for, may be null
    */
   public UnknownAdviceTypeException(Object advice) {
      // A null advice yields the message suffix "[null]" instead of failing on getClass().
      super("No adapter for Advice " +
              (advice != null ? "of class [" + advice.getClass().getName() + "]" : "[null]"));
   }
   
}
