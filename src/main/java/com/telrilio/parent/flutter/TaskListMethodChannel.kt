/*
 * Lets Dart open native homework screens and switch the main screen's tab. Task and homework data
 * arrive as JSON strings, are parsed with Gson and turned into a HomeworkTaskParam by
 * buildHomeworkTaskParam before openHomeworkPage is called; the home-page case instead posts an
 * EventBus event. Each handled branch ends by replying true, even when nothing was opened.
 */
package com.telrilio.parent.flutter

import android.util.Log
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import com.telrilio.commonlib.bean.ClassInfo
import com.telrilio.commonlib.bean.HomeworkTaskParam
import com.telrilio.commonlib.bean.TaskInfo
import com.telrilio.parent.event.MainToSelectEvent
import com.telrilio.parent.study.common.openHomeworkPage
import com.telrilio.parent.study.module.main.bean.ExerciseInfo
import com.jiongbull.jlog.JLog
import com.melmemex.utils.ToastUtil
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import org.greenrobot.eventbus.EventBus

class TaskListMethodChannel(val activity: FlutterEmbedActivity, flutterEngine: FlutterEngine) {

    private var methodChannel: MethodChannel? = null

    init {
        this.methodChannel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "omo.telrilio.com/task_list_method_channel").apply {
            setMethodCallHandler { methodCall, result ->
                when (methodCall.method) {
                    "openTaskPage" -> {
                        if (methodCall.hasArgument("taskInfo")) {
                            val taskInfoJson = methodCall.argument<String>("taskInfo")
                            // classInfo is optional; when it is absent or parses to null, the ids
                            // fall back to those inside the task.
                            val classInfoJson = methodCall.argument<String>("classInfo")
                            JLog.i("TaskListMethodChannel", "taskInfoJson:$taskInfoJson")
                            try {
                                val dataBean = GsonUtils.fromJson<TaskInfo>(taskInfoJson,
                                        object : TypeToken<TaskInfo>() {}.type)
                                val classInfo = GsonUtils.fromJson<ClassInfo?>(classInfoJson,
                                        object : TypeToken<ClassInfo?>() {}.type)
                                // This branch tags the task with taskMode 2, the homework branch
                                // below with 1.
                                openHomeworkPage(dataBean.mode,buildHomeworkTaskParam(dataBean, classInfo, 2))
                            } catch (e: Exception) {
                                // A parse failure is caught here: the user sees a toast, the error
                                // is logged and the reply is still true.
                                ToastUtil.toast(activity, "数据异常")
                                Log.e("TaskListMethodChannel", "taskInfoJson解析异常 ${e.message}")
                            }
                        }
                        result.success(true)
                    }
                    "openHomeworkPage" -> {
                        if (methodCall.hasArgument("homework")) {
                            val homeworkJson = methodCall.argument<String>("homework")
                            JLog.i("TaskListMethodChannel", "homeworkJson:$homeworkJson")
                            val exerciseInfo = GsonUtils.fromJson(homeworkJson, ExerciseInfo::class.java)
                            // 打开第一个未完成的任务
                            val dataBean = exerciseInfo.itemList.find { !it.isTaskFinish }
                            // If every item is finished, find returns null and no screen opens,
                            // though the reply is still true; otherwise the full item list goes
                            // along with the chosen item.
                            if (dataBean != null) {
                                openHomeworkPage(dataBean.mode,buildHomeworkTaskParam(dataBean, null, 1), exerciseInfo.itemList)
                            }
                        }
                        result.success(true)
                    }
                    "openHomePage" -> {
                        // Asks the main screen, through EventBus, to select page 0; this handler
                        // does not finish the Flutter activity.
                        EventBus.getDefault().post(MainToSelectEvent(0))
                        result.success(true)
                    }
                    else -> result.notImplemented()
                }
            }
        }
    }

    /**
     * Builds the param from homeworkId, unlockMode and the task itself; ids from classInfo win
     * over the task's own. Example: classInfo with classId 7 and a task with classId 3 gives 7,
     * while a null classInfo gives 3.
     */
    private fun buildHomeworkTaskParam(dataBean: TaskInfo, classInfo: ClassInfo?, taskMode: Int): HomeworkTaskParam {
        val param = HomeworkTaskParam(dataBean.homeworkId, dataBean.unlockMode,
                dataBean, classInfo?.studentCourseId ?: dataBean.studentCourseId, classInfo?.classId
                ?: dataBean.classId)
        param.taskInfo.taskMode = taskMode
        return param
    }
}
