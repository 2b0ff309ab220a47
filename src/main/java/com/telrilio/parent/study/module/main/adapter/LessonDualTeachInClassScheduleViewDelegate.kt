/*
 * Binds one LessonDualTeachInfo to the dual-teacher lesson card and handles taps on its preview
 * image. convert fills in the schedule line, the lesson name, the organisation name and the
 * teaching-mode picture. It always hides the expired mark, the new label and the video status. A
 * tap on the preview shakes it, plays a sound and shows a toast, both chosen by classLessonStatus.
 * It also records the click through MainFragModel on a main-thread coroutine, then clears newFlag
 * and hides the new label.
 */
package com.telrilio.parent.study.module.main.adapter

import android.view.View
import android.view.animation.Animation
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.binder.QuickItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telrilio.commonlib.bean.LessonInfo
import com.telrilio.commonlib.player.utils.playWarning
import com.telrilio.commonlib.user.UserManager
import com.telrilio.parent.study.R
import com.telrilio.parent.study.bean.LessonDualTeachInfo
import com.telrilio.parent.study.classroom.ClassroomParam
import com.telrilio.parent.study.classroom.progress.ClassroomProgressRecord
import com.telrilio.parent.study.module.main.MainFragModel
import com.melmemex.utils.ToastUtil
import com.melmemex.utils.changeVisible
import com.melmemex.utils.switchVisible
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class LessonDualTeachInClassScheduleViewDelegate: QuickItemBinder<LessonDualTeachInfo>() {

    init {
        // onChildClick fires only for ids registered here, and the preview is the only one.
        addChildClickViewIds(R.id.study_dt_iv_lesson_videos_preview)
    }

    override fun getLayoutId() = R.layout.study_view_lesson_info_dual_teacher

    override fun convert(holder: BaseViewHolder, data: LessonDualTeachInfo) {
        val startDateTime = data.startDateTime
        // Both ends are parsed with the backend pattern. The card shows the start day once, then
        // the two clock times. For example, a start of …T09:00:00 and an end of …T10:30:00 render
        // as "<start day> 09:00-10:30".
        val startDateTimeDate = TimeUtils.string2Date(startDateTime, TIME_FORMAT_BACKEND)
        val endDateTimeDate = TimeUtils.string2Date(data.endDateTime, TIME_FORMAT_BACKEND)

        val startDateTimeText = TimeUtils.date2String(startDateTimeDate, yyyy_MM_dd)
        val startTime = TimeUtils.date2String(startDateTimeDate, HH_mm)
        val endTime = TimeUtils.date2String(endDateTimeDate, HH_mm)

        holder.getView<TextView>(R.id.study_dt_tv_lesson_finish_time).text = "$startDateTimeText $startTime-$endTime"

        // An unknown teaching mode yields null, so the view keeps whatever image it already holds.
        getVideoPreviewImageId(data.teachingMode)?.let { holder.getView<ImageView>(R.id.study_dt_iv_lesson_videos_preview).setImageResource(it) }
        // In this binder the expired mark stays hidden even for finished lessons.
        holder.getView<TextView>(R.id.study_dt_tv_lesson_expired_mark).switchVisible(false)
        holder.getView<ImageView>(R.id.study_iv_new_mark_label).switchVisible(false)
        holder.getView<TextView>(R.id.study_tv_class_videos_status).changeVisible(false)

        holder.getView<TextView>(R.id.study_dt_tv_lesson_name).text = data.lessonName
        // Falls back to an empty string when there is no current child or it has no organization
        // name.
        val organName = UserManager.getCurrentChild()?.organizationName ?: ""
        holder.getView<TextView>(R.id.study_tv_organ_name).text = organName
    }

    override fun onChildClick(helper: BaseViewHolder, view: View, data: LessonDualTeachInfo, position: Int) {
        if (view.id == R.id.study_dt_iv_lesson_videos_preview) {
            // Five cycles over the 800 ms duration.
            val shakeAnimation = getShakeAnimation(5)
            view.startAnimation(shakeAnimation)

            playClickSound(data)
            showToastByClassStatus(data)
            recordClassClickInDbMainScope(data)
            // The flag is cleared on the item itself, so the label update below always hides the
            // new label.
            data.newFlag = false
            helper.getView<ImageView>(R.id.study_iv_new_mark_label).switchVisible(data.newFlag)
        }
    }

    private fun playClickSound(data: LessonDualTeachInfo){
        // FINISHED picks one clip. Every other status, null included, picks the other.
        if (data.classLessonStatus == "FINISHED"){
            playWarning("sound/class_finished_notify.m4a")
        } else {
            playWarning("sound/study_hard_today.m4a")
        }
    }

    private fun showToastByClassStatus(data: LessonDualTeachInfo){
        // Only these three statuses show a toast; any other value, or null, shows nothing.
        when (data.classLessonStatus){
            "FINISHED"->{
                ToastUtil.toast(context, "这节课已经结束啦，你好好上课了吗？")
            }
            "STARTED"->{
                ToastUtil.toast(context, "这节课是线下课，要好好在教室里上课哦")
            }
            "NOT_STARTED"->{
                ToastUtil.toast(context, "课程还未开始哦")
            }
        }
    }

    /**
     * Each call creates a fresh MainScope, so the insert runs on the main dispatcher and its Job
     * is tied to neither the view nor the adapter. The cast throws ClassCastException if the item
     * is not a LessonInfo.
     */
    private fun recordClassClickInDbMainScope(data: LessonDualTeachInfo) = MainScope().launch{
        val classroomRecord = ClassroomProgressRecord(0, ClassroomParam(data.studentCourseId, data as LessonInfo))
        MainFragModel.insertClassRecordInDbIfAbsent(context, classroomRecord)
    }

    private fun getShakeAnimation(counts: Int): Animation {
        // The view moves only along x. CycleInterpolator returns sin(2π·counts·t), which swings
        // the offset between -10 and +10 pixels. With counts 5 over 800 ms, each full swing takes
        // 160 ms, and the view ends back at 0.
        val translateAnimation = TranslateAnimation(0f, 10f, 0f, 0f)
        translateAnimation.interpolator = CycleInterpolator(counts.toFloat())
        translateAnimation.duration = 800
        return translateAnimation
    }

    /**
     * @param teachingMode FACE(面授),DUAL_TEACHER(双师)
     */
    @DrawableRes
    private fun getVideoPreviewImageId(teachingMode: String?): Int? = when {
        // DUAL_TEACHER maps to the online background and FACE to the offline one. Anything else,
        // null included, gives null.
        teachingMode == "DUAL_TEACHER" -> R.drawable.study_bg_dual_teach_online
        teachingMode == "FACE" -> R.drawable.study_bg_dual_teach_offline
        else -> null
    }

    companion object {
        /**
         * The backend pattern has no zone, so values are read in the device's default time zone.
         * The two display formats use the default locale.
         */
        private val TIME_FORMAT_BACKEND = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
        private val yyyy_MM_dd = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        private val HH_mm = SimpleDateFormat("HH:mm", Locale.getDefault())
    }
}
