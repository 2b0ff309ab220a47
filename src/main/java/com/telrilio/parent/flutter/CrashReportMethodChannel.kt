/*
 * Receives error reports from the Dart side of a Flutter engine over a method channel and writes
 * them into the native log. It is built once per engine in
 * FlutterEmbedActivity.configureFlutterEngine and answers only the report method.
 */
package com.telrilio.parent.flutter

import android.util.Log
import com.telrilio.commonlib.log.LogUtil
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

class CrashReportMethodChannel(val activity: FlutterEmbedActivity, flutterEngine: FlutterEngine) {

    private var methodChannel: MethodChannel? = null

    init {
        this.methodChannel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "omo.telrilio.com/crash_report").apply {
            setMethodCallHandler { methodCall, result ->
                when (methodCall.method) {
                    "report" -> {
                        // Both keys must be present or the reply is false; a key present with a
                        // null value still passes and prints as null in the logged text.
                        if (methodCall.hasArgument("exception") && methodCall.hasArgument("stackTrace")) {
                            val exception = methodCall.argument<String>("exception")
                            val stackTrace = methodCall.argument<String>("stackTrace")
                            LogUtil.printLog(Log.ERROR, "Flutter", "$exception\n$stackTrace")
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
