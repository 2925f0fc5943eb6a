/*
 * Reports channel runtime statistics from RuntimeInfo's channel map at two levels. With no
 * argument it lists each channel; with a channel key it lists the sub-items returned by that
 * channel's getItems, and a third word further narrows those items by name. Every row carries six
 * columns with the type fixed to channel. Any failed lookup returns a boxed message instead of a
 * table.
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

public class ViewRunChannel implements CommandProcessor{

	@SuppressWarnings("unchecked")
	public byte[] doProcess(String request) {
		
		String[] title = {"组件类型","渠道组件名称","总调用次数","运行时间","失败调用次数","状态"};
		FormatUtil formatUntil = new FormatUtil();
		List sortList = new ArrayList();
		Map channelMap = RuntimeInfo.getChannelMap();		
		
		String[] lin = formatUntil.backRequestStr(request).split(" ");	
		// Bare command: one row per channel, in the map's key iteration order.
		if (lin.length == 1) {
            Iterator ite = channelMap.keySet().iterator();
            while(ite.hasNext()){
				String[] sort = new String[6];
				CmpInfoBean info = (CmpInfoBean)channelMap.get((String)ite.next());
                sort[0]="channel";
				sort[1]=info.getName();
				sort[2]=String.valueOf(info.getCount());
				sort[3]=String.valueOf(info.getAvgruntime());
				sort[4]=String.valueOf(info.getFailcount());
				sort[5]=String.valueOf(info.getStatus());
				sortList.add(sort);
			}
		}else if((lin.length == 2||lin.length == 3)){
			// Unlike the other filters, this is an exact, case-sensitive map key lookup, so a
			// channel key given in different case is reported as unknown.
			CmpInfoBean inf = (CmpInfoBean)channelMap.get(lin[1]);
			if(inf==null){
				return ("****************************************************\n"+
						"***  对不起,您输入的参数有误，请验证后重新输入！ ***\n"+
						"***  查看详细信息,请输入[help]命令!              ***\n"+
						"****************************************************\n").getBytes();
			}else{
				List tempList = new ArrayList();
				Map mapT = inf.getItems();
				// A channel with no items map is reported as a parameter error; an empty items map
				// instead gives a table with no rows when two words are given.
				if(mapT==null){
					return ("****************************************************\n"+
							"***  对不起,您输入的参数有误，请验证后重新输入！ ***\n"+
							"***  查看详细信息,请输入[help]命令!              ***\n"+
							"****************************************************\n").getBytes();
				}else{
					Iterator ite = mapT.keySet().iterator();
					while(ite.hasNext()){
						String[] sort = new String[6];
						CmpInfoBean info = (CmpInfoBean)mapT.get((String)ite.next());
						sort[0]="channel";
						sort[1]=info.getName();
						sort[2]=String.valueOf(info.getCount());
						sort[3]=String.valueOf(info.getAvgruntime());
						sort[4]=String.valueOf(info.getFailcount());
						sort[5]=String.valueOf(info.getStatus());
						tempList.add(sort);
					}
					sortList=tempList;
					
					if(lin.length == 3){
						List one=new ArrayList();
						for(int m = 0; m < sortList.size(); m++){
							String[] lis =(String[]) sortList.get(m);

							// The third word is matched against item names ignoring case; with an
							// empty items map nothing matches, so this path returns the parameter
							// message.
							if(lin[2].equalsIgnoreCase(lis[1])){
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
					}
				}
			}

		}else{
			// Reached for four or more words, and also when the processed request splits to an
			// empty array, for instance if it holds only spaces.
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
