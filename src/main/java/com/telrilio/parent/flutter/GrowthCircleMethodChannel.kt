/*
 * Lets Dart open the growth-circle video detail screen by id, and lets native code call back into
 * Dart. Each instance registers a handler on its engine's channel and stores itself in a static
 * weak reference, so invokeMethod always targets the most recently built instance.
 */
package com.telrilio.parent.flutter

import com.telrilio.parent.module.growth.GrowthCircleVideoDetailActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import java.lang.ref.WeakReference

class GrowthCircleMethodChannel(val activity: FlutterEmbedActivity, flutterEngine: FlutterEngine) {

    private var methodChannel: MethodChannel? = null

    companion object {

        /**
         * Weak so the static field does not keep the instance and its activity alive; it reads
         * null once the instance is collected.
         */
        var channel: WeakReference<GrowthCircleMethodChannel>? = null

        fun invokeMethod(method: String, arguments: Any) {
            // Does nothing if no instance has been built yet or it has been collected, so calls
            // made then are silently dropped.
            channel?.get()?.methodChannel?.invokeMethod(method, arguments)
        }
    }

    init {
        this.methodChannel = MethodChannel(
            flutterEngine.dartExecutor.binaryMessenger,
            "omo.telrilio.com/growth_circle_method_channel"
        ).apply {
            setMethodCallHandler { methodCall, result ->
                when (methodCall.method) {
                    "openGrowthCircleVideoDetailPage" -> {
                        val arguments = methodCall.arguments
                        // Only a raw String id is accepted; an Int 42, for example, becomes null
                        // and the labelled return replies INVALID_ARGUMENT without starting a
                        // screen or sending success.
                        GrowthCircleVideoDetailActivity.start(
                            activity,
                            if (arguments is String) {
                                arguments
                            } else {
                                null
                            } ?: return@setMethodCallHandler result.error("INVALID_ARGUMENT", "Expected a String id", null)
                        )
                        result.success(null)
                    }
                    "openGrowthCircleLikeVideoDetail" -> {
                        val arguments = methodCall.arguments
                        // Same String-id rule as above; the id goes to startOneItem instead of
                        // start.
                        GrowthCircleVideoDetailActivity.startOneItem(
                            activity,
                            if (arguments is String) {
                                arguments
                            } else {
                                null
                            } ?: return@setMethodCallHandler result.error("INVALID_ARGUMENT", "Expected a String id", null)
                        )
                        result.success(null)
                    }
                    else -> result.notImplemented()
                }
            }
        }

        channel = WeakReference(this)
    }
}
