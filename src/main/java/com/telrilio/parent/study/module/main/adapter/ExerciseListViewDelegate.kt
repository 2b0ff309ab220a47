/*
 * Renders one homework card in a multi-type list. The card shows the name, a due line, a NEW or
 * in-progress label, a status badge and a nested list of the homework's tasks. The badge is either
 * a completion image or a done/total counter. onCreateViewHolder builds the nested RecyclerView
 * with its own BaseBinderAdapter once per holder, and convert fills it on every bind. Before the
 * task list is handed over, each TaskInfo is stamped with the homework's id, status and unlock
 * mode, so the nested TaskItemViewDelegate can read them from the task itself.
 */
package com.telrilio.parent.study.module.main.adapter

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
import com.telrilio.parent.study.R
import com.telrilio.parent.study.module.main.bean.ExerciseInfo
import com.melmemex.utils.switchVisible
import com.melmemex.widget.BaseItemDecoration

class ExerciseListViewDelegate : QuickItemBinder<ExerciseInfo>() {

    override fun convert(holder: BaseViewHolder, data: ExerciseInfo) {
        holder.itemView.findViewById<TextView>(R.id.study_tv_exercise_name).text = data.name
        holder.itemView.findViewById<TextView>(R.id.study_tv_exercise_expired_time).text =
            data.endDate + " 24:00 前完成"
        val items = data.itemList.firstOrNull { it.isFinishByFlags() }
        // hasContent is true only when no task passes isFinishByFlags, so the NEW label is hidden
        // as soon as any task is finished. An empty task list also yields true.
        val hasContent = items == null
        //NEW标签
        holder.itemView.findViewById<ImageView>(R.id.study_iv_new_mark_label)
            .switchVisible(data.homeworkStatus == "STARTED" && data.newFlag && !data.completedFlag && hasContent)
        //进行中标签
        holder.itemView.findViewById<TextView>(R.id.study_ff_tv_lesson_videos_going_status)
            .switchVisible(data.homeworkStatus == "STARTED" && !data.completedFlag && !data.newFlag)

        // Every branch sets the expired mark's visibility and the status view's text and
        // background, because holders are recycled and values from an earlier card would otherwise
        // stay. The expired mark shows only for a FINISHED homework that is not completed and
        // still has at least one unfinished task.
        when (data.homeworkStatus) {
            "STARTED" -> {
                //已开始的作业
                if (data.completedFlag) {
                    //已完成的作业
                    holder.itemView.findViewById<TextView>(R.id.study_tv_exercise_expired_mark)
                        .switchVisible(false)
                    // The text is cleared so that only the completion drawable shows. Without
                    // this, a recycled view could keep an earlier "x/y" counter on top of the
                    // image.
                    holder.itemView.findViewById<TextView>(R.id.study_tv_exercise_status).text = ""
                    holder.itemView.findViewById<TextView>(R.id.study_tv_exercise_status)
                        .setBackgroundResource(R.drawable.comm_ic_exercise_finish)
                } else {
                    //未完成的作业
                    holder.itemView.findViewById<TextView>(R.id.study_tv_exercise_expired_mark)
                        .switchVisible(false)
                    holder.itemView.findViewById<TextView>(R.id.study_tv_exercise_status)
                        .setBackgroundResource(R.drawable.comm_rectangle_white_corner_10_stroke_1_4dff8019)
                    holder.itemView.findViewById<TextView>(R.id.study_tv_exercise_status).text =
                        getProcessProgress(data)
                }
            }
            "FINISHED" -> {
                //往期作业
                if (data.completedFlag) {
                    //已完成的作业
                    holder.itemView.findViewById<TextView>(R.id.study_tv_exercise_expired_mark)
                        .switchVisible(false)
                    holder.itemView.findViewById<TextView>(R.id.study_tv_exercise_status).text = ""
                    holder.itemView.findViewById<TextView>(R.id.study_tv_exercise_status)
                        .setBackgroundResource(R.drawable.comm_ic_exercise_finish)
                } else {
                    //未完成的作业
                    holder.itemView.findViewById<TextView>(R.id.study_tv_exercise_expired_mark)
                        .switchVisible(!isExerciseFinished(data))
                    holder.itemView.findViewById<TextView>(R.id.study_tv_exercise_status)
                        .setBackgroundResource(R.drawable.comm_rectangle_white_corner_10_stroke_1_4dff8019)
                    holder.itemView.findViewById<TextView>(R.id.study_tv_exercise_status).text =
                        getProcessProgress(data)
                }
            }
            else -> {//其他
                holder.itemView.findViewById<TextView>(R.id.study_tv_exercise_expired_mark)
                    .switchVisible(false)
                holder.itemView.findViewById<TextView>(R.id.study_tv_exercise_status)
                    .setBackgroundResource(R.drawable.comm_rectangle_white_corner_10_stroke_1_4dff8019)
                holder.itemView.findViewById<TextView>(R.id.study_tv_exercise_status).text =
                    getProcessProgress(data)
            }
        }

        //设置作业用来生成标签
        data.itemList.forEach {
            // These values are written before setList, so the nested binder already sees them when
            // it binds each task. This changes the TaskInfo objects held in data.itemList.
            it.homeworkId = data.homeworkId
            it.status = data.homeworkStatus
            it.unlockMode = data.unlockMode
        }

        // The cast depends on the BaseBinderAdapter installed in onCreateViewHolder. setList
        // replaces the nested list's contents on every bind.
        val adapter = holder.itemView.findViewById<RecyclerView>(R.id.study_rv_exercise_content).adapter as BaseBinderAdapter
        adapter.setList(data.itemList)
    }

    override fun getLayoutId(): Int {
        return R.layout.study_view_exercise_info
    }

    /**
     * The nested list is set up here, once per created holder, not in convert. This way, rebinding
     * a recycled card does not stack another 16dp item decoration or rebuild the adapter.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val holder = super.onCreateViewHolder(parent, viewType)
        holder.itemView.findViewById<RecyclerView>(R.id.study_rv_exercise_content).layoutManager =
            LinearLayoutManager(context)
        holder.itemView.findViewById<RecyclerView>(R.id.study_rv_exercise_content).addItemDecoration(
            BaseItemDecoration(
                ConvertUtils.dp2px(16f)
            )
        )
        // Only TaskInfo is registered, so the entries in itemList must be TaskInfo for the nested
        // adapter to bind them.
        holder.itemView.findViewById<RecyclerView>(R.id.study_rv_exercise_content).adapter =
            BaseBinderAdapter().also {
                it.addItemBinder(TaskInfo::class.java, TaskItemViewDelegate())
            }
        return holder
    }

    /**
     * Counts the tasks that pass isFinishByFlags against the total. For example, 5 tasks with 2
     * finished gives "2/5", and an empty list gives "0/0".
     */
    private fun getProcessProgress(item: ExerciseInfo): String {
        var doneCount = 0
        item.itemList.forEach {
            if (it.isFinishByFlags()) {
                doneCount += 1
            }
        }
        return "${doneCount}/${item.itemList.size}"
    }

    /**
     * Returns true when no task fails isFinishByFlags, which includes an empty task list. It is
     * used only to decide the expired mark for an unfinished FINISHED homework.
     */
    private fun isExerciseFinished(item: ExerciseInfo): Boolean {
        return item.itemList.firstOrNull { !it.isFinishByFlags() } == null
    }
}
