/*
 * Source-only int constants separating homework (1) from self-study tasks (2).
 */
package com.telrilio.commonlib.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface TaskMode {
    //作业
    int HOMEWORK = 1;
    //自学
    int TASK = 2;
}
