/*
 * Answers Dart's request for the API base URL over a method channel.
 */
package com.telrilio.parent.flutter

import com.telrilio.commonlib.base.CommonApp
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

class ServerConfigMethodChannel(flutterEngine: FlutterEngine) {

    private var serverConfigMethodChannel: MethodChannel? = null

    init {
        serverConfigMethodChannel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "omo.telrilio.com/server_config").apply {
            setMethodCallHandler { methodCall, result ->
                when (methodCall.method) {
                    "getServerConfig" -> {
                        // mApiUrl is read at call time, so Dart receives whatever value CommonApp
                        // holds at that moment, as a one-entry map under serverUrl.
                        result.success(
                                hashMapOf(
                                        "serverUrl" to CommonApp.mApiUrl
                                )
                        )
                    }
                    else -> result.notImplemented()
                }
            }
        }
    }
}
