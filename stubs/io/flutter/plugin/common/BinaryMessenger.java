// Plain stand-in for Flutter's messenger: keeps the method-call handlers by channel name, logs and records calls sent to Dart, and lets a test act as Dart through callFromDart.
package io.flutter.plugin.common;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    /** Calls the app sent to the Dart side, as "channel method arguments", oldest first. */
    public final List<String> sentToDart = new ArrayList<>();

    /** The Dart side calls a channel: runs the handler the app registered, or answers notImplemented. */
    public void callFromDart(String channel, String method, Object arguments, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler;
        synchronized (this) {
            handler = handlers.get(channel);
        }
        if (handler == null) {
            result.notImplemented();
            return;
        }
        try {
            handler.onMethodCall(new MethodCall(method, arguments), result);
        } catch (RuntimeException e) {
            result.error("error", e.getMessage(), Log.getStackTraceString(e));
        }
    }

    synchronized void setHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) handlers.remove(channel); else handlers.put(channel, handler);
    }

    synchronized void sendToDart(String channel, MethodCall call) {
        String entry = channel + " " + call.method + " " + call.arguments;
        Log.i("BinaryMessenger", "to Dart: " + entry);
        sentToDart.add(entry);
    }

    public synchronized void clear() {
        handlers.clear();
    }
}
