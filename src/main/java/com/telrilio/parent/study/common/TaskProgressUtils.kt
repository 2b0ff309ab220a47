/*
 * Opens study task pages and shows the dialogs around them. A task type becomes a route string,
 * and openStudyPage sends that route through ARouter with the task parameter and the task list
 * attached, then posts a click event. openTaskFinishDialog uses getNextStudyProcess to choose what
 * its right button does. It either opens the next unfinished task with a new HomeworkTaskParam or
 * finishes the homework, and its share button loads share info into a share dialog.
 * openClassFinishDialog shows a dialog that can't be dismissed without picking playback or close.
 * isFinishByFlags judges a task done by its count or duration target.
 */
package com.telrilio.parent.study.common

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.telrilio.commonlib.bean.HomeworkTaskParam
import com.telrilio.commonlib.bean.TaskInfo
import com.telrilio.commonlib.http.ApiSubscriber
import com.telrilio.commonlib.log.LogUtil
import com.telrilio.commonlib.user.UserManager
import com.telrilio.commonlib.widget.dialogfragment.IllustrationDialog
import com.telrilio.commonlib.widget.share.SquareShareDialog
import com.telrilio.commonlib.widget.share.bean.AudioFinishShareInfoBean
import com.telrilio.commonlib.widget.share.bean.VideoFinishShareInfoBean
import com.telrilio.parent.study.R
import com.telrilio.parent.study.constant.TaskClickEvent
import com.telrilio.parent.study.listening.bean.StudyShareInfo
import com.telrilio.parent.study.net.Repository
import com.melmemex.http.transformer.Scheduler_main
import org.greenrobot.eventbus.EventBus

/**
 * 打开任务页面
 */
fun openHomeworkPage(
    taskType: String?,
    homeworkTaskParam: HomeworkTaskParam?,
    taskInfoList: ArrayList<TaskInfo>? = null,
    isRestart: Boolean = false
) {

    // dest stays null for a null or unmatched taskType, and then nothing is opened and no click
    // event is posted.
    var dest: String? = null

    // The STORY and SPEAKING routes carry a two-character suffix ("?R" or "?F"). openStudyPage
    // strips it and turns it into the picture-book mode, so the suffix must stay exactly two
    // characters.
    when (taskType) {
        //练习题页面
        "EXERCISE" -> dest =
            "/hkc/task/exercise"

        //视频课程页面
        "VIDEO" -> dest =
            "/study/task/video"
        //跟读页面
        "TALK" -> {
            // A TALK task already met by its count or duration goes straight to the finish page
            // unless isRestart is set.
            dest = when {
                (isFinishByFlags(homeworkTaskParam?.taskInfo) && !isRestart) -> "/study/task/finish"
                else -> "/study/task/ishowtalk/guide"
            }
        }
        //听力页面
        "LISTENING" -> dest =
            "/study/task/listening"
        //故事页面
        "STORY" -> dest =
            "/extension/picbook/content?R"
        //跟我说页面
        "SPEAKING" -> dest =
            "/extension/picbook/content?F"

    }
    if (!dest.isNullOrEmpty()) {
        openStudyPage(
            dest,
            homeworkTaskParam,
            taskInfoList
        )
    }
}

/**
 * Either target is enough, and a target whose flag is off is ignored. For example, countFlag true
 * with currentCount 3 and count 3 gives true. countFlag false with durationFlag true,
 * currentDuration 50 and duration 60 gives false. A null task is never finished.
 */
fun isFinishByFlags(taskInfo: TaskInfo?): Boolean {
    if (taskInfo == null) return false
    if (taskInfo.countFlag && taskInfo.currentCount >= taskInfo.count) {
        return true
    }
    return taskInfo.durationFlag && taskInfo.currentDuration >= taskInfo.duration
}

/**
 * 打开作业完成页面
 */
fun openHomeworkFinishPage(
    homeworkTaskParam: HomeworkTaskParam?,
    taskInfoList: ArrayList<TaskInfo>? = null
) {
    // Goes to the finish route directly, with no task-type check and no suffix handling.
    openStudyPage(
        "/study/task/finish",
        homeworkTaskParam,
        taskInfoList
    )
}

/**
 * 打开学习任务页
 */
