/*
 * Lists the thread components held in the configuration as a text table of name, description and
 * configuration file. Each component becomes a three-string row, and the processed request is
 * split on spaces. The token count picks the output: one token shows all rows, two tokens keep
 * only rows whose name matches the second token ignoring case, and any other count returns an
 * error message. FormatUtil.outTitleCol turns the header and the rows into the reply text.
 */
package com.dc.eai.manage.command.impl;

import com.dc.eai.manage.command.CommandProcessor;
import com.dc.eai.manage.infobean.ConfInfo;
import com.dc.eai.manage.infobean.FormatUtil;
import com.dc.eai.manage.infobean.StoreInfoBean;

import java.util.ArrayList;
import java.util.List;

/**实现查看线程组件配置信息*/

public class ViewActorInfo implements CommandProcessor
{

	public byte[] doProcess(String request) {
		FormatUtil formatUntil = new FormatUtil();
		ArrayList list = null;
		List storList = new ArrayList();
		list = ConfInfo.getActorList();
		StoreInfoBean infoBean = null;
		for (int i = 0; i < list.size(); i++) {
			infoBean = (StoreInfoBean) list.get(i);
			String[] StrBean = new String[3];
			StrBean[0] = infoBean.getStoreName();
			StrBean[1] = infoBean.getStoreDesc();
			StrBean[2] = infoBean.getStorePath();
			storList.add(StrBean);
		}
		String[] title = { "线程组件名称", "描述信息", "组件配置文件" };
		// A processed string of "x y" gives two tokens and filters on "y". A string of only spaces
		// splits to zero tokens and gets the command error.
		String[] lin = (formatUntil.backRequestStr(request)).split(" ");
		if (lin.length == 1) {
		} else if (lin.length == 2) {

			List one = new ArrayList();
			for (int m = 0; m < storList.size(); m++) {

				String[] lis = (String[]) storList.get(m);

				if (lin[1].equalsIgnoreCase(lis[0])) {
					one.add((String[]) storList.get(m));
				}
			}
			if (one.size() < 1) {
				return ("****************************************************\n"
						+ "***  对不起,您输入的参数有误，请验证后重新输入！ ***\n"
						+ "***  查看详细信息,请输入[help]命令!              ***\n"
						+ "****************************************************\n")
						.getBytes();
			}
			storList = one;
		} else {
			return ("****************************************************\n"
					+ "***  对不起,您输入的命令有误，请验证后重新输入！ ***\n"
					+ "***  查看详细信息,请输入[help]命令!              ***\n"
					+ "****************************************************\n")
					.getBytes();
		}
		StringBuffer buffer = new StringBuffer();
		buffer.append(FormatUtil.outTitleCol(title, storList));
		byte[] bytes = buffer.toString().getBytes();
		return bytes;
	}

	public void addParam(String string) {
		

	}
	 public static void main(String[] args)
	    {
		 
	    }
}
