/*
 * Wraps one ExoPlayer to play a queue of Media items in order. setDataSource or an autoPlay method
 * fills mMediaList and resets the iterator. prepareDataSource then takes the next item, builds a
 * source for its type and prepares it. The ExoPlayer listener maps state changes to PlayCallBack
 * events, and on end or error calls prepareDataSource(true) to move on. When the iterator runs
 * out, the completion listeners fire. isFirstPlay is shared state that lets the first
 * ready-and-playing state of each item report START rather than PLAYING.
 */
package com.telrilio.commonlib.player;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.util.Util;
import com.telrilio.commonlib.log.LogUtil;
import com.jiongbull.jlog.JLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SimplePlayer {
    public static final int NO_POSITION = -1;
    private static volatile SimplePlayer sInstance;

    private ExoPlayer exoPlayer;
    private Context applicationContext;

    private OnCompletionListener onCompletionListener;

    /**
     * Cursor into mMediaList that prepareDataSource advances. It is null until a data source is
     * set, and again after reset or release, so prepareDataSource must not run then.
     */
    private Iterator<Media> iterator;

    private Media currentMedia;

    private List<Media> mMediaList = new ArrayList<>();
    private PlayCallBack playCallBack;
    /**
     * Stays true until the current item first reaches READY with playWhenReady. Prepare, stop,
     * reset, release and errors set it back.
     */
    private boolean isFirstPlay = true;
    private String TAG = "SimplePlayer";

    public SimplePlayer(Context context) {
        this.applicationContext = context.getApplicationContext();
        exoPlayer = new ExoPlayer.Builder(context)
                .build();
        exoPlayer.addListener(exoPlayerEventListener);
    }

    /**
     * Lazily creates the shared instance. release clears it when releasing that instance, so the
     * next call builds a new player.
     */
    public static SimplePlayer getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SimplePlayer(context);
        }
        return sInstance;
    }

    public long getCurrentPosition() {
        return exoPlayer.getCurrentPosition();
    }

    public long getDuration() {
        return exoPlayer.getDuration();
    }

    public Media getCurrentMedia() {
        return currentMedia;
    }

    /**
     * description:获取当前音频的位置
     */
    public int getCurrentAudioIndex() {
        if (currentMedia == null || mMediaList == null) return -1;
        // indexOf returns the first equal element, so with duplicate items the earlier position is
        // reported. Returns -1 when nothing is current or after release.
        return mMediaList.indexOf(currentMedia);
    }

    public void setDataSource(Media media) {
        List<Media> list = new ArrayList<>();
        list.add(media);
        setDataSource(list);
    }

    /**
     * Replaces the queue with copies of the given items but does not prepare or play. A null or
     * empty list leaves the queue empty, so the next prepareDataSource goes straight to the
     * completion callbacks. After release mMediaList is null and the call is ignored.
     */
    public void setDataSource(List<Media> list) {
        if (mMediaList != null) {
            mMediaList.clear();
            if (list != null && !list.isEmpty()) {
                mMediaList.addAll(list);
            }
            // A fresh iterator is needed because changing the list invalidates any earlier one.
            iterator = mMediaList.iterator();
        }
    }

    public boolean getLooping() {
        return exoPlayer.getRepeatMode() != Player.REPEAT_MODE_OFF;
    }

    public void setLooping(boolean looping) {
        if (looping) {
            // REPEAT_MODE_ONE repeats the current item instead of ending it, so STATE_ENDED is not
            // reached and the queue does not advance while looping.
            exoPlayer.setRepeatMode(Player.REPEAT_MODE_ONE);
        } else {
            exoPlayer.setRepeatMode(Player.REPEAT_MODE_OFF);
        }
    }

    /**
     * description:准备媒资
     */
    public void prepareDataSource() {
        prepareDataSource(false);
    }

    public void prepareDataSource(boolean autoStart) {
        // Each newly prepared item must report START on its first play, so the flag is reset here.
        isFirstPlay = true;
        if (iterator.hasNext()) {
            currentMedia = iterator.next();
            // Stopping and clearing first ensures the previous item cannot keep playing alongside
            // the new source.
            exoPlayer.stop();
            exoPlayer.clearMediaItems();
            try {
                MediaSource mediaSource = parseMediaSource(currentMedia);
                exoPlayer.prepare(mediaSource);
                if (autoStart) {
                    JLog.d(TAG, "prepareDataSource getCurrentPosition:" + getCurrentAudioIndex());
                    play();
                }
            } catch (Exception e) {
                if (playCallBack != null) {
                    playCallBack.onError(getCurrentAudioIndex(), e);
                }
                //播放下一项
                prepareDataSource(true);
            }
        } else {
            // Queue exhausted: both completion hooks fire, the listener first and then the
            // PlayCallBack.
            if (onCompletionListener != null) {
                onCompletionListener.onComplete();
            }
            //播放完毕
            if (playCallBack != null) {
                playCallBack.onComplete();
            }
        }
    }

    public int autoPlay(String url) {
        int type = -1;
        // Picks a player by prefix and returns a type code, or -1 for empty input. For example,
        // "http..." returns 1 and plays as a URL, "/data/a.mp3" returns 3 and plays as a file, and
        // any other string is treated as an asset name.
        if (TextUtils.isEmpty(url)) {
            return type;
        }
        if (url.startsWith("http")) {
            type = 1;
            autoPlayURL(url);
        } else if (url.startsWith("asset")) {
            type = MediaFileType.ASSERT;
            autoPlayAsset(url);
        } else if (url.startsWith("/")) {
            type = 3;
            autoPlayFile(url);
        } else {
            type = MediaFileType.ASSERT;
            autoPlayAsset(url);
        }
        return type;
    }

    /**
     * description:播放在线连接
     */
    public void autoPlayURL(String url) {
        // Replaces the whole queue with this single URL and starts it at once.
        if (mMediaList != null) {
            mMediaList.clear();
            mMediaList.add(Media.fromNet(url));
            iterator = mMediaList.iterator();
        }
        prepareDataSource(true);
    }

    /**
     * description:本地文件中的音频
     */
    public void autoPlayFile(String filePath) {
        autoPlayFile(filePath, true);
    }

    /**
     * With autoStart false the item is prepared but stays paused until play is called.
     */
    public void autoPlayFile(String filePath, boolean autoStart) {
        if (mMediaList != null) {
            mMediaList.clear();
            mMediaList.add(Media.fromFile(filePath));
            iterator = mMediaList.iterator();
        }
        prepareDataSource(autoStart);
    }

    /**
     * description:assets中的音频
     */
    public void autoPlayAsset(String name) {
        if (mMediaList != null) {
            mMediaList.clear();
            mMediaList.add(Media.fromAssert(name));
            iterator = mMediaList.iterator();
        }
        prepareDataSource(true);
    }

    public void attachToPlayerView(PlayerView playerView) {
        playerView.setPlayer(exoPlayer);
    }

    /**
     * description:解析音源
     *
     * @param media
     */
    private MediaSource parseMediaSource(Media media) {

        MediaSource mediaSource = null;
        // Builds the source from the Media's type. An unknown type returns null, which
        // prepareDataSource passes on to ExoPlayer.
        switch (media.getAudioFileType()) {
            case MediaFileType.FILE:
                DataSource.Factory factory = new FileDataSource.Factory();
                mediaSource = new ProgressiveMediaSource.Factory(factory)
                        .createMediaSource(MediaItem.fromUri(Uri.fromFile(new File(media.getPath()))));
                break;
            case MediaFileType.NET:
                // Network items read through the shared disk cache, so a repeated URL can be
                // served from the cache. Redirects between http and https are followed.
                DefaultHttpDataSource.Factory netfactory = new DefaultHttpDataSource.Factory()
                        .setAllowCrossProtocolRedirects(true);
                CacheDataSource.Factory cacheDataSourceFactory = new CacheDataSource.Factory()
                        .setCache(VideoCache.getInstance(applicationContext))
                        .setUpstreamDataSourceFactory(netfactory);
                mediaSource = new ProgressiveMediaSource.Factory(cacheDataSourceFactory)
                        .createMediaSource(MediaItem.fromUri(Uri.parse(media.getPath())));
                break;
            case MediaFileType.RAW:
                DataSource.Factory rawFactory = getDefaultDataSourceFactory();
                mediaSource = new ProgressiveMediaSource.Factory(rawFactory)
                        .createMediaSource(MediaItem.fromUri(Uri.parse("rawresource:///" + media.getRawRes())));
                break;
            case MediaFileType.ASSERT:
                DataSource.Factory assertFactory = getDefaultDataSourceFactory();
                mediaSource = new ProgressiveMediaSource.Factory(assertFactory)
                        .createMediaSource(MediaItem.fromUri(Uri.parse("asset:///" + media.getPath())));
                break;
            default:
                break;
        }
        return mediaSource;
    }

    private DataSource.Factory getDefaultDataSourceFactory() {
        return new DefaultDataSourceFactory(applicationContext, Util.getUserAgent(applicationContext, "double_teacher"));
    }

    /**
     * description:设置播放回调
     */
    public PlayCallBack getPlayCallBack() {
        return playCallBack;
    }

    public void setPlayCallBack(PlayCallBack callBack) {
        this.playCallBack = callBack;
    }

    /**
     * description:播放完成监听
     */
    public void setOnCompletionListener(OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    public int getPlayStatus() {
        // Has a side effect: the first READY call with playWhenReady clears isFirstPlay. Any extra
        // caller can therefore take the START result before the listener sees it.
        int status = PlayerState.IDLE;
        boolean isPlayWhenReady = exoPlayer.getPlayWhenReady();
        int stateType = exoPlayer.getPlaybackState();
        JLog.d(TAG, "playbackState:" + stateType + ",playWhenReady:" + isPlayWhenReady);
        switch (stateType) {
            // 空闲
            case ExoPlayer.STATE_IDLE:
                status = PlayerState.IDLE;
                break;
            // 正在缓存
            case ExoPlayer.STATE_BUFFERING:
                status = PlayerState.BUFFERING;
                break;
            // 播放中 或 暂停播放
            case ExoPlayer.STATE_READY:
                // READY only means data is available. playWhenReady decides between playing and
                // paused.
                if (isPlayWhenReady) {
                    if (isFirstPlay) {
                        isFirstPlay = false;
                        JLog.d(TAG, "当前状态：第一次播放");
                        status = PlayerState.START;
                    } else {
                        JLog.d(TAG, "当前状态：播放中");
                        status = PlayerState.PLAYING;
                    }
                } else {
                    JLog.d(TAG, "当前状态：暂停播放");
                    status = PlayerState.PAUSE;
                }
                break;

            // 结束播放
            case ExoPlayer.STATE_ENDED:
                JLog.d(TAG, "当前状态：结束播放");
                status = PlayerState.ENDED;
                break;
        }
        return status;
    }

    public void seekTo(long newPositionMs) {
        exoPlayer.seekTo(newPositionMs);
    }

    public boolean isPlaying() {
        // Guards against use after release, when exoPlayer is null.
        if (exoPlayer == null) return false;
        return isPlaying(exoPlayer.getPlayWhenReady(), exoPlayer.getPlaybackState());
    }

    public boolean isPause() {
        return isPause(exoPlayer.getPlayWhenReady(), exoPlayer.getPlaybackState());
    }

    public boolean isStop() {
        // Only STATE_ENDED counts as stopped. An idle player after stop() does not.
        return isStop(exoPlayer.getPlaybackState());
    }

    public void play() {
        play(false);
    }

    /**
     * description:开始播放
     */
    public void play(boolean isFromStart) {
        if (isFromStart) {
            exoPlayer.seekTo(0);
        }
        // If the item is still buffering, playback begins as soon as it becomes ready.
        exoPlayer.setPlayWhenReady(true);
    }

    public void pause() {
        // Only acts while playing or buffering, so pausing an idle or ended player changes
        // nothing.
        if (exoPlayer != null && (exoPlayer.isPlaying() || exoPlayer.getPlaybackState() == ExoPlayer.STATE_BUFFERING)) {
            exoPlayer.setPlayWhenReady(false);
        }
    }

    public void stop(boolean resetPosition) {
        // With resetPosition the media items are also cleared, so the same item cannot be resumed
        // without preparing again.
        isFirstPlay = true;
        if (exoPlayer != null) {
            exoPlayer.stop();
            if (resetPosition) exoPlayer.clearMediaItems();
        }
    }

    /**
     * Empties the queue and drops the cursor and current item. A new data source must be set
     * before preparing again.
     */
    public void reset() {
        stop(true);
        isFirstPlay = true;
        if (mMediaList != null) {
            mMediaList.clear();
        }
        iterator = null;
        currentMedia = null;
    }

    /**
     * Frees the ExoPlayer and nulls the queue. After this, most methods of this instance cannot be
     * used, and getInstance builds a fresh player.
     */
    public void release() {
        isFirstPlay = true;
        if (exoPlayer != null) {
            exoPlayer.removeListener(exoPlayerEventListener);
            exoPlayer.release();
            exoPlayer = null;
            mMediaList = null;
            iterator = null;
            currentMedia = null;
            if (sInstance == this) sInstance = null;
        }
    }

    public void setVideoScalingMode(int videoScaleMode) {
        exoPlayer.setVideoScalingMode(videoScaleMode);
    }

    /**
     * Turns ExoPlayer state changes into PlayCallBack events. BUFFERING and IDLE produce no
     * callback.
     */
    private final Player.Listener exoPlayerEventListener = new Player.Listener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int stateType) {
            int status = getPlayStatus();
            if (playCallBack != null) {
                switch (status) {
                    case PlayerState.START:
                        playCallBack.onPlayStart(getCurrentAudioIndex(), currentMedia);
                        break;

                    case PlayerState.PLAYING:
                        playCallBack.onResume(getCurrentAudioIndex(), currentMedia);
                        break;

                    case PlayerState.PAUSE:
                        playCallBack.onPause(getCurrentAudioIndex(), currentMedia);
                        break;

                    case PlayerState.ENDED:
                        playCallBack.onPlayEnd(getCurrentAudioIndex(), currentMedia);
                        break;

                }
            }
            // The callback runs first, so onPlayEnd still reports the finished item's index before
            // the queue advances.
            if (status == PlayerState.ENDED) {//当前音频播放完毕，播放下一个
                prepareDataSource(true);
            }

        }

        @Override
        public void onPlayerError(PlaybackException error) {
            // Reset so the next item's first play reports START, then the failed item is reported
            // and skipped.
            isFirstPlay = true;
            if (playCallBack != null) {
                playCallBack.onError(getCurrentAudioIndex(), error);
            }
            prepareDataSource(true);
            LogUtil.e("onPlayerError-->>error:", error, 0);
        }
    };

    /**
     * Pure predicates over raw ExoPlayer values, shared by the no-argument state checks above.
     */
    public boolean isPause(boolean isPlayWhenReady, int state) {
        return state == ExoPlayer.STATE_READY && !isPlayWhenReady;
    }

    public boolean isPlaying(boolean isPlayWhenReady, int state) {
        return state == ExoPlayer.STATE_READY && isPlayWhenReady;
    }

    public boolean isStop(int state) {
        return state == ExoPlayer.STATE_ENDED;
    }
}
