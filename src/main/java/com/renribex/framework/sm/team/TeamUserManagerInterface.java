/*
 * Adds and removes team members, and lists a team's users as a raw List.
 */
package com.renribex.framework.sm.team;

import com.renribex.framework.sm.user.UserInterface;

import java.util.List;

public interface TeamUserManagerInterface{

	public void addUser(TeamInterface team, UserInterface user);

	public void removeUser(TeamInterface team, UserInterface user);

	public List getUserList(TeamInterface team);
	
}
