/*
 * Binds one lesson row of a list. convert parses the backend start and end times, then fills in
 * the time, name and cover. It then picks which status views to show from teachingMode,
 * completedFlag and classLessonStatus. onChildClick handles the two registered click targets:
 * non-VIDEO rows shake, play a sound, show a toast and record the click through MainFragModel,
 * while VIDEO rows open the classroom route and refresh the row's going-status view a moment
 * later. The item's newFlag is mutable shared state: clicks clear it, so later convert calls keep
 * the NEW label hidden.
 */
package com.telrilio.parent.study.module.main2.adapter

import android.view.View
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.binder.QuickItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telrilio.commonlib.ext.loadSimpleRound
import com.telrilio.commonlib.player.utils.playWarning
import com.telrilio.parent.study.R
import com.telrilio.parent.study.classroom.ClassroomParam
import com.telrilio.parent.study.classroom.progress.ClassroomProgressRecord
import com.telrilio.parent.study.module.main.MainFragModel
import com.telrilio.parent.study.module.main2.bean.LessonItemVideoInfo
import com.melmemex.utils.ToastUtil
import com.melmemex.utils.changeVisible
import com.melmemex.utils.switchVisible
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LessonItemViewDelegate : QuickItemBinder<LessonItemVideoInfo>() {


    /**
     * Registering these ids is what lets taps on those two views reach onChildClick; an id left
     * out here never reaches the when branches below.
     */
    init {
        addChildClickViewIds(R.id.study_cl_iv_lesson_root_container)
        addChildClickViewIds(R.id.study_ff_iv_lesson_videos_preview)
    }

    override fun getLayoutId(): Int {
        return R.layout.study_view_lesson_item_info
    }


    override fun convert(holder: BaseViewHolder, data: LessonItemVideoInfo) {
        // Both strings are parsed with the backend pattern, so a lesson from 09:00 to 09:45 shows
        // its start day followed by "09:00-09:45"; the end value contributes only its time of day.
        val startDate = TimeUtils.string2Date(data.startDateTime, TIME_FORMAT_BACKEND)
        val endDate = TimeUtils.string2Date(data.endDateTime, TIME_FORMAT_BACKEND)

        val mmDd = TimeUtils.date2String(startDate, yyyy_MM_dd)
        val startHHmm = TimeUtils.date2String(startDate, HH_mm)
        val endHHmm = TimeUtils.date2String(endDate, HH_mm)
        holder.setText(
            R.id.study_ff_tv_lesson_finish_time,
            "$mmDd $startHHmm-$endHHmm"
        )

        // Name and mode label are joined by a hyphen, with the label taken from getLessonTypeDesc.
        holder.setText(
            R.id.study_ff_tv_lesson_name,
            "${data.lessonName}-${getLessonTypeDesc(data.teachingMode)}"
        )

        val ivPreview = holder.getView<ImageView>(R.id.study_ff_iv_lesson_videos_preview)
        ivPreview.loadSimpleRound(data.coverUrl, R.dimen.dp_12)

        // The play mark follows teachingMode alone; it is set on every bind because a recycled
        // holder keeps whatever visibility the previous item left.
        changeVisible<ImageView>(
            holder.getView<ImageView>(
                R.id.study_ff_iv_lesson_videos_preview_play_mark
            ),
            data.teachingMode == "VIDEO"
        )

        // This block decides only the NEW label, the expired-mark text and whether the status view
        // is shown; the completed and status branches below then decide the expired mark's
        // visibility and the status view's content.
        if (data.teachingMode == "VIDEO") {
            switchVisible<ImageView>(
                holder.getView<ImageView>(R.id.study_iv_new_mark_label),
                shouldShowNewLabel(data)
            )
            holder.setText(
                R.id.study_ff_tv_lesson_expired_mark, "已过期"
            )
            switchVisible<TextView>(
                holder.getView<TextView>(
                    R.id.study_ff_tv_lesson_videos_status
                ),
                true
            )
        } else {
            switchVisible<ImageView>(
                holder.getView<ImageView>(R.id.study_iv_new_mark_label),
                false
            )
            holder.setText(
                R.id.study_ff_tv_lesson_expired_mark, "已结束"
            )
            switchVisible<TextView>(
                holder.getView<TextView>(
                    R.id.study_ff_tv_lesson_videos_status
                ),
                false
            )
        }

        // completedFlag is checked first, so a completed lesson shows the finish badge whatever
        // its classLessonStatus; every branch sets the same four views so a recycled row carries
        // nothing over.
        if (data.completedFlag) {
            switchVisible<TextView>(
                holder.getView<TextView>(R.id.study_ff_tv_lesson_expired_mark),
                false
            )
            changeVisible<TextView>(
                holder.getView<TextView>(
                    R.id.study_ff_tv_lesson_videos_going_status
                ),
                false
            )
            // The text is cleared because the finish drawable alone marks this state and a
            // previous row may have left a progress string here.
            holder.setText(
                R.id.study_ff_tv_lesson_videos_status,
                ""
            )
            holder.setBackgroundResource(
                R.id.study_ff_tv_lesson_videos_status,
                R.drawable.comm_ic_exercise_finish
            )
        } else if (data.classLessonStatus == "STARTED"
            || data.classLessonStatus == "NOT_STARTED"
        ) {
            switchVisible<TextView>(
                holder.getView<TextView>(R.id.study_ff_tv_lesson_expired_mark),
                false
            )
            // The going-status view appears only for VIDEO lessons without newFlag, so on a
            // running lesson it and the NEW label from shouldShowNewLabel are never shown
            // together.
            changeVisible<TextView>(
                holder.getView<TextView>(
                    R.id.study_ff_tv_lesson_videos_going_status
                ),
                data.teachingMode == "VIDEO"
                        && !data.newFlag
            )
            holder.setBackgroundResource(
                R.id.study_ff_tv_lesson_videos_status,
                R.drawable.comm_rectangle_white_corner_10_stroke_1_4dff8019
            )
            holder.setText(
                R.id.study_ff_tv_lesson_videos_status,
                getProcessProgress(
                    data
                )
            )
        } else {
            // Any other status, FINISHED or a value the code does not name, lands here: the
            // expired mark is shown and progress is still written into the status view.
            switchVisible<TextView>(
                holder.getView<TextView>(R.id.study_ff_tv_lesson_expired_mark),
                true
            )
            changeVisible<TextView>(
                holder.getView<TextView>(
                    R.id.study_ff_tv_lesson_videos_going_status
                ),
                false
            )
            holder.setBackgroundResource(
                R.id.study_ff_tv_lesson_videos_status,
                R.drawable.comm_rectangle_white_corner_10_stroke_1_4dff8019
            )
            holder.setText(
                R.id.study_ff_tv_lesson_videos_status,
                getProcessProgress(
                    data
                )
            )

        }
    }

    /**
     * 只在《录播课》并且未过期的情况下才显示NEW标签
     */
    private fun shouldShowNewLabel(
        data: LessonItemVideoInfo
    ): Boolean {
        // The caller checks VIDEO itself; here a FINISHED or completed lesson hides NEW even while
        // newFlag is still true.
        return data.classLessonStatus != "FINISHED"
                && !data.completedFlag
                && data.newFlag
    }

    /**
     * 课程信息项的子控件点击事件
     */
    override fun onChildClick(
        holder: BaseViewHolder,
        view: View,
        data: LessonItemVideoInfo,
        position: Int
    ) {
        // Only the two ids registered in init arrive here; the else branch ignores anything else.
        when (view.id) {
            R.id.study_cl_iv_lesson_root_container -> {
                // 课程信息的点击事件。
                if (data.teachingMode != "VIDEO") {
                    view.startAnimation(getShakeAnimation(5))
                    playClickSound(data)
                    showToastByClassStatus(data)
                    recordClassClickInDbMainScope(data)
                    // Clearing newFlag on the item, not only on the view, keeps the NEW label
                    // hidden when this row is bound again.
                    data.newFlag = false
                    switchVisible<ImageView>(
                        holder.getView<ImageView>(R.id.study_iv_new_mark_label),
                        data.newFlag
                    )
                }
            }
            R.id.study_ff_iv_lesson_videos_preview -> {
                if (data.teachingMode == "VIDEO") {
                    // The expired warning only informs; navigation below still proceeds for a
                    // finished, uncompleted lesson.
                    if (data.classLessonStatus == "FINISHED"
                        && !data.completedFlag
                    ) {
                        ToastUtil.toast(
                            context,
                            "小朋友，课堂已经过期啦，无法获得金币了哦~"
                        )
                        playWarning("sound/class_expired_notify.m4a")
                    }
                    // newFlag is cleared before launching, so the delayed check below sees it as
                    // false.
                    data.newFlag = false
                    GlobalScope.launch(Dispatchers.Main) {
                        ARouter.getInstance().build("/study/task/classRoom")
                            .withParcelable(
                                "classroom_param",
                                ClassroomParam(
                                    data.studentCourseId, data
                                )
                            )
                            .navigation()
                        // After this pause the holder may have been recycled for another item,
                        // which the identity check below guards against.
                        delay(1000)

                        // adapterPosition minus headerLayoutCount maps the holder back to an index
                        // in adapter.data. getOrNull turns an out-of-range index into null, so ===
                        // fails and only the same, still running, uncompleted item is updated.
                        // With one header and adapterPosition 3, data index 2 must be this data.
                        if (adapter.data.getOrNull(holder.adapterPosition - adapter.headerLayoutCount) === data
                            && !data.completedFlag && (data.classLessonStatus == "STARTED"
                                    || data.classLessonStatus == "NOT_STARTED")
                        ) {
                            // Since newFlag was cleared above, this reveals the going-status view,
                            // matching what convert would now draw.
                            changeVisible<TextView>(
                                holder.getView<TextView>(
                                    R.id.study_ff_tv_lesson_videos_going_status
                                ),
                                !data.newFlag
                            )
                        }
                    }
                }


            }

            else -> {}
        }

    }

    /**
     * Builds the "done/total" text; currentCount 3 and count 10 give "3/10".
     */
    private fun getProcessProgress(item: LessonItemVideoInfo): String {
        return "${item.currentCount}/${item.count}"
    }

    /**
     * FINISHED lessons get one sound file; every other status gets the other.
     */
    private fun playClickSound(data: LessonItemVideoInfo) {
        if (data.classLessonStatus == "FINISHED") {
            playWarning("sound/class_finished_notify.m4a")
        } else {
            playWarning("sound/study_hard_today.m4a")
        }
    }

    /**
     * Same split as playClickSound: FINISHED gets one toast, every other status gets another.
     */
    private fun showToastByClassStatus(data: LessonItemVideoInfo) {
        if (data.classLessonStatus == "FINISHED") {
            ToastUtil.toast(
                context,
                "这节课已经结束啦，你好好上课了吗？"
            )
        } else {
            ToastUtil.toast(context, "今天要好好上课哦~")
        }
    }

    private fun recordClassClickInDbMainScope(
        data: LessonItemVideoInfo
    ) {
        // Each call starts a fresh MainScope on the main dispatcher, builds a record with 0 as its
        // first argument and the item wrapped in a ClassroomParam, and leaves the insertion to
        // MainFragModel.
        MainScope().launch {
            val record =
                ClassroomProgressRecord(
                    0,
                    ClassroomParam(
                        data.studentCourseId,
                        data
                    )
                )


            MainFragModel.insertClassRecordInDbIfAbsent(
                context,
                record
            )
        }
    }

    /**
     * counts is the number of sine cycles over the 800 ms, so the view swings between -10 and +10
     * pixels on X; 5 cycles take 160 ms each and end back at rest.
     */
    private fun getShakeAnimation(counts: Int): Animation {

        //抖动动画，移动沿X轴方向抖动动画，参数为x的起始坐标、x的结束坐标、y的起始坐标、y的结束坐标
        val translateAnimation = TranslateAnimation(0f, 10f, 0f, 0f)
        //动画重复的插值器，按 counts 次数左右往复
        translateAnimation.interpolator = CycleInterpolator(counts.toFloat())
        translateAnimation.duration = 800

        return translateAnimation
    }

    /**
     * Maps the three known modes to display labels; any other value gets the unknown label.
     */
    private fun getLessonTypeDesc(teachingMode: String): String {
        return when (teachingMode) {
            "VIDEO" -> "录播课"
            "FACE" -> {
                "面授课"
            }
            "DUAL_TEACHER" -> {
                "双师课"
            }
            else -> {
                "未知课"
            }
        }
    }


    /**
     * These formatters are held once and reused by every convert call: TIME_FORMAT_BACKEND parses
     * incoming times with the default locale, and the two private ones format the displayed day
     * and clock time.
     */
    companion object {
        val TIME_FORMAT_BACKEND: SimpleDateFormat =
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
        private val yyyy_MM_dd: SimpleDateFormat =
            SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        private val HH_mm: SimpleDateFormat =
            SimpleDateFormat("HH:mm", Locale.getDefault())
    }
}
