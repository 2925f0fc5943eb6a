package com.dc.eai.service.flux;

/*
 * 流程信息
 */
public class FluxInfo {

}
