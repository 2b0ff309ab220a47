/*
 * Constants holding app key and secret key strings for release and debug use, plus a float base
 * threshold.
 */
package com.telrilio.parent.module.exercise.sound.config;

public class SingSoundConfig {
    public static final String APPKEY = "YOUR_APP_KEY";
    public static final String SECERTKEY = "YOUR_SECRET_KEY";

    public static final String APPKEY_DEBUG = "YOUR_DEBUG_APP_KEY";
    public static final String SECERTKEY_DEBUG = "YOUR_DEBUG_SECRET_KEY";

    public static final float BASE_TYPETHRES = 1.0f;
}
