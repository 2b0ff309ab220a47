package com.telrilio.parent.event

import com.telrilio.commonlib.user.Child

/**
 *      更换名称成功通知
 */
class ChangeNameEvent(val child: Child)
