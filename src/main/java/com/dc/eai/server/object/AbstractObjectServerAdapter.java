package com.dc.eai.server.object;

import com.dc.eai.server.ServerAdapter;

/**
 * 面向对象的远程服务适配器基类。
 */
public abstract class AbstractObjectServerAdapter implements ServerAdapter {

}
