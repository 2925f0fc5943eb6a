/*
 * Create and delete roles; update receives both the old and the new role.
 */
package com.renribex.framework.sm.role;

public interface RoleManagerInterface {
	
	public void createRole(RoleInterface role);
	
	public void deleteRole(RoleInterface role);
	
	public void updateRole(RoleInterface oldRole,RoleInterface newRole);

}
