/*
 * Create and delete teams; update receives both the old and the new team.
 */
package com.renribex.framework.sm.team;

public interface TeamManagerInterface {
	
	public void createTeam(TeamInterface team);
	
	public void deleteTeam(TeamInterface team);
	
	public void updateTeam(TeamInterface oldTeam,TeamInterface newTeam);
	

}
