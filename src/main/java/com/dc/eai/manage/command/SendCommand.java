/*
 * Runs an interactive console. Each typed line is framed with a ten-digit length and sent to the
 * command server at the -Dhost address and the -Dport port, which defaults to 50001.
 */
package com.dc.eai.manage.command;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SendCommand {

	private static Log log = LogFactory.getLog(DoCommand.class);
	private static SocketClient client;
	private static String port = "50001";

	private void passArgs(String[] args) {
	}

	public static void main(String[] args) {
		String porti = System.getProperty("port");
		if(porti != null){
			port = porti;
		}
		InetAddress ip = null;
		try {
			ip = InetAddress.getByName(System.getProperty("host"));
		} catch (UnknownHostException e1) {
			e1.printStackTrace();
			return;
		}
		client = new SocketClient();
		BufferedReader stdIn =
            new BufferedReader(new InputStreamReader(System.in));
		try {
			while(true){
				System.out.print("integrator\\>");
				String cmd = stdIn.readLine();
				// End of input ends the client quietly.
				if(cmd == null){
					return;
				}
				if(cmd.equals("\n")||cmd.equals("")){
					continue;
				}
				// '-q' exits the JVM with status -1.
				if(cmd.equals("-q")){
					System.exit(-1);
				}
				// 报文前缀为左补零的10位长度
				int len = cmd.length();
				// The loop pads with zeros to ten digits: 'help' has length 4, giving
				// '0000000004help', and CommandServer drops these ten characters again.
				String b_len = String.valueOf(len);
				while(true){
					if(b_len.length() == 10){
						break;
					}else{
						b_len = new StringBuffer().append("0").append(b_len).toString();
					}
				}
				b_len.getBytes();
				cmd = new StringBuffer().append(b_len).append(cmd).toString();
				client.setIn(cmd.getBytes());
				// A non-numeric -Dport fails only here, at the first command, and the
				// NumberFormatException ends the program.
				client.connect(ip, Integer.parseInt(port));
				client.getResult();

			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
