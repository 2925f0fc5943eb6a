/*
 * Holds one process-wide ComponentManager in a static singleton; setManager must run once before
 * any getManager call, because reading it while unset or setting it a second time throws
 * BaseException.
 */
package com.dc.eai.component;

import com.dc.exception.BaseException;

public class ComponentManagerGetter {
	private static ComponentManagerGetter cmf = new ComponentManagerGetter();
	ComponentManager cm=null;
	private ComponentManagerGetter(){}
	public static ComponentManager getManager(){
		if(cmf.cm==null) throw new BaseException("ComponentManagerHasNotBeenDefinded");
		return cmf.cm;
	}
	public static void setManager(ComponentManager cm){
		if(cmf.cm==null){
			cmf.cm=cm;
		}else{
			throw new BaseException("ComponentManagerHasBeenDefined");
		}
	}
}
