/*
 * Create and delete operations for action values; no update operation is declared.
 */
package com.renribex.framework.sm.purview;

public interface ActionvalueManagerInterface {
	
	public void createActionvalue(ActionvalueInterface actionvalue);
	
	public void deleteActionvalue(ActionvalueInterface actionvalue);

}
