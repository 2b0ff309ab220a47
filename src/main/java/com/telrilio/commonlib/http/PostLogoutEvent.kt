/*
 * Broadcasts a LogoutEvent on the default EventBus; isUserAction defaults to false, as in
 * API-triggered logouts.
 */
package com.telrilio.commonlib.http

import com.telrilio.commonlib.constant.LogoutEvent
import org.greenrobot.eventbus.EventBus

object PostLogoutEvent {
    fun notifyLogout(isUserAction : Boolean = false){
        EventBus.getDefault().post(LogoutEvent(isUserAction = isUserAction))
    }
}
