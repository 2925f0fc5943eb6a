/*
 * Runs an interactive console that reads command names from standard input, turns each into a
 * request string through SCCommand, and sends it over a SocketChannel. Which commands are
 * available depends on the system property mark: when true, RequestKey is hidden; otherwise
 * CreateNode, DeleteNode and SendNode are hidden. Each request is prefixed with a ten-digit,
 * zero-padded length, and the reply is cut at its first zero byte before printing. The static host
 * and port fields keep their defaults until the host and port system properties override them.
 */
package com.dc.eai.client;

import com.dc.eai.config.AdapterConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ClientConsole {
	private static Log log = LogFactory.getLog(ClientConsole.class);
	private static String msgid = "";
	private static String port = "7900"; //默认端口号
	private static String host = "127.0.0.1"; //默认主机名
	private static String dispatcher = "normal-dispatcher";  

	/**
	 * 生成命令列表
	 */
	public static Map commandMap(){
		// Maps command names to the ids that sendCommand switches on; the map is rebuilt on each
		// call, so it always reflects the current mark property.
		Map cmdList = new HashMap();
		cmdList.put("AutoMK",            "1");
		cmdList.put("HandMK",            "2");
		cmdList.put("CreateNode",        "3");
		cmdList.put("SelectNode",        "4");
		cmdList.put("DeleteNode",        "5");
		cmdList.put("SendNode",    		 "6");
		cmdList.put("GetCheckValue",     "7");
		cmdList.put("RequestKey", 	 	 "8");
		cmdList.put("help",              "9");
		cmdList.put("exit",             "10"); 
		
		// A missing or empty property counts as false, and the comparison below ignores case, so
		// "TRUE" also enables mark mode.
		String mark=System.getProperty("mark");
		if(mark==null || "".equals(mark)){
			mark="false";
		}		
		if(mark.equalsIgnoreCase("true")){
			cmdList.remove("RequestKey");
		}else{
			cmdList.remove("CreateNode");
			cmdList.remove("SendNode");
			cmdList.remove("DeleteNode");
			cmdList.remove("SeleteNode");
		}
		return cmdList;
	}
	/**
	 * 测试单个交易
	 * @param msgname String
	 */
	public static void testSingle(String msgname) {

		// The literal string "help" is handled locally by printing the command list instead of
		// being sent.
		if (msgname.equals("help")){
			System.out.println("命令列表");
			printHelp();
		}else{
		byte[] input = msgname.getBytes();

		int len = input.length;
		String blen = String.valueOf(len);
		// The length is the byte count under the default charset, left-padded to ten digits; a
		// 42-byte message gets the prefix "0000000042".
		while (blen.length() < 10)
			blen = "0" + blen;
		String temp1 = blen + new String(input);
		input = temp1.getBytes();
		if (log.isDebugEnabled()) {
			log.debug("报文开始发送");
		}
		String result = sendMsg(input);

		// Replies of at least 48 characters are split as a 32-character key message, a
		// 15-character node IP, a one-character flag and the remaining description. Flag "1"
		// prints yes, "0" prints no, and any other flag prints only the key message.
		if (msgname.startsWith("Security03") && result.length() >= 48) {
			String keyMsg = result.substring(0, 32);
			String nodeip = result.substring(32, 47);
			String nodeattr = result.substring(47, 48);
			String nodemark = result.substring(48);
			if (nodeattr.equalsIgnoreCase("1")) {
				nodeattr = "是";
				keyMsg += ("\r\n节   点  IP: " + nodeip + "\r\n是否中心节点: " + nodeattr + "\r\n描        述: " + nodemark);
			}
			else if (nodeattr.equalsIgnoreCase("0")) {
				nodeattr = "否";
				keyMsg += ("\r\n节   点  IP: " + nodeip + "\r\n是否中心节点: " + nodeattr + "\r\n描        述: " + nodemark);
			}
			else {
				nodeattr = "";
			}
			System.out.println(keyMsg);
		}
		else {
			System.out.println(result);
		}
			
		}
	}

	/**
	 * 发送报文
	 * @param req byte[]
	 * @return String
	 */
	private static String sendMsg(byte[] req) {
		// Overrides from system properties are stored in the static fields, so later calls keep
		// them even if the property is later cleared.
		String porti = System.getProperty("port");//获取系统变量值
		if(porti!=null){
			port=porti;
		}
		String hosti = System.getProperty("host");//获取系统变量值
		if(hosti!=null){
			host=hosti;
		}
		AdapterConfig config = new AdapterConfig();

		// Only address and commport vary between calls; every other attribute is a fixed string
		// passed unchanged to the adapter config.
		config.setAttribute("address", host);
		config.setAttribute("commport", port);
		config.setAttribute("timeout", "300000");
		config.setAttribute("dispatcher", dispatcher); 
		config.setAttribute("maxbytes", "20480");
		config.setAttribute("mode", "0");
		config.setAttribute("endmode", "0");
		config.setAttribute("prelength", "2");
		config.setAttribute("includepre", "0");
		config.setAttribute("includelength", "0");
		
		SocketChannel sc = new SocketChannel(req, config);	
		byte[] resp = (byte[]) sc.doComm(req);
		ArrayList arrayList = new ArrayList();
		int i = 0;
		// Bytes are copied up to the first zero byte; if there is none, the whole response is
		// kept, and i ends as the count copied.
		for (; i < resp.length; i++) {
			if(resp[i] == 0x00) {
				break;
			}
			arrayList.add(new Integer(resp[i]));
		}
		byte[] buf = new byte[i];
		for (int j = 0; j < arrayList.size(); j++) {
			buf[j] = (byte) ((Integer) arrayList.get(j)).intValue();
		}
		// The reply is decoded with the platform default charset.
		return new String(buf);
	}

	public static void main(String[] args) {
		BufferedReader stdIn = SCCommand.stdIn;
		String cmd = null;
		while (true) {
			try {
				System.out.print("\r\nSC_Client:\\>");
				cmd = stdIn.readLine();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			// A null line means standard input has ended, which stops the console.
			if (cmd == null) {
				break;
			}
			msgid = cmd.trim();
			if (msgid == null || msgid.trim().equals("")) { //命令为空
				continue;
			}else if (!checkCommand(msgid)) { //如果无法匹配命令
				System.out.println(noCommandErr(msgid));
			}else {
				// The map stores ids as strings, so the value is converted to text and parsed back
				// into the int that sendCommand expects.
				int idcmd = Integer.parseInt(""+commandMap().get(msgid));
				String outStr = sendCommand(idcmd);
				// An empty result, such as a declined exit, sends nothing.
				if (!"".equals(outStr)) { //如果不为空
					testSingle(outStr); //进行测试
				}
			}
		}
	}
	
	/**
	 * 发送命令 
	 * @param cmdId 命令标号 
	 * @return String 待发送的报文
	 */
	private static String sendCommand (int cmdId) {
		// Ids with no case leave the buffer empty, so an empty string comes back and main sends
		// nothing.
		StringBuffer buf = new StringBuffer();
		switch (cmdId) {
			case 1 : //自动生成主密钥
				buf.append(SCCommand.autoMK());
				break;
			case 2 : //手动生成主密钥
				buf.append(SCCommand.handMK());
				break;
			case 3 : //保存节点信息
				buf.append(SCCommand.saveNode());
				break;						
			case 4 : //查询节点
				buf.append(SCCommand.selectNode());
				break;				
			case 5 : //删除节点
				buf.append(SCCommand.deleteNode());
				break;	 
			case 6 : //下发节点信息
				buf.append(SCCommand.sendNode());
				break;
			case 7 : //查看密钥CV值
				buf.append(SCCommand.getCheckValue());
				break;				
			case 8 : //请求生成密钥信息
				buf.append(SCCommand.requestKey());
				break;		 
			case 9 : //help
				buf.append(SCCommand.help());
				break; 
			case 10: 
				System.out.println("确定退出控制台吗(Y/N)?");
				BufferedReader stdIn = SCCommand.stdIn;
				try {
					String cmd = stdIn.readLine();
					// Only "y" or "Y" after trimming exits the JVM; any other answer or end of
					// input falls through and returns an empty string.
					if (cmd != null && cmd.trim().equalsIgnoreCase("y")) {
						System.exit(0);
					}
				}
				catch (IOException e) {
					e.printStackTrace();
				}
				break;
		}	
		return buf.toString();
	}
	
	
	/**
	 * 命令识别错误
	 * 
	 * @param cmd 错误的命令
	 * @return buf.toString()
	 */
	private static String noCommandErr(String cmd) {
		StringBuffer buf = new StringBuffer();
		buf.append("*********************************\r\n");
		buf.append("***   系统不能识别'" + cmd + "'命令   ***\r\n");
		buf.append("***     使用help查看命令列表     ***\r\n");
		buf.append("*********************************\r\n");
		return buf.toString();
	}

	/**
	 * 是否匹配命令 
	 * @param cmd String 需要检查的控制台 命令 
	 * @return boolean
	 * 			true 合理
	 * 			false 不合理
	 */
	public static boolean checkCommand (String cmd) {
		// The check runs against the filtered map, so commands hidden by the mark setting are
		// reported as unrecognized.
		Map list = commandMap();
		boolean t=list.containsKey(cmd);
		return t;
	}

	/**
	 * 打印帮助文档 
	 */
	public static void printHelp () {
		// HashMap key order is unspecified, so the numbers printed here follow iteration order,
		// not the command ids.
		Object[] names = commandMap().keySet().toArray();
		for (int i = 0; i < names.length; i++) {
			System.out.println("命令" + (i+1) + "--------" + names[i] + "--------");
			System.out.println("+  " + commandDesc().get(names[i]));
			System.out.println("+--------------------------------");
			System.out.println("");
		}
	}

	
	/**
	 * Applies the same mark filtering as commandMap, so help describes only the commands currently
	 * accepted.
	 */
	public static Map commandDesc(){
		Map cmdList = new HashMap();
		cmdList.put("AutoMK",        "自动生成主密钥");
		cmdList.put("HandMK",        "手动生成主密钥");
		cmdList.put("CreateNode",    "保存节点信息");
		cmdList.put("SelectNode",    "查询节点信息");
		cmdList.put("DeleteNode",    "删除节点信息");
		cmdList.put("SendNode",      "下发节点信息");
		cmdList.put("GetCheckValue", "查看密钥CV值");
		cmdList.put("RequestKey",    "请求生成密钥");
		cmdList.put("help",          "帮助");
		cmdList.put("exit",          "退出控制台");
		
		String mark=System.getProperty("mark");
		if(mark==null || "".equals(mark)){
			mark="false";
		}
		if(mark.equalsIgnoreCase("true")){
			cmdList.remove("RequestKey");
		}else{
			cmdList.remove("CreateNode");
			cmdList.remove("SendNode");
			cmdList.remove("DeleteNode");
			cmdList.remove("SeleteNode");
		}
		return cmdList;
	}
}
