/*
 * Flutter route paths, nested in Router, for the task list and growth home pages.
 */
package com.telrilio.commonlib.constant;

public class FlutterConstant {
    public static class Router {
        /**任务列表*/
        public static final String TASK_LIST_MAIN = "/taskList/home";
        /**我的成长*/
        public static final String GROWTH_CIRCLE_MAIN = "/growthCircle/home";
    }
}
