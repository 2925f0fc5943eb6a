package com.renribex.framework.sm.policy;

/*
policy 是提供对某一或某些用户的授权集合；
主要目的是对用户的请求进行判断
*/

public interface PolicyInterface {

}
