/*
 * Keeps boolean "displayed" flags, one per caller-supplied key, in the MMKV instance with ID
 * intro_profile. setDisplayed stores true, isDisplayed returns false for any key never set, and
 * clear erases every key in that instance.
 */
package com.telrilio.parent.module.common;

import com.tencent.mmkv.MMKV;

public class IntroPreferencesManager {
    public static final String INTRO_TODAY_TASK = "intro_today_task";

    private static final String MMKVKEY_INTRO_PREFIX = "intro";

    private static final String MMKVID_PROFILE_NAME = "intro_profile";

    public static void setDisplayed(String key) {
        MMKV.mmkvWithID(MMKVID_PROFILE_NAME).encode(key, true);
    }

    public static boolean isDisplayed(String key) {
        return MMKV.mmkvWithID(MMKVID_PROFILE_NAME).decodeBool(key,false);
    }

    private static String getKey(int index) {
        return MMKVKEY_INTRO_PREFIX + "_" + index;
    }

    public static void clear() {
        MMKV.mmkvWithID(MMKVID_PROFILE_NAME).clearAll();
    }

}
