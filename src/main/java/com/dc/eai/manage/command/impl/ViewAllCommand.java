/*
 * Shows the registered commands, taken from the configuration's helper list, as a table of name,
 * type, implementation path and description. Each entry becomes a four-string row, and the
 * processed request is split on spaces. One token prints every row, two tokens keep the rows whose
 * name equals the second token ignoring case, and other counts return an error message. The table
 * text comes from FormatUtil.outTitleCol.
 */
package com.dc.eai.manage.command.impl;

import com.dc.eai.manage.command.CommandProcessor;
import com.dc.eai.manage.infobean.ConfInfo;
import com.dc.eai.manage.infobean.FormatUtil;
import com.dc.eai.manage.infobean.StoreInfoBean;

import java.util.ArrayList;
import java.util.List;

public class ViewAllCommand implements CommandProcessor {

	public byte[] doProcess(String request) {
		ConfInfo info =ConfInfo.getInstance();
		FormatUtil formatUntil =new FormatUtil();
		ArrayList list =null;
		List storList =new ArrayList();
	
		 list=ConfInfo.getHelperList();
		StoreInfoBean infoBean= null;
		for (int i = 0; i < list.size(); i++) {
			infoBean = (StoreInfoBean) list.get(i);
			String[] StrBean=new String[4];
			StrBean[0]=infoBean.getStoreName();
			// The type value fills the column headed as the parameter column.
			StrBean[1]=infoBean.getStoreType();
			StrBean[2]=infoBean.getStorePath();
			StrBean[3]=infoBean.getStoreDesc();
			storList.add(StrBean);
		}
		
		String[] title = { "命令", "参数", "实现类", "描述" };
		String[] lin=(formatUntil.backRequestStr(request)).split(" ");
		if(lin.length==1){
			
		}else if(lin.length==2){			
		
			List one = new ArrayList();		
			for(int m=0;m<storList.size();m++){				
				String[] lis =(String[])storList.get(m);				
				if(lin[1].equalsIgnoreCase(lis[0])){
					one.add((String[])storList.get(m));
				}				
			}

			// Unlike the name filter in the actor view, a name that matches nothing here gets the
			// same command error text as a wrong token count.
			if(one.size()<1){
				return ("****************************************************\n"+
						"***  对不起,您输入的命令有误，请验证后重新输入！ ***\n"+
						"***  查看详细信息,请输入[help]命令!              ***\n"+
						"****************************************************\n")
						.getBytes();
			}
			storList=one;
		}else{	
			return ("****************************************************\n"+
					"***  对不起,您输入的命令有误，请验证后重新输入！ ***\n"+
					"***  查看详细信息,请输入[help]命令!              ***\n"+
					"****************************************************\n")
					.getBytes();
			
		}
		StringBuffer buffer =new StringBuffer();
		buffer.append(FormatUtil.outTitleCol(title,storList));
        byte[] bytes = buffer.toString().getBytes();	   
        return bytes;
	}

	public void addParam(String string) {
		

	}


	public static void main(String[] args) {
	}
}
