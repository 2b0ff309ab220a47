/*
 * Plays short sounds through one process-wide SoundPool kept in static fields. Callers get the
 * lazily built singleton, register each resource under a key of their choosing with loadSound,
 * then play it by that key. The map from key to the pool's sound ID is shared static state.
 * release frees the pool and empties the map, so every key must be loaded again on the next
 * instance.
 */
package com.melmemex.utils.ringtone;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

@SuppressWarnings("AlibabaClassNamingShouldBeCamel")
public class RingToneManager {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed object.
     */
    private static volatile RingToneManager instance;

    private static SoundPool mSoundPool;
    private static HashMap<Integer, Integer> musicId = new HashMap<Integer, Integer>();

    private RingToneManager() {
        AudioAttributes audioAttr = new AudioAttributes.Builder()
                .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                .build();  //音频属性
        mSoundPool = new SoundPool.Builder()
                .setMaxStreams(10) //声音池中支持多少个流
                .setAudioAttributes(audioAttr) //设置音频属性
                .build();
    }

    public static RingToneManager getInstance() {
        if (instance == null) {//第一次check
            synchronized (RingToneManager.class) {
                if (instance == null) {//第二次Check
                    instance = new RingToneManager();
                }
            }
        }
        return instance;
    }

    /**
     * 装载音乐文件
     *
     * @param context  上下文
     * @param soundKey 音乐文件的唯一标识
     * @param resId    资源id
     * @throws LocalRingToneException 抛出异常
     */
    public void loadSound(Context context, int soundKey, int resId) throws LocalRingToneException {
        // Duplicate keys are rejected before anything is loaded, so an existing key never has its
        // sound ID replaced.
        if (musicId.containsKey(soundKey)) {
            throw new LocalRingToneException("soundKey已经存在,请更换");
        }
        musicId.put(soundKey, mSoundPool.load(context, resId, 1));
    }

    /**
     * 播放音乐文件
     *
     * @param soundKey 音乐文件的唯一标识
     * @throws LocalRingToneException 抛出异常
     */
    public void play(int soundKey) throws LocalRingToneException {
        if (!musicId.containsKey(soundKey)) {
            throw new LocalRingToneException("soundKey不存在,请先调用loadSound");
        }
        // Plays at full left and right volume, priority 0, with no looping, at normal rate.
        mSoundPool.play(musicId.get(soundKey), 1, 1, 0, 0, 1);
    }

    /**
     * 播放完音频后需要将其release掉
     */
    public void release() {
        // Afterwards getInstance builds a new instance with a fresh pool, and the key map is
        // emptied.
        mSoundPool.release();
        mSoundPool = null;
        musicId.clear();
        instance = null;
    }

    public static class LocalRingToneException extends Exception {
        public LocalRingToneException(String msg) {
            super(msg);
        }
    }
}
