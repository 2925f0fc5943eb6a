/*
 * Returns permission data for the requesting user as a raw Map.
 */
package com.renribex.framework.sm.purview;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 权限列表
 */
public interface PurviewListInterface {
	public Map getPurviewList(HttpServletRequest request);

}
