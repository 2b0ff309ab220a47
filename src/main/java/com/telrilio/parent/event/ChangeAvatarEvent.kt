package com.telrilio.parent.event

import com.telrilio.commonlib.user.Child

/**
 *      更换头像成功通知
 */
class ChangeAvatarEvent( val child: Child)
