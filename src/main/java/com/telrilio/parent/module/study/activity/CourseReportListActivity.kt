/*
 * Shows a parent the course reports for one chosen course. On creation getAllClass loads the
 * course list, picks a selection, sets up the picker label through showMenu and then fetches
 * reports with getData. Choosing another course in CommonChooseDialog calls back into onChoose,
 * which saves the choice and fetches again. mSelectCourse and mCourses are shared state: getData
 * reads the selected courseId, and onSaveInstanceState writes it so getAllClass can restore it
 * after recreation. Tapping a row's report button opens that report as a web page.
 */
package com.telrilio.parent.module.study.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.telrilio.commonlib.base.BaseActivity
import com.telrilio.commonlib.http.ApiSubscriber
import com.telrilio.commonlib.user.UserManager
import com.telrilio.commonlib.web.WebViewActivity
import com.telrilio.parent.R
import com.telrilio.parent.common.Constant
import com.telrilio.parent.module.study.adapter.CourseReportAdapter
import com.telrilio.parent.module.study.choosecourse.BaseSelectOption
import com.telrilio.parent.module.study.choosecourse.CommonChooseDialog
import com.telrilio.parent.module.study.model.StudyModel
import com.telrilio.parent.module.study.repository.bean.Course4Report
import com.telrilio.parent.module.study.repository.bean.CourseReportBean
import com.telrilio.parent.module.study.repository.cache.getLastSelectedCourse
import com.telrilio.parent.module.study.repository.cache.saveSelectedCourse
import com.melmemex.http.transformer.RxSchedulerHelper
import com.melmemex.widget.SwipeLayout
import com.melmemex.widget.recycler.EmptyIcon
import com.melmemex.widget.recycler.LoadMoreRecycler
import com.trello.rxlifecycle2.android.ActivityEvent

class CourseReportListActivity : BaseActivity(),CommonChooseDialog.OnChooseOptionListener {

