/*
 * Associates users with a policy: add a user, remove a user, or list the policy's users as a raw
 * List.
 */
package com.renribex.framework.sm.policy;

import com.renribex.framework.sm.user.UserInterface;

import java.util.List;

public interface PolicyUsersManagerInterface {
	
	public void addUser(PolicyInterface policy, UserInterface user);

	public void removeUser(PolicyInterface policy, UserInterface user);

	public List getUserList(PolicyInterface policy);

}
