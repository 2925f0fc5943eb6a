/*
 * Validates values typed at the console. Each method takes the raw line and returns true if it
 * passes or false if it fails, printing a message that ends in a re-entry prompt when it fails.
 * SCCommand.getParam picks one of these checks by a type code and keeps reading lines until the
 * check returns true, so these methods only judge and report and keep no state. The input must not
 * be null, since every check first calls a method on it.
 */
package com.dc.eai.client;

import java.net.InetAddress;

public class ParamUtils
{


	/**
	 * 检查节点编号
	 */
	public static boolean isNodeID(String msgid)
	{
		// Only the length is checked, so any 9 characters pass, digits or not.
		if(msgid.length()!=9)
		{
			System.out.println("错误的节点编号长度："+msgid.length()+"\r\n请重新输入:");
			return false;
		}
		return true;
	}


	/**
	 * 检查IP地址
	 */
	public static boolean isIP(String msgid)
	{
		// The limit applies before trimming, so surrounding spaces count toward the 15 characters.
		if(msgid.length()>15)
		{
			System.out.println("错误的IP地址长度。Err：> 15");
			return false;
		}
		
		try{
		// ------------检查IP地址是否符合规范------------------
		msgid=msgid.trim();
		String IP=msgid;
		int spIndex=msgid.indexOf(".");
		int i=0;
		int ip=0;
		while(spIndex>=0)
		{
			i++;
			String temp=msgid.substring(0,spIndex);
			if("".equalsIgnoreCase(temp.trim()))
			{
				System.out.println("\""+IP+"\"不是有效的IP地址，请重新输入:");
				return false;
			}
			ip=Integer.parseInt(temp);
			
			msgid=msgid.substring(spIndex+1,msgid.length());
			// 第1位的值不允许为0、127和255
			if(i==1)
			{
				if(ip==255||ip==0||ip==127)
				{
					System.out.println("\""+IP+"\"不是有效的IP地址，请重新输入:");
					return false;
				}
			}
			
			// 第2位不允许为255
			if(i==2)
			{
				if(ip==255)
				{
					System.out.println("\""+IP+"\"不是有效的IP地址，请重新输入:");
					return false;
				}
			}
			
			if(i==2)
			{
				if(ip==255)
				{
					System.out.println("\""+IP+"\"不是有效的IP地址，请重新输入:");
					return false;
				}
			}
			// 前三位均不允许为255
			if(i<=3&&ip==255)
			{
				System.out.println("\""+IP+"\"不是有效的IP地址，请重新输入:");
				return false;
			}
			spIndex=msgid.indexOf(".");
		}
		if(msgid.equals(""))
		{
			System.out.println("\""+IP+"\"不是有效的IP地址，请重新输入:");
			return false;
		}
		if(msgid.equals("255"))
		{
			System.out.println("\""+IP+"\"不是有效的IP地址，请重新输入:");
			return false;
		}
		if(msgid.equals("0"))
		{
			System.out.println("\""+IP+"\"不是有效的IP地址，请重新输入:");
			return false;
		}
		
		// InetAddress.getByName is the last gate: an UnknownHostException lands in the catch and
		// gives false. A string with no dot skips the loop and reaches the final checks directly.
		InetAddress.getByName(IP);
		return true;}
		catch (Exception e) {
			System.out.println("无效的IP地址。err:"+e.getMessage());
			return false;
		}
	}
	
	
	/**
	 * 检查节点密钥索引
	 */
	public static boolean isNodeOrgID(String msgid)
	{
		if(msgid.length()!=4)
		{
			System.out.println("错误的机构密钥索引长度。Err：<> 4\r\n请重新输入:");
			return false;
		}
		return true;
	}
	
	
	/**
	 * 检查节点类型
	 */
	public static boolean isNodeAttr(String msgid)
	{
		if(!(msgid.equalsIgnoreCase("y"))&&!(msgid.equalsIgnoreCase("n")))
		{
			System.out.println("错误的节点类型。(Y=中心节点/N=非中心节点)\r\n请重新输入:");
			return false;
		}
		return true;
	}
	
	
	/**
	* 检查主密钥/分部密钥
	* 必须为8位16进制字符组成
	* @param String key
	* @return boolean.  true:合格；false:非法
	*/
	public static boolean isKey(String key)
	{
		key=key.toUpperCase();
		if(key.length()!=8)
		{
			System.out.println("错误的密钥长度。Err：<> 8\r\n请重新输入:");
			return false;
		}
		
		return hexstr2ByteArr(key);
	}
	
	
	/**
	* 检查端口号:
	* 必须为1～6位数字
	* @param String msgid
	* @return boolean.  true:合格；false:非法
	*/
	public static boolean isNodePort(String msgid)
	{
		if(msgid.length()>6||msgid.length()<=0)
		{
			System.out.println("无效的端口号！ >999999\r\n请重新输入:");
			return false;
		}
		
			try
			{
				// Only parsability is checked, so any value of 1 to 6 digits passes, including
				// 999999.
				Integer.parseInt(msgid);
			}
			catch (NumberFormatException nfe)
			{
				System.out.println("错误的端口号！"+nfe.getMessage()+"\r\n请重新输入:");
				return false;
			}
		
		return true;
	}
	
	
	public static boolean isKeyType(String msgid)
	{
		if(!(msgid.equals("1"))&&
		   !(msgid.equals("2"))&&
		   !(msgid.equals("3")))
		{
			System.out.println("错误的密钥类型。(1=基本密钥/2=pinKey/3=fldkey)\r\n请重新输入:");
			return false;
		}
		return true;
	}

