/*
 * A purview pairs one resource with one action and one action value, each reachable through its
 * own setter and getter.
 */
package com.renribex.framework.sm.purview;

public interface PurviewInterface {
	
	
	public void setResource(ResourceInterface resource);
	
	public ResourceInterface getResource();
	
	public void setActionInterface(ActionInterface action);
	
	public ActionInterface getAction();
	
	public void setActionvalueInterface(ActionvalueInterface condition);
	
	public ActionvalueInterface getActionvalue();

}
