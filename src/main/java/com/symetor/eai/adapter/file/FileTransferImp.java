/*
 * Moves attachment files between a local directory and a remote file server, driven by a header
 * Properties with attachment_id, attachment_process_type and attachment_format. For type EAIA01,
 * getFile and putFile call native fileget or fileput, reaching the server by IP and port when flag
 * is 0 or by service name when it is 1. getFile then writes the passed bytes to the local file.
 * For other types, putFile reads the local file and returns its bytes. setConfig must run before
 * the first getInstance, whose constructor reads every setting from it.
 */
package com.symetor.eai.adapter.file;

import com.dc.eai.config.AdapterConfig;
import com.dc.util.NumberUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 文件传输逻辑类
 * 
 */
public class FileTransferImp implements FileTransfer {
	private final static Log log = LogFactory.getLog(FileTransferImp.class);

	private static AdapterConfig config;

	/**
	 *
	 * @return config
	 */
	public static AdapterConfig getConfig() {
		return config;
	}

	/**
	 * 设置fileconfig
	 * @param fileconfig 文件配置
	 */
	public static void setConfig(AdapterConfig fileconfig) {
		FileTransferImp.config = fileconfig;
	}

	// 文件服务器IP
	private static final String FILESVRIP = "filesvrip";
	// 文件服务器端口
	private static final String FILESVRPORT = "filesvrport";
	// 下载文件超时时间
	private static final String TIMEOUT = "timeout";
	// 文件服务名
	private static final String FILESVCNAME = "filesvcname";
	// 下载文件标志，0：通过IP下载，1:通过服务名下载
	private static final String FLAG = "flag";
	// 下载文件路径
	private static final String FILEDIR = "filedir";

	private String frtFiledir;

	private int port;

	/**
	 * The 60 here and the 0 on flag are always replaced, since the constructor assigns both from
	 * config.
	 */
	private int timeout = 60;

	private int flag = 0;

	private String pszIp;

	private String pszSvc;
	/**
	 * 文件名
	 */
	private String fileName;
	/**
	 * 判断文件是否有内容
	 */
	private String fileHasContent;
	/**
	 * 文件处理类型
	 */
	private String fileProcessType;
	/**
	 * 文件格式
	 */
	private String fileFormat;
	/**
	 * 文件长度
	 */
	private int fileLength;
	/**
	 * 文件目录
	 */
	private File fileDir;
	/**
	 * 文件buf
	 */
	private byte[] fileBuf;
	/**
	 * 上传文件
	 */
	private File putFilename;

	private static FileTransferImp instance = null;

	/**
	 *
	 * @return instance实例对象
	 */
	public static FileTransferImp getInstance() {
		// Built on first call from the static config; a later setConfig does not change an
		// instance already built.
		if (instance == null)
			instance = new FileTransferImp(config);
		return instance;
	}

	/**
	 * 构造函数
	 * 
	 * @param config
	 *            文件传输配置类
	 */
	private FileTransferImp(AdapterConfig config) {
		pszIp = config.getAttribute(FILESVRIP);
		port = NumberUtils.intValue(config.getAttribute(FILESVRPORT));
		timeout = NumberUtils.intValue(config.getAttribute(TIMEOUT));
		pszSvc = config.getAttribute(FILESVCNAME);
		flag = NumberUtils.intValue(config.getAttribute(FLAG));
		frtFiledir = config.getAttribute(FILEDIR);
	}

