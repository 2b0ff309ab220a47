/*
 * Defines a lint-only string type for prompt sounds: every constant is a relative path under
 * sound/, and the @StringDef makes lint reject any other string passed where a @WarnTone value is
 * expected. Retention is SOURCE, so the annotation is gone after compilation and nothing checks
 * these values at runtime; playback code receives plain strings.
 */
package com.telrilio.commonlib.player.utils;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 提示音资源
 */
@StringDef({
        // Every constant must also be listed here. A constant declared below but missing from this
        // list is still a String, yet lint flags it when it is passed to a @WarnTone parameter.
        // The order here does not matter and need not match the declarations.
        WarnTone.RIGHT,
        WarnTone.RIGHT_NEW,
        WarnTone.WRONG,
        WarnTone.TRYAGAIN,

        WarnTone.RECORD_START,
        WarnTone.RECORD_STOP,

        WarnTone.REPORTER_AFTER_TASK,
        WarnTone.STUDY_HARD_TODAY,
        WarnTone.LISTEN_AGAIN_NOT_CLEARLY,
        WarnTone.LISTEN_AGAIN_NOT_CLEARLY_OPTION,

        WarnTone.EXCELLENT,
        WarnTone.GOOD,
        WarnTone.GREAT,

        WarnTone.RECORD_WITH_PRESS_MIC,

        WarnTone.INTRO_CHOICE_AUDIO,
        WarnTone.INTRO_CHOICE_PICTURE,
        WarnTone.ANSWER_CONTINUE,

        WarnTone.CLASS_EXPIRED_NOTIFY,
        WarnTone.CLASS_FINISHED_NOTIFY,

        WarnTone.TODAY_TASK_COIN,
        WarnTone.COIN_RECEIVED,
        WarnTone.TODAY_TASK_LISTEN,
        WarnTone.TODAY_TASK_WATCH,
        WarnTone.TODAY_TASK_NOT_FINISHED,
        WarnTone.TODAY_TASK_NOT_FINISHED_LISTEN,
        WarnTone.TODAY_TASK_COIN_RECEIVED,

        WarnTone.DONT_WORRY_NOT_YET,

        WarnTone.JUDGE_LOOP,        // 评测过程中 循环
        WarnTone.JUDGE_SUCCESS,     // 评测过程中 成功

})
@Retention(RetentionPolicy.SOURCE)
public @interface WarnTone {

    /**
     * 以下是公共的提示音
     */
    String RIGHT                    = "sound/right.mp3";
    String RIGHT_NEW                = "sound/right_new.mp3";
    String WRONG                    = "sound/wrong.mp3";
    String TRYAGAIN                 = "sound/try_again.mp3";

    String RECORD_START             = "sound/record_start.mp3";   //【开始录音】
    String RECORD_STOP              = "sound/record_stop.mp3";    //【结束录音】

    // From here on the cues are .m4a, while the right/wrong, recording and judge cues are .mp3.
    // The extension is part of each value, so changing a sound's format means changing its
    // constant.
    String REPORTER_AFTER_TASK      = "sound/reporter_after_task.m4a";
    String STUDY_HARD_TODAY         = "sound/study_hard_today.m4a";
    String LISTEN_AGAIN_NOT_CLEARLY = "sound/listen_again_not_clearly.m4a";
    String LISTEN_AGAIN_NOT_CLEARLY_OPTION = "sound/listen_again_not_clearly_option.m4a";

    String GREAT                    = "sound/record_great.m4a";
    String GOOD                     = "sound/record_good.m4a";
    String EXCELLENT                = "sound/record_excellent.m4a";

    String RECORD_WITH_PRESS_MIC    = "sound/press_mic.m4a";

    String INTRO_CHOICE_AUDIO       = "sound/please_choose_right_answer.m4a";
    String INTRO_CHOICE_PICTURE     = "sound/please_choose_right_picture.m4a";

    String ANSWER_CONTINUE          = "sound/answer_continue.m4a";

    String CLASS_EXPIRED_NOTIFY     = "sound/class_expired_notify.m4a";
    String CLASS_FINISHED_NOTIFY    = "sound/class_finished_notify.m4a";

    String TODAY_TASK_COIN          = "sound/today_task_coin.m4a";
    String COIN_RECEIVED            = "sound/coin_received.m4a";
    String TODAY_TASK_LISTEN        = "sound/today_task_listen.m4a";
    String TODAY_TASK_WATCH         = "sound/today_task_watch.m4a";
    String TODAY_TASK_NOT_FINISHED        = "sound/today_task_not_finished.m4a";
    String TODAY_TASK_NOT_FINISHED_LISTEN = "sound/today_task_not_finished_listen.m4a";
    String TODAY_TASK_COIN_RECEIVED       = "sound/today_task_coin_received.m4a";

    String DONT_WORRY_NOT_YET       = "sound/don't_worry_not_yet.m4a";

    // The list above marks these as the sound that loops during evaluation and the success sound.
    // Only the paths are stored here, so whether a sound repeats is not part of these values.
    String JUDGE_LOOP               = "sound/judge_loop.mp3";
    String JUDGE_SUCCESS            = "sound/judge_success.mp3";
}
