/*
 * Binds one expandable exercise header in a BaseBinderAdapter list, where each header holds its
 * own nested RecyclerView of TaskInfo rows. The nested list is created once per view holder and
 * refilled on every bind. convert fills the name, deadline and a status badge, copies header
 * fields into each task, hands the tasks to the nested adapter, and applies the collapse state
 * without animation. A tap on the header mask flips the item's isExpanded flag and reapplies the
 * same state with an animated arrow, so expansion is kept on the data item and survives view
 * recycling.
 */
package com.telrilio.parent.module.study.calendar

import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseBinderAdapter
import com.chad.library.adapter.base.binder.QuickItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telrilio.commonlib.bean.TaskInfo
import com.telrilio.parent.R
import com.telrilio.parent.study.module.main.adapter.TaskItemViewDelegate
import com.telrilio.parent.study.module.main.bean.ExerciseInfo
import com.melmemex.utils.switchVisible
import com.melmemex.widget.BaseItemDecoration

class ExerciseTitleDelegate : QuickItemBinder<ExerciseInfo>() {

    override fun getLayoutId(): Int = R.layout.view_exercise_title

    init {
        // Registering the mask id routes its taps to onChildClick; no other view in the header
        // gets a click callback from this binder.
        addChildClickViewIds(R.id.v_header_mask)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val holder = super.onCreateViewHolder(parent, viewType)
        // The layout manager, adapter and 10 dp decoration are set up once per holder here rather
        // than in convert, since adding the decoration on every bind would stack the spacing.
        holder.itemView.findViewById<RecyclerView>(R.id.rv_exercise_content).apply {
            layoutManager = LinearLayoutManager(this@ExerciseTitleDelegate.context)
            adapter = BaseBinderAdapter().apply {
                addItemBinder(TaskInfo::class.java, TaskItemViewDelegate())
            }

            addItemDecoration(
                BaseItemDecoration(
                    ConvertUtils.dp2px(10f)
                )
            )
        }

        return holder
    }

    override fun convert(holder: BaseViewHolder, data: ExerciseInfo) {
        holder.itemView.findViewById<TextView>(R.id.tv_exercise_name).text = data.name
        holder.itemView.findViewById<TextView>(R.id.tv_exercise_expired_time).text =
            data.endDate + " 24:00 前完成"

        val expiredView = holder.itemView.findViewById<TextView>(R.id.tv_exercise_expired_mark)
        // Hidden first because a recycled holder may still show the mark from a previous item;
        // setArrowSpin sets its final visibility at the end of convert.
        expiredView.switchVisible(false)

        //进度显示
        when (data.homeworkStatus) {
            "STARTED" -> {
                // In STARTED and FINISHED, a completed exercise shows only the finish icon with
                // its text cleared. Any other status, or an incomplete exercise, shows a
                // done/total counter on the outlined background, e.g. 2 of 5 tasks finished gives
                // "2/5".
                if (data.completedFlag) {
                    holder.itemView.findViewById<TextView>(R.id.tv_exercise_status).text = ""
                    holder.itemView.findViewById<TextView>(R.id.tv_exercise_status)
                        .setBackgroundResource(R.drawable.comm_ic_exercise_finish)
                } else {
                    holder.itemView.findViewById<TextView>(R.id.tv_exercise_status)
                        .setBackgroundResource(R.drawable.comm_rectangle_white_corner_10_stroke_1_4dff8019)
                    holder.itemView.findViewById<TextView>(R.id.tv_exercise_status).text =
                        getProcessProgress(data)
                }
            }
            "FINISHED" -> {
                if (data.completedFlag) {
                    holder.itemView.findViewById<TextView>(R.id.tv_exercise_status).text = ""
                    holder.itemView.findViewById<TextView>(R.id.tv_exercise_status)
                        .setBackgroundResource(R.drawable.comm_ic_exercise_finish)
                } else {
                    holder.itemView.findViewById<TextView>(R.id.tv_exercise_status)
                        .setBackgroundResource(R.drawable.comm_rectangle_white_corner_10_stroke_1_4dff8019)
                    holder.itemView.findViewById<TextView>(R.id.tv_exercise_status).text =
                        getProcessProgress(data)
                }
            }
            else -> {
                holder.itemView.findViewById<TextView>(R.id.tv_exercise_status)
                    .setBackgroundResource(R.drawable.comm_rectangle_white_corner_10_stroke_1_4dff8019)
                holder.itemView.findViewById<TextView>(R.id.tv_exercise_status).text =
                    getProcessProgress(data)
            }
        }

        //传递homeworkId、作业状态、解锁模式和班级Id
        data.itemList.forEach {
            // This writes onto the TaskInfo objects themselves before setList, so the rows are
            // bound from tasks that already carry the parent's values.
            it.homeworkId = data.homeworkId
            it.status = data.homeworkStatus
            it.unlockMode = data.unlockMode
            it.classId = data.classId
        }

        val adapter = holder.itemView.findViewById<RecyclerView>(R.id.rv_exercise_content).adapter
        (adapter as BaseBinderAdapter).setList(data.itemList)
        //设置折叠
        setArrowSpin(holder, data, false)

    }

