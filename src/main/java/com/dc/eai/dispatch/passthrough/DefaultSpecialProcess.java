/*
 * Implements every SpecialProcess hook as an identity step that returns its argument unchanged, so
 * a dispatch using it passes request and response data through untouched.
 */
package com.dc.eai.dispatch.passthrough;

/**
 * 
 * 类作用：默认的特殊处理类
 * 
 */
public class DefaultSpecialProcess implements SpecialProcess {
    /* (non-Javadoc)
     * @see com.dc.eai.dispatch.passthrough.SpecialProcess#afterRecvRequest(java.lang.Object)
     */
    public Object afterRecvRequest(Object data) {
        // The same reference goes back, null included, so chaining these hooks is a no-op, and
        // subclasses can override only the hooks they need.
        return data;
    }

    /* (non-Javadoc)
     * @see com.dc.eai.dispatch.passthrough.SpecialProcess#beforeSendRequest(java.lang.Object)
     */
    public Object beforeSendRequest(Object data) {
        return data;
    }

    /* (non-Javadoc)
     * @see com.dc.eai.dispatch.passthrough.SpecialProcess#afterRecvResponse(java.lang.Object)
     */
    public Object afterRecvResponse(Object data) {
        return data;
    }

    /* (non-Javadoc)
     * @see com.dc.eai.dispatch.passthrough.SpecialProcess#beforeSendResponse(java.lang.Object)
     */
    public Object beforeSendResponse(Object data) {
        return data;
    }
}
