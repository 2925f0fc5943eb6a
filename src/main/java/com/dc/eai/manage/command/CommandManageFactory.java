/*
 * Keeps a static registry from command names to CommandProcessor objects, plus a second staging
 * map used for reloads. Lookups read only the active map; a reload calls beforerefresh, fills the
 * staging map through addrefreshCommandProcessor, then calls refresh to swap it in whole.
 */
package com.dc.eai.manage.command;

import java.util.HashMap;
import java.util.Map;

public class CommandManageFactory {

	private static Map commandprocessMap = new HashMap();
	private static Map refreshcommandprocessMap = new HashMap();

    /**
     * 查询命令处理器
     * @param command
     * @return
     */
    public static CommandProcessor getCommandProcessor(String command) {
		// Returns null for an unregistered name, which DoCommand turns into a not-found reply.
		return (CommandProcessor)commandprocessMap.get(command);
	}

    /**
     * 添加命令处理器
     * @param command
     * @param commandprocessor
     */
	public static void addCommandProcessor(String command,CommandProcessor commandprocessor){
		commandprocessMap.put(command,commandprocessor);
	}

	/**
     * 添加待重刷的命令处理器
     * @param command
     * @param commandprocessor
     */
	public static void addrefreshCommandProcessor(String command,CommandProcessor commandprocessor){
		refreshcommandprocessMap.put(command,commandprocessor);
	}

	/**
	 * 概念：用于系统重刷机制，将旧的命令处理器清空
	 *
	 */
	public static void beforerefresh(){
		refreshcommandprocessMap.clear();
	}

	/**
	 * 概念：用于系统重刷机制，将新的命令处理器注册到系统
	 *
	 */
	public static void refresh(){
		// Entries added through addCommandProcessor are dropped here, because the whole active map
		// is replaced.
		commandprocessMap = refreshcommandprocessMap;
		refreshcommandprocessMap = new HashMap();
	}

}
