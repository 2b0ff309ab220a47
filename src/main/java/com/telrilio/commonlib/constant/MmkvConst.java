/*
 * Names for MMKV storage instances (MMKVID_ prefix) and the keys read and written inside them
 * (MMKVKEY_ prefix), covering user profile, guide, answer and last-login data.
 */
package com.telrilio.commonlib.constant;

public interface MmkvConst {
    /**
     * 用户信息
     */
    String MMKVID_USERPROFILE = "user_profile";
    /**
     * 系统用户信息
     */
    String MMKVID_SYSTEM_PROFILE = "system_profile";
    /**
     * 用户信息
     */
    String MMKVKEY_USERINFO = "userinfo";
    /**
     * 已读协议info
     */
    String MMKVKEY_HAS_READ_CHECKINFO = "hasReadCheckInfo";
    /**
     * 用户答案
     */
    String MMKVKEY_QUESTION_ANSWER = "question_answer";
    /**
     * 引导功能数据
     */
    String MMKVKEY_GUIDE_LEAD_DATA = "guide_lead_data";
    /**
     * The guide keys come in data and id pairs for lead and inited; changing any key string leaves
     * values saved under the old string unread.
     */
    String MMKVKEY_GUIDE_LEAD_ID = "guide_lead_id";
    String MMKVKEY_GUIDE_INITED_DATA = "guide_inited_data";
    String MMKVKEY_GUIDE_INITED_ID = "guide_inited_id";

    /**
     * This last-login cache is a separate instance ID, so its three MMKVKEY_LAST_ keys below live
     * apart from the user_profile data.
     */
    String MMKVID_LAST_CACHE = "mmkvid_last_login_profile_cache";
    String MMKVKEY_LAST_LOGIN_DATA = "last_login_data";
    String MMKVKEY_LAST_LOGIN_CHILDID = "last_login_childid";
    String MMKVKEY_LAST_CLASS_TASK = "last_class_task";
    /**
     * 上一次选择的班级id
     */
    String MMKVKEY_LAST_SELECTED_CLASS_ID = "last_selected_class_id";
}
