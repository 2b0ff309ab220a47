/*
 * Column name strings shared by the local tables that track task progress, media playback position
 * and completion, and video download state. They are compile-time constants, so a changed value is
 * inlined into every caller. It also renames the column queries use, so rows already stored under
 * the old name would no longer be matched.
 */
package com.telrilio.commonlib.database;

public class DatabaseConstant {

  public static final String COLUMN_TASK_ID = "task_id";

  public static final String COLUMN_STUDENT_ID = "student_id";

  public static final String COLUMN_CLASS_LESSON_ID = "class_lesson_id";

  public static final String COLUMN_HOMEWORK_ID = "homework_id";

  public static final String COLUMN_TASK_TYPE = "task_type";

  public static final String COLUMN_MEDIA_ID = "media_id";

  /**
   * Counts and durations each exist twice, as an upload_ and a local_ column, so code must pick
   * the variant matching the side it updates.
   */
  public static final String COLUMN_UPLOAD_COUNT = "upload_count";

  public static final String COLUMN_LOCAL_COUNT = "local_count";

  public static final String COLUMN_UPLOAD_DURATION = "upload_duration";

  public static final String COLUMN_LOCAL_DURATION = "local_duration";

  public static final String COLUMN_MEDIA_DURATION = "media_duration";

  // 视频播放，记录位置

  public static final String COLUMN_MEDIA_POSITION = "media_position";

  // 视频播放是否完成

  public static final String COLUMN_MEDIA_PLAY_COMPLETE = "is_complete";

  // 视频片段下载本地路径
  public static final String COLUMN_DOWNLOAD_TEACHING_VIDEO_URL = "teaching_video_url";
  // 视频片段下载是否完成
  public static final String COLUMN_DOWNLOAD_TEACHING_VIDEO_KEY = "teaching_video_key";

  // 老师视频片段下载本地路径
  public static final String COLUMN_DOWNLOAD_TEACHER_VIDEO_URL = "teacher_video_url";
  // 老师视频片段下载是否完成
  public static final String COLUMN_DOWNLOAD_TEACHER_VIDEO_KEY = "teacher_video_key";

  // 下载状态
  public static final String COLUMN_DOWNLOAD_STATUS = "download_status";

  public static final String COLUMN_CREATE_TIME = "create_time";

  public static final String COLUMN_COURSE_ID = "course_id";

  /**
   * task_process_done and task_process_target are a pair of columns; keep both names in step when
   * either changes.
   */
  public static final String COLUMN_TASK_PROCESS_DONE = "task_process_done";

  public static final String COLUMN_TASK_PROCESS_TARGET = "task_process_target";
}
