/*
 * Adds and removes purviews on a team, and lists that team's purviews as a raw, untyped List.
 */
package com.renribex.framework.sm.team;

import com.renribex.framework.sm.purview.PurviewInterface;

import java.util.List;

public interface TeamPurviewManagerInterface{

	public void addPurview(TeamInterface team, PurviewInterface purview);

	public void removePurview(TeamInterface team, PurviewInterface purview);

	public List getPurviewList(TeamInterface team);
	
}
