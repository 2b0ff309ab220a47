/*
 * Holds app-wide constants grouped into nested objects: Intent and Bundle keys, permission request
 * codes and permission arrays, web page URL builders, download tag keys, scoring thresholds and
 * ranking filter keys. Each StaticHtml builder except USER_AGREEMENT starts from
 * CommonApp.mWebUrl, appends path segments and query parameters through Uri.Builder, and returns
 * the built string. Their output therefore depends on whatever mWebUrl holds at the moment of the
 * call.
 */
package com.telrilio.parent.common

import android.Manifest
import android.net.Uri

import com.telrilio.commonlib.base.CommonApp

/**
 *
 * 公共的常量声明
 */
object Constant {

    /**
     * The top-level values are declared var rather than const, so any caller can reassign them at
     * runtime, and the change is seen process-wide because Constant is a singleton object.
     */
    var PLACEHOLDER_VALUE_INT = 0
    var PLACEHOLDER_VALUE_LONG = 0L
    var QUESTION_IDLE: Long = 8000//每个题目的最长时间
    /**
     * Index 0 is 'A' and index 25 is 'Z', so ENGLISH_LETTER[i] maps a zero-based index to a
     * letter; for example, index 2 gives 'C'.
     */
    const val ENGLISH_LETTER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"
    var DEFAULT_PAGESIZE: Int = 20//每页展示数
    var DEFAULT_PICBOOK_PAGESIZE: Int = 21//每页展示数
    var PLACEHOLDER_VALUE_STRING: String = ""
    /**
     * The value is a storage key name, not a course id itself.
     */
    var LAST_STUDENT_COURSE_ID = "lastStudentCourseId"//上一次进入的课程id
    /**
     * 存储使用的key
     */
    object EXTRA {
        /**
         * Senders and readers must use the same string, so renaming a value here stops any data
         * written under the old key from being found.
         */
        const val CHECKIN_TASK = "checkInTask"
        const val NEED_CHECK_UPDATE = "need_check_update"
        const val EXTRA_NAVIGATION = "extra_navigation"//用于部分导航页面上所需要定位的栏目信息
        const val EXTRA_PHONE = "phone"
        const val EXTRA_CAPTCHA = "captcha"
        const val EXTRA_DATA = "data"
        const val LAST_REPORT_COURSE = "last_report_course"
        const val DISCOVERY_VIDEOID = "discovery_videoid"
        const val DISCOVERY_TYPE = "discovery_type"
        const val AUDIT_VIDEO_BIZID = "audit_video_bizid"
        const val AUDIT_VIDEO_SEQ = "audit_video_seq"
        const val LOGIN_BUNDLE = "login_bundle"
        const val LOGIN_EXTRA_DATA = "login_extra_data"
        const val EXTENSION_MODULE_PARAM = "extension_module_param"
        const val IS_FROM_LOGIN = "isFromLogin"
        const val VIDEOSEASON_ID = "videoseason_id"
        const val VIDEOSERIES_ID = "videoseries_id"
        const val VIDEOSERIES = "videoseries"
        const val VIDEOSEASON = "videoseason"
        const val VIDEOEPISODE_ID = "videoepisode_id"
        const val PICBOOKCATEGORY = "picbookcategory"
        const val EXTRA_PICBOOK_DETAIL = "picbook_detail"//绘本阅读详情
        const val EXTRA_PICBOOK_CONTENT = "picbook_content"//绘本阅读内容
        const val EXTRA_PICBOOK_CONTENT_MODE = "picbook_content_mode"//绘本阅读模式
        const val STUDENT_COURSE_ID = "student_course_id"
    }

    /**
     * 权限请求序列
     */
    object Permission {
        /**
         * The codes are distinct so that permission and activity results can be told apart by
         * request code.
         */
        const val REQUEST_REQUIRED = 100
        const val REQUEST_TAKEPHOTO = 102
        const val REQUEST_CHOOSEPHOTO = 103
        const val REQUEST_RECORD = 104
        //权限请求
        val STORAGE_PERMISSION = arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        )

