/*
 * Adds and removes purviews on a role, and lists that role's purviews as a raw, untyped List.
 */
package com.renribex.framework.sm.role;

import com.renribex.framework.sm.purview.PurviewInterface;

import java.util.List;

public interface RolePurviewManagerInterface {

	public void addPurview(RoleInterface role, PurviewInterface purview);

	public void removePurview(RoleInterface role, PurviewInterface purview);

	public List getPurviewList(RoleInterface role);

}
