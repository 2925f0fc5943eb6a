/*
 * Create and delete resources; update receives both the old and the new resource.
 */
package com.renribex.framework.sm.purview;

public interface ResourceManagerInterface {
	
	public void createResource(ResourceInterface resource);
	
	public void deleteResource(ResourceInterface resource);
	
	public void updateResource(ResourceInterface oldResource,ResourceInterface newResource);

}
