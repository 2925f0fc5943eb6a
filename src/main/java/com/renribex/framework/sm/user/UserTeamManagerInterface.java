/*
 * Adds a user to teams, removes it, and lists a user's teams as a raw List.
 */
package com.renribex.framework.sm.user;

import com.renribex.framework.sm.team.TeamInterface;

import java.util.List;

public interface UserTeamManagerInterface {

	public void addTeam(UserInterface user, TeamInterface team);

	public void removeTeam(UserInterface user, TeamInterface team);

	public List getTeamList(UserInterface user);

}
