/*
 * Reports runtime statistics for communication adapters held in RuntimeInfo's adapter map. Each
 * entry becomes one six-column row: a fixed type of adapter, name, call count, average run time,
 * failure count and status. An optional argument filters rows by adapter name; unmatched names and
 * extra words return different boxed messages.
 */
package com.dc.eai.manage.command.impl;

import com.dc.eai.manage.command.CommandProcessor;
import com.dc.eai.manage.infobean.CmpInfoBean;
import com.dc.eai.manage.infobean.FormatUtil;
import com.dc.eai.manage.infobean.RuntimeInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ViewRunAdapter implements CommandProcessor{

	@SuppressWarnings("unchecked")
	public byte[] doProcess(String request) {
		FormatUtil formatUntil = new FormatUtil();
		String[] title = {"组件类型","通讯适配器组件名称","总调用次数","运行时间","失败调用次数","状态"};
		List sortList = new ArrayList();
		Map adapterMap = RuntimeInfo.getAdapterMap();
		// Rows follow the map's key iteration order, which the map implementation decides, so the
		// table is not guaranteed to be sorted.
		Iterator ite = adapterMap.keySet().iterator();
		while(ite.hasNext()){
			CmpInfoBean info = (CmpInfoBean)adapterMap.get((String)ite.next());
			String[] sort = new String[6];
			sort[0]="adapter";
			sort[1]=info.getName();
			sort[2]=String.valueOf(info.getCount());
			sort[3]=String.valueOf(info.getAvgruntime());
			sort[4]=String.valueOf(info.getFailcount());
			sort[5]=String.valueOf(info.getStatus());
			sortList.add(sort);
		}
		
		String[] lin = formatUntil.backRequestStr(request).split(" ");
		if (lin.length == 1) {
            
		}else if (lin.length == 2) {
			List one =new ArrayList();
			for(int m = 0; m < sortList.size(); m++){
				String[] lis =(String[]) sortList.get(m);
				// Compares against column 1, the name the bean reports, not the map key, ignoring
				// case; an entry whose name is null is never matched.
				if(lin[1].equalsIgnoreCase(lis[1])){
					one.add(sortList.get(m));
				}
				
			}
			if(one.size()>=1){
				sortList= one;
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
		buffer.append(formatUntil.outTitleCol(title,sortList));
		byte[] bytes = buffer.toString().getBytes();
		return bytes;
	}
	public static void main(String[] args) {
		
	}
	public void addParam(String value) {
		
	}

}
