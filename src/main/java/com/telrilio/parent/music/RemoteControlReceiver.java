/*
 * Turns media-button broadcasts into PlayManager calls. Next and previous keys map to next() and
 * previous(), play/pause maps to dispatch(), and stop maps to pause() followed by release().
 * Broadcasts without extras, without a key event, or carrying a key-down event are dropped before
 * the switch, so other key codes reach the default branch and do nothing.
 */
package com.telrilio.parent.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

/**
 * Handles media button events and forwards them to the {@link PlayManager}.
 */
public class RemoteControlReceiver extends BroadcastReceiver {
    private static final String TAG = RemoteControlReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.v(TAG, "onReceive " + intent.getAction() + " " + intent.toString());

        Bundle extras = intent.getExtras();
        // A broadcast without extras carries no key event, so there is nothing to act on.
        if (extras == null) return;
        KeyEvent event = extras.getParcelable(Intent.EXTRA_KEY_EVENT);
        // A button press sends both a down and an up event; acting only on ACTION_UP keeps one
        // press from firing the action twice.
        if (event == null || event.getAction() != KeyEvent.ACTION_UP) return;

        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                PlayManager.getInstance(context).next();
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                PlayManager.getInstance(context).previous();
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                PlayManager.getInstance(context).dispatch();
                break;
            // Stop has no break of its own and falls into default, which only breaks, so nothing
            // more runs after release().
            case KeyEvent.KEYCODE_MEDIA_STOP:
                Log.v(TAG, "KeyEvent.KEYCODE_MEDIA_STOP");
                PlayManager.getInstance(context).pause();
                PlayManager.getInstance(context).release();
            default:
                break;
        }
    }
}
