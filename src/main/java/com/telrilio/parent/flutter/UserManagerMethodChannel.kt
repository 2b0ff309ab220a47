/*
 * Gives Dart the current login token and lets it trigger a logout from the Flutter screen.
 */
package com.telrilio.parent.flutter

import com.telrilio.commonlib.constant.LogoutEvent
import com.telrilio.commonlib.user.UserManager
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import org.greenrobot.eventbus.EventBus

class UserManagerMethodChannel(val activity: FlutterEmbedActivity, flutterEngine: FlutterEngine) {

    private var methodChannel: MethodChannel? = null

    init {
        this.methodChannel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "omo.telrilio.com/user_manager").apply {
            setMethodCallHandler { methodCall, result ->
                when (methodCall.method) {
                    "getUserInfo" -> {
                        // The token is read at call time and may be empty.
                        result.success(
                            hashMapOf(
                                "token" to UserManager.token,
                            )
                        )
                    }
                    "loginOut" -> {
                        // The reply goes out first, then the Flutter screen is finished, then
                        // LogoutEvent is posted for EventBus subscribers to handle the logout.
                        result.success(null)
                        activity.finish()
                        EventBus.getDefault().post(LogoutEvent())
                    }
                    else -> result.notImplemented()
                }
            }
        }
    }
}
