package com.dc.eai.adapter.tuxedo;

/**
 * Field holder with no behaviour; values are set directly.
 */
class TpInit {
    String usrname; // ! 用户名
    String cltname; // ! 客户端名
    String passwd; // ! 口令
    String grpname; // ! 组名
    long flags; // ! 标志
    long datalen; // ! 数据长度
    long data; // ! 数据
}
