/*
 * Shows a native toast with text sent from Dart over a method channel.
 */
package com.telrilio.parent.flutter

import com.jiongbull.jlog.JLog
import com.melmemex.utils.ToastUtil
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

class ToastMethodChannel(val activity: FlutterEmbedActivity, flutterEngine: FlutterEngine) {

    private var methodChannel: MethodChannel? = null

    init {
        this.methodChannel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger,"omo.telrilio.com/toast").apply {
            setMethodCallHandler { methodCall, result ->
                when (methodCall.method) {
                    "showToast" -> {
                        // A missing message key shows nothing and replies false; a present key
                        // replies true after the toast is shown and logged.
                        if (methodCall.hasArgument("message")) {
                            val message = methodCall.argument<String>("message")
                            // message may be null when the key is present with a null value; it is
                            // passed on unchecked.
                            ToastUtil.toast(activity, message)
                            JLog.i("ToastMethodChannel", "message:$message")
                            result.success(true)
                        } else {
                            result.success(false)
                        }
                    }
                    else -> result.notImplemented()
                }
            }
        }
    }
}
