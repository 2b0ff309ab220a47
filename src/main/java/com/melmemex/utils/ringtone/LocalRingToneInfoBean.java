/*
 * Plain data holder that pairs a ringtone value with a list index and a display name, all publicly
 * mutable.
 */
package com.melmemex.utils.ringtone;

public class LocalRingToneInfoBean {
    public int ringtone;
    public int index;
    public String name;

    public LocalRingToneInfoBean() {

    }

    public LocalRingToneInfoBean(int ringtone, int index, String name) {
        this.index = index;
        this.ringtone = ringtone;
        this.name = name;
    }
}
