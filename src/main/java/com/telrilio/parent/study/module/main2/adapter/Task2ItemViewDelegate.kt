/*
 * Binds each TaskInfo row of a list adapter and handles clicks on it. A row is styled as active,
 * with its mode's colored background, the enabled icon and the full text color, when its task is
 * finished, sits at position 0, or is the first unfinished task in adapter.data. Other rows get
 * the disabled icon and the default background. A click is allowed only under the unlock rule in
 * isPrevTaskFinished and unlockMode, is filtered by a timestamp kept in the view's tag, and then
 * opens the homework page with a copy of the whole task list.
 */
package com.telrilio.parent.study.module.main2.adapter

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
import com.melmemex.utils.switchVisible
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class Task2ItemViewDelegate : QuickItemBinder<TaskInfo>() {

    companion object {
        private const val FIRST_TASK_POSITION = 0
        /**
         * Value in milliseconds; onClick doubles it, so a click within 2000 ms of the last
         * accepted one is dropped.
         */
        private const val ANTI_SHAKE_INTERVAL = 1000
    }

    override fun getLayoutId(): Int = R.layout.study_view2_task_info

    override fun convert(holder: BaseViewHolder, data: TaskInfo) {
        holder.itemView.setBackgroundResource(getTaskBackgroundId(holder, data))
        holder.itemView.findViewById<ImageView>(R.id.study_iv_task_icon).setBackgroundResource(getTaskIconUrl(holder, data))
        holder.itemView.findViewById<TextView>(R.id.study_tv_task_name).text = data.name

        // Uses the same active test as the icon and background, so the name color always matches
        // the row's icon state.
        if (shouldLightIcon(holder, data)) {
            holder.itemView.findViewById<TextView>(R.id.study_tv_task_name).setTextColor(ContextCompat.getColor(context, R.color.study_black_252f42))
        } else {
            holder.itemView.findViewById<TextView>(R.id.study_tv_task_name).setTextColor(ContextCompat.getColor(context, R.color.study_black_66252f42))
        }
        // When both flags are set, countFlag wins and the duration text is not shown.
        if (data.countFlag) {
            holder.itemView.findViewById<TextView>(R.id.study_tv_task_progress_text).text = "已完成${data.currentCount}/${data.count}"
        } else if (data.durationFlag) {
            // localDuration is divided by 1000 before it is added. For example, currentDuration
            // 300 and localDuration 90000 give 390, shown as 6min because of integer division; a
            // duration of 600 shows as 10min.
            val duration = data.currentDuration + data.localDuration / 1000
            holder.itemView.findViewById<TextView>(R.id.study_tv_task_progress_text).text = "已完成${duration / 60}min/${data.duration / 60}min"
        }
        if (data.isFinishByFlags) {
            holder.itemView.findViewById<ImageView>(R.id.study_iv_task_exercise_finish).switchVisible(true)
            holder.itemView.findViewById<ImageView>(R.id.study_iv_task_exercise_finish).setImageResource(R.drawable.comm_ic_task_finish)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.study_iv_task_exercise_finish).switchVisible(false)
            // This only sets the image on an active unfinished row; the view was hidden on the
            // line above.
            if (shouldLightIcon(holder, data)) {
                holder.itemView.findViewById<ImageView>(R.id.study_iv_task_exercise_finish).setImageResource(R.drawable.comm_oval_ffd780_border_fcf7eb)
            }
        }
        // Only the first unfinished row shows this label. When every task is finished the position
        // is -1, so no row shows it.
        holder.itemView.findViewById<TextView>(R.id.study_tv_exercise_going).switchVisible(getFirstUnFinishPosition() == holder.adapterPosition)
    }

    override fun onClick(holder: BaseViewHolder, view: View, data: TaskInfo, position: Int) {
        // Opening is allowed when the row is active, when the previous task is done, or when
        // unlockMode is anything other than "SEQUENCE". Otherwise a toast is shown instead.
        if (shouldLightIcon(holder, data) || isPrevTaskFinished(holder) || data.unlockMode != "SEQUENCE") {
            val currentTime = System.currentTimeMillis()
            // The tag is keyed by the view's own id. A missing or non-Long tag counts as 0, so the
            // first click always passes.
            val lastClickTime: Long = view.getTag(view.id) as? Long ?: 0
            if (currentTime - lastClickTime > ANTI_SHAKE_INTERVAL * 2) {
                view.setTag(view.id, currentTime)
                jumpToHomeworkPage(data)
            } else {
                Log.d("TaskItemViewDelegate", "[${this::class.java.simpleName}]防抖，此次点击已过滤，此按钮防抖时间为${ANTI_SHAKE_INTERVAL * 2}ms")
            }
        } else {
            ToastUtil.toast(context, "宝宝不要急，请先完成前面的学习哦~")
        }
    }

    private fun isPrevTaskFinished(helper: BaseViewHolder): Boolean {
        // True at position 0 and at the first unfinished position. Otherwise the task just before
        // this one decides: its done count is capped at the target, so target 5 with done 7 counts
        // as 5, which is finished. A target of 0 never counts as finished by progress, only by
        // isFinishByFlags.
        return helper.adapterPosition <= FIRST_TASK_POSITION || getFirstUnFinishPosition() == helper.adapterPosition || if (adapter.data.size > helper.adapterPosition - 1) {
            val task = adapter.data[helper.adapterPosition - 1] as TaskInfo
            val done = if (task.taskProcessDone > task.taskProcessTarget) task.taskProcessTarget else task.taskProcessDone
            val isFinish = task.taskProcessTarget != 0L && done >= task.taskProcessTarget
            task.isFinishByFlags || isFinish
        } else {
            false
        }
    }

    private fun jumpToHomeworkPage(data: TaskInfo) {
        // Copies every adapter item so the homework page receives the full list, not just the
        // clicked task.
        val taskList = ArrayList<TaskInfo>()
        adapter.data.forEach {
            taskList.add(it as TaskInfo)
        }
        data.run {
            GlobalScope.launch(Dispatchers.Main) {
                // For a FINISHED task whose completedFlag is false, a toast and a sound play
                // first, and the page opens 1400 ms later.
                if (status == "FINISHED" && !completedFlag) {
                    ToastUtil.toast(context, R.string.study_prompt_task_expired)
                    // playClickSound checks the same condition again, so here it always plays the
                    // warning.
                    playClickSound(data)
                    delay(1400)
                }
                openHomeworkPage(mode, getHomeworkTaskParam(data), taskList)
            }
        }
    }

    private fun getTaskIconUrl(holder: BaseViewHolder, item: TaskInfo): Int {
        // Each known mode picks its enabled or disabled icon from the active test. An unknown mode
        // always gets the undefined icon, whether or not the row is active.
        return when (item.mode) {
            "EXERCISE" -> {
                if (shouldLightIcon(holder, item)) R.drawable.comm_ic_exercise2_enable
                else R.drawable.comm_ic_exercise2_disable
            }
            "SPEAKING" -> {
                if (shouldLightIcon(holder, item)) R.drawable.comm_ic_speaking2_enable
                else R.drawable.comm_ic_speaking2_disable
            }
            "TALK" -> {
                if (shouldLightIcon(holder, item)) R.drawable.comm_ic_ishow_talk2_enable
                else R.drawable.comm_ic_ishow_talk2_disable
            }
            "STORY" -> {
                if (shouldLightIcon(holder, item)) R.drawable.comm_ic_story_watching2_enable
                else R.drawable.comm_ic_story_watching2_disable
            }
            "VIDEO" -> {
                if (shouldLightIcon(holder, item)) R.drawable.comm_ic_video_watching2_enable
                else R.drawable.comm_ic_video_watching2_disable
            }
            "LISTENING" -> {
                if (shouldLightIcon(holder, item)) R.drawable.comm_ic_audio_listening2_enable
                else R.drawable.comm_ic_audio_listening2_disable
            }
            else -> {
                R.drawable.comm_ic_task_undefine
            }
        }
    }

    private fun getTaskBackgroundId(holder: BaseViewHolder, item: TaskInfo): Int {
        // Inactive rows and unknown modes share one default background. Active EXERCISE and TALK
        // rows share one background, as do active STORY and VIDEO rows.
        return when (item.mode) {
            "EXERCISE" -> {
                if (shouldLightIcon(holder, item)) R.drawable.comm_rectangle_fff6db_radius_12
                else R.drawable.comm_rectangle_f5f5f5_radius_12
            }
            "SPEAKING" -> {
                if (shouldLightIcon(holder, item)) R.drawable.comm_rectangle_eeedfe_radius_12
                else R.drawable.comm_rectangle_f5f5f5_radius_12
            }
            "TALK" -> {
                if (shouldLightIcon(holder, item)) R.drawable.comm_rectangle_fff6db_radius_12
                else R.drawable.comm_rectangle_f5f5f5_radius_12
            }
            "STORY" -> {
                if (shouldLightIcon(holder, item)) R.drawable.comm_rectangle_e8faee_radius_12
                else R.drawable.comm_rectangle_f5f5f5_radius_12
            }
            "VIDEO" -> {
                if (shouldLightIcon(holder, item)) R.drawable.comm_rectangle_e8faee_radius_12
                else R.drawable.comm_rectangle_f5f5f5_radius_12
            }
            "LISTENING" -> {
                if (shouldLightIcon(holder, item)) R.drawable.comm_rectangle_edf8fe_radius_12
                else R.drawable.comm_rectangle_f5f5f5_radius_12
            }
            else -> {
                R.drawable.comm_rectangle_f5f5f5_radius_12
            }
        }
    }

    private fun shouldLightIcon(holder: BaseViewHolder, item: TaskInfo): Boolean {
        // With tasks [finished, finished, unfinished, unfinished], rows 0, 1 and 2 are active and
        // row 3 is not.
        return item.isFinishByFlags || holder.adapterPosition == FIRST_TASK_POSITION || getFirstUnFinishPosition() == holder.adapterPosition
    }

    private fun getFirstUnFinishPosition(): Int {
        // This scans the whole list on every call and returns -1 for an empty list or when all
        // tasks are finished.
        for (i in 0 until adapter.data.size) {
            val item = adapter.data[i] as TaskInfo
            if (!item.isFinishByFlags) {
                return i
            }
        }
        return -1
    }

    fun getHomeworkTaskParam(dataBean: TaskInfo): HomeworkTaskParam {
        return HomeworkTaskParam(
                dataBean.homeworkId, dataBean.unlockMode, dataBean, dataBean.studentCourseId, dataBean.classId).apply {
            // Sets taskMode to 1 on the new param's taskInfo before it is handed to
            // openHomeworkPage.
            taskInfo.taskMode = 1
        }
    }

    fun playClickSound(data: TaskInfo) {
        // The same condition as in jumpToHomeworkPage, so calling this for any other task does
        // nothing.
        if (data.status == "FINISHED" && !data.completedFlag) {
            playWarning("sound/study_hard_today.m4a")
        }
    }
}
