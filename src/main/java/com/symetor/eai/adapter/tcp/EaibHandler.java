package com.symetor.eai.adapter.tcp;

import com.dc.eai.config.AdapterConfig;

/**
 * 报文处理接口。
 * 处理报文的封装和解包
 */
interface EaibHandler {
  /**
   * 基础偏移
   */
  int baseOffset = 2;

  /**
   * 处理指定数据。
   *
   * @param src      源数据
   * @param dataType 数据类型（请求或者应答）
   * @param config   配置
   *
   * @return 处理返回结果
   */
  byte[] handle(byte[] src, int dataType, AdapterConfig config);
}
