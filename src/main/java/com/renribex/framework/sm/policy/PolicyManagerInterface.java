/*
 * Create, delete and update operations on policy objects, each receiving the policy itself.
 */
package com.renribex.framework.sm.policy;

public interface PolicyManagerInterface {
	
	public void createPolicy(PolicyInterface policy);
	
	public void deletePolicy(PolicyInterface policy);
	
	public void updatePolicy(PolicyInterface policy);

}
