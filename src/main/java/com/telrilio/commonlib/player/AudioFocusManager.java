/*
 * Process-wide holder of one AudioManager that requests and abandons media audio focus and
 * forwards focus changes to a single registered listener. Below Android O it uses the legacy
 * stream-based calls with itself as the listener. From O on it builds one AudioFocusRequest on
 * first use and reuses it, because abandoning focus must pass the same request object. Call
 * requestFocus before playback and releaseAudioFocus afterwards.
 */
package com.telrilio.commonlib.player;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {

    /**
     * Volatile so the double-checked locking in get never sees a half-built instance.
     */
    private static volatile AudioFocusManager mAudioFocusManager = null;

    private AudioManager mAudioManager;
    private AudioFocusRequest mFocusRequest;
    private OnAudioFocusChangeListener mAudioFocusChangeListener;
    private AudioAttributes mAudioAttributes;
    private onRequestFocusResultListener mOnRequestFocusResultListener;

    private AudioFocusManager(Context context) {
        mAudioManager = (AudioManager) context.getSystemService(
                Context.AUDIO_SERVICE);
    }

    /**
     * The first caller's context decides the instance; only its application context is kept, so no
     * Activity is held for the life of the process.
     */
    public static AudioFocusManager get(Context context) {
        if (mAudioFocusManager == null) {
            synchronized (AudioFocusManager.class) {
                if (mAudioFocusManager == null) {
                    mAudioFocusManager = new AudioFocusManager(context.getApplicationContext());
                }
            }
        }
        return mAudioFocusManager;
    }

    public int requestFocus() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return mAudioManager.requestAudioFocus(
                    this,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        } else {
            if (mFocusRequest == null) {
                if (mAudioAttributes == null) {
                    mAudioAttributes = new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build();
                }
                // Accepting delayed gain means the call can return AUDIOFOCUS_REQUEST_DELAYED,
                // with the real grant arriving later through onAudioFocusChange. Not pausing when
                // ducked lets the system lower the volume on its own.
                mFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(mAudioAttributes)
                        .setWillPauseWhenDucked(false)
                        .setAcceptsDelayedFocusGain(true)
                        .setOnAudioFocusChangeListener(this)
                        .build();
            }
            return mAudioManager.requestAudioFocus(mFocusRequest);
        }

    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Focus changes are dropped when no listener is registered. Registering a new listener
        // replaces the old one.
        if (mAudioFocusChangeListener != null) {
            mAudioFocusChangeListener.onAudioFocusChange(focusChange);
        }
    }

    public int releaseAudioFocus() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return mAudioManager.abandonAudioFocus(this);
        } else {
            // If focus was never requested on O and later, there is nothing to abandon, so the
            // method reports success without calling the system.
            if (mFocusRequest == null) {
                return AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
            }
            return mAudioManager.abandonAudioFocusRequest(mFocusRequest);
        }
    }

    public void setOnHandleResultListener(onRequestFocusResultListener listener) {
        mOnRequestFocusResultListener = listener;
    }

    public void setOnAudioFocusChangeListener(OnAudioFocusChangeListener listener) {
        mAudioFocusChangeListener = listener;
    }

    public interface OnAudioFocusChangeListener {
        void onAudioFocusChange(int focusChange);
    }

    public interface onRequestFocusResultListener {
        void onHandleRequestResult(int result);
    }
}
