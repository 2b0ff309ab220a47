/*
 * Lists the string codes a question type may take. Through @StringDef with source retention, lint
 * can flag annotated String values outside this set, and the annotation is not kept in compiled
 * classes.
 */
package com.telrilio.parent.module.exercise.data;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@StringDef({QuestionType.AUDIOBYIMAGE, QuestionType.IMAGEBYAUDIO,
        QuestionType.GOPHER, QuestionType.TRUEORFALSE, QuestionType.VOICE, QuestionType.UNKNOW})
@Retention(RetentionPolicy.SOURCE)
public @interface QuestionType {
    String AUDIOBYIMAGE = "IMAGE_SELECT_AUDIO";
    String IMAGEBYAUDIO = "AUDIO_SELECT_IMAGE";
    String GOPHER = "HIT_GOPHER";
    String TRUEORFALSE = "TRUE_OR_FALSE";
    String VOICE = "VOICE";
    String UNKNOW = "UNKNOW";
}
