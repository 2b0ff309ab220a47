package com.telrilio.parent.event

/**
 *      首页-导航条选中后的事件
 */
class MainOnSelectEvent(val page: Int)
