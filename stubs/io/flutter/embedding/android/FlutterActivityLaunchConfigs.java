// Plain stand-in for Flutter's activity launch settings: only the background mode the app names.
package io.flutter.embedding.android;

public final class FlutterActivityLaunchConfigs {
    public enum BackgroundMode { opaque }

    private FlutterActivityLaunchConfigs() {}
}
