/*
 * Shows the platform startup sequence from ConfInfo's pf-sequence list as a two-column table of
 * entry name and load path, and accepts no arguments.
 */
package com.dc.eai.manage.command.impl;

import com.dc.eai.manage.command.CommandProcessor;
import com.dc.eai.manage.infobean.ConfInfo;
import com.dc.eai.manage.infobean.FormatUtil;
import com.dc.eai.manage.infobean.StoreInfoBean;

import java.util.ArrayList;
import java.util.List;

public class ViewPFSequence  implements CommandProcessor{

	public byte[] doProcess(String request) {
		
		ConfInfo.getInstance();
		FormatUtil formatUntil = new FormatUtil();
		ArrayList list = null;
		List storList = new ArrayList();
		list = ConfInfo.getPfSequenceList();
		StoreInfoBean infoBean = null;
		// Rows keep the list's order, so the table shows the sequence exactly as the list stores
		// it.
		for (int i = 0; i < list.size(); i++) {
			infoBean = (StoreInfoBean) list.get(i);
			String[] StrBean = new String[2];
			StrBean[0] = infoBean.getStoreName();
			StrBean[1] = infoBean.getStorePath();
			storList.add(StrBean);
		}
		String[] lin = formatUntil.backRequestStr(request).split(" ");
		// The bare command prints the table and one or more arguments return the error banner.
		// Any number of extra words is rejected the same way.
		if (lin.length == 1) {

		}else if (lin.length >= 2) {
			return ("****************************************************\n"+
					"***  对不起,您输入的命令有误，请验证后重新输入！ ***\n"+
					"***  查看详细信息,请输入[help]命令!              ***\n"+
					"****************************************************\n").getBytes();
		}
			
		
		// Titles pair with the row columns built above: entry name, then load path.
		String[] title = { "平台启动序列", "加载路径" };

		StringBuffer buffer = new StringBuffer();
		buffer.append(formatUntil.outTitleCol(title, storList));
		// getBytes uses the platform default charset, so how the title text is encoded depends on
		// the running JVM.
		byte[] bytes = buffer.toString().getBytes();

		return bytes;
	}
	
	public void addParam(String value) {
		
	}

	public static void main(String[] args) {
	}
}
