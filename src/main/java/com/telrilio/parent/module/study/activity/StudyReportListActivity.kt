/*
 * Lists monthly study reports grouped under year headers and opens the tapped month's report as a
 * web page. getStudyReports runs on every onResume and on pull-to-refresh. It rebuilds studyDatas
 * by inserting a year String each time the year changes, and the binder adapter draws String rows
 * and StudyReportBean rows with different delegates. The click handler reads studyDatas by
 * position, so it relies on the adapter keeping the same order. An empty result swaps the list for
 * the no-data layout, whose button posts MainToSelectEvent(0) and closes the screen.
 */
package com.telrilio.parent.module.study.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseBinderAdapter
import com.telrilio.commonlib.base.BaseActivity
import com.telrilio.commonlib.http.ApiSubscriber
import com.telrilio.commonlib.user.UserManager
import com.telrilio.commonlib.web.WebViewActivity
import com.telrilio.parent.R
import com.telrilio.parent.common.Constant
import com.telrilio.parent.event.MainToSelectEvent
import com.telrilio.parent.module.study.adapter.StudyReportListDescDelegate
import com.telrilio.parent.module.study.adapter.StudyReportListTimeDelegate
import com.telrilio.parent.module.study.model.StudyModel
import com.telrilio.parent.module.study.repository.bean.StudyReportBean
import com.melmemex.http.transformer.RxSchedulerHelper
import com.trello.rxlifecycle2.android.ActivityEvent
import com.melmemex.widget.SwipeLayout
import org.greenrobot.eventbus.EventBus

/*
学习报告列表
 */
class StudyReportListActivity : BaseActivity() {
    var isInited = false
    /**
     * Rows are typed by class: StudyReportBean rows use the description delegate, and String rows
     * (the year headers) use the time delegate.
     */
    private var mStudyAdapter: BaseBinderAdapter =
        BaseBinderAdapter().apply {
            addItemBinder(StudyReportBean::class.java, StudyReportListDescDelegate())
            addItemBinder(String::class.java, StudyReportListTimeDelegate())
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithCenterToolbar(R.layout.activity_study_report)
        findViewById<TextView>(R.id.study_tv_go_study).setOnClickListener {
            EventBus.getDefault().post(MainToSelectEvent(0))
            finish()
        }
        setCenterTitle("学习报告")
        initRecyclerView()
    }

    fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.rv_report).layoutManager = LinearLayoutManager(this@StudyReportListActivity)
        findViewById<RecyclerView>(R.id.rv_report).adapter = mStudyAdapter
        mStudyAdapter.setOnItemClickListener { adapter, view, position ->
            if (studyDatas[position] is StudyReportBean) {
                val bean = (studyDatas[position] as StudyReportBean)
                // Keeps the date up to its last '-', so YYYY-MM-DD becomes YYYY-MM. take(-1)
                // throws if the date has no '-'.
                val month = bean.date.take(bean.date.lastIndexOf("-"))
                WebViewActivity.start(this@StudyReportListActivity,
                    Constant.StaticHtml.OMO_STUDENT_REPORT(month,
                        UserManager.currentChildId,UserManager.token))
            }
        }
        findViewById<SwipeLayout>(R.id.swipeLayout).setOnRefreshListener(object : SwipeLayout.OnRefreshListener {
            override fun onRefresh() {
                getStudyReports()
            }
        })
    }

    /**
     * Flat row list of year Strings and StudyReportBean items. It is rebuilt on each load and
     * indexed by adapter position in the click handler.
     */
    var studyDatas = arrayListOf<Any>()

    private fun getStudyReports() {
        isInited = true
        StudyModel.getStudyReport()
            .compose(RxSchedulerHelper.io_main())
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(object : ApiSubscriber<ArrayList<StudyReportBean>>() {
                override fun onSuccess(ptr: ArrayList<StudyReportBean>?) {
                    // Cleared before the check, so an empty result leaves studyDatas empty while
                    // the adapter is not given a new list.
                    studyDatas.clear()
                    if (ptr?.isNotEmpty() == true) {
                        // -1 forces a header before the first report unless its year is -1. For
                        // example, years 2, 2, 1 give the rows "2", report, report, "1", report.
                        // Headers appear only when the year changes, so unsorted input repeats a
                        // year.
                        var temp = -1
                        ptr.forEach {
                            if (it.year != temp) {
                                studyDatas.add(it.year.toString())
                                temp = it.year
                            }
                            studyDatas.add(it)
                        }
                        // Shows the list and hides the no-data layout, undoing any earlier
                        // showNoData.
                        mStudyAdapter.setList(studyDatas)
                        findViewById<LinearLayout>(R.id.ll_unable).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.rv_report).visibility = View.VISIBLE
                    } else {
                        showNoData()
                    }
                }

                override fun onLoadFinish() {
                    super.onLoadFinish()
                    findViewById<SwipeLayout>(R.id.swipeLayout).isRefreshing = false
                }
            })
    }

    private fun showNoData() {
        findViewById<LinearLayout>(R.id.ll_unable).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.rv_report).visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        // Loads on every resume, including the first one after onCreate, so the list is refetched
        // whenever the screen returns.
        getStudyReports()
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, StudyReportListActivity::class.java))
        }
    }
}
