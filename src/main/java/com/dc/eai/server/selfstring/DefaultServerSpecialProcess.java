/*
 * Provides pass-through special-processing hooks for self-describing string service systems. The
 * pre-pack and pre-unpack hooks do nothing, and the send and receive hooks return their text
 * unchanged. Success is judged from the text between the first status tags.
 */
package com.dc.eai.server.selfstring;

import com.dc.eai.data.CompositeData;

/**
 * 
 * 系统名称： 综合业务平台-EAI 子系统名称
 * 
 * 类功能说明：服务系统特殊处理器默认实现
 */
public class DefaultServerSpecialProcess implements ServerSpecialProcess {
    
    public static void main(String[] args) {
    }

    public void beforePack(CompositeData input) {
    }

    public String beforeSendRequest(String input) {
        return input;
    }

    public String afterRecvResponse(String input) {
        return input;
    }

    public void beforeUnpack(String in, CompositeData output) {
    }

    /**
     * 响应报文中 status 为 0 或 1 时视为成功
     */
    public boolean isSuccess(String input,CompositeData data) {

             boolean isSuccess=true;
             // Adding 8, the length of "<status>", makes statusStart point just past the tag. A
             // missing tag gives indexOf -1 and so 7, which the check below catches.
             int statusStart=input.indexOf("<status>")+8; 
             int statusEnd=input.indexOf("</status>");
             if(statusStart<8||statusEnd<0)
              return false;
           
             // Only an exact "0" or "1" passes: "<status>1</status>" succeeds, but
             // "<status>00</status>" fails.
             if(!(input.substring(statusStart,statusEnd).equals("0")||input.substring(statusStart,statusEnd).equals("1")))
              isSuccess=false;
             return isSuccess;  

    }
}
