package com.telrilio.parent.event

import com.telrilio.commonlib.user.Child

/**
 *      更新孩子信息通知
 */
class UpdateChildEvent(val child: Child)
