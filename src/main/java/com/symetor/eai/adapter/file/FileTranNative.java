package com.symetor.eai.adapter.file;

/**
 * 文件传输natvie代码
 */
public class FileTranNative {
	static
		{
			// A lock on a new object excludes no other thread; the JVM already runs this
			// initializer once per class loader.
			synchronized(new Object())
			{
				System.out.println("loading FileTran lib");
				/*
				 * 动态库名取本类的简单类名
				 */
				String sharedlib = FileTranNative.class.getName();

				// Only the simple name FileTranNative is kept.
				// loadLibrary maps it to the platform file name, such as libFileTranNative.so on
				// Linux.
				sharedlib = sharedlib.substring(sharedlib.lastIndexOf('.')+1);
				System.out.println("sharedlib is ");
				// If the library is not found, UnsatisfiedLinkError aborts class initialization,
				// and every native method here stays unusable.
				System.loadLibrary(sharedlib);
				System.out.println("loaded FileTran lib");
			}
		}

	/**
	 * 文件上传
	 * 
	 * @param szIp
	 *            远程ip地址
	 * @param szFileName
	 *            文件名
	 * @param ServicePort
	 *            socket端口
	 * @param iTimeout
	 *            超时时间
	 * @return 返回调用返回码，0：成功，其他为失败
	 */
	public static native int fileput(String szIp, String szFileName,
									 int ServicePort, int iTimeout);

	/**
	 * 文件上传
	 * 
	 * @param szSvc
	 *            远程服务名
	 * @param szFileName
	 *            文件名
	 * @param iTimeout
	 *            超时时间
	 * @return 返回调用返回码，0：成功，其他为失败
	 */
	public static native int fileput(String szSvc, String szFileName,
									 int iTimeout);

	/**
	 * 文件下载
	 * 
	 * @param szIp
	 *            远程ip地址
	 * @param szFileName
	 *            文件名
	 * @param ServicePort
	 *            socket端口
	 * @param iTimeout
	 *            超时时间
	 * @return 返回调用返回码，0：成功，其他为失败
	 */
	public static native int fileget(String szIp, String szFileName,
									 int ServicePort, int iTimeout);

	/**
	 * 文件下载
	 * 
	 * @param szSvc
	 *            远程服务名
	 * @param szFileName
	 *            文件名
	 * @param iTimeout
	 *            超时时间
	 * @return 返回调用返回码，0：成功，其他为失败
	 */
	public static native int fileget(String szSvc, String szFileName,
									 int iTimeout);
}
