package com.dc.eai.service.info;

/*
 * 服务统计信息
 */
public class ServiceStatInfo {

}
