package com.dc.eai.service.journal;

import com.dc.eai.data.CompositeData;

/**
 * @Description: the interface to generate a id with specific length
 *
 */
public interface IdGenerator{
	
   //get the the id;
   public String id();
   //get the length of the id digits;
   public int length();
   
   /**
    * Supplies the CompositeData context; each implementation decides how id() uses it.
    */
   public void setContext(CompositeData data);
}
