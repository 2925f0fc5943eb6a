package com.dc.eai.service.remote;

/**
 * 远程服务基类
 */
public class RemoteService {

}
