/*
 * Always sets the request attribute develope to true and returns an empty map, without the
 * menuList or treeList keys.
 */
package com.renribex.framework.sm.purview;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public final class UnrestrainedPurviewListImpl implements PurviewListInterface {

	public Map getPurviewList(HttpServletRequest request) {
		request.setAttribute("develope", "true");
		return new HashMap();
	}
}
