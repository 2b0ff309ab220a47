package com.telrilio.parent.event

/**
 *      商城兑换成功通知
 */
class ProductExchangeEvent(val isHeadwear: Boolean)
