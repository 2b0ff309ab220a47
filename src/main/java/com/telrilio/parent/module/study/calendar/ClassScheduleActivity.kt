/*
 * Shows a month or week calendar for a student's class, with the lessons and exercises scheduled
 * on the selected day listed below it. Picking a date or a class calls getUpdateScheduleInfo. On
 * first use it loads the class list, picks a current class and then fetches that day's lessons and
 * tasks together; after that it fetches only the day's lists. handleTaskList rebuilds the shared
 * mItems list for the adapter and then asks refreshCalendarData for month markers. These markers
 * come from an LruCache keyed by class id and month, or from a range request that fills that
 * cache. Task progress events arriving over EventBus update exercise rows in place without a new
 * request.
 */
package com.telrilio.parent.module.study.calendar

import com.alibaba.android.arouter.facade.annotation.Route
import com.telrilio.commonlib.constant.RouterUrl
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.collection.LruCache
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseBinderAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.telrilio.commonlib.bean.ClassInfo
import com.telrilio.commonlib.bean.InstClass
import com.telrilio.commonlib.bean.LessonInfo
import com.telrilio.commonlib.ext.annotation.config.AppConfig
import com.telrilio.commonlib.http.ApiSubscriber
import com.telrilio.commonlib.http.ApiSubscriber2
import com.telrilio.commonlib.util.SystemProfileUtils
import com.telrilio.commonlib.widget.chooseclass.ChooseClassDialog
import com.telrilio.parent.R
import com.telrilio.parent.base.AppBaseActivity
import com.telrilio.parent.module.study.CoursePlanCalenderPainter
import com.telrilio.parent.module.study.bean.CourseRangeInfoDate
import com.telrilio.parent.module.study.model.StudyModel
import com.telrilio.parent.module.study.repository.bean.ScheduleCombinedResult
import com.telrilio.parent.study.bean.LessonDualTeachInfo
import com.telrilio.parent.study.bean.LessonVideoInfo
import com.telrilio.parent.study.constant.TaskProcessUpdateEvent
import com.telrilio.parent.study.module.main.adapter.LessonDualTeachInClassScheduleViewDelegate
import com.telrilio.parent.study.module.main.adapter.LessonVideoInClassSchedulerViewDelegate
import com.telrilio.parent.study.module.main.bean.ExerciseInfo
import com.jiongbull.jlog.JLog
import com.necer.enumeration.CalendarState
import com.necer.enumeration.SelectedModel
import com.melmemex.http.APiException
import com.melmemex.http.HttpResult
import com.melmemex.http.RxjavaUtils
import com.melmemex.http.transformer.RxSchedulerHelper
import com.melmemex.utils.DataFormatUtil
import com.melmemex.utils.DeepCopyUtils
import com.melmemex.utils.DisplayUtil
import com.melmemex.utils.SimpleDivider
import com.melmemex.utils.changeVisible
import com.trello.rxlifecycle2.android.ActivityEvent

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.activity_class_schedule.*

import org.greenrobot.eventbus.Subscribe
import org.joda.time.LocalDate

@Route(path = RouterUrl.MAIN_CALENDAR)
@AppConfig(useEventBus = true)
class ClassScheduleActivity : AppBaseActivity() {

    /**
     * Picks a row layout by item class: video lessons, dual-teacher or face lessons, and exercises
     * each get their own binder, so mItems may mix all three types.
     */
    private val mContentAdapter = BaseBinderAdapter()
        .apply {
            addItemBinder(LessonVideoInfo::class.java, LessonVideoInClassSchedulerViewDelegate())
            addItemBinder(
                LessonDualTeachInfo::class.java,
                LessonDualTeachInClassScheduleViewDelegate()
            )
            addItemBinder(ExerciseInfo::class.java, ExerciseTitleDelegate())
        }

    /**
     * Classes returned by the class list request. It stays empty until that request succeeds, and
     * getUpdateScheduleInfo and showChooseClassDialog treat empty as not yet loaded.
     */
    lateinit var mClassItems: MutableList<ClassInfo>
    /**
     * Rows shown in the list, lessons first and then exercises. onTaskFinish uses an index into
     * this list as the adapter position.
     */
    lateinit var mItems: MutableList<BaseNode>
    /**
     * Parses the yyyy-MM-dd date strings of the calendar range entries.
     */
    private val mDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    /**
     * Selected day; both the schedule requests and the month used for the calendar markers read
     * it.
     */
    private var mCurDate = LocalDate.now()

