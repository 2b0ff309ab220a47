/*
 * Describes one reward: its coin amount, its duration and a mutable received flag.
 */
package com.telrilio.parent.study.module.main2.bean

data class RewardItemInfo(val coin: Int, val duration: Int, var receivedFlag: Boolean)