    /**
     * Selected course. It is null until getAllClass succeeds with courses, or after onChoose finds
     * no match; getData then requests courseId 0.
     */
    private var mSelectCourse: Course4Report? = null
    /**
     * Course list from the last successful getAllClass; showMenu and showDialog decide from its
     * size whether a choice is offered.
     */
    var mCourses: List<Course4Report>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_report_list)
        findViewById<ImageButton>(R.id.iv_back).setOnClickListener { finish() }
        initRecyclerView()
        // Passes the bundle on so the previously selected course id can be restored once the
        // courses arrive.
        getAllClass(savedInstanceState)
    }

    fun initRecyclerView() {
        mCourseReportAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = mCourseReportAdapter.getItem(position)?: return@setOnItemChildClickListener false
            when (view.id) {
                // The report URL is built from the row's lesson id and completion time plus the
                // current child id and login token.
                com.english.speakstreet.R.id.study_tv_view_report -> WebViewActivity.start(this,
                    Constant.StaticHtml.OMO_COURSE_REPORTER(item.lessonId,
                        item.completedDateTime,
                        UserManager.currentChildId,UserManager.token))
            }
            true
        }
        findViewById<LoadMoreRecycler>(R.id.recyclerView).adapter = mCourseReportAdapter
        findViewById<SwipeLayout>(R.id.swipeLayout).setOnRefreshListener { findViewById<LoadMoreRecycler>(R.id.recyclerView).getFirstPage(false) }
        findViewById<LoadMoreRecycler>(R.id.recyclerView).getFirstPage()
    }

    private fun getData(): Unit {
        // Without a selected course the request uses courseId 0.
        StudyModel.getCourseReports(mSelectCourse?.courseId ?: 0)
            .compose(RxSchedulerHelper.io_main())
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(object : ApiSubscriber<ArrayList<CourseReportBean>>() {
                override fun onLoadFinish() {
                    super.onLoadFinish()
                    findViewById<SwipeLayout>(R.id.swipeLayout).isRefreshing = false
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    findViewById<LoadMoreRecycler>(R.id.recyclerView).handleError()
                }

                // A null or empty result goes to the recycler with the empty-state icon and
                // message.
                override fun onSuccess(data: ArrayList<CourseReportBean>?) {
                    findViewById<LoadMoreRecycler>(R.id.recyclerView).handleSuccess(data,
                        EmptyIcon(R.drawable.ic_empty_letter, "暂时没有课程报告~"))
                }
            })
    }


    private fun getAllClass(savedInstanceState: Bundle?) {
        StudyModel.getReportAllClasses().compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(object : ApiSubscriber<List<Course4Report>>() {
                override fun onSuccess(ptr: List<Course4Report>?) {
                    // With no courses the empty state is shown and getData is never called, so
                    // mSelectCourse stays null and onResume fetches nothing.
                    if (ptr.isNullOrEmpty()) {
                        findViewById<LoadMoreRecycler>(R.id.recyclerView).handleSuccess(null,
                            EmptyIcon(R.drawable.ic_empty_letter, "暂时没有课程报告~"))
                    } else {
                        mCourses = ptr
                        mCourses?.apply {
                            // Prefer the course saved before recreation, then the last saved choice, then the first one
                            val lastReportCourse =
                                savedInstanceState?.getInt("last_report_course", -1)
                            var select: Course4Report? = find {
                                val courseId = it.courseId
                                courseId == lastReportCourse
                            }
                            if (select == null) {
                                // Falls back to the cached choice that onChoose writes through
                                // saveSelectedCourse, then to the first course.
                                select = getLastSelectedCourse()
                                if (select == null)
                                    select = this[0]
                            }
                            mSelectCourse = select
                            if (this.isNotEmpty())
                                showMenu()
                        }
                        // Reports are fetched only after a selection is set, so the first request
                        // carries a real courseId.
                        getData()
                    }
                }
            })
    }

    private fun showMenu() {
        findViewById<TextView>(R.id.tv_select).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_select).text = mSelectCourse?.courseName
        // With a single course the label's compound drawables are removed, and the click handler
        // below opens no dialog.
        if (mCourses?.size == 1) findViewById<TextView>(R.id.tv_select).setCompoundDrawablesWithIntrinsicBounds(null,
            null,
            null,
            null)
        findViewById<TextView>(R.id.tv_select).setOnClickListener {
            if ((mCourses?.size ?: 0) > 1)
                showDialog()
        }
    }

    private fun showDialog() {
        mCourses?.apply {
            // Marks only the course equal to the current selection as checked, so the dialog shows
            // it as chosen.
            forEach { it.isChecked = it == mSelectCourse }
        }
        // The cast needs mCourses to be an ArrayList at runtime and its items to be
        // BaseSelectOption.
        val dialog = CommonChooseDialog.newInstance(mCourses as ArrayList<BaseSelectOption>)
        dialog.setOnChooseCourseListener(this)
        dialog.show(supportFragmentManager,"ChooseCourceDialog")
    }

    override fun onChoose(option: BaseSelectOption) {
        // Matches by optionName, so the first course with that name wins. With no match the
        // selection becomes null and nothing is saved or reloaded.
        val checkCourse = mCourses?.find { it.optionName == option.optionName }
        mSelectCourse = checkCourse
        checkCourse?.also {
            saveSelectedCourse(it)
            findViewById<TextView>(R.id.tv_select).text = it.courseName
            getData()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.run {
            // -1 marks no selection; getAllClass reads this key back after recreation.
            putInt("last_report_course", mSelectCourse?.courseId ?: -1)
        }
    }

    /**
     * Created on first use in initRecyclerView, which attaches it to the recycler and its
     * child-click handler.
     */
    val mCourseReportAdapter: CourseReportAdapter by lazy { CourseReportAdapter() }

    override fun onResume() {
        super.onResume()
        // Before getAllClass has chosen a course nothing is fetched; once one is chosen, each
        // resume reloads its reports.
        if (mSelectCourse != null)
            getData()
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, CourseReportListActivity::class.java))
        }
    }
}
