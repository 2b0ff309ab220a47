/*
 * Holds the integer codes for each kind of guide intro animation as constants inside an annotation
 * type; values are distinct but not in declaration order, and 5 is unused.
 */
package com.telrilio.parent.widget.guide;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Source retention drops the annotation at compile time, so only these constant values, inlined
 * where used, reach the bytecode.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface IntroAnimType {
    /**
     * 点击小喇叭->听音选择
     */
    int SPEAKER_CHOICE_AUDIO = 1;
    /**
     * 点击小喇叭
     */
    int SPEAKER = 2;
    /**
     * 点击选项
     */
    int CHOICE_PICTURE_OPTION = 3;
    /**
     * 点击今日任务,文单布局中
     */
    int TODAY_TASK = 4;
    /**
     * 点击文本选项（选择）
     */
    int CHOICE_AUDIO_OPTION = 6;
    /**
     * 录音--录音
     */
    int VOICE_RECORDER = 10;
    /**
     * 录音--继续(含重听)
     */
    int VOICE_CONTINUE = 11;
    /**
     * 从音频-->大屏
     */
    int TODAY_TASK_LISTEN = 7;
    /**
     * 从音频-->大屏
     */
    int TODAY_TASK_WATCH = 8;

    int TODAY_TASK_COIN = 9;

    /**
     * 点击选项（选择）
     */
    int CHOICE_JUDGE_OPTION = 12;
    /**
     * 点击小喇叭->听音判断（判断）
     */
    int SPEAKER_JUDGE = 13;
}
