// Plain stand-in for the Lebo casting SDK: only the members the app calls; one stand-in TV on loopback that "plays" by ticking its position.
package com.hpplay.sdk.source.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LelinkSourceSDK {
    private static final String TAG = "LelinkSourceSDK";
    private static final LelinkSourceSDK INSTANCE = new LelinkSourceSDK();
    /** Every media plays for this many seconds on the stand-in TV. */
    public static final int MEDIA_DURATION_S = 120;
    private static final int BROWSE_FOUND = 1;
    private static final int DISCONNECT_ON_REQUEST = 212001;
    private static final int ERROR_NOT_CONNECTED = 210010;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final LelinkServiceInfo tv = new LelinkServiceInfo("Living room TV", "127.0.0.1");
    private final List<LelinkServiceInfo> connected = new ArrayList<>();
    private boolean bound;
    private IBrowseListener browseListener;
    private ILelinkPlayerListener playListener;
    private IConnectListener connectListener;
    private LelinkPlayerInfo playing;
    private boolean paused;
    private long position;
    private int volume = 50;

    private final Runnable browseResult = () -> {
        if (browseListener != null) browseListener.onBrowse(BROWSE_FOUND, Collections.singletonList(tv));
    };

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (playing == null || paused) return;
            position = Math.min(position + 1, MEDIA_DURATION_S);
            if (playListener != null) playListener.onPositionUpdate(MEDIA_DURATION_S, position);
            if (position >= MEDIA_DURATION_S) {
                playing = null;
                if (playListener != null) playListener.onCompletion();
            } else {
                main.postDelayed(this, 1000);
            }
        }
    };

    public static LelinkSourceSDK getInstance() {
        return INSTANCE;
    }

    public void bindSdk(Context context, String appId, String appSecret, IBindSdkListener listener) {
        bound = true;
        main.post(() -> listener.onBindCallback(true));
    }

    public void unBindSdk() {
        stopBrowse();
        bound = false;
    }

    public void setDebugMode(boolean debug) {
        Log.d(TAG, "debug " + debug);
    }

    public void setBrowseResultListener(IBrowseListener listener) {
        browseListener = listener;
    }

    /**
     * Reports the one loopback device, once per call. The SDK scans the local network and reports
     * devices as it finds them.
     */
    public void startBrowse() {
        if (!bound) return;
        main.removeCallbacks(browseResult);
        main.post(browseResult);
    }

    public void stopBrowse() {
        main.removeCallbacks(browseResult);
    }

    public void setPlayListener(ILelinkPlayerListener listener) {
        playListener = listener;
    }

    public void setConnectListener(IConnectListener listener) {
        connectListener = listener;
    }

    /**
     * Always succeeds without contacting the device. The SDK connects over the network, which can
     * fail.
     */
    public void connect(LelinkServiceInfo info) {
        if (info == null) return;
        if (!connected.contains(info)) connected.add(info);
        main.post(() -> {
            if (connectListener != null) connectListener.onConnect(info, 0);
        });
    }

    public void disconnect(LelinkServiceInfo info) {
        if (info == null || !connected.remove(info)) return;
        halt();
        main.post(() -> {
            if (connectListener != null) connectListener.onDisconnect(info, DISCONNECT_ON_REQUEST, 0);
        });
    }

    public List<LelinkServiceInfo> getConnectInfos() {
        return new ArrayList<>(connected);
    }

    /**
     * Nothing reaches a receiver: the position just counts up one second per tick until
     * MEDIA_DURATION_S, whatever the media's length. The SDK reports the receiver's real progress.
     */
    public void startPlayMedia(LelinkPlayerInfo info) {
        main.removeCallbacks(tick);
        if (connected.isEmpty() || info == null) {
            report(l -> l.onError(ERROR_NOT_CONNECTED, 0));
            return;
        }
        Log.i(TAG, connected.get(0) + " plays " + info.getUrl() + " from " + info.getStartPosition() + " s");
        playing = info;
        paused = false;
        position = Math.max(0, Math.min(info.getStartPosition(), MEDIA_DURATION_S));
        report(ILelinkPlayerListener::onLoading);
        report(ILelinkPlayerListener::onStart);
        main.postDelayed(tick, 1000);
    }

    public void pause() {
        if (playing == null || paused) return;
        paused = true;
        main.removeCallbacks(tick);
        report(ILelinkPlayerListener::onPause);
    }

    public void resume() {
        if (playing == null || !paused) return;
        paused = false;
        report(ILelinkPlayerListener::onStart);
        main.postDelayed(tick, 1000);
    }

    public void seekTo(int seconds) {
        if (playing == null) return;
        position = Math.max(0, Math.min(seconds, MEDIA_DURATION_S));
        report(l -> l.onSeekComplete(seconds));
    }

    public void stopPlay() {
        if (halt()) report(ILelinkPlayerListener::onStop);
    }

    public void addVolume() {
        changeVolume(10);
    }

    public void subVolume() {
        changeVolume(-10);
    }

    private void changeVolume(int delta) {
        if (connected.isEmpty()) return;
        volume = Math.max(0, Math.min(100, volume + delta));
        Log.i(TAG, "volume " + volume);
        float percent = volume;
        report(l -> l.onVolumeChanged(percent));
    }

    private boolean halt() {
        main.removeCallbacks(tick);
        boolean was = playing != null;
        playing = null;
        paused = false;
        return was;
    }

    private interface Event {
        void send(ILelinkPlayerListener listener);
    }

    private void report(Event event) {
        main.post(() -> {
            if (playListener != null) event.send(playListener);
        });
    }
}
