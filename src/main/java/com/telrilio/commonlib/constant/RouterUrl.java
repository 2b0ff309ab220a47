/*
 * Route path strings for page navigation, grouped by a leading segment such as /study,
 * /webBrowser, /user or /download. The string a caller navigates to must equal the one its target
 * page is registered under, so values here must not change on one side only.
 */
package com.telrilio.commonlib.constant;

public interface RouterUrl {
    /**主页面fragment*/
    String STUDY_MAIN_FRAG = "/study/main/frag";
    /**首页*/
    String STUDY_MAIN = "/study/main";
    /**视频任务*/
    String STUDY_TASK_VIDEO = "/study/task/video";
    /**趣配音任务*/
    String STUDY_TASK_ISHOW_TALK_MAIN = "/study/task/ishowtalk/main";
    /**趣配音引导页*/
    String STUDY_TASK_ISHOW_TALK_GUIDE = "/study/task/ishowtalk/guide";
    /**听听乐任务*/
    String STUDY_TASK_LISTENING = "/study/task/listening";
    /**主日历*/
    String MAIN_CALENDAR = "/main/calendar";
    /**课堂*/
    String STUDY_TASK_CLASS_ROOM = "/study/task/classRoom";
    /**完成*/
    String STUDY_TASK_FINISH = "/study/task/finish";
    /**排行*/
    String RANK_MAIN = "/rank/main";
    /**其他*/
    String OTHER_WEB_BROWSER = "/webBrowser/main";
    /**活动(预留)*/
    String OTHER_WEB_BROWSER_DEFAULT = "/webBrowser/main/default";
    /**活动(挑战赛)*/
    String OTHER_WEB_BROWSER_CHALLENGE = "/webBrowser/challenge/main";
    /** 大学项目  */
    String UNIVERSITY_MAIN = "/university/main";
    /** Flutter任务列表  */
    String FLUTTER_TASK_LIST_MAIN = "/flutter/task_list_main";

    /** 课堂导入选择孩子 */
    String USER_CHILD_CHOOSE = "/user/child/choose";

    /** 拓展绘本 */
    String EXTENSION_PICBOOK_CONTENT = "/extension/picbook/content";

    /** 下载中心 */
    String DOWNLOAD_PROGRESS_ACTIVITY = "/download/progress_activity";

    /**
     * Carries no description and sits under /hkc rather than /study, although it is also a task
     * exercise path.
     */
    String HKC_TASK_EXERCISE = "/hkc/task/exercise";
    /**
     * Its path points at a /globalSer/provider location rather than a page.
     */
    String INTERCEPTOR_TASK = "/globalSer/provider/task";
}
