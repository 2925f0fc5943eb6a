/*
 * Lists the mapping between server adapters and base services from the server-adapter list in
 * ConfInfo as a numbered three-column table. doProcess numbers each BaseServiceInfoBean row from
 * 1. It then optionally keeps only rows whose server adapter name matches the single argument,
 * renumbering the kept rows from 1. The table is framed by '=' rules 110 characters wide, printed
 * to standard output and returned as bytes.
 */
package com.dc.eai.manage.command.impl;

import com.dc.eai.manage.command.CommandProcessor;
import com.dc.eai.manage.infobean.BaseServiceInfoBean;
import com.dc.eai.manage.infobean.ConfInfo;
import com.dc.eai.manage.infobean.FormatUtil;

import java.util.ArrayList;
import java.util.List;

/**
* 类用途：服务系统与基础服务的对应列表；
*/
public class ViewServerAdapter implements CommandProcessor{

	//命令格式有误时的提示；
	private static final String COMMAND_ERROR = "****************************************************\n***  对不起,您输入的命令有误，请验证后重新输入！ ***\n***  查看详细信息,请输入[help]命令!              ***\n****************************************************\n";
	//参数有误时的提示；
	private static final String PARAM_ERROR = "****************************************************\n***  对不起,您输入的参数有误，请验证后重新输入！ ***\n***  查看详细信息,请输入[help]命令!              ***\n****************************************************\n";

	public void addParam(String value) {

	}

	public byte[] doProcess(String request) {
		// The width also sets the offsets below: with integer division, length/2-17 is 55-17=38
		// for the title and length/2-11 is 55-11=44 for the content.
		int length = 110; //表格总宽度
		// The returned instance is not kept; only the static list accessor below is used.
		ConfInfo.getInstance();
		FormatUtil formatUntil = new FormatUtil();
		ArrayList list=null;
		String [] title ={"序号","服务系统名称","基础服务名称"};//标题行
		List storList =new ArrayList(); //内容行

		list=ConfInfo.getServerAdapterList();
		BaseServiceInfoBean infoBean = null;
		String str= request;
		String [] lin=formatUntil.backRequestStr(str).split(" ");

		//每个基础服务信息转换为一行：序号、服务系统名称、基础服务名称
		for (int i = 0; i < list.size(); i++) {
			infoBean = (BaseServiceInfoBean) list.get(i);
			// The sequence number is the list index plus one, so the first bean is numbered "1".
			String[] StrBean = new String[] { "" + (i + 1), infoBean.getServerAdapterName(),infoBean.getBaseServiceName() };
			storList.add(StrBean);
		}
		int storListsize=storList.size();
		if (lin.length == 1 ){
			  //无参数，显示全部;
		}else if(lin.length == 2){
			List one =new ArrayList();
			int size=1;
			for(int m=0;m<storList.size();m++){
				String [] lis=(String[])storList.get(m);
				if(lin[1].equalsIgnoreCase(lis[1])) {
					// The number is overwritten in the same array that storList holds, so matched
					// rows at positions 3 and 7 become 1 and 2.
					lis[0]= "" + (size++);
					one.add(lis);
				}
			}
			// An adapter name that matches no row returns the parameter-error banner.
			if(one.size()<1)
			{
				return PARAM_ERROR.getBytes();
			}else
			{
				storList=one;
				storListsize=one.size();
			}
		}else
		{
			return COMMAND_ERROR.getBytes();
		}

		//输出表格
		StringBuffer buffer = new StringBuffer();
		buffer.append(FormatUtil.outhead('=',length));
		buffer.append(FormatUtil.outTitle(title,length/2-17,true,false));
		buffer.append(FormatUtil.outhead('=',length));
		buffer.append(FormatUtil.outContent(storList,length/2-11,length,false));
		buffer.append(FormatUtil.outhead('=',length));
		// The table is also written to standard output before it is returned as default-charset
		// bytes.
		System.out.println(buffer.toString());
		byte[] bytes = buffer.toString().getBytes();
		return bytes;

	}

	public static void main(String[] args) {

	}
}
