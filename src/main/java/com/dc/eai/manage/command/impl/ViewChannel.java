/*
 * Lists channel transactions from ConfInfo as a numbered table of channel, transaction and service
 * names. One request token shows all rows, numbered from 1 in list order. Two tokens keep the rows
 * whose channel name matches the second token ignoring case, and other counts return an error
 * message. The table is built from FormatUtil pieces sized from the length field.
 */
package com.dc.eai.manage.command.impl;

import com.dc.eai.manage.command.CommandProcessor;
import com.dc.eai.manage.infobean.ConfInfo;
import com.dc.eai.manage.infobean.FormatUtil;
import com.dc.eai.manage.infobean.TranInfoBean;

import java.util.ArrayList;
import java.util.List;

/**实现查看配置信息*/

public class ViewChannel implements CommandProcessor
{
	
	/**
	 * Total table width. 113/3 is 37 in integer division, which gives a title column width of 27
	 * and a content width of 31 below.
	 */
	int length =113;

	public byte[] doProcess(String request) {
		FormatUtil formatUntil = new FormatUtil();
		ArrayList list = null;
		List storList = new ArrayList();
		list = ConfInfo.getTranList();
		TranInfoBean infoBean = null;		
		String[] lin = (formatUntil.backRequestStr(request)).split(" ");
		String[] title = { "序号", "渠道名称", " 交易名称", "服务名称" };
		boolean iserror=false;
		String lastChannelName=new String();
		
		for (int i = 0; i < list.size(); i++) {
			infoBean = (TranInfoBean) list.get(i);
			String[] StrBean = new String[4];
			StrBean[0] = ""+(i+1);
			StrBean[1] = infoBean.getChannelName();
			StrBean[2] = infoBean.getTranName();
			StrBean[3] = infoBean.getServiceName();
			storList.add(StrBean);
		}
		int storListsize =storList.size();
		if (lin.length == 1) {

		} else if (lin.length == 2) {

			List one = new ArrayList();
			int size =1;
			for (int m = 0; m < storList.size(); m++) {

				String[] lis = (String[]) storList.get(m);

				if (lin[1].equalsIgnoreCase(lis[1])) {
					
					// Matching rows are renumbered in place, so matches at positions 2, 5 and 9
					// become 1, 2 and 3. The arrays are rebuilt on every call, so the next request
					// starts from the original numbering.
					lis[0]=""+(size++);
					one.add(lis);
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
			// Keeps the count passed to getTableSize equal to the filtered row count.
			storListsize=one.size();
		} else {
			return ("****************************************************\n"
					+ "***  对不起,您输入的命令有误，请验证后重新输入！ ***\n"
					+ "***  查看详细信息,请输入[help]命令!              ***\n"
					+ "****************************************************\n")
					.getBytes();

		}
		StringBuffer buffer = new StringBuffer();
		buffer.append(FormatUtil.getTableSize(storListsize));
		buffer.append(FormatUtil.outhead('=',length));
		buffer.append(FormatUtil.outTitle(title,(length/3-10),true,false));
		buffer.append(FormatUtil.outhead('=',length));
		buffer.append(FormatUtil.outContent(storList,(length/3-6), length,false));
		buffer.append(FormatUtil.outhead('=',length));
		byte[] bytes = buffer.toString().getBytes();
		return bytes;
	}

	public void addParam(String string) {
		

	}
	 public static void main(String[] args)
	    {
		 
	    }
}
