/*
 * String tags that group log output by feature area, such as listening, the ExoPlayer wrapper,
 * study duration and progress, classroom progress, LeBo and its network calls, and Flutter.
 */
package com.telrilio.commonlib.log;

public class LogType {

    public static final String LISTEN_WATCH = "ListenWatch";//看听
    public static final String EXOPLAYER = "exoplayer";
    public static final String StudyDuration = "StudyDuration";
    public static final String StudyProgress = "StudyProgress";
    public static final String ClassroomProgress = "ClassroomProgress";//教室课堂进度

    public static final String LeBo = "LeBo";//乐播
    public static final String LeBo_NETWORK = "LeBoNetwork";//乐播 网络请求

    public static final String Flutter = "Flutter";//Flutter
}
