/*
 * Source-only annotation whose constants give int codes for three evaluation target kinds.
 */
package com.telrilio.parent.module.exercise.sound.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface EvalTargetType {
    int SENTENCE = 1;
    int ALPHA = 2;
    int WORD = 3;
}
