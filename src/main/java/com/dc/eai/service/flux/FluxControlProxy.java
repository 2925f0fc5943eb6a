package com.dc.eai.service.flux;

/*
 * 流程控制代理
 */
public class FluxControlProxy {

}
