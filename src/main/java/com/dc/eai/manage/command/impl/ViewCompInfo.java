/*
 * Answers the component-listing command by reading the component beans held by the ConfInfo
 * singleton and sorting them by case-insensitive component type into six buckets. It then renders
 * the chosen buckets as a four-column table through FormatUtil.outTitleCol. The instance field
 * storList collects the output rows: doProcess resets it at the start of each call and getBack
 * appends a bucket to it, so getBack may only run after that reset. With no argument every bucket
 * is shown, and with one recognised type only that bucket; otherwise a single-cell message row
 * replaces the table.
 */
package com.dc.eai.manage.command.impl;

import com.dc.eai.manage.command.CommandProcessor;
import com.dc.eai.manage.infobean.ConfInfo;
import com.dc.eai.manage.infobean.FormatUtil;
import com.dc.eai.manage.infobean.StoreInfoBean;

import java.util.ArrayList;
import java.util.List;

public class ViewCompInfo implements CommandProcessor {
	
	/**
	 * Output rows for the current call; reset on every doProcess call, and replaced by a one-row
	 * message list on the error paths.
	 */
	List storList = null;

	public byte[] doProcess(String request) {

		storList = new ArrayList();
		ConfInfo confInfo = ConfInfo.getInstance();
		FormatUtil formatUntil = new FormatUtil();
		ArrayList list = null;

		list = confInfo.getComponentList();
		StoreInfoBean infoBean = null;

		List channelType = new ArrayList();
		List serviceType = new ArrayList();
		List serverType = new ArrayList();
		List adapterType = new ArrayList();
		List passthroughType = new ArrayList();
		List normaldispatchType = new ArrayList();

		String[] title = { "组件类型", "描述信息", "接口类型", "组件存放位置" };

		for (int i = 0; i < list.size(); i++) {

			infoBean = (StoreInfoBean) list.get(i);
			// Column order must match the title array: type, description, interface type, storage
			// path.
			String[] StrBean = new String[4];
			StrBean[0] = infoBean.getCmpType();
			StrBean[1] = infoBean.getStoreDesc();
			StrBean[2] = infoBean.getStoreType();
			StrBean[3] = infoBean.getStorePath();

			// The six type names are distinct, so a bean lands in at most one bucket; a bean whose
			// type matches none of them appears in no output.
			if ("channel".equalsIgnoreCase(infoBean.getCmpType())) {
				channelType.add(StrBean);
			}
			if ("service".equalsIgnoreCase(infoBean.getCmpType())) {
				serviceType.add(StrBean);
			}

			if ("server".equalsIgnoreCase(infoBean.getCmpType())) {
				serverType.add(StrBean);
			}

			if ("adapter".equalsIgnoreCase(infoBean.getCmpType())) {
				adapterType.add(StrBean);
			}

			if ("passthrough".equalsIgnoreCase(infoBean.getCmpType())) {
				passthroughType.add(StrBean);
			}
			if ("normaldispatch".equalsIgnoreCase(infoBean.getCmpType())) {
				normaldispatchType.add(StrBean);
			}
		}

		// Example: text splitting to ["x", "adapter"] has length 2, so only the adapter bucket is
		// rendered; the first word is never examined.
		String[] lin = formatUntil.backRequestStr(request).split(" ");

		//组件类型
		if (lin.length == 1) {

			// Buckets are appended in this fixed order, so the full listing groups channels first
			// and normaldispatch last whatever the order of the source list.
			getBack(channelType);
			getBack(serviceType);
			getBack(serverType);
			getBack(adapterType);
			getBack(passthroughType);
			getBack(normaldispatchType);			
					
		} else if (lin.length == 2 && lin[1].equalsIgnoreCase("channel")) {
			getBack(channelType);
		} else if (lin.length == 2 && lin[1].equalsIgnoreCase("service")) {
			getBack(serviceType);
		} else if (lin.length == 2 && lin[1].equalsIgnoreCase("server")) {
			getBack(serverType);
		} else if (lin.length == 2 && lin[1].equalsIgnoreCase("adapter")) {
			getBack(adapterType);
		}  else if (lin.length == 2 && lin[1].equalsIgnoreCase("passthrough")) {
			getBack(passthroughType);
		}
		else if (lin.length == 2 && lin[1].equalsIgnoreCase("normaldispatch")) {
			getBack(normaldispatchType);
		}
		else if (lin.length == 2) {
			title = new String[] { "" };
			List lists = new ArrayList();
			String[] wrongStr = { "参数错误" };
			lists.add(wrongStr);
			storList = lists;
		} else {
			title = new String[] { "" };
			List lists = new ArrayList();
			String[] wrongStr = { "输入命令有误" };
			lists.add(wrongStr);
			storList = lists;
		}
		
		StringBuffer buffer = new StringBuffer();
		buffer.append(formatUntil.outTitleCol(title, storList));
		byte[] bytes = buffer.toString().getBytes();

		return bytes;

	}

	/**
	 * 
	 * @Description   把给定列表中的组件追加到结果列表
	 * @param         组件列表
	 * @return        结果列表
	 */
	private List getBack(List list) {
		// Appends each element of the bucket to storList in order; storList must already be set by
		// doProcess.
		int j = list.size();
		for (int i = 0; i < j; i++) {
			storList.add(list.get(i));
		}
		return storList;
	}
	
	public static void main(String[] args) {
		ConfInfo confInfo = ConfInfo.getInstance();
		StoreInfoBean storelevel0 = new StoreInfoBean();
		storelevel0.setCmpType("service");
		storelevel0.setStoreDesc("com.dc.eai.Channel");
		storelevel0.setStorePath("description");
		storelevel0.setStoreType("########");
		StoreInfoBean storelevel1 = new StoreInfoBean();
		storelevel1.setCmpType("channel");
		storelevel1.setStoreDesc("serveradpter");
		storelevel1.setStorePath("com.dc.eai.server.ServehjjjjjjjjjjjjjjjjjjjjjjjjjjjjjjjjjjjjjjjjjjjjjjjjjjjjjjjrAdapter");
		storelevel1.setStoreType("$$$$$$$$$$$$$");
		StoreInfoBean storelevel2 = new StoreInfoBean();
		storelevel2.setStoreName("service");
		storelevel2.setStoreDesc("ccccccccccccccc");
		storelevel2.setStorePath("description");
		storelevel2.setStoreType("%%%%%%%%%%%%%%%%%%%%%");
		List list = new ArrayList();
		list.add(storelevel0);
		list.add(storelevel1);
		list.add(storelevel2);
		confInfo.setComponentList((ArrayList)list);
		ViewCompInfo info = new ViewCompInfo();
		info.doProcess("b2");
	}
	
	
	
	public void addParam(String value) {
		
	}
}