    private lateinit var coursePlanCalenderPainter: CoursePlanCalenderPainter

    /**
     * Calendar range results per class and month, keyed by getLruCacheKey (for example 7-2024-03).
     * It holds at most 12 entries and drops the least recently used one.
     */
    private val lruCache = LruCache<String, List<CourseRangeInfoDate>>(12)
    /**
     * Each request disposes the previous one of its kind, so only the latest day or month can
     * deliver results.
     */
    private var coursePlanDisposable: Disposable? = null
    private var calendarStatusDisposable: Disposable? = null

    /**
     * Currently shown class, null until a class list arrives. setCurSelectedClzInfo is its only
     * writer and keeps mStudentCourseId in step with it.
     */
    private var mCurClassInfo: ClassInfo? = null
    @JvmField
    var mInitClassId: Int = 0
    /**
     * studentCourseId of the current class, sent with every schedule and calendar request. A value
     * of 0 makes requestClassInfo end in an error.
     */
    var mStudentCourseId: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_schedule)
        switchDivideViewVisible(View.GONE)
        // Both lists are created before initViews, because the calendar callbacks registered there
        // read them.
        mItems = mutableListOf()
        mClassItems = mutableListOf()
        initViews()
    }

    /**
     * Applies a task progress update to the matching exercise row. It copies the counters of the
     * matching homework item, then derives the exercise's status and completed flag from all of
     * its items. An exercise with an empty itemList ends up FINISHED and completed, since
     * firstOrNull finds nothing in both checks.
     */
    @Subscribe
    fun onTaskFinish(event: TaskProcessUpdateEvent) {
        val param = event.param
        // Declared outside the loop, so once an item has matched it stays true for any later
        // exercise with the same homeworkId.
        var updateFlag = false

        mItems.forEachIndexed { i, baseNode ->
            if (baseNode is ExerciseInfo) {
                if (baseNode.homeworkId == param.homeworkId) {
                    var isAllFinished = true
                    // Only the first item with the event's homeworkItemId is updated. If none
                    // matches, the status checks below still run, but no refresh is issued for
                    // this row unless an earlier row set the flag.
                    baseNode.itemList.firstOrNull { homeworkItem ->
                        homeworkItem.homeworkItemId == param.taskInfo.homeworkItemId
                    }?.apply {
                        updateFlag = true
                        completedFlag = param.taskInfo.completedFlag
                        currentCount = param.taskInfo.currentCount
                        currentDuration = param.taskInfo.currentDuration
                        taskProcessDone = param.taskInfo.taskProcessDone
                        taskProcessTarget = param.taskInfo.taskProcessTarget
                    }
                    //判断  是否已全部完成
                    baseNode.itemList.firstOrNull {
                        !it.isFinishByFlags()
                    }.apply {
                        // A plain apply runs on null too. A null result means every item reports
                        // finished by its flags, so the exercise is marked FINISHED; otherwise the
                        // status is left as it was.
                        if (this == null) {
                            baseNode.homeworkStatus = "FINISHED"
                        }
                    }

                    // Separate from the status, completedFlag becomes true only when no item has
                    // completedFlag false; this code never sets it back to false.
                    baseNode.itemList.firstOrNull {
                        !it.completedFlag
                    }?.also {
                        isAllFinished = false
                    }

                    if (isAllFinished) {
                        baseNode.completedFlag = true
                    }

                    // Relies on the mItems index matching the adapter position, since the adapter
                    // was given mItems through setList.
                    if (updateFlag)
                        mContentAdapter.notifyItemChanged(i)
                }
            }
        }
    }

    /**
     * Wires up the calendar, the list and the buttons. The calendar callback drives all loading: a
     * page change with no selected day only refreshes the header and markers, while a selected day
     * also loads that day's schedule.
     */
    private fun initViews() {
        findViewById<ImageView>(R.id.btn_previous_month).setOnClickListener {
            calenderView.toLastPager()
        }

        findViewById<ImageView>(R.id.btn_next_month).setOnClickListener {
            calenderView.toNextPager()
        }

        recyclerView.layoutManager = LinearLayoutManager(this)

        coursePlanCalenderPainter = CoursePlanCalenderPainter(this, calenderView)

        recyclerView.adapter = mContentAdapter
        mContentAdapter.setEmptyView(R.layout.layout_simple_empty)
        recyclerView.addItemDecoration(SimpleDivider(DisplayUtil.dip2px(this, 0f), true, true))

        calenderView.setCalendarPainter(coursePlanCalenderPainter)
        calenderView.setSelectedMode(SelectedModel.SINGLE_UNSELECTED)
        // Limits the calendar to 2020-01-01 through 2099-12-31; the third argument is today's date
        // in the same format.
        calenderView.setDateInterval("2020-01-01", "2099-12-31",
            DataFormatUtil.format(Calendar.getInstance().timeInMillis, "yyyy-MM-dd")
        )
        calenderView.setOnCalendarChangedListener { date, year, month, localDate ->
            if (localDate == null) {
                updateScheduleDate(year, month)
                // Date counts years from 1900 and months from zero. So year 2024, month 3 gives
                // Date(124, 2, 1), the first of March 2024, and that month keys the marker cache.
                refreshCalendarData(LocalDate.fromDateFields(Date(year - 1900, month - 1, 1)))
            }

            localDate?.also {
                mCurDate = it
                updateScheduleDate(it)
                // While mClassItems is still empty, a selected day goes through requestClassInfo;
                // later days fetch only the day's lists.
                getUpdateScheduleInfo()
            }
        }

        calenderView.setOnCalendarStateChangedListener {
            updateArrowStatus(it)
        }

        // Sets the arrow for the state the calendar starts in; the listener above handles later
        // changes.
        updateArrowStatus(calenderView.calendarState)

        //折叠按钮
        btn_collapse_calender_container.setOnClickListener {
            if (calenderView.calendarState == CalendarState.MONTH) {
                calenderView.toWeek()
            } else {
                calenderView.toMonth()
            }
        }

        // Starts expanded in month view.
        calenderView.toMonth()

        ll_class_container.setOnClickListener {
            showChooseClassDialog()
        }

        iv_back.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * The arrow sits at 0 degrees in month view and is turned 180 degrees in week view, matching
     * what a tap on the collapse button will do next.
     */
    private fun updateArrowStatus(calendarState: CalendarState) {
        if (calendarState == CalendarState.MONTH) {
            btn_collapse_calender.rotation = 0f
        } else {
            btn_collapse_calender.rotation = 180f
        }
    }

    /**
     * Reads the cached range for lruCacheKey, hands the painter every date whose classLessonFlag
     * is true, then redraws. It scans a copy from snapshot instead of calling get, so the lookup
     * does not change which entry the cache evicts next. A key missing from the cache gives an
     * empty list, which clears the markers.
     */
    private fun updateCalenderData(lruCacheKey: String) {
        val unCompleteTaskDateList = arrayListOf<LocalDate>()
            LinkedHashMap<String, List<CourseRangeInfoDate>>(lruCache.snapshot())
                .apply {
                    forEach { (t, u) ->
                        if (t == lruCacheKey) {
                            u?.forEach {
                                // Each date string must be yyyy-MM-dd; mDateFormat.parse throws on
                                // anything else.
                                val localDate = LocalDate.fromDateFields(mDateFormat.parse(it.date))
                                if (it.classLessonFlag) {
                                    unCompleteTaskDateList.add(localDate)

                                }
                            }
                        }
                    }
                }

        coursePlanCalenderPainter.setUnCompletedTaskList(unCompleteTaskDateList)
        calenderView.notifyCalendar()
    }

    /**
     * Turns a class into the form the chooser dialog shows and compares. A null class gives
     * studentCourseId 0 and null names.
     */
    private fun getInstBean(bean: ClassInfo?): InstClass {
        return InstClass(
            bean?.studentCourseId ?: 0,
            bean?.className,
            bean?.courseName
        )
    }

    private fun showChooseClassDialog() {
        // Does nothing until the class list has loaded.
        if (mClassItems.isEmpty()) {
            return
        }

        val selectedClass = getInstBean(mCurClassInfo)
        val instClassList = mClassItems.mapTo(ArrayList(mClassItems.size)) { getInstBean(it) }

        val chooseClassDialog = ChooseClassDialog.newInstance(selectedClass, instClassList, false)
        chooseClassDialog.setOnChooseClassListener(object : ChooseClassDialog.OnChooseClassListener {
            override fun onChooseClass(instClass: InstClass) {
                // Finds the class whose InstClass, built the same way, equals the chosen one, then
                // makes it current and reloads the day. Because mClassItems is filled, the reload
                // goes through requestCoursePlan.
                mClassItems.firstOrNull {
                    getInstBean(it) == instClass
                }?.apply {
                    setCurSelectedClzInfo(this)
                    updateClassName()
                    updateScheduleDate(mCurDate)
                    getUpdateScheduleInfo()
                }
            }
        })
        chooseClassDialog.show(supportFragmentManager, "ChooseClassDialog")
    }

    /**
     * Rebuilds mItems from the combined result: lessons from response1, then exercises from
     * response2, each tagged with the current class's ids. It then puts the list into the adapter
     * and refreshes the calendar markers for mCurDate. A null result leaves the list empty.
     */
    private fun handleTaskList(
        listData: ScheduleCombinedResult?
    ) {
        mItems.clear()


        listData?.response1?.result?.forEach { info ->
            when (info.teachingMode) {
                "FACE", "DUAL_TEACHER" -> {
                    // FACE and DUAL_TEACHER lessons use the dual-teach row; any other
                    // teachingMode, including null, uses the video row.
                    mItems.add(
                        LessonDualTeachInfo(
                            info.count,
                            info.currentCount,
                            info.localCount,
                            info.classLessonId,
                            info.completedFlag,
                            info.lessonName,
                            info.coverUrl,
                            info.endDateTime,
                            info.startDateTime,
                            info.classLessonStatus,
                            info.statusText,
                            info.teachingMode,
                        ).apply {
                            studentCourseId = mCurClassInfo?.studentCourseId ?: 0
                        }
                    )
                }
                else -> {
                    mItems.add(
                        LessonVideoInfo(
                            info.count,
                            info.currentCount,
                            info.localCount,
                            info.classLessonId,
                            info.completedFlag,
                            info.lessonName,
                            info.coverUrl,
                            info.endDateTime,
                            info.startDateTime,
                            info.classLessonStatus,
                            info.statusText,
                            info.teachingMode
                        ).apply {
                            studentCourseId = mCurClassInfo?.studentCourseId ?: 0
                        }
                    )
                }
            }
        }

        // Exercises and their items get the current class id, name and studentCourseId; with no
        // current class these fall back to 0 and an empty name.
        listData?.response2?.result?.forEach {
            it.classId = mCurClassInfo?.classId ?: 0
            it.className = mCurClassInfo?.className ?: ""
            it.studentCourseId = mCurClassInfo?.studentCourseId ?: 0
            it.itemList.forEach {
                it.studentCourseId = mCurClassInfo?.studentCourseId ?: 0
            }
        }

        listData?.response2?.result?.let {
            mItems.addAll(it as MutableList<BaseNode>)
        }
        mContentAdapter.setList(mItems)

        // Scrolls to the top whenever either list has data; the lesson and homework branches below
        // end in the same call.
        val hasListData =
            listData != null && (listData.response1?.result.isNullOrEmpty() == false || listData.response2?.result.isNullOrEmpty() == false)
        if (hasListData) {
            val hasLessonData = listData!!.response1?.result.isNullOrEmpty() == false
            if (hasLessonData) {
                recyclerView.scrollToPosition(0)
            } else {
                val hasHomeworkData = listData.response2?.result.isNullOrEmpty() == false
                if (hasHomeworkData) {
                    recyclerView.scrollToPosition(0)
                }
            }
        }
        // Markers are refreshed after every list load, from the cache when an entry exists.
        refreshCalendarData(mCurDate)
    }

    /**
     * Loads the class list, picks the current class, then fetches the day's lessons and tasks for
     * it in one chain. doOnNext runs on the main thread before flatMap switches to io, so
     * refreshClassInfo has already set mStudentCourseId when flatMap reads it. A failed class
     * response or a course id of 0 ends the chain with an APiException that reaches onFail.
     */
    private fun requestClassInfo() {
        if (mInitClassId == 0) {
            mInitClassId = SystemProfileUtils.getLastSelectedClassIdInClassSchedulePage()
        }
        var lessonListAnObservable = StudyModel.studyApi.getClassList()
            .compose(RxSchedulerHelper.io_main())
            .doOnNext { result ->
                if (result.isSuccess) {
                    refreshClassItems(result.result)
                    refreshClassInfo(result.result)
                    updateClassName()
                }
            }.observeOn(Schedulers.io())
            .flatMap { response ->
                if (response.isSuccess) {
                    // An empty class list leaves no current class and the id at 0, so the chain
                    // stops here with an error carrying the response code.
                    if (mStudentCourseId == 0) {
                        return@flatMap Observable.error(
                            APiException(
                                response.code,
                                "无班级数据"
                            )
                        )
                    }
                    val lessonListObservable =
                        StudyModel.studyApi.getLessonListByDate(
                            getLocalDateStr(mCurDate),
                            mStudentCourseId
                        )
                    var homeworkObservable =
                        StudyModel.studyApi.getTaskListByDate(
                            getLocalDateStr(mCurDate),
                            mStudentCourseId
                        )


                    // zip waits for both requests and pairs their replies into one result.
                    return@flatMap Observable.zip(
                        lessonListObservable,
                        homeworkObservable,
                        { response1, response2 ->
                            ScheduleCombinedResult(response1, response2)
                        })

                } else {
                    return@flatMap Observable.error(
                        APiException(
                            response.code,
                            response.message
                        )
                    )
                }
            }
            .compose(RxSchedulerHelper.io_main())
            .compose(bindUntilEvent(ActivityEvent.DESTROY))

        lessonListAnObservable.subscribe(object :
            ApiSubscriber2<ScheduleCombinedResult>(getProgressDialog(false)) {
            override fun onSuccess(t: ScheduleCombinedResult?) {
                // A null result leaves the previous list in place.
                t?.also { handleTaskList(it) }
                updateClassName()
            }

            override fun onFail(e: Throwable) {
                super.onFail(e)
                recyclerView.handleError()
            }
        })
    }

    /**
     * Picks the current class from the list. With no preset id, each class with undoneFlag is
     * counted and selected in turn, so the last one wins; with a preset id, the class with that id
     * is chosen. If mCurClassInfo is still null afterwards, a deep copy of the first class is
     * used. For example, with classes A, B (undone) and C (undone) and no preset, C is chosen and
     * countClassWithHomeWork is 2; with a preset id the count stays 0.
     */
    private fun refreshClassInfo(result: List<ClassInfo>?) {
        var hasHomeworkCount = 0
        if (result != null) {
            for (classInfo in result) {
                if (mInitClassId == 0) {
                    if (classInfo.undoneFlag) {
                        hasHomeworkCount++
                        setCurSelectedClzInfo(classInfo)
                    }
                } else {
                    if (classInfo.classId == mInitClassId) {
                        setCurSelectedClzInfo(classInfo)
                    }
                }
            }
        }
        if (result != null && result.isNotEmpty()) {
            if (mCurClassInfo == null) {
                setCurSelectedClzInfo(DeepCopyUtils.deepCopy(result[0]))
            }
            mCurClassInfo?.countClassWithHomeWork = hasHomeworkCount
            mCurClassInfo?.countClass = result.size
        }
    }

    /**
     * Replaces the class list and shows the more-classes icon only when there is more than one
     * class to choose from.
     */
    private fun refreshClassItems(dataList: List<ClassInfo>) {
        mClassItems.clear()
        mClassItems.addAll(dataList)
        val moreClassTag = findViewById<ImageView>(R.id.iv_class_more)
        moreClassTag.changeVisible(dataList.size > 1)
    }

    /**
     * Leaves the previous name on screen when no class is current.
     */
    private fun updateClassName() {
        if (mCurClassInfo != null) {
            val classNameView = findViewById<TextView>(R.id.tv_class_name)
            classNameView.text = mCurClassInfo?.className
        }
    }

    /**
     * Fetches lessons and tasks for mCurDate and the current course in parallel and hands the pair
     * to handleTaskList. The previous plan request is disposed first and the new one is stored in
     * onSubscribe, so only the most recent date or class can fill the list.
     */
    private fun requestCoursePlan() {

        RxjavaUtils.disposeRequest(coursePlanDisposable)
        var lessonListObservable =
            StudyModel.studyApi
                .getLessonListByDate(
                    getLocalDateStr(mCurDate),
                    mStudentCourseId
                )
        var homeworkObservable =
            StudyModel.studyApi.getTaskListByDate(
                getLocalDateStr(mCurDate),
                mStudentCourseId
            )


        Observable.zip(lessonListObservable, homeworkObservable,
            { response1: HttpResult<List<LessonInfo>>?, response2 ->
               ScheduleCombinedResult(response1, response2)
            })
            .compose(RxSchedulerHelper.io_main())
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(object : ApiSubscriber2<ScheduleCombinedResult>(getProgressDialog(false)) {
                override fun onSuccess(t: ScheduleCombinedResult?) {
                     handleTaskList(t)
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    coursePlanDisposable = d
                }

                override fun onFail(e: Throwable) {
                    super.onFail(e)
                    recyclerView.handleError()
                }
            })
    }

    /**
     * Requests the lesson flags for the whole month containing localDate, from the first of that
     * month to the first of the next, both as yyyy-MM-dd. For 2024-03-15 that is 2024-03-01 to
     * 2024-04-01. The reply is cached under the class and month, then painted.
     */
    private fun requestCalenderStatus(localDate: LocalDate) {
        RxjavaUtils.disposeRequest(calendarStatusDisposable)
        // Converts to seconds and back before formatting; only the date part reaches the request.
        val startSecond =
            with(Calendar.getInstance()) {
                time = localDate.toDate()
                set(Calendar.DAY_OF_MONTH, 1)
                timeInMillis / 1000
            }

        val endSecond = with(Calendar.getInstance()) {
            time = localDate.plusMonths(1).toDate()
            set(Calendar.DAY_OF_MONTH, 1)
            timeInMillis / 1000
        }

        // The class and month are captured when the request starts, so the cache key names the
        // class and month that were asked for.
        val yearMonth = localDate.toString("yyyy-MM")
        val requestClassId = mCurClassInfo?.classId ?: 0

        JLog.d(
            TAG,
            "startSecond:$startSecond,endSecond:$endSecond"
        )

        StudyModel.studyApi
            .getCalenderStatusRange(
                mStudentCourseId,
                TimeUtils.millis2String(startSecond * 1000, "yyyy-MM-dd"),
                TimeUtils.millis2String(endSecond * 1000, "yyyy-MM-dd")
            )
            .compose(RxSchedulerHelper.io_main())
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(object : ApiSubscriber<List<CourseRangeInfoDate>>() {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    calendarStatusDisposable = d
                }

                override fun onSuccess(dataList: List<CourseRangeInfoDate>?) {
                    val classId = requestClassId
                    val lruCacheKey = getLruCacheKey(classId, yearMonth)
                    // A null reply is cached as an empty list, so that month is not requested
                    // again while its entry stays in the cache.
                    lruCache.put(
                        lruCacheKey,
                        dataList ?: arrayListOf()
                    )
                    updateCalenderData(lruCacheKey)
                }
            })
    }


    /**
     * Date format sent to the schedule endpoints.
     */
    private fun getLocalDateStr(localDate: LocalDate) = localDate.toString("yyyy-MM-dd")

    /**
     * The header shows only the month of the selected day.
     */
    private fun updateScheduleDate(localDate: LocalDate) {
        findViewById<AppCompatTextView>(R.id.tv_current_day).text = localDate.toString("yyyy-MM")
    }


    private fun updateScheduleDate(year: Int, month: Int) {
        findViewById<AppCompatTextView>(R.id.tv_current_day).text =
            TimeUtils.date2String(Date(year - 1900, month - 1, 1), "yyyy-MM")
    }


    /**
     * If the class list has not loaded yet, the whole chain runs; otherwise only the day's lists
     * are fetched.
     */
    private fun getUpdateScheduleInfo() {
        if (mClassItems.isEmpty()) {
            requestClassInfo()
        } else {
            requestCoursePlan()
        }
    }

    /**
     * Joins the class id and month with a dash, for example 12-2024-03; a missing class uses id 0.
     */
    private fun getLruCacheKey(classId: Int, yearMonth: String) = "$classId-$yearMonth"

    // true when nothing is cached for the key yet
    private fun hasLruCacheKey(key: String) = lruCache.get(key) == null

    /**
     * Paints markers for the month of localDate under the current class. It uses the cache when an
     * entry exists; otherwise a range request fills the cache and paints when the reply arrives.
     */
    private fun refreshCalendarData(localDate: LocalDate) {
        JLog.d(TAG, "OnCalendarChangedListener")
        val yearMonth = localDate.toString("yyyy-MM")
        val classId = mCurClassInfo?.classId ?: 0
        val lruCacheKey = getLruCacheKey(classId, yearMonth)
        if (hasLruCacheKey(lruCacheKey)) {
            requestCalenderStatus(localDate)
        } else {
            updateCalenderData(lruCacheKey)
        }
    }


    /**
     * Keeps mCurClassInfo and mStudentCourseId in step and saves the class id, so a later visit
     * without a preset id starts on this class. A null class stores 0.
     */
    private fun setCurSelectedClzInfo(selectedClzId: ClassInfo?) {
        mCurClassInfo = selectedClzId
        mStudentCourseId = selectedClzId?.studentCourseId ?: 0
        SystemProfileUtils.setLastSelectedClassIdInClassSchedulePage(mCurClassInfo?.classId ?: 0)
    }


}
