package com.telrilio.commonlib.constant;

/** 公共静态常量 */
public interface Constant {
    //课堂参数
    String CLASSROOM_PARAM = "classroom_param";
}