    override fun onChildClick(
        helper: BaseViewHolder,
        view: View,
        data: ExerciseInfo,
        position: Int
    ) {
        if (view.id == R.id.v_header_mask) {
            // State lives on the data item, so convert restores it when the holder is reused; only
            // the arrow animates, while the list and the mark switch at once.
            data.isExpanded = !data.isExpanded
            setArrowSpin(helper, data, true)
        }
    }

    /**
     * Counts tasks whose isFinishByFlags is true against the full list size; an empty list yields
     * "0/0".
     */
    private fun getProcessProgress(item: ExerciseInfo): String {
        var finishedCount = 0
        item.itemList.forEach {
            if (it.isFinishByFlags) {
                finishedCount++
            }
        }

        return "$finishedCount/${item.itemList.size}"
    }

    //判断是否执行箭头的展开折叠动画
    private fun setArrowSpin(baseViewHolder: BaseViewHolder, data: ExerciseInfo, isUserClick: Boolean) {
        // 0° means expanded and 90° collapsed. Taps animate over 200 ms with deceleration, while
        // binds set the angle directly so rows scrolled into view do not animate.
        val arrow = baseViewHolder.getView<ImageView>(R.id.iv_expand)
        if (data.isExpanded) {
            if (isUserClick) {
                ViewCompat.animate(arrow).setDuration(200)
                    .setInterpolator(DecelerateInterpolator()).rotation(0.0f).start()
            } else {
                arrow.rotation = 0.0f
            }
        } else {
            if (isUserClick) {
                ViewCompat.animate(arrow).setDuration(200)
                    .setInterpolator(DecelerateInterpolator()).rotation(90.0f).start()
            } else {
                arrow.rotation = 90.0f
            }
        }
        val expiredMarkView =
            baseViewHolder.itemView.findViewById<TextView>(R.id.tv_exercise_expired_mark)
        expiredMarkView.switchVisible(shouldShowExpiredMark(data))

        val rvExerciseContent =
            baseViewHolder.itemView.findViewById<RecyclerView>(R.id.rv_exercise_content)
        rvExerciseContent.switchVisible(data.isExpanded)
    }

    private fun isExerciseFinished(item: ExerciseInfo): Boolean {
        // True when no task is unfinished, which also holds for an empty list.
        return item.itemList.find { !it.isFinishByFlags } == null
    }

    /**
     * The mark shows only for an expanded FINISHED exercise that still has an unfinished task; a
     * collapsed header never shows it.
     */
    private fun shouldShowExpiredMark(data: ExerciseInfo): Boolean {
        return data.isExpanded
                && data.homeworkStatus == "FINISHED"
                && !isExerciseFinished(data)
    }

}
