/*
 * Maps three string keys to local ringtone entries. Each entry is built from a raw audio resource,
 * one of the K_ codes and an empty string. The static getters look a key up in that one shared map
 * and read the entry's ringtone, index or name field. An unknown key falls back to 0 for the
 * numbers and to an empty string for the name. getRingTones returns the map object itself, so any
 * change a caller makes to it also changes what the getters return.
 */
package com.telrilio.parent.study.constant;

import com.telrilio.parent.study.R;
import com.melmemex.utils.ringtone.LocalRingToneInfoBean;

import java.util.HashMap;
import java.util.Map;

public class LocalRingToneConst {

    public static final int K_TICK = 301;
    public static final int K_GO = 302;
    public static final int K_GUIDE_MUSIC = 303;

    private static final String TICK = "ding";
    private static final String GO = "go";
    private static final String GUIDE_MUSIC = "guide_music";

    private static final Map<String, LocalRingToneInfoBean> RINGTONES = new HashMap<String, LocalRingToneInfoBean>() {
        {
            put(TICK, new LocalRingToneInfoBean(R.raw.talk_tick,K_TICK, ""));
            put(GO, new LocalRingToneInfoBean(R.raw.study_go,K_GO, ""));
            put(GUIDE_MUSIC, new LocalRingToneInfoBean(R.raw.study_talk_guide_pre_music,K_GUIDE_MUSIC, ""));
        }
    };

    public static Map<String, LocalRingToneInfoBean> getRingTones(){
        return RINGTONES;
    }
    /**
     * An unknown key yields 0. Android never assigns 0 as a resource id, so callers can test for 0
     * to detect a missing key.
     */
    public static int getRingTone(String key){
        if(RINGTONES.containsKey(key)){
            return RINGTONES.get(key).ringtone;
        }
        return 0;
    }
    public static int getIndex(String key){
        if(RINGTONES.containsKey(key)){
            return RINGTONES.get(key).index;
        }
        return 0;
    }
    public static String getName(String key){
        if(RINGTONES.containsKey(key)){
            return RINGTONES.get(key).name;
        }
        return "";
    }
}
