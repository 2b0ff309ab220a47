/*
 * Lazily builds one shared ExoPlayer SimpleCache in an audio_cache folder under the app's external
 * cache path, with least-recently-used eviction. The first getInstance call creates the folder and
 * the cache. Later calls return that same object.
 */
package com.telrilio.parent.music;

import android.util.Log;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PathUtils;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

/**
 * Media cache
 */
public class VideoCache {
    private static final String TAG = VideoCache.class.getSimpleName();
    private static SimpleCache sDownloadCache;

    /**
     * get cache
     *
     * @return {@link SimpleCache}
     */
    public static SimpleCache getInstance() {
        // Only the first call reaches this block; the static field then keeps the instance for the
        // life of the process.
        if (sDownloadCache == null) {
            //Cache file directory
            File cache = new File(PathUtils.getExternalAppCachePath(), "audio_cache");
            FileUtils.createOrExistsDir(cache);
            Log.d(TAG, "PlayerWrapper() cache file:" + cache.getAbsolutePath());
            //LRU eviction, maximum cache size in bytes
            LeastRecentlyUsedCacheEvictor leastRecentlyUsedCacheEvictor = new LeastRecentlyUsedCacheEvictor(512 * 1024 * 1024);
            // Keeping one static instance matters because SimpleCache does not allow two live
            // instances over the same folder.
            sDownloadCache = new SimpleCache(cache, leastRecentlyUsedCacheEvictor);
        }
        return sDownloadCache;
    }

}
