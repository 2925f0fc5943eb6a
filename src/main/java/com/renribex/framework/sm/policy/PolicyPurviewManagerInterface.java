/*
 * Attaches and detaches purviews on a policy, with the purview passed as an untyped Object and
 * listed as a raw List.
 */
package com.renribex.framework.sm.policy;

import java.util.List;

public interface PolicyPurviewManagerInterface {
	
	
	public void addPurviews(PolicyInterface policy,Object object);
	
	public void removePurviews(PolicyInterface policy,Object object);
	
	public List getPurviewList(PolicyInterface policy);

}
