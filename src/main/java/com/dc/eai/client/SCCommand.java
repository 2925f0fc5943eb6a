/*
 * Builds command bodies for the server from console answers. Each public method prints prompts,
 * reads fields through getParam and appends them after a fixed 20-character header that selects
 * the command, then returns the string for the caller to send. A declined Y/N confirmation yields
 * an empty string. getParam reads from the shared stdIn, ends the program at end of input, and
 * asks again until the matching ParamUtils check passes.
 */
package com.dc.eai.client;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * SC命令类
 * Command包含:与SCServer交互的指令包体
 */
public class SCCommand
{
	/**
	 * These are the type codes understood by getParam's switch. Code 5 is checked by isTranEnType,
	 * which accepts 0 or 1. Codes 2 and 10 have no field here.
	 */
	private static int paramIP=1;
	private static int paramAttr=3;
	private static int paramKeyType=4;
	private static int paramEncryptType=5;
	private static int paramKey=6;
	private static int paramOrgID=7;
	private static int paramMark=8;
	private static int paramYN=9;

	/**
	 * The console's one reader of standard input, shared with ClientConsole: a reader of its own
	 * per prompt would lose the lines that another one has read ahead (piped input).
	 */
	static final BufferedReader stdIn=new BufferedReader(new InputStreamReader(System.in));
	
	
	
  /**
   * 自动生成主密钥
   * @return String
   */
  public static String autoMK()
  {
		// 密钥配置
		System.out.println("生成主密钥将更新所有正在使用的密钥，确定更新吗？(Y=是/N=否)");
		String t=getParam(paramYN);
		// Only a Y answer yields the header; N gives an empty string and nothing else.
		if(t.equalsIgnoreCase("Y"))
			t="Security00Security00";
		else
			t="";
		
		return t;
  }
  

  /**
   * 手工生成主密钥
   * @return String
   */
	public static String handMK()
	{
		StringBuffer buf=new StringBuffer();
		
		// 密钥配置
		System.out.println("生成主密钥将更新所有正在使用的密钥，确定更新吗？(Y=是/N=否)");
		String t=getParam(paramYN);
		
		// 密钥配置
		if(t.equalsIgnoreCase("Y"))
		{
			// 主密钥
			
			System.out.println("(提示:密钥应该是由8位十六进制字符组成,如:12345678或ABCDEF09)");
			
			// 保存主密钥
			buf.append("Security01Security01");
			// Each part is 8 hex characters entered twice. The body is the header plus both parts
			// upper-cased: 20 + 8 + 8 = 36 characters.
			String firstkey=getMK("密钥Part1");
			String lastkey=getMK("密钥Part2");
			firstkey=firstkey.toUpperCase();
			lastkey=lastkey.toUpperCase();
			buf.append(firstkey+lastkey);
		}
		else
			t="";
		
		return buf.toString();
	}
	
	/**
	 * 配置主密钥
	 * @param String title	主密钥标题
	 * @return String  合法的key
	 */
	private static String getMK(String title)
	{
		System.out.println(title);
		String	k1=getParam(paramKey);
		System.out.println(title+"确认输入：");
		String	k2=getParam(paramKey);
		// The comparison ignores case. On a mismatch, both entries are asked for again by
		// recursion until they agree, and the first entry is returned as typed.
		if(k1.equalsIgnoreCase(k2))
			return k1;
		else
		{
			System.out.println("两次密钥输入不符，请重新输入:");
			return getMK(title);
		}
	}
	

