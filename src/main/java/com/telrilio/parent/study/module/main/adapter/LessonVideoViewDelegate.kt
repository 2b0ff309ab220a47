/*
 * Binds one LessonVideoInfo row into the face-to-face lesson layout, with a new-lesson mark, an
 * expired mark and an in-progress status, and opens the classroom when the cover is tapped.
 * convert fills the time range, name and cover, then sets the three markers and the status badge
 * from completedFlag, classLessonStatus and newFlag. A tap on the cover clears newFlag on the
 * shared data object, hides the new mark at once and navigates on the main thread. One second
 * later it revisits the same holder to show the in-progress status, but only after checking that
 * the holder is still bound to that item.
 */
package com.telrilio.parent.study.module.main.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.binder.QuickItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telrilio.commonlib.bean.LessonInfo
import com.telrilio.commonlib.ext.loadSimpleRound
import com.telrilio.commonlib.player.utils.playWarning
import com.telrilio.parent.study.R
import com.telrilio.parent.study.bean.LessonVideoInfo
import com.telrilio.parent.study.classroom.ClassroomParam
import com.melmemex.utils.ToastUtil
import com.melmemex.utils.changeVisible
import com.melmemex.utils.switchVisible
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LessonVideoViewDelegate(
) :
    QuickItemBinder<LessonVideoInfo>() {

    companion object {
        /**
         * Reads backend timestamps without a zone, so they are interpreted in the device's default
         * zone. It is public so that other code can reuse the shared instance.
         */
        val TIME_FORMAT_BACKEND: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
        private val yyyy_MM_dd = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        private val HH_mm = SimpleDateFormat("HH:mm", Locale.getDefault())
    }

    init {
        addChildClickViewIds(R.id.study_ff_iv_lesson_videos_preview)
    }

    override fun getLayoutId(): Int = R.layout.study_view_lesson_info_face_to_face

    /**
     * Worked example: a start ending in T09:00:00 and an end ending in T09:40:00 render as the
     * start's day followed by 09:00-09:40. The end's day is dropped.
     */
    override fun convert(holder: BaseViewHolder, data: LessonVideoInfo) {
        val startDateTime =
            TimeUtils.string2Date(data.startDateTime, TIME_FORMAT_BACKEND)

        val finishDateTime =
            TimeUtils.string2Date(data.endDateTime, TIME_FORMAT_BACKEND)
        val timeGoingTime = TimeUtils.date2String(startDateTime, yyyy_MM_dd)
        val timeGoingHmStart = TimeUtils.date2String(startDateTime, HH_mm)
        val timeGoingHmFinish = TimeUtils.date2String(finishDateTime, HH_mm)
        val finishTimeTextView: TextView =
            holder.itemView.findViewById(R.id.study_ff_tv_lesson_finish_time)
        finishTimeTextView.text =
            "$timeGoingTime $timeGoingHmStart-$timeGoingHmFinish"
        val lessonName: TextView = holder.itemView.findViewById(R.id.study_ff_tv_lesson_name)
        lessonName.text = data.lessonName
        val imageViewLesson: ImageView =
            holder.itemView.findViewById(R.id.study_ff_iv_lesson_videos_preview)
        imageViewLesson.loadSimpleRound(data.coverUrl, R.dimen.dp_12)
        val newLabelView: ImageView = holder.itemView.findViewById(R.id.study_iv_new_mark_label)
        newLabelView.switchVisible(shouldShowNewLabel(data))

        // Each branch sets both the expired mark and the in-progress status explicitly, because a
        // recycled holder keeps whatever state the previous item left on its views.
        if (data.completedFlag) {
            val processTextView2 = holder.itemView.findViewById<TextView>(R.id.study_ff_tv_lesson_expired_mark)
            processTextView2.switchVisible(false)
            val statusGoing: TextView =
                holder.itemView.findViewById(R.id.study_ff_tv_lesson_videos_going_status)
            statusGoing.changeVisible(false)
            holder.itemView.findViewById<TextView>(R.id.study_ff_tv_lesson_videos_status).text = ""
            holder.itemView.findViewById<TextView>(R.id.study_ff_tv_lesson_videos_status)
                .setBackgroundResource(R.drawable.comm_ic_exercise_finish)
        } else if (data.classLessonStatus == "STARTED" || data.classLessonStatus == "NOT_STARTED") {
            val processTextView2 = holder.itemView.findViewById<TextView>(R.id.study_ff_tv_lesson_expired_mark)
            processTextView2.switchVisible(false)
            val statusGoing: TextView =
                holder.itemView.findViewById(R.id.study_ff_tv_lesson_videos_going_status)
            // The in-progress status and the new mark are exclusive here. With newFlag true the
            // new mark shows and the status hides; with newFlag false it is the reverse.
            statusGoing.changeVisible(!data.newFlag)
            holder.itemView.findViewById<TextView>(R.id.study_ff_tv_lesson_videos_status)
                .setBackgroundResource(R.drawable.comm_rectangle_white_corner_10_stroke_1_4dff8019)
            holder.itemView.findViewById<TextView>(R.id.study_ff_tv_lesson_videos_status).text =
                getProcessProgress(data)
        } else {
            // Any other status, including FINISHED, shows the expired mark next to a progress
            // badge such as 2/6.
            val processTextView2 = holder.itemView.findViewById<TextView>(R.id.study_ff_tv_lesson_expired_mark)
            processTextView2.switchVisible(true)
            val statusGoing: TextView =
                holder.itemView.findViewById(R.id.study_ff_tv_lesson_videos_going_status)
            statusGoing.changeVisible(false)
            holder.itemView.findViewById<TextView>(R.id.study_ff_tv_lesson_videos_status)
                .setBackgroundResource(R.drawable.comm_rectangle_white_corner_10_stroke_1_4dff8019)
            holder.itemView.findViewById<TextView>(R.id.study_ff_tv_lesson_videos_status).text =
                getProcessProgress(data)
        }
    }

    /**
     * Example: a STARTED, uncompleted item with newFlag true shows the mark. A FINISHED or
     * completed item never shows it, whatever newFlag holds.
     */
    private fun shouldShowNewLabel(data: LessonVideoInfo): Boolean {
        return data.classLessonStatus != "FINISHED" && !data.completedFlag && data.newFlag
    }

    override fun onChildClick(
        holder: BaseViewHolder,
        view: View,
        data: LessonVideoInfo,
        position: Int
    ) {
        if (view.id == R.id.study_ff_iv_lesson_videos_preview) {
            if (data.classLessonStatus == "FINISHED" && !data.completedFlag) {
                ToastUtil.toast(context, "小朋友，课堂已经过期啦，无法获得金币了哦~")
                playWarning("sound/class_expired_notify.m4a")
            }
            // Clearing newFlag changes the list item itself, so a later rebind through convert
            // also keeps the new mark hidden and, for started items, shows the in-progress status.
            data.newFlag = false
            val newLabelView: ImageView = holder.itemView.findViewById(R.id.study_iv_new_mark_label)
            newLabelView.switchVisible(data.newFlag)
            // Launches on the main dispatcher because both the navigation and the delayed view
            // update touch UI objects.
            GlobalScope.launch(Dispatchers.Main) {
                ARouter.getInstance().build("/study/task/classRoom")
                    .withParcelable(
                        "classroom_param", ClassroomParam(
                            data.studentCourseId,
                            data as LessonInfo
                        )
                    ).navigation()
                // Refresh the in-progress marker once the classroom page has opened
                delay(1000)
                // Maps the holder's adapter position back into adapter.data by subtracting the
                // header count. For example, position 3 with one header reads index 2. getOrNull
                // returns null when the holder has no position (-1) or the index is out of range.
                val boundItem =
                    adapter.data.getOrNull(holder.adapterPosition - adapter.headerLayoutCount)
                // The identity check skips the update if the holder was rebound to another item
                // during the delay. Completed items keep their finish badge and do not get the
                // status.
                if (!data.completedFlag && boundItem === data) {
                    if (data.classLessonStatus == "STARTED" || data.classLessonStatus == "NOT_STARTED") {
                        val statusGoing: TextView =
                            holder.itemView.findViewById(R.id.study_ff_tv_lesson_videos_going_status)
                        // Because newFlag was cleared on click, this passes true, which matches
                        // what convert would now show for this item.
                        statusGoing.changeVisible(!data.newFlag)
                    }
                }
            }
        }
    }

    /**
     * Formats progress as current over total, for example 4/10 when currentCount is 4 and count is
     * 10.
     */
    private fun getProcessProgress(item: LessonVideoInfo): String {
        return "${item.currentCount}/${item.count}"
    }
}
