/*
 * Declares three int constants, LOGIN, BIND and CHANGE_PHONE, on an annotation type kept only in
 * source.
 */
package com.telrilio.parent.module.user;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SmsCodeType {
    int LOGIN = 1;
    int BIND = 2;
    int CHANGE_PHONE = 3;
}
