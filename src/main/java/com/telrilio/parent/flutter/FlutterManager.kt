/*
 * Launches FlutterEmbedActivity on a new Flutter engine that opens at the given Dart route.
 */
package com.telrilio.parent.flutter

import android.content.Context
import io.flutter.embedding.android.FlutterActivity

class FlutterManager {
    companion object {

        fun startFlutterActivity(context: Context, initialRoute: String) {
            // 每次启动都新建 Flutter 引擎
            val intent = FlutterActivity
                    .NewEngineIntentBuilder(FlutterEmbedActivity::class.java)
                    .initialRoute(initialRoute)
                    .build(context)
            // Each call starts another engine, so the channels are set up again for it.
            context.startActivity(intent)
        }
    }
}
