package com.telrilio.parent.event

/**
 *      头饰更换成功通知
 */
class HeadwearChanged
