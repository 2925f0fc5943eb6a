/*
 * Dispatches one text command. The first word picks a CommandProcessor from CommandManageFactory,
 * the whole trimmed request is passed to it, and errors come back as reply text instead of
 * exceptions.
 */
package com.dc.eai.manage.command;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DoCommand implements BytesProcessor {
	private static Log log = LogFactory.getLog(DoCommand.class);

	public byte[] process(byte[] req) {
		// Decodes with the platform default charset; trim removes padding and line breaks around
		// the command.
		String request = new String(req).trim();
		String command = null;
		if (log.isDebugEnabled()) {
			log.debug(new StringBuffer().append("接收到命令[").append(request).append("]").toString());
		}
		// 命令名为请求中第一个空格之前的部分
		if (request.indexOf(" ") != -1) {
			// For 'show conf x' the command is 'show', yet doProcess still receives the full 'show
			// conf x'.
			command = request.substring(0, request.indexOf(" "));
		} else {
			command = request;
		}
		command =command.trim();
		if (log.isDebugEnabled()) {
			log.debug(new StringBuffer().append("执行命令[").append(command).append("]").toString());
		}
		CommandProcessor processor = CommandManageFactory.getCommandProcessor(command);
		if(processor == null){
			log.error(new StringBuffer().append("Command not found [").append(command).append("]").toString());
			String err = new StringBuffer().append("*******************************************************\n")
			.append("  对不起,系统中无[").append(command).append("]命令，请验证后重新输入!\n").append("  查看详细信息,请输入[help]命令!                  \n").append("*******************************************************\n").toString();
			return err.getBytes();
		}
		try {
			byte[] buf = processor.doProcess(request);
			if (log.isDebugEnabled()) {
				log.debug(new StringBuffer().append("命令执行结束，返回结果\n[").append(new String(buf)).append("]").toString());
			}
			return buf;
		} catch (Exception e) {
			log.error("Command Fatal", e);
			// Any exception becomes a reply of 'Command Fatal' followed by the exception's text.
			return new StringBuffer().append("Command Fatal").append(e).toString().getBytes();
		}
	}

	public static void main(String[] args) {
	}
}
