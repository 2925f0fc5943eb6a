/*
 * Lists interceptors from ConfInfo's interceptor list as a four-column table of pointcut,
 * interceptor name, interface type and description. A single argument narrows the table to rows
 * whose pointcut name equals it, ignoring case; an unmatched argument and an extra word return
 * different boxed messages.
 */
package com.dc.eai.manage.command.impl;

import com.dc.eai.manage.command.CommandProcessor;
import com.dc.eai.manage.infobean.ConfInfo;
import com.dc.eai.manage.infobean.FormatUtil;
import com.dc.eai.manage.infobean.StoreInfoBean;

import java.util.ArrayList;
import java.util.List;

public class ViewInterceptorInfo implements CommandProcessor{
	public byte[] doProcess(String request) {
		
		FormatUtil  formatUntil = new FormatUtil();
		ArrayList list = null;
		List storList=new ArrayList();
		list = ConfInfo.getInterceptorList();
		StoreInfoBean infoBean =null;
		
		for(int i=0;i<list.size();i++)
		{

			infoBean = (StoreInfoBean)list.get(i);
			String[] StrBean = new String[4];
			StrBean[0] = infoBean.getPointCutName();
			StrBean[1] = infoBean.getStoreName();
			StrBean[2] = infoBean.getStoreType();
			StrBean[3] = infoBean.getStoreDesc();
			storList.add(StrBean);
		}

        String[] title = {"切点名称","拦截器名称","接口类型","描述信息"};
        
        String[] lin = formatUntil.backRequestStr(request).split(" ");
		
		// The empty branch falls through on purpose: with no argument the full row list built
		// above is rendered.
		if (lin.length == 1) {
			
				
		}else if(lin.length == 2){
			List one=new ArrayList();
			for (int m = 0; m < storList.size(); m++) {
				String[] lis =(String[]) storList.get(m);
				// Filters on column 0, the pointcut name, not the interceptor name, so several
				// interceptors on one pointcut all stay.
				if (lin[1].equalsIgnoreCase(lis[0])) {
					one.add(storList.get(m));
				}

			}
			if(one.size()>=1){
				storList= one;
			}else{
				return ("****************************************************\n"+
						"***  对不起,您输入的参数有误，请验证后重新输入！ ***\n"+
						"***  查看详细信息,请输入[help]命令!              ***\n"+
						"****************************************************\n").getBytes();
			}			
		}else{
			return ("****************************************************\n"+
					"***  对不起,您输入的命令有误，请验证后重新输入！ ***\n"+
					"***  查看详细信息,请输入[help]命令!              ***\n"+
					"****************************************************\n").getBytes();
		}			
				
		StringBuffer buffer = new StringBuffer();
			buffer.append(formatUntil.outTitleCol(title,storList));
		byte[] bytes = buffer.toString().getBytes();
		return bytes;
	}
	
	
	public static void main(String[] args) {
	}


	public void addParam(String value) {
		
	}

}
