package com.dc.eai.dispatch.servicemonitor;

import java.util.List;

/**
 * 类作用：服务命令
 * 
 */

class Command {
    /**
     * 获得服务命令
     * 
     * @return String
     */
    public String getCommand() {
        return command;
    }

    /**
     * 设置服务命令
     * 
     * @param cmdStr
     */
    public void setCommand(String cmdStr) {
        command = cmdStr;
    }

    /**
     * 获得参数
     * 
     * @return List
     */
    public List getParams() {
        return params;
    }

    /**
     * 设置参数
     * 
     * @param params
     */
    public void setParams(List params) {
        this.params = params;
    }

    /**
     * 服务命令
     */
    String command;

    /**
     * 参数
     */
    List params;
}
