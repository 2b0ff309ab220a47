/*
 * Holds one process-wide ExoPlayer SimpleCache in the app's cache directory. SimplePlayer uses it
 * for network media.
 */
package com.telrilio.commonlib.player;

import android.content.Context;

import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

public class VideoCache {
    private static final String TAG = "VideoCache";
    private static SimpleCache sDownloadCache;


    //规定视频缓存的上限，这里为512M
    private static final long MAX_CACHE_SIZE = 512 * 1024 * 1024;

    /**
     * Created once and reused, because ExoPlayer allows only one SimpleCache per directory. The
     * first caller's context chooses the directory.
     */
    public static SimpleCache getInstance(Context context) {
        if (sDownloadCache == null) {
            sDownloadCache = new SimpleCache(context.getCacheDir(), new LeastRecentlyUsedCacheEvictor(MAX_CACHE_SIZE));
        }
        return sDownloadCache;
    }
}
