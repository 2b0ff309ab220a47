/*
 * Lists the integer codes for task states. Through @IntDef with source retention, lint can check
 * that annotated int fields and parameters hold one of these values. The 17 codes cover 0 to 16
 * with no gaps and no repeats.
 */
package com.telrilio.parent.module.exercise.data;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({TaskState.DEFAULT, TaskState.PLAY_RIGHT_AUDIO, TaskState.PLAY_TRY_AGAIN_AUDIO,
        TaskState.PLAY_WRONG_AUDIO, TaskState.PLAY_SUMMARY, TaskState.NEXT_PAGE,
        TaskState.RESET_QUESTION, TaskState.PLAY_QUESTION, TaskState.PLAY_ANSWERS,
        TaskState.MOVE_SUMMARY, TaskState.START_COUNTDOWN, TaskState.LOAD_QUESTION_PIC,
        TaskState.SHOW_RECORDER,TaskState.JUDGE_RIGHT_LAMP1, TaskState.JUDGE_RIGHT_LAMP2,
        TaskState.JUDGE_WRONG_LAMP, TaskState.JUDGE_TRY_AGAIN
})
@Retention(RetentionPolicy.SOURCE)
public @interface TaskState {
    int DEFAULT = 0;
    int PLAY_RIGHT_AUDIO = 1;
    // This code is numbered 3 while the next one is 2, so lint checks the value and not the
    // declaration order. A new code must pick an unused number, such as 17.
    int PLAY_TRY_AGAIN_AUDIO = 3;
    int PLAY_WRONG_AUDIO = 2;
    int PLAY_SUMMARY = 4;
    int NEXT_PAGE = 5;
    int RESET_QUESTION = 6;
    int PLAY_QUESTION = 7;
    int PLAY_ANSWERS = 8;
    int MOVE_SUMMARY = 9;
    int START_COUNTDOWN = 10;
    int SHOW_RECORDER = 11;
    int LOAD_QUESTION_PIC = 12;

    // These codes continue from 12 so that every state keeps a distinct value.
    int JUDGE_RIGHT_LAMP1 = 13;
    int JUDGE_RIGHT_LAMP2 = 14;
    int JUDGE_WRONG_LAMP = 15;
    int JUDGE_TRY_AGAIN = 16;
}
