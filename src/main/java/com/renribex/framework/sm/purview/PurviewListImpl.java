/*
 * Builds the menu ID and tree ID lists for the requesting user and returns them in a map under the
 * keys menuList and treeList.
 */
package com.renribex.framework.sm.purview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class PurviewListImpl implements PurviewListInterface {
	
	/**
	 * 根据登录用户获取权限信息
	 * 
	 * @param request
	 */
	public Map getPurviewList(HttpServletRequest request) {
		ArrayList menuList = new ArrayList();
		ArrayList treeList = new ArrayList();

		Map map = new HashMap();
		
		String user=request.getRemoteUser();
		
		// A null remote user, or user 2 in any case, gets five fixed menu IDs and four fixed tree
		// IDs. Any other user gets two empty lists, and the request attribute develope is set to
		// true.
		if (user == null || user.equalsIgnoreCase("2")) {
			menuList.add("menu03");
			menuList.add("menu036");
			menuList.add("menu01");
			menuList.add("menu010003");
			menuList.add("menu05");
			treeList.add("ID000003");
			treeList.add("ID000003001");
			treeList.add("dbtable1");
			treeList.add("dbtable6");
		} else {
			request.setAttribute("develope", "true");
		}

		map.put("menuList", menuList);
		map.put("treeList", treeList);
		return map;

	}

}