	/**
	 * 接收远程文件
	 * 
	 * @param fileHead
	 *            文件头
	 * @param filecontent
	 *            文件内容
	 * @throws IOException
	 *             文件传输异常
	 */
	public void getFile(Properties fileHead, byte[] filecontent)
			throws IOException {
		fileBuf = filecontent;
		// 接收文件处理
		fileName = fileHead.getProperty("attachment_id");
		this.fileProcessType = fileHead
				.getProperty("attachment_process_type");
		this.fileFormat = fileHead.getProperty("attachment_format");
		// For attachment_id A123 and format txt the name becomes A123.txt; a missing property puts
		// the text null in its place.
		fileName = fileName + "." + fileFormat;
		try {
			// Other types, such as NORMAL, skip the native download and go straight to writing the
			// bytes; a missing process type makes equals throw NullPointerException.
			if (fileProcessType.equals(EAIA01)) {
				// 通过文件传输处理
				if (flag == 0) {
					// 调用本地jni方法下载文件
					int ireturn = FileTranNative.fileget(pszIp, fileName, port,
							timeout);
					if (ireturn != 0) {
						throw new FILEException("调用本地jni方法下载文件失败!");
					}
				} else if (flag == 1) {
					int ireturn = FileTranNative.fileget(pszSvc, fileName,
							timeout);
					if (ireturn != 0) {
						throw new FILEException("调用本地jni方法下载文件失败!");
					}
				} else {
					throw new FILEException("配置文件错!");
				}
			}
		} catch (FILEException e) {
			if (log.isErrorEnabled()) {
				log.error("下载附件失败!", e);
			}
			throw e;
		}
		if (frtFiledir == null) {
			// The default is stored in the field, so later calls on this instance reuse it.
			frtFiledir = System.getProperty("user.home") + "/" + "file";
		}
		// 创建目录
		fileDir = new File(frtFiledir);
		// 如果不是目录则删除后重建目录
		if (!fileDir.isDirectory()) {
			// A plain file at the directory path is deleted so the directories can be created in
			// its place.
			if (fileDir.exists()) {
				fileDir.delete();
			}
			fileDir.mkdirs();
		}
		// 创建文件
		File file = fileInDir(fileDir, fileName);
		// If the file already exists it is left alone, and the stream below then overwrites its
		// contents.
		file.createNewFile();

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(fileBuf);
		} catch (IOException e) {
			if (log.isErrorEnabled()) {
				log.error("写文件失败!", e);
			}
			throw e;
		} finally {
			if (fos != null) {
				fos.close();
			}
		}
	}

	/**
	 * 发送远程文件
	 * 
	 * @param fileHead
	 *            文件头
	 * @return 文件
	 * @throws IOException
	 *             文件传输异常
	 */
	public byte[] putFile(Properties fileHead) throws IOException {
		fileName = fileHead.getProperty("attachment_id");
		this.fileProcessType = fileHead
				.getProperty("attachment_process_type");
		this.fileFormat = fileHead.getProperty("attachment_format");
		fileName = fileName + "." + fileFormat;
		if (fileProcessType.equals(EAIA01)) {
			// 通过文件传输处理
			if (flag == 0) {
				// 调用本地jni方法上传文件
				int ireturn = FileTranNative
						.fileput(pszIp, fileName, port, timeout);
				if (ireturn != 0) {
					throw new FILEException("调用本地jni方法下载文件失败!");
				}
			} else if (flag == 1) {
				int ireturn = FileTranNative
						.fileput(pszSvc, fileName, timeout);
				if (ireturn != 0) {
					throw new FILEException("调用本地jni方法下载文件失败!");
				}
			} else {
				throw new FILEException("配置文件错!");
			}
			// The content went through the native channel, so nothing is returned in the message.
			return new byte[0];
		} else {
			if (frtFiledir == null)
				frtFiledir = System.getProperty("user.home") + "/" + "file";
			fileDir = new File(frtFiledir);
			// 如果不是目录则抛出错误
			if (!fileDir.isDirectory()) {
				// Unlike getFile, this path never creates the directory.
				throw new IOException("File Directory is not exit:" + frtFiledir);
			}

			File file = fileInDir(fileDir, fileName);
			if (!file.exists() || file.isDirectory())
			{
				throw new IOException("File not found: " + file.getName());
			}

			long len = file.length();
			// 长度上限
			if (len > MAX_FILE_LENGTH) {
				throw new IOException("File is too long!");
			}
			byte[] raw = new byte[(int) len];
			FileInputStream fin = null;
			try {
				fin = new FileInputStream(file);
				// One read call must return every byte; a short read fails instead of being
				// retried.
				int r = fin.read(raw);
				if (r != len)
					throw new IOException("Can't read all, " + r + " != " + len);
			} finally {
				if (fin != null) {
					fin.close();
				}
			}
			return raw;
		}
	}

	/**
	 * 取目录下的文件，文件须位于该目录之内
	 */
	private static File fileInDir(File dir, String name) throws IOException {
		// Canonical paths resolve .. and links, so a name like ../x that leaves dir is rejected.
		// The added trailing separator stops dir /data/file from accepting /data/files/x.
		File file = new File(dir, name);
		String base = dir.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		if (!file.getCanonicalPath().startsWith(base)) {
			throw new IOException("Invalid file name: " + name);
		}
		return file;
	}
}
