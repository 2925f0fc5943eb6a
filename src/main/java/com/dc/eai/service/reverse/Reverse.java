package com.dc.eai.service.reverse;

import com.dc.eai.config.ErrorAction;

/**
 * 冲正接口
 */
public interface Reverse {

   /**
     * 
     * @param eaiId EAI平台跟踪号
     * @param errorAction 错误处理动作
     * @return 冲正处理结果
     */
    ReverseResult reverse(String eaiId, ErrorAction errorAction);
}
