/*
 * Create and delete operations for actions; no update operation is declared.
 */
package com.renribex.framework.sm.purview;

public interface ActionManagerInterface {
	
	public void createAction(ActionInterface action);
	
	public void deleteAction(ActionInterface action);

}
