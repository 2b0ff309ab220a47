/*
 * Shows the screen reached after a study task is done and wires its buttons from the task
 * parameters carried in the launching intent. onCreate reads the current HomeworkTaskParam and the
 * task list. It closes early if a required piece is missing, then splits on whether the task is
 * homework: homework gets next-step, retry, share and replay-video actions, while other tasks get
 * only retry and share. The next-step and retry actions open another task page and then finish
 * this one. Sharing goes through one of two dialogs whose content lambdas fetch share data from
 * Repository.commonApi, and the TALK share path and the replay button both read and fill the
 * cached mTalkId field.
 */
package com.telrilio.parent.study.common

import com.alibaba.android.arouter.facade.annotation.Route
import com.telrilio.commonlib.constant.RouterUrl
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.button.MaterialButton
import com.telrilio.commonlib.base.BaseActivity
import com.telrilio.commonlib.base.CommonApp
import com.telrilio.commonlib.bean.HomeworkTaskParam
import com.telrilio.commonlib.bean.TaskInfo
import com.telrilio.commonlib.share.ShareWebPageInfoBean
import com.telrilio.commonlib.user.UserManager
import com.telrilio.commonlib.widget.share.SquareShareDialog
import com.telrilio.commonlib.widget.share.SquareShareWithoutPreviewDialog
import com.telrilio.commonlib.widget.share.bean.PicbookReadFinishShareInfoBean
import com.telrilio.commonlib.widget.share.bean.TopicFinishShareInfoBean
import com.telrilio.parent.study.R
import com.telrilio.parent.study.net.Repository
import com.melmemex.http.convertData
import com.melmemex.utils.ToastUtil
import com.melmemex.utils.antiShakeClick
import com.melmemex.utils.changeVisible
import com.melmemex.utils.switchVisible

import kotlinx.coroutines.launch

/**
 * 学习任务完成界面。
 */
@Route(path = RouterUrl.STUDY_TASK_FINISH)
class TaskFinishActivity : BaseActivity(), TaskParamProvider {

