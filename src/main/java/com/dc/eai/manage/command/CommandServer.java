/*
 * Starts the command server; main runs initconf before startup, so configuration is loaded before
 * any request can arrive. initconf reads rule and config XML from the shared folder under the
 * EAI_HOME system property, then runs the configuration, help and runtime loaders. startup picks
 * the port and runs a SocketServer on a new thread. That server's processor strips the
 * ten-character length prefix and hands the rest to DoCommand.
 */
package com.dc.eai.manage.command;

import com.dc.eai.manage.load.ConfInfoLoader;
import com.dc.eai.manage.load.HelpLoader;
import com.dc.eai.manage.load.InfoLoader;
import com.dc.eai.manage.load.RuntimeInfoLoader;
import com.dc.xml.binding.ConfigException;
import com.dc.xml.binding.ExtDigesterHelper;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Arrays;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CommandServer {


	private static Log log = LogFactory.getLog(DoCommand.class);


	private void initconf(){
		if (log.isDebugEnabled()) {
			log.debug("装载命令服务器配置开始...");
		}
		Thread.currentThread().getContextClassLoader();
		String eai_home = System.getProperty("EAI_HOME");

		System.out.println(eai_home);
		try {
			// A ConfigException aborts startup as an IllegalStateException, while a malformed URL
			// is only printed and initialisation goes on.
			ExtDigesterHelper.load(new URL("file:///" + eai_home + "/shared/command.rule.xml"), getClass().getClassLoader(), new URL("file:///" + eai_home + "/shared/command.xml"));
		} catch (ConfigException e) {
			e.printStackTrace();
			throw new IllegalStateException("命令服务器配置装载失败", e);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		if (log.isDebugEnabled()) {
			log.debug("命令服务器配置装载完毕...");
		}

		if (log.isDebugEnabled()) {
			log.debug("开始初始化管理监控信息...");
		}

		InfoLoader confloader = new ConfInfoLoader();
		confloader.load();

		HelpLoader hl = new HelpLoader();
		hl.load();

		InfoLoader runtimeloader = new RuntimeInfoLoader();
		runtimeloader.load();

		if (log.isDebugEnabled()) {
			log.debug("管理监控信息初始化完毕...");
		}

		if (log.isDebugEnabled()) {
			log.debug("管理监控信息初始化完毕...");
		}
	}

	private void startup(){
		// 端口号取 -Dport，默认 50001

		try {
			// Resolves the local host only as a check: if that fails, the server is never started.
			InetAddress.getLocalHost();
		} catch (UnknownHostException e) {
			e.printStackTrace();
			return;
		}
		String sPort = System.getProperty("port");
		int port;
		if (sPort != null) {
			// A non-numeric -Dport value throws NumberFormatException here, before any thread
			// starts.
			port = Integer.parseInt(sPort);
		}else{
			port = 50001;
		}
		if (log.isDebugEnabled()) {
			log.debug("装载命令服务器配置结束");
			log.debug(new StringBuffer().append("启动命令服务器守护线程开始...端口[").append(port).append("]").toString());
		}

		SocketServer server = new SocketServer();
		server.setPort(port);
		final BytesProcessor command = new DoCommand();
		// SendCommand's requests start with a 10-digit length, which the command does not take
		BytesProcessor processor = new BytesProcessor() {
			public byte[] process(byte[] request) {
				// Math.min keeps short requests from failing: a 4-byte request becomes empty,
				// while '0000000004help' becomes 'help'.
				return command.process(Arrays.copyOfRange(request, Math.min(10, request.length), request.length));
			}
		};
		server.setProcessor(processor);
		// The accept loop runs on its own thread, so main returns as soon as it starts.
		new Thread(server.getRunnable()).start();

		if (log.isDebugEnabled()) {
			log.debug("启动命令服务器守护线程结束");
		}
	}


	public static void main(String[] args) {
		CommandServer commandServer = new CommandServer();
		if (log.isInfoEnabled()) {
			log.info("启动命令服务器开始...");
		}
		commandServer.initconf();
		commandServer.startup();
	}




}
