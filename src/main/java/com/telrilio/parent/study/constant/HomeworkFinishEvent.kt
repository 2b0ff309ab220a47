/*
 * Pairs one HomeworkTaskParam with one CoinReceivedInfo in a single read-only event payload.
 */
package com.telrilio.parent.study.constant

import com.telrilio.commonlib.bean.HomeworkTaskParam
import com.telrilio.parent.study.bean.CoinReceivedInfo

class HomeworkFinishEvent(val homeworkTaskParam: HomeworkTaskParam, val coinReceivedInfo: CoinReceivedInfo)
