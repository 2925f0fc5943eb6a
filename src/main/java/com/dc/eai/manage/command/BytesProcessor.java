/*
 * Contract for turning one raw request byte array into response bytes.
 */
package com.dc.eai.manage.command;

/**
 * 字节数组分析器
 * 通讯信息处理的时候可以通过实现BytesProcessor接口个性化自定义解析处理机制
 *
 */
public interface BytesProcessor {
	public byte[] process(byte[] request);
}
