/*
 * Throttles repeated actions by key. A static, size-capped map keeps the last accepted time for
 * each key, and check() reports whether a new call falls inside the interval since then.
 */
package com.telrilio.commonlib.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 *  防抖动  判断单位时间内点击逻辑
 */
public class AntiShake {

    /**
     * The map is insertion-ordered, so past 200 keys the key added first is evicted, even if it
     * was used recently.
     */
    private static Map<String, Long> map = new LinkedHashMap<String, Long>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Long> eldest) {
            return size() > 200;
        }
    };

    /**
     *  是否重复点击
     *  默认间隔 1000ms
     */
    public static boolean check(Object methodName) {
        return check(methodName, 1000);
    }

    /**
     * 判断 tag 时间间隔，不超过 intervalMillis 返回true
     */
    public static boolean check(Object methodName, int intervalMillis) {
        Long stamp = map.get(methodName.toString());
        boolean timeInterval;
        if (stamp == null) {
            map.put(methodName.toString(), System.currentTimeMillis());
            return false;
        } else {
            timeInterval = System.currentTimeMillis() - stamp <= intervalMillis;
        }
        // The timestamp is refreshed only on an accepted call. With 1000 ms, calls at 0, 500 and
        // 1000 ms return false, true and true; a call at 1001 returns false and restarts the
        // window.
        if (!timeInterval) {
            map.put(methodName.toString(), System.currentTimeMillis());
        }
        return timeInterval;
    }

}
