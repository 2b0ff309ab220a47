/*
 * Pairs a mutable study duration with a list of reward items.
 */
package com.telrilio.parent.study.module.main2.bean

import java.util.ArrayList

data class RankingListInfo(var studyDuration: Int, val rewardList: ArrayList<RewardItemInfo>)
