/*
 * Despite the purview method names, the items added to and removed from a user are policies; the
 * list comes back as a raw List.
 */
package com.renribex.framework.sm.user;

import com.renribex.framework.sm.policy.PolicyInterface;

import java.util.List;

public interface UserPurviewManagerInterface{

	public void addPurview(UserInterface user, PolicyInterface policy);

	public void removePurview(UserInterface user, PolicyInterface policy);

	public List getPurviewList(UserInterface user);
	
}
