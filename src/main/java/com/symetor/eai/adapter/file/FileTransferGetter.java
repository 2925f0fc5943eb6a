/*
 * Holds the one FileTransfer used by the process, set once through setFileTransfer and read
 * through getFileTransfer. Reading it before it is set throws BaseException, and so does a second
 * set.
 */
package com.symetor.eai.adapter.file;

import com.dc.exception.BaseException;

/**
 * @Description: 文件传输参数获取逻辑类
 * @Note: 公共类
 */

public class FileTransferGetter {
	/**
	 * 单例实例
	 */
	private static FileTransferGetter instance = new FileTransferGetter();
	/**
	 * 文件传输接口
	 */
	FileTransfer fileTransfer = null;
	
	/**
	 * 构造函数
	 */
	private FileTransferGetter() {
		// 此处定义单例类
	}
    /**
     * 文件传输方法
     * @return fileTransfer 文件传输参数
     */
	public static FileTransfer getFileTransfer() {
		if (instance.fileTransfer == null) {
			throw new BaseException("FileTranferGetterHasNotBeenDefinded");
		}
		return instance.fileTransfer;
	}
	
	/**
	 * 设置文件传输参数，只能设置一次
	 * @param fileTransfer 文件传输参数
	 */
	public static void setFileTransfer(FileTransfer fileTransfer) {
		// Passing null leaves the slot empty, so a later call can still set it.
		if (instance.fileTransfer == null) {
			instance.fileTransfer = fileTransfer;
		} else {
			throw new BaseException("FileTranferGetterHasBeenDefined");
		}
	}

}