    /**
     * Talk id used for the replay URL and the TALK share link. It starts at 0 and is taken from
     * the task parameters in onCreate. When it is 0 or below, the replay and TALK share paths
     * fetch it by homeworkItemId and store it here, so later taps reuse it.
     */
    private var mTalkId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.study_task_finish_activity)
        val homeworkTaskParam = intent.getHomeworkTaskParam()//当前作业的参数
        val currentTaskInfo = homeworkTaskParam?.taskInfo//当前学习项的作业信息（学习、故事、跟读）
        val taskInfoList = intent.getHomeworkTaskList()//学习列表数据
        Log.i(TAG, "currentTaskInfo=$currentTaskInfo, taskInfoList=$taskInfoList")

        // Every branch below needs both the parameters and their task info, so without them the
        // page shows a toast and closes before any view is wired.
        if (homeworkTaskParam == null || currentTaskInfo == null) {
            ToastUtil.toast(this, "获取不到任务信息")
            finish()
            return
        }
        mTalkId = homeworkTaskParam.talkId

        findViewById<ImageView>(R.id.mb_iv_back).antiShakeClick {
            onBackPressed()
        }

        findViewById<ImageView>(R.id.study_homework_finish_iv_congratulation).setImageDrawable(
            getCenterDrawable(this, currentTaskInfo.mode)//学习任务或完成图标
        )

        // Homework tasks get the full next, retry, share and replay set. Any other task only gets
        // retry, and its share action moves onto the next-step button.
        when (homeworkTaskParam.taskInfo.isModeHomework()) {//如果是学习

            true -> {
                // Only the homework branch needs the list, because the next task is picked from
                // it; a null or empty list closes the page.
                if (taskInfoList.isNullOrEmpty()) {
                    ToastUtil.toast(this, "获取不到学习列表信息")
                    finish()
                    return
                }

                findViewById<MaterialButton>(R.id.mb_share_study_task_finish_activity)
                    .changeVisible(true)

                //获取下一个学习的 TaskInfo
                val nextStudyProgress = getNextStudyProcess(currentTaskInfo, taskInfoList)
                // A null result from getNextStudyProcess means no later study item remains, so the
                // next-step button just closes the page.
                when (nextStudyProgress == null) {
                    true -> {//全部完成
                        findViewById<TextView>(R.id.study_homework_finish_tv_next_step).text =
                            "完成"
                        findViewById<FrameLayout>(R.id.study_homework_finish_btn_next_step).antiShakeClick {
                            finish()
                        }
                    }
                    else -> {//跳转到下一个学习
                        findViewById<TextView>(R.id.study_homework_finish_tv_next_step).text =
                            "下一个"
                        findViewById<TextView>(R.id.study_homework_finish_tv_review).text =
                            "再来一遍"
                        findViewById<FrameLayout>(R.id.study_homework_finish_btn_next_step).antiShakeClick(
                            1000
                        ) {
                            if (nextStudyProgress != null) {
                                val nextMode = nextStudyProgress.mode
                                // The next page keeps this homework's id, unlock mode, course and
                                // class, but carries the next TaskInfo, whose taskMode is set to 1
                                // before the page opens.
                                val nextParam = HomeworkTaskParam(
                                    homeworkTaskParam.homeworkId,
                                    homeworkTaskParam.unlockMode,
                                    nextStudyProgress,
                                    homeworkTaskParam.studentCourseId,
                                    homeworkTaskParam.classId
                                )
                                nextParam.taskInfo.taskMode = 1
                                openHomeworkPage(
                                    nextMode,
                                    nextParam,
                                    taskInfoList,
                                )
                                // Finishing after opening the next page removes this screen from
                                // the back stack, so pressing back on the new task does not return
                                // here.
                                finish()
                            }
                        }
                    }
                }
                findViewById<FrameLayout>(R.id.study_homework_finish_btn_retry)
                    .antiShakeClick(1000) {//重新学习。注意：不重新获取任务列表

                        // Reopens the same task with the same parameters and list, flagged as a
                        // restart.
                        openHomeworkPage(
                            currentTaskInfo.mode,
                            homeworkTaskParam,
                            taskInfoList,
                            isRestart = true
                        )
                        finish()
                    }
                findViewById<MaterialButton>(R.id.mb_share_study_task_finish_activity)
                    .antiShakeClick(1000) {
                        // TALK tasks share a video link through the dialog without preview. Every
                        // other mode goes to SquareShareDialog, which only builds content for
                        // STORY, SPEAKING and EXERCISE.
                        if (homeworkTaskParam.taskInfo.mode=="TALK"){
                            showShareDialogWithoutPreview(currentTaskInfo, "")
                        }else{
                            showShareDialog(currentTaskInfo, "")
                        }
                    }

                findViewById<TextView>(R.id.study_tv_replay_video)
                    .antiShakeClick(1000) {
                    // The talk id lookup and the jump run inside a coroutine launched on the
                    // activity itself.
                    launch {
                        // Example: opened with talkId 0, the first tap fetches the id by
                        // homeworkItemId, say 57, and stores it in mTalkId, so later taps skip the
                        // request.
                        if (mTalkId <= 0) {
                            //获取闯关视频 id
                            val paramTaskInfo = intent.getHomeworkTaskParam()?.taskInfo            //当前学习项的作业信息（学习、故事、跟读）
                            val talkInfo =
                                paramTaskInfo?.homeworkItemId?.let {
                                    convertData(
                                        Repository.commonApi.getHomeworkTalkId(it)
                                    )
                                }
                            // A missing item id or a missing response leaves the id at 0.
                            mTalkId = talkInfo?.talkId ?: 0
                        }
                        jumpToPlayCompositionVideoPage()
                    }
                }
                // The elvis operator binds tighter than ==, so a null mode compares as an empty
                // string and hides the replay link; only TALK shows it.
                findViewById<TextView>(R.id.study_tv_replay_video)
                    .switchVisible(
                        homeworkTaskParam.taskInfo.mode ?: ""
                                == "TALK"//模式是闯关才显示
                    )
            }

            false -> {//如果不是作业，直接显示完成，分享
                // Retry here passes taskInfoList as received, which may be null or empty because
                // this branch never checks it.
                findViewById<FrameLayout>(R.id.study_homework_finish_btn_retry)
                    .antiShakeClick(1000) {
                        openHomeworkPage(
                            currentTaskInfo.mode,
                            homeworkTaskParam,
                            taskInfoList,
                            isRestart = true
                        )
                        finish()
                    }

                // The separate share button is hidden because the next-step button takes over
                // sharing in this branch.
                findViewById<MaterialButton>(R.id.mb_share_study_task_finish_activity).changeVisible(
                    false
                )
                findViewById<TextView>(R.id.study_homework_finish_tv_next_step).text =
                    "分享"
                findViewById<FrameLayout>(R.id.study_homework_finish_btn_next_step)
                    .antiShakeClick(1000) {
                        Log.i(
                            TAG,
                            "分享，模式=${homeworkTaskParam.taskInfo.mode}, currentTaskInfo=$currentTaskInfo"
                        )

                        if (homeworkTaskParam.taskInfo.mode=="TALK"){
                            showShareDialogWithoutPreview(currentTaskInfo, "")
                        }else{
                            showShareDialog(currentTaskInfo, "")
                        }
                    }

            }
        }
    }

    /**
     * Builds the player page from CommonApp.mWebUrl, the cached talk id and isAPP=1, for example
     * base + /omo/videoPlayer?talkId=57&isAPP=1, and opens it through the /webBrowser/main route
     * with the page_url extra.
     */
    private fun jumpToPlayCompositionVideoPage() {
        val page =
            CommonApp.mWebUrl + "/omo/videoPlayer?talkId=" + mTalkId + "&isAPP=1"
        ARouter.getInstance()
            .build("/webBrowser/main")
            .withString("page_url", page)
            .navigation()
    }

    /**
     * Picks the finish image by task mode. EXERCISE and SPEAKING have their own drawables, and
     * every other mode, null included, falls back to the story drawable.
     */
    private fun getCenterDrawable(context: Context, taskType: String?): Drawable? = context.run {
        val drawableId = when (taskType) {
            "EXERCISE" -> R.drawable.study_homework_finish_ic_exercise
            "SPEAKING" -> R.drawable.study_homework_finish_ic_speaking
            else -> R.drawable.study_homework_finish_ic_story
        }
        ContextCompat.getDrawable(context, drawableId)
    }

    /**
     * The lambda given to SquareShareDialog builds share content per mode. It yields null when
     * there is no current child, when the mode is unsupported, when a report id is not positive,
     * or when a request or conversion throws. className goes into the STORY and EXERCISE beans.
     */
    private fun showShareDialog(currentTaskInfo: TaskInfo, className: String) {
        val dialog =
            SquareShareDialog {
                val child = UserManager.currentChild ?: return@SquareShareDialog null
                try {
                    when (currentTaskInfo.mode) {
                        "STORY" -> {//故事
                            // STORY content combines the current child's profile fields with the
                            // website URL and story duration from the server, plus the picture
                            // book name or an empty string.
                            val shareInfo =
                                convertData(Repository.commonApi.getHomeworkPicbookReadShareInfo())
                            PicbookReadFinishShareInfoBean(
                                child.avatarUrl,
                                child.displayName,
                                shareInfo.instWebsiteUrl,
                                className,
                                child.instCampusName,
                                child.organizationLogo,
                                currentTaskInfo.picbookName?:"",
                                shareInfo.storyDuration,
                                "STORY"
                            )
                        }
                        "SPEAKING" -> {//跟读
                            val reportId = currentTaskInfo.reportId
                            // SPEAKING and EXERCISE share data is looked up by report id, so a
                            // report id of 0 or less gives no content and sends no request.
                            if (reportId <= 0) return@SquareShareDialog null
                            val shareInfo =
                                convertData(
                                    Repository.commonApi.getHomeworkPicbookFollowShareInfo(
                                        reportId
                                    )
                                )

                            //分享链接
                            ShareWebPageInfoBean(
                                shareInfo.title,
                                shareInfo.desc,
                                shareInfo.reportUrl,
                                shareInfo.coverUrl,
                                null,
                                null,
                                "SPEAKING"
                            )
                        }
                        "EXERCISE" -> {//闯关
                            val reportId = currentTaskInfo.reportId
                            if (reportId <= 0) return@SquareShareDialog null
                            val shareInfo = convertData(
                                Repository.commonApi.getHomeworkTopicShareInfo(reportId)
                            )

                            // EXERCISE content carries the star count from the topic share info
                            // alongside the child's profile fields.
                            TopicFinishShareInfoBean(
                                child.avatarUrl,
                                child.displayName,
                                shareInfo.instWebsiteUrl,
                                className,
                                child.instCampusName,
                                child.organizationLogo,
                                shareInfo.star, "EXERCISE"
                            )
                        }
                        else -> null
                    }
                } catch (e: Exception) {
                    // Any exception from the requests is printed and turned into null content
                    // instead of escaping the lambda.
                    e.printStackTrace()
                    null
                }
            }
        // Preview is turned off only for SPEAKING, whose content is a ShareWebPageInfoBean link.
        if (currentTaskInfo.mode=="SPEAKING"){
            dialog.setHasPreview(false)//跟读，不需要预览
        }

        dialog.show(
            supportFragmentManager,
            "TaskFinishActivityShare"
        )
    }


    /**
     * Content is built here only for the TALK mode. The lambda needs a current child and resolves
     * mTalkId the same way the replay button does. It then fetches the talk share info and builds
     * a web page share whose title and description use the student's real name, or an empty
     * string.
     */
    private fun showShareDialogWithoutPreview(currentTaskInfo: TaskInfo, className: String) {
        val dialog =
            SquareShareWithoutPreviewDialog{
                if (UserManager.currentChild==null) return@SquareShareWithoutPreviewDialog null
                try {
                    when (currentTaskInfo.mode) {
                        "TALK" -> {//闯关视频
                            if (mTalkId <= 0) {
                                //获取闯关视频 id
                                val paramTaskInfo = intent.getHomeworkTaskParam()?.taskInfo            //当前学习项的作业信息（学习、故事、跟读）
                                val talkInfo =
                                    paramTaskInfo?.homeworkItemId?.let {
                                        convertData(
                                            Repository.commonApi.getHomeworkTalkId(it)
                                        )
                                    }
                                mTalkId = talkInfo?.talkId ?: 0
                            }
                            // If the lookup still finds no positive id, no share content is built
                            // and no share-info request is sent.
                            if (mTalkId<=0) return@SquareShareWithoutPreviewDialog null
                            val shareInfo =
                                convertData(
                                    Repository.commonApi.getHomeworkTalkShareInfo(
                                        mTalkId
                                    )
                                )
                            // Unlike the replay URL, this link has no isAPP parameter. The child's
                            // avatar URL, or an empty string, fills the cover position.
                            val shareLink =
                                CommonApp.mWebUrl + "/omo/videoPlayer?talkId=" + mTalkId
                            //分享链接
                            ShareWebPageInfoBean(
                                "${shareInfo.studentRealName ?: ""}闯关视频",//标题
                                shareInfo.className +"的"+ (shareInfo.studentRealName ?: "")+
                                        "的精彩闯关视频，快来看看吧",//描述
                                shareLink,
                                UserManager.currentChild?.avatarUrl ?: "",
                                null,
                                null,
                                "TALK"
                            )
                        }
                        else -> null
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
        dialog.show(
            supportFragmentManager,
            "SquareShareWithoutPreviewDialog"
        )
    }

}
