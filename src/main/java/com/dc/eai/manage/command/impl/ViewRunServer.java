/*
 * Reports runtime statistics for server-system components from the server map in RuntimeInfo as a
 * text table for the console command. With no argument it lists every top-level entry. With one
 * argument it looks that name up as an exact key and lists the child components from the bean's
 * getItems map. A second argument narrows those children to names that match it ignoring case. Any
 * other argument count, an unknown key, a null child map or an unmatched child name returns an
 * error banner instead of the table.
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

/**
* @关键字：服务系统组件当前运行概况
* 不带参数：查看所有服务系统组件的信息</br>
* 带[服务系统组件名称]：查看相应服务系统组件下的组件信息</br>
* 带[服务系统组件名称] [基础服务组件名称]：查看相应的基础服务组件信息</br>
*/
public class ViewRunServer implements CommandProcessor{

	//命令格式有误时的提示；
	private static final String COMMAND_ERROR = "****************************************************\n***  对不起,您输入的命令有误，请验证后重新输入！ ***\n***  查看详细信息,请输入[help]命令!              ***\n****************************************************\n";
	//参数有误时的提示；
	private static final String PARAM_ERROR = "****************************************************\n***  对不起,您输入的参数有误，请验证后重新输入！ ***\n***  查看详细信息,请输入[help]命令!              ***\n****************************************************\n";

	public void addParam(String value) {

	}

	public byte[] doProcess(String request) {
		String strtem=request;

          String [] title ={"组件类型","服务系统组件名称","总调用次数","运行时间","失败调用次数","状态"};
          FormatUtil formatUntil = new FormatUtil();
          List sortList =new ArrayList();
		  Map serverMap=RuntimeInfo.getServerMap();
		  // The request is split before any rows are built, because the argument count decides
		  // which map the rows come from.
		  String [] lin=formatUntil.backRequestStr(strtem).split(" ");
	      if (lin.length == 1){
	    	  for (Iterator ite = serverMap.keySet().iterator(); ite.hasNext();) {
					String[] sort=new String[6];
			  		CmpInfoBean info=(CmpInfoBean)serverMap.get((String)ite.next());
			  		sort[0]="server";
			  		sort[1]=info.getName();
			  		sort[2]=String.valueOf(info.getCount());
			  		sort[3]=String.valueOf(info.getAvgruntime());
			  		sort[4]=String.valueOf(info.getFailcount());
			  		sort[5]=String.valueOf(info.getStatus());
			  		sortList.add(sort);
			    }
	      } else if (lin.length == 2 || lin.length == 3){
			  //相应服务系统组件名下的组件信息；
	    	  CmpInfoBean inf=(CmpInfoBean)serverMap.get(lin[1]);
	    	  // The first argument is used as an exact, case-sensitive map key, unlike the
	    	  // case-insensitive match applied to the second argument. A missing key returns the
	    	  // parameter-error banner.
	    	  if(inf==null){
	    		  return PARAM_ERROR.getBytes();
	    	  }
	    	  List tempList =new ArrayList();
	    	  Map mapT=inf.getItems();
	    	  // A server entry that has no child map is also reported as a bad parameter, not as
	    	  // an empty list.
	    	  if(mapT==null){
	    		  return PARAM_ERROR.getBytes();
	    	  }
	    	  for (Iterator ite = mapT.keySet().iterator(); ite.hasNext();) {
					String[] sort=new String[6];
			  		CmpInfoBean info=(CmpInfoBean)mapT.get((String)ite.next());
			  		// Child rows still carry the type "server" although they describe components
			  		// under a server.
			  		sort[0]="server";
			  		sort[1]=info.getName();
			  		sort[2]=String.valueOf(info.getCount());
			  		sort[3]=String.valueOf(info.getAvgruntime());
			  		sort[4]=String.valueOf(info.getFailcount());
			  		sort[5]=String.valueOf(info.getStatus());
			  		tempList.add(sort);
			  }
	    	  sortList=tempList;
	    	  // For "cmd A b", every child of A is collected first and then only those named b,
	    	  // ignoring case, are kept; "cmd A" stops with all children of A.
	    	  if(lin.length == 3){
	    		  List one =new ArrayList();
	    		  for(int m=0;m<sortList.size();m++){
	    			  String [] lis=(String[])sortList.get(m);
	    			  if(lin[2].equalsIgnoreCase(lis[1])) {
	    				  one.add(sortList.get(m));
	    			  }
	    		  }
	    		  // A second argument that matches no child returns the parameter-error banner.
	    		  if(one.size()<1)
	    			  {
	    				  return PARAM_ERROR.getBytes();
	    			  }else
	    			  {
	    				  sortList=one;
	    			  }
	    	  }
	    }else
			    {
	    		  return COMMAND_ERROR.getBytes();
			    }
	      StringBuffer buffer = new StringBuffer();
	      buffer.append(FormatUtil.outTitleCol(title,sortList));
	      // The table text is encoded with the JVM's default charset.
	      byte[] bytes = buffer.toString().getBytes();
	      return bytes;
	}

	public static void main(String[] args) {

	}

}
