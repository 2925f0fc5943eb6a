package com.symetor.eai.adapter.file;

import java.io.IOException;
import java.util.Properties;

/**
 * @Description: 文件传输控制逻辑类
 * @Note: 公共类
 */

public interface FileTransfer {
	/**
	 * 文件最大值
	 */
	public static final int MAX_FILE_LENGTH = 32768;
	/**
	 * 文件附件类型
	 */
	public static final String EAIA01 = "EAIA01"; //EAIA01表示通过文件传输下载或上传文件，NORMAL表示通过报文传输上传或下载文件
	/**
	 * Values of attachment_process_type: EAIA01 moves the file through the native transfer; in
	 * putFile any other value, NORMAL included, reads the file into the message.
	 */
	public static final String NORMAL = "NORMAL";
	
	/**
	 * 获取远程文件
	 * @param fileHead 文件参数
	 * @param filecontent 文件内容
	 * @throws IOException IO异常
	 */
	void getFile(Properties fileHead, byte[] filecontent) throws IOException;
	
	/**
	 * 发送文件
	 * @param fileHead 文件参数
	 * @return 文件内容
	 * @throws IOException IO异常
	 */
	byte[] putFile(Properties fileHead) throws IOException;
	
}