        /**
         * This array repeats both storage permissions from STORAGE_PERMISSION and adds audio and
         * camera, so one request covers recording and file access.
         */
        val RECORD_PERMISSION = arrayOf(
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    /**
     * 静态页面资源地址
     */
    object StaticHtml {
        /**
         * This is a fixed absolute address, unlike the builders below, which derive from
         * CommonApp.mWebUrl.
         */
        const val USER_AGREEMENT = "https://www.agreement-site.example/agreement.html"

        //绘本作品分享地址
        fun MYWORK_PICBOOK_SHARE_URL(reportId: Int, studentId: Int) = Uri.parse(CommonApp.mWebUrl).buildUpon().appendPath("omo").appendPath("myProduction")
                .appendQueryParameter("reportId", reportId.toString())
                .appendQueryParameter("studentId", studentId.toString())
                .build().toString()

        //绘本作品播放地址
        fun MYWORK_PICBOOK_PLAY_URL(reportId: Int, studentId: Int, token: String?, isInApp: Boolean = true)
                = Uri.parse(CommonApp.mWebUrl).buildUpon().appendPath("playAudio")
                .appendQueryParameter("reportId", reportId.toString())
                .appendQueryParameter("studentId", studentId.toString())
                .apply {
                    // When isInApp is false, neither isAPP nor token is appended. For example,
                    // reportId 5 and studentId 9 yield mWebUrl/playAudio?reportId=5&studentId=9.
                    if (isInApp) {
                        appendQueryParameter("isAPP", "1")
                        appendQueryParameter("token", token)
                    }
                }
                .build().toString()

        //i秀作品 - 分享地址
        fun MYWORK_ISHOWTALK_SHARE_URL(talkId: Int) =
                Uri.parse(CommonApp.mWebUrl).buildUpon().appendPath("omo").appendPath("videoPlayer")
                .appendQueryParameter("talkId", talkId.toString())
                .build().toString()

        //i秀作品 - 播放Url
        fun MYWORK_ISHOWTALK_PLAY_URL(talkId: Int) =
                Uri.parse(CommonApp.mWebUrl).buildUpon().appendPath("omo").appendPath("videoPlayer")
                .appendQueryParameter("talkId", talkId.toString())
                .appendQueryParameter("isAPP", "1")
                .build().toString()

        //绘本跟读提交报告的地址
        fun PICBOOK_FOLLOW_REPORT_URL(bookId: Int, sid: Int, token: String?, isInApp: Boolean) = Uri.parse(CommonApp.mWebUrl).buildUpon().appendPath("pictureBook")
                .appendQueryParameter("bookId", bookId.toString())
                .appendQueryParameter("studentId", sid.toString())
                .apply {
                    // This builder marks in-app use with isAPP=true, whereas the play and i-show
                    // URLs use isAPP=1. Changing either one alters the query string that is sent.
                    if (isInApp) {
                        appendQueryParameter("isAPP", "true")
                        appendQueryParameter("token", token)
                    }
                }
                .build().toString()

        //OMO学习报告
        fun OMO_STUDENT_REPORT(date: String, studentId: Int, token: String?) = Uri.parse(CommonApp.mWebUrl).buildUpon()
                .appendPath("omo")
                .appendPath("studyReport")
                .appendQueryParameter("date", date)
                .appendQueryParameter("studentId", studentId.toString())
                .appendQueryParameter("token", token)
                .appendQueryParameter("isAPP", "1")
                .build().toString()

        //OMO课程报告
        fun OMO_COURSE_REPORTER(lessonId: Int, finishDate: Long, studentId: Int, token: String?) = Uri.parse(CommonApp.mWebUrl).buildUpon()
                .appendPath("omo")
                .appendPath("courseReport")
                .appendQueryParameter("lessonId", lessonId.toString())
                .appendQueryParameter("finishDate", finishDate.toString())
                .appendQueryParameter("studentId", studentId.toString())
                .appendQueryParameter("token", token)
                .appendQueryParameter("isAPP", "true")
                .build().toString()

        //学习家书
        fun STUDY_LETTER(msgId: Int, msgTitle: String, token: String?) = Uri.parse(CommonApp.mWebUrl).buildUpon().appendPath("letter").appendQueryParameter("id", msgId.toString()).appendQueryParameter("title", msgTitle).appendQueryParameter("token", token).build().toString()


        //活动详情
        fun ACTIVITY_DETAIL(token: String?) = Uri.parse(CommonApp.mWebUrl).buildUpon()
                .appendPath("omo")
                .appendPath("activityList")
                .appendQueryParameter("token", token)
                .build().toString()

        //邀请页面地址
        fun INVITE_FRIENDS(token: String?) = Uri.parse(CommonApp.mWebUrl).buildUpon().appendPath("distributor").appendPath("invite").appendQueryParameter("token", token).build().toString()
    }

    /**
     * The keys sit in a companion object so they can be read as DownloadTag.KeyDownloadPicbookId
     * without an instance. The three values differ from one another, so they can be told apart
     * when used as keys.
     */
    interface DownloadTag {
        companion object {
            const val KeyDownloadPicbookId = 0x33
            const val KeyDownloadTopicId = 0x11
            const val KeyDownloadMaterialId = 0x22
        }
    }

    /**
     * 打分相关
     */
    object EXERCISE_CONST {
        /**
         * This is the threshold for speech evaluation scores. It is lower than the picture-book
         * sentence threshold of 80 in PICBOOK_CONST.
         */
        const val VOICE_NICE_SCORE = 50//语音评测的分数阀值
        const val TOPIC_ID = "topic_id"//题目ID
        const val ENTITY_BUNDLE = "entity_bundle"
        const val QUESTION_ENTITY = "question_entity"//传递数据
        const val QUESTION_INDEX = "question_index"//传递当前进度信息
        const val LAST_PAGE = "last_page"//最后一页
    }

    /**
     * Rank tab toolbar的参数配置
     */
    object RANK_CONST {
        /**
         * The DEFAULT_RANK_* entries are filter values, while the RANK_* entries below are keys
         * under which data is passed between ranking screens.
         */
        const val DEFAULT_RANK_TYPEAREA = "COUNTRY"//全国或者本机构
        const val DEFAULT_RANK_TYPETIME = "MONTH"//周榜和月榜
        const val DEFAULT_RANK_CATEGORY = "learningtime"//默认榜单 学习时长
        const val RANK_CATEGORY = "rank_category"//分类榜单
        const val RANK_PAGE_POSITION = "rank_page_position"//榜单页面位置
        const val RANK_FILTER_AREA_TYPE = "rank_area_type"//榜单地区筛选
        const val RANK_FILTER_TIME_TYPE = "rank_time_type"//榜单时间筛选
        const val RANK_CLASS_INFO = "rank_class_info"//当前班级信息
        const val RANK_SHARE_MYRANK = "rank_share_myrank"//当前我的排名信息
        const val RANK_SHARE_CLASSINFO = "rank_share_classinfo"//当前班级信息

    }


    object PICBOOK_CONST {
        /**
         * This threshold is separate from VOICE_NICE_SCORE, so each can be tuned without affecting
         * the other.
         */
        const val PICBOOK_NICE_SCORE = 80//绘本单句评价的分数阀值
    }
}
