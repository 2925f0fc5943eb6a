/*
 * Prints two single-column tables from the configuration: the load order of shared application
 * info, then the component load order. The first table is appended to the buffer before the
 * request is looked at. The second is built in a fresh list and appended only after the request
 * passes. Rows keep the order of the lists returned by ConfInfo, so each table reproduces that
 * sequence.
 */
package com.dc.eai.manage.command.impl;

import com.dc.eai.manage.command.CommandProcessor;
import com.dc.eai.manage.infobean.ConfInfo;
import com.dc.eai.manage.infobean.FormatUtil;
import com.dc.eai.manage.infobean.StoreInfoBean;

import java.util.ArrayList;
import java.util.List;

public class ViewAppSequence implements CommandProcessor {

	public byte[] doProcess(String request) {        
        ConfInfo info=ConfInfo.getInstance();
        FormatUtil formatUntil =new FormatUtil();
        List storList =new ArrayList();
        String[] title = {"应用公共信息加载序列"};
        StoreInfoBean infoBean= null;
		ArrayList list =null;
		StringBuffer buffer =new StringBuffer();
		list = ConfInfo.getAppSequenceList();
		
		// Each row is a one-element array, matching the single header.
		for (int i = 0; i < list.size(); i++) {
			infoBean = (StoreInfoBean) list.get(i);
			String[] StrBean=new String[1];
			StrBean[0]=infoBean.getStoreName();
			storList.add(StrBean);
		}
        buffer.append(FormatUtil.outTitleCol(title,storList));
        
        String[] title1 = {"组件加载序列"};
        
		list = ConfInfo.getAppComponentList();
		// A new list is needed here, because reusing the first one would print the application
		// names again under the component heading.
		storList = new ArrayList();
		
		for (int i = 0; i < list.size(); i++) {
			infoBean = (StoreInfoBean) list.get(i);
			String[] StrBean=new String[1];
			StrBean[0]=infoBean.getStoreName();
			storList.add(StrBean);
		}
        // The request is checked only after the first table is built. One token prints both
        // tables, and two or more tokens return the error text and drop what was built.
        String[] lin=(formatUntil.backRequestStr(request)).split(" ");
		if(lin.length==1){
			
		}else if(lin.length>=2){
			return ("****************************************************\n"+
					"***  对不起,您输入的命令有误，请验证后重新输入！ ***\n"+
					"***  查看详细信息,请输入[help]命令!              ***\n"+
					"****************************************************\n")
					.getBytes();
		}
		buffer.append(FormatUtil.outTitleCol(title1,storList));
		byte[] bytes = buffer.toString().getBytes();	   
        return bytes;
	}

	public void addParam(String string) {
		

	}


	public static void main(String[] args) {
	}
}