fun openStudyPage(
    path: String,
    homeworkTaskParam: HomeworkTaskParam?,
    taskInfoList: ArrayList<TaskInfo>? = null
) {

    // Any path with the picture-book prefix loses its last two characters.
    // "/extension/picbook/content?F" becomes "/extension/picbook/content", so a caller passing
    // that prefix without a suffix would get a damaged route.
    val postcard =
        ARouter.getInstance().build(
            if (path.startsWith(
                    "/extension/picbook/content"
                )
            )
                path.dropLast(2) else path
        )

    if (path.startsWith(
            "/extension/picbook/content"
        )
    ) {
        // "?F" 为跟读模式(2)，其余为故事模式(1)
        val requestType =
            if (path.endsWith("?F")) {
                2
            } else {
                1
            }
        // Only picture-book routes get this extra; all other routes carry just the task parameter
        // and the list.
        postcard.withInt("picbook_content_mode", requestType)
    }
    // Null parameters or lists are put into the extras as they are. After navigation a
    // TaskClickEvent is posted, with homeworkId 0 when the parameter is null.
    postcard.withParcelable(
        "TaskParam",
        homeworkTaskParam
    ).withParcelableArrayList(
        "homeworkTaskList",
        taskInfoList
    ).navigation()
    //发送任务点击事件
    EventBus.getDefault().post(TaskClickEvent(homeworkTaskParam?.homeworkId ?: 0))
}


/**
 * 任务完成弹窗
 * @param onActionContinue 点击任务继续
 * @param onActionHomeworkFinished 作业全部完成时执行
 */
fun openTaskFinishDialog(
    activity: FragmentActivity,
    homeworkTaskParam: HomeworkTaskParam?,
    taskInfoList: ArrayList<TaskInfo>? = null,
    onActionContinue: () -> Unit = {},
    onActionHomeworkFinished: () -> Unit = {}
) {
    val illustrationDialog = IllustrationDialog()
    var illustrationDrawableRes =
        R.drawable.study_dialog_illustration_audio_illustration
    var pressString = activity
        .getString(R.string.study_prompt_task_finished_next_task)
    // Without a task on the parameter the function returns before building or showing anything.
    val taskInfo = homeworkTaskParam?.taskInfo ?: return
    // A null or empty list means no dialog is shown at all, even though the resources above were
    // prepared.
    if (!taskInfoList.isNullOrEmpty()) {
        val nextTask = getNextStudyProcess(
            taskInfo,
            taskInfoList
        )
        // A null result means the search found no task to continue with. The right button then
        // reads "完成" and closes the homework instead of opening another task.
        val isCompleted = nextTask == null
        if (isCompleted) {
            pressString = "完成"
        }
        var messageText_2 = ""
        var continueText = "继续"
        // Modes other than LISTENING and VIDEO keep the audio illustration, an empty second
        // message and "继续" on the left button.
        when (taskInfo.mode) {
            "LISTENING" -> {
                illustrationDrawableRes =
                    R.drawable.study_dialog_illustration_audio_illustration
                messageText_2 = activity
                    .getString(R.string.study_prompt_task_listening_finished)
                continueText = activity
                    .getString(R.string.study_prompt_task_listening_finished_option)
            }
            "VIDEO" -> {
                illustrationDrawableRes =
                    R.drawable.study_dialog_illustration_video_illustration
                messageText_2 = activity
                    .getString(R.string.study_prompt_task_video_finished)
                continueText = activity
                    .getString(R.string.study_prompt_task_video_finished_option)
            }
        }

        illustrationDialog.setIllustrationResource(illustrationDrawableRes)
            .setMessageText_2(messageText_2)
            .setLeftButtonText(continueText)
            .setRightButtonText(pressString)
            .setLeftButtonClickListener {
                illustrationDialog.dismiss()
                onActionContinue()
            }
            .setRightButtonClickListener {
                illustrationDialog.dismiss()
                // The activity is finished before onActionHomeworkFinished runs, so the callback
                // runs while the activity is already finishing.
                if (isCompleted) {
                    activity.finish()
                    onActionHomeworkFinished()
                } else {
                    nextTask?.run {
                        // The new parameter keeps the homework, unlock mode, course and class of
                        // the current one and swaps in the next task.
                        val nextTaskParam = HomeworkTaskParam(
                            homeworkTaskParam.homeworkId,
                            homeworkTaskParam.unlockMode,
                            this,
                            homeworkTaskParam.studentCourseId,
                            homeworkTaskParam.classId
                        )
                        // taskMode is set on the next task just before its page opens. The next
                        // task's own mode then picks the route in openHomeworkPage.
                        taskMode = 1
                        openHomeworkPage(
                            mode,
                            nextTaskParam,
                            taskInfoList
                        )
                        // The current activity closes after the next page is opened, so going back
                        // does not return to the finished task.
                        activity.finish()
                    }
                }
            }.setShareButtonClickListener {
                illustrationDialog.dismiss()
                //加载音频视频的分享信息
                (if (taskInfo.mode == "VIDEO") {
                    Repository.commonApi.getVideoShareInfo()
                } else {
                    Repository.commonApi.getListeningShareInfo()
                })
                    .compose(Scheduler_main())
                    .subscribe(object : ApiSubscriber<StudyShareInfo>() {
                        override fun onSuccess(studyShareInfo: StudyShareInfo?) {
                            // With no current child, no share dialog is shown and the loaded info
                            // is dropped.
                            UserManager.currentChild?.run {
                                SquareShareDialog {
                                    when {
                                        // When the response body is null the builder yields null,
                                        // so the share dialog gets no bean.
                                        studyShareInfo != null -> {
                                            if (taskInfo.mode == "VIDEO") {
                                                // The fourth field is always left empty, and the
                                                // duration comes from the matching field of the
                                                // share info.
                                                VideoFinishShareInfoBean(
                                                    avatarUrl,
                                                    displayName,
                                                    studyShareInfo.instWebsiteUrl,
                                                    "",
                                                    instCampusName,
                                                    organizationLogo,
                                                    studyShareInfo.videoDuration,
                                                    "VIDEO"
                                                )
                                            } else {
                                                AudioFinishShareInfoBean(
                                                    avatarUrl,
                                                    displayName,
                                                    studyShareInfo.instWebsiteUrl,
                                                    "",
                                                    instCampusName,
                                                    organizationLogo,
                                                    studyShareInfo.listeningDuration,
                                                    "LISTENING"
                                                )
                                            }
                                        }
                                        else -> null
                                    }
                                }
                            }?.show(
                                activity.supportFragmentManager,
                                "SquareShareDialog"
                            )
                        }
                    })
            }
            .show(
                activity.supportFragmentManager,
                activity::class.java.name
            )
    }
}

