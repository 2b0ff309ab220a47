/*
 * Contract for building a notification builder from a context, the PlayManager, a state code and a
 * Song, plus an afterNotify callback.
 */
package com.telrilio.parent.music;

import android.content.Context;

import androidx.core.app.NotificationCompat;

public interface NotificationAgent {
    NotificationCompat.Builder getBuilder(Context mContext, PlayManager playerManager, int state, Song song);

    void afterNotify();
}
