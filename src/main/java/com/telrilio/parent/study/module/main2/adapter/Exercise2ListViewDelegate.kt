/*
 * Binds one exercise into a card showing its name, deadline, status badge and progress, plus a
 * nested list of its tasks. onCreateViewHolder sets up the inner RecyclerView once per holder with
 * a vertical layout, 10dp spacing and a binder adapter for TaskInfo rows. convert then fills the
 * card's text and visibility from ExerciseInfo and passes the task list to that inner adapter. The
 * two private helpers derive the progress text and overall completion from each task's
 * isFinishByFlags.
 */
package com.telrilio.parent.study.module.main2.adapter

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseBinderAdapter
import com.chad.library.adapter.base.binder.QuickItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telrilio.commonlib.bean.TaskInfo
import com.telrilio.parent.study.module.main.bean.ExerciseInfo
import com.melmemex.utils.switchVisible
import com.melmemex.widget.BaseItemDecoration

class Exercise2ListViewDelegate : QuickItemBinder<ExerciseInfo>() {
    /**
     * The inner list is configured here rather than in convert because convert runs again on every
     * rebind, and each extra addItemDecoration call would stack more spacing.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return super.onCreateViewHolder(parent, viewType).apply {
            itemView.findViewById<RecyclerView>(com.telrilio.parent.study.R.id.study_rv_exercise_content)
                .layoutManager = LinearLayoutManager(context)
            itemView.findViewById<RecyclerView>(com.telrilio.parent.study.R.id.study_rv_exercise_content)
                .addItemDecoration(
                    BaseItemDecoration(
                        ConvertUtils.dp2px(10f)
                    )
                )
            // convert later casts this adapter to BaseBinderAdapter, so it must stay that type.
            itemView.findViewById<RecyclerView>(com.telrilio.parent.study.R.id.study_rv_exercise_content)
                .adapter = BaseBinderAdapter().apply {
                addItemBinder(TaskInfo::class.java, Task2ItemViewDelegate())
            }

        }
    }


    /**
     * Counts finished tasks over the total: 2 of 5 finished gives "2/5", and an empty list gives
     * "0/0".
     */
    private fun getProcessProgress(item: ExerciseInfo): String {
        return "${item.itemList.count { it.isFinishByFlags() }}/${item.itemList.size}"
    }

    /**
     * True when no task is unfinished, so an empty item list counts as finished.
     */
    private fun isExerciseFinished(item: ExerciseInfo): Boolean {
        return item.itemList.firstOrNull { !it.isFinishByFlags() } == null
    }

    override fun getLayoutId(): Int = com.telrilio.parent.study.R.layout.study_view_exercise2_info