	public static boolean isEnType(String msgid)
	{
		if(!(msgid.equals("1"))&&
		   !(msgid.equals("2"))&&
		   !(msgid.equals("3")))
		{
			System.out.println("错误的加密类型。(1=基本密钥/2=pinKey/3=fldKey)\r\n请重新输入:");
			return false;
		}
		return true;
	}
	
	public static boolean isTranEnType(String msgid)
	{
		if(!(msgid.equals("0"))&&
		   !(msgid.equals("1")))
		{
			System.out.println("错误的传输加密类型。(1=基本加密方式/0=全0加密)\r\n请重新输入:");
			return false;
		}
		return true;
	}

	public static boolean hexstr2ByteArr(String strIn)
	{
		byte[] arrB = strIn.getBytes();
		int iLen = arrB.length;
		// 两个字符表示一个字节，逐字节检查
		for (int i = 0; i < iLen; i=i+2)
		{
			// The method validates without converting anything. It walks the string in
			// two-character pairs, and each pair must parse in base 16 with no minus sign. isKey
			// passes exactly 8 characters, so there are four pairs: "12AB34CD" passes, and
			// "12G434CD" fails at "G4".
			String strTmp = new String(strIn.getBytes(), i, 2);
			
			try {
				int j=Integer.parseInt(strTmp, 16);
				if(j>=0&&!strTmp.endsWith("-")&&!strTmp.startsWith("-"))
					continue;
				
				System.out.println(
				"\""+strTmp+"\"无效的密钥。"+
				"（密钥必须是由8位十六进制字符组成,如:12345678或ABCDEF09）"+
				"\r\n请重新输入:");
				return false;
				
			} catch (Exception e) {
				System.out.println(
						"\""+strTmp+"\"无效的密钥。"+
						"（密钥必须是由8位十六进制字符组成,如:12345678或ABCDEF09）"+
						"\r\n请重新输入:");
				return false;
			}
		}
		return true;
	}

	public static boolean isConfirm(String msgid)
	{
		if(!(msgid.equalsIgnoreCase("y"))&&!(msgid.equalsIgnoreCase("n")))
		{
			System.out.println("错误的输入类型。(Y=确认(是)/N=取消(否))");
			return false;
		}
		return true;
	}
}
