/*
 * Lint-only string type listing the field values used when uploading student files. Retention is
 * SOURCE, so nothing checks these values at runtime.
 */
package com.telrilio.commonlib.util.upload;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 *  上传文件时的字段选择
 */
@StringDef({
        // 学生头像
        UploadType.HEADING,
        // 学生练习题
        UploadType.QUESTION_TOPIC,

        UploadType.STUDENT,
        UploadType.CHECK_IN_VIDEO,
})
@Retention(RetentionPolicy.SOURCE)
public @interface UploadType {

    /**
     * 头像
     */
    String HEADING = "inst_student_avatar";
    /**
     * 做题截图
     */
    String QUESTION_TOPIC = "inst_student_topic";

    /** 打卡视频 */
    String CHECK_IN_VIDEO = "inst_student_video";

    // Unlike the other three values, this one has no inst_student_ prefix.
    String STUDENT = "student";
}