    override fun convert(holder: BaseViewHolder, data: ExerciseInfo) {
        holder.itemView.findViewById<TextView>(com.telrilio.parent.study.R.id.study_tv_exercise_name).text =
            data.name
        // 截止日 24：00 前
        holder.itemView.findViewById<TextView>(com.telrilio.parent.study.R.id.study_tv_exercise_expired_time).text =
            "${data.endDate} 24:00 前完成"

        // 练习的内容拿出来，找到是否有已完成的
        val hasNoFinishedTask = data.itemList.firstOrNull { it.isFinishByFlags() } == null

        // The new label needs a started, new and not completed exercise with no finished task yet,
        // so finishing any one task hides it.
        holder.itemView.findViewById<ImageView>(com.telrilio.parent.study.R.id.study_iv_new_mark_label)
            .switchVisible(
                data.homeworkStatus == "STARTED" && data.newFlag && !data.completedFlag && hasNoFinishedTask
            )

        // Requires newFlag to be false while the new label requires it true, so the two labels
        // never show together.
        holder.itemView.findViewById<TextView>(com.telrilio.parent.study.R.id.study_ff_tv_lesson_videos_going_status)
            .switchVisible(
                data.homeworkStatus == "STARTED" && !data.completedFlag && !data.newFlag
            )

        // A completed exercise, whether started or finished, shows the finish icon with empty
        // text. Every other case shows the outlined background with the progress text.
        when (data.homeworkStatus) {
            "STARTED" -> {
                when (data.completedFlag) {
                    true -> {
                        // 什么都不显示
                        holder.itemView.findViewById<TextView>(com.telrilio.parent.study.R.id.study_tv_exercise_expired_mark)
                            .switchVisible(false)
                        // Recycled holders may still carry progress text from an earlier item, so
                        // the text is cleared explicitly.
                        holder.itemView.findViewById<TextView>(com.telrilio.parent.study.R.id.study_tv_exercise_status).text =
                            ""
                        holder.itemView.findViewById<TextView>(com.telrilio.parent.study.R.id.study_tv_exercise_status)
                            .setBackgroundResource(com.telrilio.parent.study.R.drawable.comm_ic_exercise_finish)
                    }
                    false -> {
                        holder.itemView.findViewById<TextView>(com.telrilio.parent.study.R.id.study_tv_exercise_expired_mark)
                            .switchVisible(false)
                        holder.itemView.findViewById<TextView>(com.telrilio.parent.study.R.id.study_tv_exercise_status)
                            .setBackgroundResource(com.telrilio.parent.study.R.drawable.comm_rectangle_white_corner_10_stroke_1_4dff8019)
                        holder.itemView.findViewById<TextView>(com.telrilio.parent.study.R.id.study_tv_exercise_status).text =
                            getProcessProgress(data)
                    }
                }
            }
            "FINISHED" -> {
                when (data.completedFlag) {
                    true -> {
                        // 什么都不显示
                        holder.itemView.findViewById<TextView>(com.telrilio.parent.study.R.id.study_tv_exercise_expired_mark)
                            .switchVisible(false)
                        holder.itemView.findViewById<TextView>(com.telrilio.parent.study.R.id.study_tv_exercise_status).text =
                            ""
                        holder.itemView.findViewById<TextView>(com.telrilio.parent.study.R.id.study_tv_exercise_status)
                            .setBackgroundResource(com.telrilio.parent.study.R.drawable.comm_ic_exercise_finish)
                    }
                    // For example, with 3 of 4 tasks done the expired mark shows and the status
                    // reads "3/4". With all 4 done the mark hides, but the text still reads "4/4".
                    false -> {
                        // 已过期
                        holder.itemView.findViewById<TextView>(com.telrilio.parent.study.R.id.study_tv_exercise_expired_mark)
                            .switchVisible(!isExerciseFinished(data))
                        holder.itemView.findViewById<TextView>(com.telrilio.parent.study.R.id.study_tv_exercise_status)
                            .setBackgroundResource(com.telrilio.parent.study.R.drawable.comm_rectangle_white_corner_10_stroke_1_4dff8019)
                        holder.itemView.findViewById<TextView>(com.telrilio.parent.study.R.id.study_tv_exercise_status).text =
                            getProcessProgress(data)
                    }
                }
            }
            else -> {
                // 什么都是不显示就好
                holder.itemView.findViewById<TextView>(com.telrilio.parent.study.R.id.study_tv_exercise_expired_mark)
                    .switchVisible(false)
                // Any status other than STARTED or FINISHED lands here and shows progress without
                // the expired mark, even when completedFlag is set.
                holder.itemView.findViewById<TextView>(com.telrilio.parent.study.R.id.study_tv_exercise_status)
                    .setBackgroundResource(com.telrilio.parent.study.R.drawable.comm_rectangle_white_corner_10_stroke_1_4dff8019)
                holder.itemView.findViewById<TextView>(com.telrilio.parent.study.R.id.study_tv_exercise_status).text =
                    getProcessProgress(data)
            }
        }

        // 特殊处理下
        data.itemList.forEach {
            // Each task is changed in place to carry its parent's homework id, status and unlock
            // mode before the list reaches the inner adapter.
            it.homeworkId = data.homeworkId
            it.status = data.homeworkStatus
            it.unlockMode = data.unlockMode
        }
        // 题目展示出来
        (holder.itemView.findViewById<RecyclerView>(com.telrilio.parent.study.R.id.study_rv_exercise_content).adapter as BaseBinderAdapter)
            .setList(data.itemList)


    }
}
