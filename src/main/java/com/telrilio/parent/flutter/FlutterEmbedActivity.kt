/*
 * Hosts a Flutter screen, registered with the router under a path constant, and wires up the
 * native side of the method channels its Dart code calls.
 */
package com.telrilio.parent.flutter

import com.alibaba.android.arouter.facade.annotation.Route
import com.telrilio.commonlib.constant.RouterUrl
import android.graphics.Color
import android.os.Bundle
import com.melmemex.statusbar.StatusBarCompat
import com.melmemex.utils.SystemUIUtils
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

@Route(path = RouterUrl.FLUTTER_TASK_LIST_MAIN)
class FlutterEmbedActivity : FlutterActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Status-bar styling runs after super.onCreate, once the window is set up.
        StatusBarCompat.setStatusBarDarkMode(this, false)
        StatusBarCompat.setStatusBarColor(this, Color.TRANSPARENT)
        SystemUIUtils.hideStateBar(this)
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        // None of these objects is stored here; what keeps working is the handler each one
        // registers on the engine's messenger.
        ServerConfigMethodChannel(flutterEngine)
        ToastMethodChannel(this, flutterEngine)
        UserManagerMethodChannel(this, flutterEngine)
        TaskListMethodChannel(this, flutterEngine)
        GrowthCircleMethodChannel(this,flutterEngine)
        CrashReportMethodChannel(this,flutterEngine)
    }
}
