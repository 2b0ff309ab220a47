package com.telrilio.parent;

/**
 * The fields Gradle's buildConfigField lines would give the app (this build is Maven's). The
 * server, web and game addresses come from the system property {@code parent.server}, the base
 * address of the replacement backend in stubs/server; its default is this machine.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.telrilio.parent";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0.0";
    public static final String app_code = "parent_android";

    private static final String HOST = System.getProperty("parent.server", "http://127.0.0.1:8080");
    public static final String SERVER_URL = HOST + "/student-api/";
    public static final String WEB_URL = HOST + "/web";
    public static final String LAYA_URL = HOST + "/web/laya/gopher";
    public static final String LAYA_GAME_URL = HOST + "/web/laya/fish";

    public static final String WxAppId = "wx-local";
    public static final String WxAppSecret = "wx-local-secret";
    public static final String LeBoAppId = "lebo-local";
    public static final String LeBoAppSecret = "lebo-local-secret";

    private BuildConfig() {}
}
