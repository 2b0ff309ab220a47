/*
 * Binds each TaskInfo row of a task list and handles taps on it. A row is lit when it is finished
 * by flags, sits at position 0, or is the first unfinished item in adapter.data. convert,
 * getTaskIconUrl and onClick all ask shouldLightIcon, so each bind or tap rescans the list through
 * getFirstUnFinishPosition. A tap goes through the sequence lock, then a 1000 ms debounce kept in
 * the view's tag, then opens the homework page with a copy of the whole list. An expired,
 * uncompleted task first gets a toast and a warning sound, then a 1400 ms pause.
 */
package com.telrilio.parent.study.module.main.adapter

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.binder.QuickItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telrilio.commonlib.bean.HomeworkTaskParam
import com.telrilio.commonlib.bean.TaskInfo
import com.telrilio.commonlib.player.utils.playWarning
import com.telrilio.parent.study.R
import com.telrilio.parent.study.common.openHomeworkPage
import com.melmemex.utils.ToastUtil
import com.melmemex.utils.changeVisible
import com.melmemex.widget.InvalidSeekBar

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TaskItemViewDelegate : QuickItemBinder<TaskInfo>() {

    companion object {
        private const val FIRST_TASK_POSITION = 0
        /**
         * Milliseconds compared in onClick against the last accepted tap time stored in the view's
         * tag.
         */
        private const val ANTI_SHAKE_INTERVAL = 1000  // 防抖时间间隔，此时间内再次点击不响应
    }

    override fun getLayoutId(): Int {
        return R.layout.study_view_task_info
    }

    override fun convert(holder: BaseViewHolder, data: TaskInfo) {
        holder.itemView.findViewById<ImageView>(R.id.study_iv_task_icon)
            .setBackgroundResource(getTaskIconUrl(holder, data))
        holder.itemView.findViewById<TextView>(R.id.study_tv_task_name)
            .text = data.name
        if (shouldLightIcon(holder, data)) {  // 点亮图标
            holder.itemView.findViewById<TextView>(R.id.study_tv_task_name)
                .setTextColor(ContextCompat.getColor(context, R.color.study_black_252f42))
        } else {
            holder.itemView.findViewById<TextView>(R.id.study_tv_task_name)
                .setTextColor(ContextCompat.getColor(context, R.color.study_black_66252f42))
        }
        // countFlag wins when both flags are set; with neither set, the progress text is not
        // touched here.
        if (data.countFlag) {
            holder.itemView.findViewById<TextView>(R.id.study_tv_task_progress_text)
                .text = "${data.currentCount}/${data.count}"
        } else if (data.durationFlag) {
            holder.itemView.findViewById<TextView>(R.id.study_tv_task_progress_text)
                .text = "${(data.currentDuration + data.localDuration / 1000) / 60}min/${data.duration / 60}min"
        }
        // Clamping keeps the computed percentage at or below 100.
        var taskProgressDone = data.taskProcessDone
        // 已完成进度不超过总进度
        if (taskProgressDone > data.taskProcessTarget) {
            taskProgressDone = data.taskProcessTarget
        }
        val taskProgressTarget = data.taskProcessTarget
        // The finished flag overrides the numbers, and a zero target shows 0 rather than dividing
        // by zero.
        if (data.isFinishByFlags) {
            holder.itemView.findViewById<InvalidSeekBar>(R.id.study_pb_task_progress)
                .progress = 100
        } else if (taskProgressTarget == 0L) {  // 总进度为0时不计算百分比
            holder.itemView.findViewById<InvalidSeekBar>(R.id.study_pb_task_progress)
                .progress = 0
        } else {
            // For example, done 3 and target 4 give 75. Done 7 and target 4 are clamped to 4 and
            // give 100.
            holder.itemView.findViewById<InvalidSeekBar>(R.id.study_pb_task_progress)
                .progress = (taskProgressDone * 100 / taskProgressTarget).toInt()
        }
        // The badge shows only for finished items. An unfinished lit item still gets the oval
        // image set while the badge stays hidden.
        if (data.isFinishByFlags) {
            holder.itemView.findViewById<ImageView>(R.id.study_iv_task_exercise_finish).changeVisible(
                true
            )
            holder.itemView.findViewById<ImageView>(R.id.study_iv_task_exercise_finish)
                .setImageResource(R.drawable.comm_ic_task_finish)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.study_iv_task_exercise_finish).changeVisible(
                false
            )
            if (shouldLightIcon(holder, data)) {
                holder.itemView.findViewById<ImageView>(R.id.study_iv_task_exercise_finish)
                    .setImageResource(R.drawable.comm_oval_ffd780_border_fcf7eb)
            }
        }
    }

    override fun onClick(
        holder: BaseViewHolder,
        view: View,
        data: TaskInfo,
        position: Int
    ) {
        // Only unlockMode "SEQUENCE" blocks a tap on a dim item whose previous item is not done.
        // Other modes pass through to the debounce.
        if (!shouldLightIcon(holder, data) && !isPrevTaskFinished(holder)) {
            if (data.unlockMode == "SEQUENCE") {
                ToastUtil.toast(context, "宝宝不要急，请先完成前面的学习哦~")
                return
            }
        }
        // The tag is keyed by the view's own id. A missing or non-Long tag reads as 0, so the
        // first tap always passes.
        val tag = view.getTag(view.id) as? Long ?: 0L
        if (System.currentTimeMillis() - tag > ANTI_SHAKE_INTERVAL) {
            view.setTag(view.id, System.currentTimeMillis())
            jumpToHomeworkPage(data)
        } else {
            Log.d("TaskItemViewDelegate", "[${this.javaClass.simpleName}]防抖，此次点击已过滤，此按钮防抖时间为${ANTI_SHAKE_INTERVAL}ms")
        }
    }

    /**
     * 返回上一个任务是否已经完成
     */
    private fun isPrevTaskFinished(helper: BaseViewHolder): Boolean {
        // Position 0 and the first unfinished item always count as unlocked.
        return if (helper.adapterPosition > FIRST_TASK_POSITION &&
            getFirstUnFinishPosition() != helper.adapterPosition
        ) {  // 并非列表项的第一项，并且并非当前第一个未完成的任务
            val preTaskItemPosition = (helper.adapterPosition - 1)
            // A previous index past the end of the data counts as not finished.
            if (adapter.data.size <= preTaskItemPosition) {
                false
            } else {
                val preTaskInfo = adapter.data[preTaskItemPosition] as TaskInfo
                var preTaskProgressDone = preTaskInfo.taskProcessDone
                // 已完成进度不超过总进度
                if (preTaskProgressDone > preTaskInfo.taskProcessTarget) {
                    preTaskProgressDone = preTaskInfo.taskProcessTarget
                }
                val preTaskProgressTarget = preTaskInfo.taskProcessTarget
                // A zero target never counts as reached, so such an item unlocks the next one only
                // through isFinishByFlags.
                val isReachTarget =
                    preTaskProgressTarget != 0L && preTaskProgressDone >= preTaskProgressTarget
                preTaskInfo.isFinishByFlags || isReachTarget
            }
        } else {
            true
        }
    }

    /**
     * 跳转至任务页，已过期的任务先提示
     */
    private fun jumpToHomeworkPage(data: TaskInfo) {
        // Copies adapter.data, casting every element to TaskInfo, so the page receives its own
        // list.
        val list = ArrayList<TaskInfo>()
        adapter.data.forEach {
            list.add(it as TaskInfo)
        }
        // Runs on the main dispatcher so the toast, the sound and the delay happen before the page
        // opens. Status "FINISHED" without completedFlag is treated as expired.
        GlobalScope.launch(Dispatchers.Main) {
            if (data.status == "FINISHED" && !data.completedFlag) {
                ToastUtil.toast(context, R.string.study_prompt_task_expired)
                playClickSound(data)
                delay(1400)
            }
            openHomeworkPage(data.mode, getHomeworkTaskParam(data), list)
        }
    }

    private fun getTaskIconUrl(holder: BaseViewHolder, item: TaskInfo): Int {
        // Maps the mode to a drawable, colored when lit and gray otherwise. Unknown modes get the
        // undefined icon whether lit or not.
        val taskIconUrl = when (item.mode) {
            "EXERCISE" -> {
                if (shouldLightIcon(holder, item)) {  // 点亮图标
                    R.drawable.comm_ic_excerise
                } else {  // 熄灭图标
                    R.drawable.comm_ic_excerise_gray
                }
            }
            "SPEAKING" -> {
                if (shouldLightIcon(holder, item)) {  // 点亮图标
                    R.drawable.comm_ic_speaking
                } else {  // 熄灭图标
                    R.drawable.comm_ic_speaking_gray
                }
            }
            "TALK" -> {
                if (shouldLightIcon(holder, item)) {  // 点亮图标
                    R.drawable.comm_ic_ishow_talk
                } else {  // 熄灭图标
                    R.drawable.comm_ic_ishow_talk_gray
                }
            }
            "STORY" -> {
                if (shouldLightIcon(holder, item)) {  // 点亮图标
                    R.drawable.comm_ic_story_watching
                } else {  // 熄灭图标
                    R.drawable.comm_ic_story_watching_gray
                }
            }
            "VIDEO" -> {
                if (shouldLightIcon(holder, item)) {  // 点亮图标
                    R.drawable.comm_ic_video_watching
                } else {  // 熄灭图标
                    R.drawable.comm_ic_video_watching_gray
                }
            }
            "LISTENING" -> {
                if (shouldLightIcon(holder, item)) {  // 点亮图标
                    R.drawable.comm_ic_audio_listening
                } else {  // 熄灭图标
                    R.drawable.comm_ic_audio_listening_gray
                }
            }
            else -> {
                R.drawable.comm_ic_task_undefine
            }
        }
        return taskIconUrl
    }

    /**
     * When every item is finished, getFirstUnFinishPosition returns -1 and matches no row, but
     * isFinishByFlags already lights them all.
     */
    private fun shouldLightIcon(holder: BaseViewHolder, item: TaskInfo) =
        item.isFinishByFlags || holder.adapterPosition == FIRST_TASK_POSITION ||
                getFirstUnFinishPosition() == holder.adapterPosition  // 未学习的第一个任务

    /**
     * A linear scan on every call, so one bind can walk the list several times.
     */
    private fun getFirstUnFinishPosition(): Int {
        for (index in 0 until adapter.data.size) {
            if (!(adapter.data[index] as TaskInfo).isFinishByFlags) {
                return index
            }
        }
        return -1  // 全部完成
    }

    /**
     * Builds the page parameters from the item's ids and sets taskMode to 1 on the parameter's
     * taskInfo after construction.
     */
    internal fun getHomeworkTaskParam(dataBean: TaskInfo) =
        HomeworkTaskParam(
            dataBean.homeworkId, dataBean.unlockMode,
            dataBean, dataBean.studentCourseId, dataBean.classId
        ).apply {
            taskInfo.taskMode = 1
        }

    internal fun playClickSound(data: TaskInfo) {
        // Uses the same expired check as jumpToHomeworkPage, so the sound plays only for expired,
        // uncompleted tasks.
        if (data.status == "FINISHED" && !data.completedFlag) {
            playWarning("sound/study_hard_today.m4a")
        }
    }
}
