/*
 * Serves the help command from ConfInfo's helper list. With no argument it prints every command
 * name and description in a fixed-width two-column table, and with one argument it shows the full
 * entry for each command whose name matches. Any other word count, or an argument matching no
 * entry, returns a fixed boxed error message.
 */
package com.dc.eai.manage.command.impl;

import com.dc.eai.manage.command.CommandProcessor;
import com.dc.eai.manage.infobean.ConfInfo;
import com.dc.eai.manage.infobean.FormatUtil;
import com.dc.eai.manage.infobean.StoreInfoBean;

import java.util.ArrayList;
import java.util.List;

public class ViewHelper implements CommandProcessor{

	public byte[] doProcess(String request) {
		// Total table width; the column widths passed below derive from it, 45 for the title and
		// 50 for content when it is 110.
		int length=110;
		FormatUtil formatUntil = new FormatUtil();
		ArrayList list = null;
		List storList = new ArrayList();
		
		list = ConfInfo.getHelperList();
		StoreInfoBean infoBean = null;
		String[] title=null;
		String[] lin = formatUntil.backRequestStr(request).split(" ");
		int storListsize=0;
		if (lin.length == 1) {
			for (int i = 0; i < list.size(); i++) {
				infoBean = (StoreInfoBean) list.get(i);
				String[] StrBean = new String[2];
				StrBean[0] = infoBean.getStoreName();
				StrBean[1] = infoBean.getStoreDesc();
				storList.add(StrBean);
			}
			
			// Row count passed to getTableSize for the line above the table.
			storListsize=storList.size();
			
			title= new String[]{"命令","功能描述"};
			StringBuffer buffer = new StringBuffer();
			buffer.append("\n \n 若需指定命令的详细信息，请键入“HELP 命令名”。\n \n");
			buffer.append(formatUntil.getTableSize(storListsize));
			buffer.append(formatUntil.outhead('=',length));
			buffer.append(formatUntil.outTitle(title,length/2-10, true, true));
			buffer.append(formatUntil.outhead('=',length));
			buffer.append(formatUntil.outContent(storList,length/2-5, length, true));
			buffer.append(formatUntil.outhead('=',length));			
			byte[] bytes = buffer.toString().getBytes();			
			return bytes;
		} else if (lin.length == 2) {
			for (int i = 0; i < list.size(); i++) {
				infoBean = (StoreInfoBean) list.get(i);
				String[] StrBean = new String[4];
				StrBean[0] = infoBean.getStoreName();
				StrBean[1] = infoBean.getStoreType();
				StrBean[2] = infoBean.getStorePath();
				StrBean[3] = infoBean.getStoreDesc();	
				
				storList.add(StrBean);
			}
			List one=new ArrayList();
			for (int m = 0; m < storList.size(); m++) {
				String[] lis =(String[]) storList.get(m);
				// Case-insensitive match on the command name column; every matching entry is kept,
				// so duplicate names give several rows.
				if (lin[1].equalsIgnoreCase(lis[0])) {
					one.add(storList.get(m));
				}

			}
			if(one.size()>=1){
				storList= one;
				StringBuffer buffer = new StringBuffer();
			    title = new String[] {"命令", "参数", "实现类", "描述" };			
				buffer.append(formatUntil.outTitleCol(title,storList));
				return buffer.toString().getBytes();
			}else{
				// Reached when the name matches no helper entry, so an unknown command and a wrong
				// word count produce the same message.
				return ("****************************************************\n"+
						"***  对不起,您输入的命令有误，请验证后重新输入！ ***\n"+
						"***  查看详细信息,请输入[help]命令!              ***\n"+
						"****************************************************\n").getBytes();
			}
		}else{
			return ("****************************************************\n"+
					"***  对不起,您输入的命令有误，请验证后重新输入！ ***\n"+
					"***  查看详细信息,请输入[help]命令!              ***\n"+
					"****************************************************\n").getBytes();
		}
		
	}
	public static void main(String[] args) {
		
		
		
	}
	public void addParam(String value) {

	}

}
