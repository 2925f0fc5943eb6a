package com.dc.eai.server.object;

import com.dc.eai.server.BaseService;

/**
 * 面向对象服务中基础服务的抽象基类。
 */
public abstract class AbstractObjectBaseService implements BaseService {

}
