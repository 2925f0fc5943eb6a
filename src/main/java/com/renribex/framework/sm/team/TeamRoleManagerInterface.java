/*
 * Adds and removes roles on a team, and lists that team's roles as a raw List.
 */
package com.renribex.framework.sm.team;

import com.renribex.framework.sm.role.RoleInterface;

import java.util.List;

public interface TeamRoleManagerInterface {

	public void addRole(TeamInterface team, RoleInterface role);

	public void removeRole(TeamInterface team, RoleInterface role);

	public List getRoleList(TeamInterface team);

}