/**
 * 课程结束-弹窗
 */
fun openClassFinishDialog(
    activity: FragmentActivity,
    onActionPlayback: () -> Unit = {},
    onActionClosed: () -> Unit = {}
) {
    val illustrationDialog = IllustrationDialog()
    val illustrationDrawableRes =
        R.drawable.study_dialog_illustration_class_illustration
    val messageText_2 =
        activity.getString(R.string.study_prompt_class_finished)
    val continueText =
        activity.getString(R.string.study_prompt_task_class_finished_playback)
    val pressString =
        activity.getString(R.string.study_prompt_task_dialog_close)

    // With cancel disabled, back or an outside tap can't close it, so one of the two callbacks
    // always decides what happens next.
    illustrationDialog.isCancelable = false

    illustrationDialog.setIllustrationResource(illustrationDrawableRes)
        .setMessageText_2(messageText_2)
        .setLeftButtonText(continueText)
        .setRightButtonText(pressString)
        .setLeftButtonClickListener {
            illustrationDialog.dismiss()
            onActionPlayback()
        }
        .setRightButtonClickListener {
            illustrationDialog.dismiss()
            onActionClosed()
        }
        .show(
            activity.supportFragmentManager,
            activity::class.java.name
        )
}

/**
 * Matches the current task by its homeworkItemId and returns the other overload's result.
 */
fun getNextStudyProcess(
    taskInfo: TaskInfo,
    taskInfoList: List<TaskInfo>
): TaskInfo? {
    return getNextStudyProcess(
        taskInfo.homeworkItemId,
        taskInfoList
    )
}

/**
 * 获取下一个练习项
 */
fun getNextStudyProcess(
    taskInfoId: Int,
    taskInfoList: List<TaskInfo>
): TaskInfo? {
    // An empty list has no next task.
    if (taskInfoList.isEmpty()) {
        return null
    }
    LogUtil.i(
        "StudyProgress",
        "寻找下一个未完成Task-->>taskInfoId:$taskInfoId,${TextUtils.join(",", taskInfoList.map { taskInfo ->
            Pair(taskInfo.homeworkItemId, taskInfo.isFinish)
        })}")
    // The first item with the same homeworkItemId marks the position. If two items share that id,
    // later ones are treated as after it.
    val taskLocationIndex =
        taskInfoList.indexOfFirst { it.homeworkItemId == taskInfoId }
    // A task not found in the list gives null, which openTaskFinishDialog treats as the homework
    // being complete.
    if (taskLocationIndex > -1) {
        // First the tasks after the current one are searched for one with isFinish false. With ids
        // [A, B, C, D], current B at index 1, A and C finished and D not, drop(2) leaves [C, D]
        // and D is returned.
        var nextTask: TaskInfo? = taskInfoList.drop(taskLocationIndex + 1)
            .firstOrNull { !it.isFinish }
        // If nothing after it is unfinished, the search wraps to the start up to and including the
        // current task. This pass uses the isFinishByFlags property, not isFinish. In the example
        // with D also finished, take(2) checks A and then B.
        if (nextTask == null) {
            nextTask = taskInfoList
                .take(taskLocationIndex + 1)
                .firstOrNull { !it.isFinishByFlags }
        }
        return nextTask
    }
    return null
}