	/**
	 * 配置Node
	 * @return String 需要被发送给SC的指令包体
	 */
	public static String saveNode()
	{
		StringBuffer buf=new StringBuffer();
		String t="";
		
		buf.append("Security07Security07");
		
		// 机构密钥索引
		System.out.println("请输入机构密钥索引:");
		t=getParam(paramOrgID);
		buf.append(t);
		
		// IP地址
		System.out.println("请输入IP地址:");
		t=getParam(paramIP);
		if(t.length() < 15)
		{
			for(; t.length()<15; ) //固定字段长度填充算法
				t=t+" ";
		}
		buf.append(t);
		
		// 属性(是否中心节点)
		System.out.println("请输入属性(是否中心节点 Y=是/N=否):");
		t=getParam(paramAttr);
		// The Y/N answer is stored as one character, 1 or 0.
		if(t.equalsIgnoreCase("Y"))
			t="1";
		else
			t="0";
		buf.append(t);
		
		// 描述
		System.out.println("请输入描述:");
		t=getParam(paramMark);
		// The description is padded to 255 characters, so a saved node body is 20 + 4 + 15 + 1 +
		// 255 = 295 characters.
		if(t.length()<255)
		{
			for(int i=t.length();i<255;i++) 
			{ //固定字段长度填充算法
				t=t+" ";
			}
		}
			buf.append(t);
		
		return buf.toString();
	}
	
	
	/**
	 * 获取合法的指定类型的参数
	 * @param int type	参数类型
	 * @return String  合法的参数
	 */
	private static String getParam(int type)
	{
		// The loop repeats until a non-empty line is read; at end of input the program exits.
		String cmd=null;
		String msgid=null;
		
		while(true)
		{
			try
			{
				// If readLine throws, cmd keeps its last value: null on the first pass, which
				// exits below, or the empty line that caused a retry.
				cmd=stdIn.readLine();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			
			msgid=cmd;
			
			// readLine returns null at end of input, and the program then exits with status -1.
			if(msgid==null)
				System.exit(-1);
			
			if(msgid==null||"".equals(msgid))
				System.out.println("参数无效，请重新输入:");
			else
				break;
		}
		
		
		// 参数输入核查
		switch(type)
		{
			case 1:
				// On a failed check the method calls itself to read a fresh line, and that result
				// replaces this one. Each rejected line adds one level of recursion.
				if(!ParamUtils.isIP(msgid))
					msgid=getParam(type);
				break;
			case 2:
				if(!ParamUtils.isNodePort(msgid))
					msgid=getParam(type);
				break;
			case 3:
				if(!ParamUtils.isNodeAttr(msgid))
					msgid=getParam(type);
				break;
			case 4:
				if(!ParamUtils.isKeyType(msgid))
					msgid=getParam(type);
				break;
			case 5:
				if(!ParamUtils.isTranEnType(msgid))
					msgid=getParam(type);
				break;
			case 6:
				if(!ParamUtils.isKey(msgid))
					msgid=getParam(type);
				break;
			case 7:
				if(!ParamUtils.isNodeOrgID(msgid))
					msgid=getParam(type);
				break;
			case 8:
				// Descriptions get no check beyond the 255-character limit.
				if(msgid.length()>255)
				{
					System.out.println("描述长度不能超过255，请重新输入:");
					msgid=getParam(type);
				}
				break;
			case 9:
				if(!ParamUtils.isConfirm(msgid))
					msgid=getParam(type);
				break;
			// Type 10 ends the program. A code outside 1 to 10 returns the line unchecked.
			case 10:
				System.exit(-1);
		}
		
		return msgid;
	}
	
	
	/**
	 * 查询节点
	 * @return String
	 */
	public static String selectNode()
	{	
		StringBuffer buf=new StringBuffer();
		
		buf.append("Security03Security03");
		
		// 机构密钥索引
		System.out.println("请输入要查询节点的机构密钥索引:");
		buf.append(getParam(paramOrgID));
		
		return buf.toString();
	}

	
	/**
	 * 删除节点
	 * @return String
	 */
	public static String deleteNode()
	{
		StringBuffer buf=new StringBuffer();
		
		// 删除节点确认
		System.out.println("节点被删除后，节点信息将不能恢复，确定删除吗？(Y=是/N=否)");
		String t=getParam(paramYN);
		
		// 删除节点
		if(t.equalsIgnoreCase("Y"))
		{
			buf.append("Security04Security04");
			
			// 机构密钥索引
			System.out.println("请输入要删除节点的机构密钥索引:");
			buf.append(getParam(paramOrgID));
		}
		
		return buf.toString();
	}
	
	
	/**
	 * 节点报送
	 * @return String
	 */
	public static String sendNode()
	{
		StringBuffer buf=new StringBuffer();
		
		buf.append("Security06Security06");
		
		// 机构密钥索引
		System.out.println("请输入要发送节点的机构密钥索引:");
		buf.append(getParam(paramOrgID));
		
		return buf.toString();
	}

	
	
	
	/**
	 * 查看节点密钥的校验值
	 * @return String
	 */
	public static String getCheckValue()
	{
		StringBuffer buf=new StringBuffer();
		
		buf.append("Security05Security05");
		
		// 机构密钥索引
		System.out.println("请输入要查看节点的机构密钥索引:");
		buf.append(getParam(paramOrgID));
		
		// 密钥类型
		System.out.println("请输入查看密钥的类型(1=基本密钥/2=pinkey/3=fldkey):");
		buf.append(getParam(paramKeyType));
		
			
		return buf.toString();
	}

	/**
	 * 节点申请密钥
	 * @return String
	 */
	public static String requestKey()
	{
		String strKeyType;
		StringBuffer buf=new StringBuffer();
		
		// 申请密钥将更新正在使用的密钥，确认是否更新
		System.out.println("申请密钥将更新正在使用的密钥，确定更新吗？(Y=是/N=否)");
		String t=getParam(paramYN);
		
		// 密钥申请
		if(t.equalsIgnoreCase("Y"))
		{
			buf.append("Security20Security20");
			
			// 申请的密钥类型
			System.out.println("请输入请求密钥的类型(1=基本密钥/2=pinkey/3=fldkey):");
			strKeyType=getParam(paramKeyType);
			buf.append(strKeyType);
			
			// Only key type 1 asks for the transfer mode (0 or 1), and every other type gets 1.
			// The body is therefore the header, the type and one flag character: 22 characters.
			if(strKeyType.equals("1"))
			{
				// 是否全0加密
				System.out.println("传输过程中是否采用全0加密?（0=是/1=否）");
				buf.append(getParam(paramEncryptType));
			}else{
				buf.append("1");
			}
		}else{
			buf.append("");
		}
		
		return buf.toString();
	}
	
	
	/**
	 * 查询命令列表
	 * @return String
	 */
	public static String help()
	{		
			// Returns the bare word help, with no header.
			StringBuffer buf=new StringBuffer();
			
			// 命令说明
			buf.append("help");
			
			return buf.toString();
	}
	
}
