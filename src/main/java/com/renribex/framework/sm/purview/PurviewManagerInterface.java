/*
 * Create and delete operations for purviews; no update operation is declared.
 */
package com.renribex.framework.sm.purview;

public interface PurviewManagerInterface {
	
	public void createPurview(PurviewInterface purview);
	
	public void deletePurview(PurviewInterface purview);

}
