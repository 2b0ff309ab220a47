/*
 * Binds one LessonVideoInfo row into the face-to-face lesson layout and opens the classroom page
 * when its cover is tapped. convert parses the backend start and end timestamps with the shared
 * formats, fills the time range, name and cover, and picks the status badge from completedFlag and
 * classLessonStatus. convert passes false unconditionally to the new mark, the expired mark and
 * the in-progress status views, so unlike LessonVideoViewDelegate this binder does not use newFlag
 * or an expiry marker. init registers the cover view so that the adapter routes taps on it to
 * onChildClick.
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

class LessonVideoInClassSchedulerViewDelegate :
    QuickItemBinder<LessonVideoInfo>() {

    companion object {
        /**
         * Parses backend timestamps that carry no zone or offset, so they are read in the device's
         * default zone. It is a public shared instance, so other code can reuse it.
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
     * start's day followed by 09:00-09:40. The end's day is never shown, so a lesson that crosses
     * midnight still displays a single day.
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
        newLabelView.switchVisible(false)
        val processTextView2 = holder.itemView.findViewById<TextView>(R.id.study_ff_tv_lesson_expired_mark)
        processTextView2.switchVisible(false)

        val statusGoing: TextView = holder.itemView.findViewById(R.id.study_ff_tv_lesson_videos_going_status)
        statusGoing.changeVisible(false)
        // A completed lesson gets the finish image as the badge background with empty text.
        // Otherwise the badge shows progress, for example 3/8 when currentCount is 3 and count is
        // 8.
        if (data.completedFlag) {
            holder.itemView.findViewById<TextView>(R.id.study_ff_tv_lesson_videos_status).text = ""
            holder.itemView.findViewById<TextView>(R.id.study_ff_tv_lesson_videos_status).setBackgroundResource(R.drawable.comm_ic_exercise_finish)
        } else if (data.classLessonStatus == "STARTED" || data.classLessonStatus == "NOT_STARTED") {
            holder.itemView.findViewById<TextView>(R.id.study_ff_tv_lesson_videos_status)
                .setBackgroundResource(R.drawable.comm_rectangle_white_corner_10_stroke_1_4dff8019)
            holder.itemView.findViewById<TextView>(R.id.study_ff_tv_lesson_videos_status)
                .text = getProcessProgress(data)
        } else {
            // Any other status, including FINISHED, gets the same background and progress text as
            // the started and not-started branch.
            holder.itemView.findViewById<TextView>(R.id.study_ff_tv_lesson_videos_status)
                .setBackgroundResource(R.drawable.comm_rectangle_white_corner_10_stroke_1_4dff8019)
            holder.itemView.findViewById<TextView>(R.id.study_ff_tv_lesson_videos_status).text =
                getProcessProgress(data)
        }
    }

    override fun onChildClick(
        holder: BaseViewHolder,
        view: View,
        data: LessonVideoInfo,
        position: Int
    ) {
        if (view.id == R.id.study_ff_iv_lesson_videos_preview) {
            // A finished but uncompleted lesson still opens the classroom. The toast and the
            // warning sound only come before navigation.
            if (data.classLessonStatus == "FINISHED" && !data.completedFlag) {
                ToastUtil.toast(context, "小朋友，课堂已经过期啦，无法获得金币了哦~")
                playWarning("sound/class_expired_notify.m4a")
            }
            // Passes studentCourseId and the item, cast to LessonInfo, as a parcelable under
            // classroom_param. The cast throws ClassCastException if the runtime item is not a
            // LessonInfo.
            ARouter.getInstance().build("/study/task/classRoom")
                .withParcelable(
                    "classroom_param", ClassroomParam(
                        data.studentCourseId,
                        data as LessonInfo
                    )
                ).navigation()
        }
    }

    /**
     * Formats progress as current over total, for example 0/5 before any progress.
     */
    private fun getProcessProgress(item: LessonVideoInfo): String {
        return "${item.currentCount}/${item.count}"
    }
}
