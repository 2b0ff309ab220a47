package com.telrilio.commonlib.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** 服务器返回的任务type */
@Retention(RetentionPolicy.SOURCE)
public @interface TaskType {
    //视频
    String VIDEO = "VIDEO";
    //配音
    String TALK = "TALK";
    //听
    String LISTENING = "LISTENING";
    //故事
    String STORY = "STORY";
    //习题
    String EXERCISE = "EXERCISE";
    //发声
    String SPEAKING = "SPEAKING";
}
