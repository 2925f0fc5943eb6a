/*
 * Builds a text table of runtime statistics from the passthrough map in RuntimeInfo and returns it
 * as bytes to the console command. doProcess first makes a six-column row for every map entry. It
 * then splits the processed request on single spaces to choose the output. No argument shows all
 * rows, one argument keeps the rows whose name matches ignoring case, and anything longer gives
 * the command-error banner. The chosen rows and the title are laid out by FormatUtil.outTitleCol.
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
* 类用途：穿透组件当前运行预览
* @关键字：穿透组件当前运行概况
* 不带参数：查看所有穿透组件的信息</br>
* 带[穿透组件名称]：查看相应的穿透组件信息</br>
 */
public class ViewRunPassthrough implements CommandProcessor{

	//命令格式有误时的提示；
	private static final String COMMAND_ERROR = "****************************************************\n***  对不起,您输入的命令有误，请验证后重新输入！ ***\n***  查看详细信息,请输入[help]命令!              ***\n****************************************************\n";
	//参数有误时的提示；
	private static final String PARAM_ERROR = "****************************************************\n***  对不起,您输入的参数有误，请验证后重新输入！ ***\n***  查看详细信息,请输入[help]命令!              ***\n****************************************************\n";

	public void addParam(String value) {

	}

	public byte[] doProcess(String request) {
		FormatUtil formatUntil = new FormatUtil();
		//标题；
		  String [] title ={"组件类型","穿透调度组件名称","总调用次数","运行时间","失败调用次数","状态"};
		//穿透组件当前运行预览内容；
		  List sortList =new ArrayList();
		//穿透调度组件Map;
		  Map passthroughMap=null;
		  // The rows are built from whatever the map holds at the time of this call, before the
		  // request is even parsed.
		  passthroughMap=RuntimeInfo.getPassthroughMap();
		  for (Iterator ite = passthroughMap.keySet().iterator(); ite.hasNext();) {
				String[] sort=new String[6];
		  		CmpInfoBean info=(CmpInfoBean)passthroughMap.get((String)ite.next());
		  		// Every row is tagged with the fixed type "passthrough".
		  		sort[0]="passthrough";
		  		sort[1]=info.getName();
		  		sort[2]=String.valueOf(info.getCount());
		  		// The fourth column, titled run time, takes the average run time from the bean.
		  		sort[3]=String.valueOf(info.getAvgruntime());
		  		sort[4]=String.valueOf(info.getFailcount());
		  		sort[5]=String.valueOf(info.getStatus());
		  		sortList.add(sort);
		  }
		  String str= request;
		  // Extra spaces matter: "cmd  x" splits into three tokens and falls to the command-error
		  // branch.
		  String [] lin=formatUntil.backRequestStr(str).split(" ");
		  if (lin.length == 1){
			  //无参数，显示全部;
		  } else if (lin.length == 2){
			  List one =new ArrayList();
			  for(int m=0;m<sortList.size();m++){
				  String [] lis=(String[])sortList.get(m);
				  // A row is selected when its name equals the single argument ignoring case.
				  if(lin[1].equalsIgnoreCase(lis[1])) {
					  one.add(sortList.get(m));
				  }
			  }
			  // When the name matches nothing, the parameter-error banner is returned instead of a
			  // table.
			  if(one.size()<1)
				  {
					  return PARAM_ERROR.getBytes();
				  }else
				  {
					  sortList=one;
		  }
		  }else
			  {
				return COMMAND_ERROR.getBytes();
			  }
		  StringBuffer buffer = new StringBuffer();
		  buffer.append(FormatUtil.outTitleCol(title,sortList));
		  // The result is encoded with the platform default charset.
		  byte[] bytes = buffer.toString().getBytes();
		  return bytes;
	}

	public static void main(String[] args) {

	}
}
