package com.telrilio.parent.event

/**
 *      去选中首页导航的事件
 */
class MainToSelectEvent(val page: Int)
