/*
 * Adds and removes roles on a user, and lists that user's roles as a raw List.
 */
package com.renribex.framework.sm.user;

import com.renribex.framework.sm.role.RoleInterface;

import java.util.List;

public interface UserRoleManagerInterface{

	public void addRole(UserInterface user, RoleInterface role);

	public void removeRole(UserInterface user, RoleInterface role);

	public List getRoleList(UserInterface user);
	
}
