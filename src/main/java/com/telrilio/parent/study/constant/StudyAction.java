/*
 * Declares integer action codes for the classroom study module as interface constants.
 */
package com.telrilio.parent.study.constant;

public interface StudyAction {
    //课室学习模块控制
    int REQUEST_CHANGE_SCHOOL                       =30001;        //切换校区

}
