/*
 * Carries a single coin count, which StudyApi.receiveBoxCoin returns inside HttpResult.
 */
package com.telrilio.parent.study.module.main2.bean

data class ReceiveCoinBean(val coin: Int)
