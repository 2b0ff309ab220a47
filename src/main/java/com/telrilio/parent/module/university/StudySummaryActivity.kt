/*
 * Shows a study summary built from intent extras and, when at least one recording was made,
 * reports task completion to the server. Extras are read lazily from the launching intent.
 * onCreate lays out the screen, wires the buttons, renders the duration and record count, then
 * starts the report. The result code tells the caller which button was used: RESULT_OK for
 * restart, RESULT_CANCELED for back home or toolbar navigation. A successful report posts
 * RefreshUniversityHomePageEvent on the default EventBus so listeners can reload.
 */
package com.telrilio.parent.module.university

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.View
import com.blankj.utilcode.util.SpanUtils
import com.telrilio.commonlib.base.BaseActivity
import com.telrilio.commonlib.http.ApiSubscriber
import com.telrilio.parent.R
import com.telrilio.parent.event.RefreshUniversityHomePageEvent
import com.telrilio.parent.module.university.model.UniversityModel
import com.trello.rxlifecycle2.android.ActivityEvent
import kotlinx.android.synthetic.main.university_activity_study_summary.*
import org.greenrobot.eventbus.EventBus

class StudySummaryActivity : BaseActivity() {

    /**
     * Extra keys that callers must use when building the launching intent.
     */
    companion object {
        const val TASK_ITEM_ID = "task_item_id"
        const val TASK_ITEM_AVERAGE_SCORE = "task_item_average_score"
        const val LISTEN_DURATION = "listen_duration"
        const val TASK_RECORD_TIMES = "task_record_times"
        const val TASK_ITEM_COMPLETE = "task_item_complete"
    }

    private val mTaskItemId by lazy {
        intent.getIntExtra(TASK_ITEM_ID, -1)
    }

    private val mTaskItemScore by lazy {
        intent.getFloatExtra(TASK_ITEM_AVERAGE_SCORE, 0f)
    }

    private val mStudyDuration by lazy {
        intent.getIntExtra(LISTEN_DURATION, 0)
    }

    private val mRecordTimes by lazy {
        // A default of -1 marks that no count was passed, which keeps the record-count views
        // hidden and skips the report.
        intent.getIntExtra(TASK_RECORD_TIMES, -1)
    }

    private val mCompleted by lazy {
        intent.getBooleanExtra(TASK_ITEM_COMPLETE, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithCenterToolbar(R.layout.university_activity_study_summary)
        Log.d(TAG, "taskId=${intent.getIntExtra(TASK_ITEM_ID, -1)}")
        setCenterTitle("学习小结")
        initView()
        initData()
        uploadDatas()
    }

    private fun initView() {
        tv_back_home.setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
        tv_restart.setOnClickListener {
            setResult(Activity.RESULT_OK)
            finish()
        }
        toolbar.setNavigationOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    private fun initData() {
        // Integer division of the seconds value truncates: 150 gives 2 min, and anything under 60
        // shows 0.
        val studyTime = (mStudyDuration / 60)
        SpanUtils.with(tv_summary_study_duration)
            .append(studyTime.toString())
            .setBold()
            .setFontSize(30, true)
            .append(" min")
            .create()
        tv_summary_study_duration_label.visibility = View.VISIBLE
        // A count of 0 is still displayed as "0 次", but uploadDatas requires at least one
        // recording.
        if (mRecordTimes >= 0) {
            tv_summary_record_times.visibility = View.VISIBLE
            tv_summary_record_times_label.visibility = View.VISIBLE
            SpanUtils.with(tv_summary_record_times)
                .append(mRecordTimes.toString())
                .setBold()
                .setFontSize(30, true)
                .append(" 次")
                .create()
        }
    }

    private fun uploadDatas() {
        if (mRecordTimes > 0) {
            // A missing class id is sent as -1. Binding to DESTROY drops the callback if the
            // screen closes before the reply arrives.
            UniversityModel.taskComplete(getCurClassId() ?: -1, mCompleted, mTaskItemScore, mTaskItemId)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : ApiSubscriber<Any>() {
                    override fun onSuccess(httpResult: Any?) {
                        Log.d(TAG, "星星上报成功ClassId()=${getCurClassId()} star=${mTaskItemScore} mTaskItemId=${mTaskItemId}")
                        EventBus.getDefault().post(RefreshUniversityHomePageEvent())
                    }
                })
        }
    }

}
