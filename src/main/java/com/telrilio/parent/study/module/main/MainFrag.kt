/*
 * Shows a child's study home page: a header with the organization logo and name, and a list mixing
 * a function row, lesson cards and exercise cards. A load first fetches the current child and
 * updates the header, then combines three home lists from MainFragModel with two local progress
 * lookups, and updatePageContent rebuilds mItems and hands it to the adapter. EventBus handlers
 * then change items in place and refresh single positions, which assumes mItems and the adapter
 * hold the same items at the same indices. mShouldShowFinishDlg lets the all-tasks-finished toast
 * show once until a task-finish event re-arms it.
 */
package com.telrilio.parent.study.module.main

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseBinderAdapter
import com.telrilio.commonlib.bean.ClassInfo
import com.telrilio.commonlib.bean.LessonInfo
import com.telrilio.commonlib.bean.PrimacyIdSecondaryIdBean
import com.telrilio.commonlib.constant.ChangeChildEvent
import com.telrilio.commonlib.constant.FirstGuideMain
import com.telrilio.commonlib.ext.loadCircle
import com.telrilio.commonlib.ext.annotation.config.AppConfig
import com.telrilio.commonlib.http.ApiSubscriber2
import com.telrilio.commonlib.user.Child
import com.telrilio.commonlib.user.UserManager
import com.telrilio.parent.study.R
import com.telrilio.parent.study.base.StudyBaseFragment
import com.telrilio.parent.study.bean.ActivityListInfo
import com.telrilio.parent.study.bean.LessonDualTeachInfo
import com.telrilio.parent.study.bean.LessonVideoInfo
import com.telrilio.parent.study.bean.StudyCombinedResult
import com.telrilio.parent.study.bean.StudyCombinedWithDbOpResult
import com.telrilio.parent.study.constant.ClassroomFinishEvent
import com.telrilio.parent.study.constant.TaskClickEvent
import com.telrilio.parent.study.constant.TaskProcessUpdateEvent
import com.telrilio.parent.study.module.main.adapter.ClassItemDelegate
import com.telrilio.parent.study.module.main.adapter.ExerciseListViewDelegate
import com.telrilio.parent.study.module.main.adapter.FunctionListViewDelegate
import com.telrilio.parent.study.module.main.adapter.LessonDualTeachViewDelegate
import com.telrilio.parent.study.module.main.adapter.LessonVideoViewDelegate
import com.telrilio.parent.study.module.main.bean.ExerciseInfo
import com.telrilio.parent.study.module.main.bean.FunctionInfo
import com.telrilio.parent.study.module.main.bean.FunctionListInfo
import com.telrilio.parent.study.module.main.widget.StudyEmptyLayout
import com.telrilio.parent.study.net.Repository
import com.melmemex.http.HttpResult
import com.melmemex.http.transformer.RxSchedulerHelper
import com.melmemex.utils.ToastUtil
import com.melmemex.utils.addStatusBarView
import com.melmemex.utils.switchVisible
import com.melmemex.widget.BaseItemDecoration
import com.melmemex.widget.SwipeLayout

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

@AppConfig(useEventBus = true)
class MainFrag : StudyBaseFragment() {

    /**
     * Created in initContentInfoViews, so an event handler or load result arriving before
     * initLogic would throw on access.
     */
    private lateinit var mItems: MutableList<Any>

    /**
     * Rebuilt by initFunctionTabData on every updatePageContent and always placed first in mItems.
     */
    private var mFunctionsBean: FunctionListInfo? = null
    /**
     * Set from the network response in requestInitData; read only for the website URL of the
     * function row.
     */
    private var mCurChildInfo: Child? = null

    private val mContentAdapter = BaseBinderAdapter()

    /**
     * The adapter picks a delegate by the runtime class of each element, so every class put into
     * mItems needs a binder registered here.
     */
    init {
        mContentAdapter.apply {
            addItemBinder(FunctionListInfo::class.java, FunctionListViewDelegate())
            addItemBinder(ClassInfo::class.java, ClassItemDelegate())
            addItemBinder(LessonVideoInfo::class.java, LessonVideoViewDelegate())
            addItemBinder(LessonDualTeachInfo::class.java, LessonDualTeachViewDelegate())
            addItemBinder(ExerciseInfo::class.java, ExerciseListViewDelegate())
        }
    }

    override fun getLayoutId() = R.layout.study_main_frag

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addStatusBarView(requireView().findViewById<LinearLayout>(R.id.study_ll_main_root_container))
    }

    /**
     * initContentInfoViews must run before any data arrives because it creates mItems.
     */
    override fun initLogic() {
        initRootContainer()
        initHeader()
        initContentInfoViews()
    }

    private fun initRootContainer() {
        requireView().findViewById<SwipeLayout>(R.id.study_sl_main_root_container).run {
            // Pull-to-refresh reruns the full load, replacing every item.
            setOnRefreshListener {
                requestInitData()
            }
        }
    }

    private fun initContentInfoViews() {
        mItems = mutableListOf()
        requireView().findViewById<RecyclerView>(R.id.study_rv_content).apply {
            layoutManager = LinearLayoutManager(getContext())
            // 7dp of spacing between cards, converted to pixels.
            addItemDecoration(BaseItemDecoration(ConvertUtils.dp2px(7f)))
            adapter = mContentAdapter
        }
    }

    /**
     * The first lazy load posts FirstGuideMain and then starts the same load used by refresh and
     * child changes.
     */
    override fun onCreateByLazyLoad() {
        EventBus.getDefault().post(FirstGuideMain())
        requestInitData()
    }

    private fun requestInitData() {
        requireView().findViewById<SwipeLayout>(R.id.study_sl_main_root_container).isRefreshing = true

        // The child request is observed on the main thread, so doOnNext can update the header
        // views before the work moves back to io.
        Repository.commonApi.getCurrentChildInfo()
                .compose(RxSchedulerHelper.io_main<HttpResult<Child>>())
                .doOnNext {
                    mCurChildInfo = it.result
                    refreshHeaderInfo(mCurChildInfo)
                }.observeOn(Schedulers.io())
                .flatMap {
                    // zip waits for all three home lists; if any one fails, the whole chain ends
                    // in onFail and the page keeps its old items.
                    Observable.zip(MainFragModel.lessonListOnHome, MainFragModel.taskListOnHome, MainFragModel.activityList) { t1, t2, t3 ->
                        StudyCombinedResult(t1, t2, t3)
                    }
                }.observeOn(Schedulers.io())
                .flatMap { t ->
                    val v1 = Observable.just(t.response1)
                    // The three already-fetched responses are wrapped again only so they can be
                    // zipped with the two local lookups.
                    val v2 = Observable.just(t.response2)
                    val v3 = Observable.just(t.response3)
                    // local progress lookups fall back to an empty result on failure
                    val v4 = MainFragModel.getTaskInfoInDb(context, UserManager.getCurrentChildId())
                            .onErrorReturn { _ -> HttpResult(200) }
                    val v5 = MainFragModel.getClassListInDb(context, UserManager.getCurrentChildId())
                            .onErrorReturn { _ -> HttpResult(200) }
                    // Both local lookups fall back to an empty result, so only the network steps
                    // can fail this zip.
                    Observable.zip(v1, v2, v3, v4, v5) { rv1, rv2, rv3, rv4, rv5 ->
                        StudyCombinedWithDbOpResult(rv1, rv2, rv3, rv4, rv5)
                    }
                }.observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiSubscriber2<StudyCombinedWithDbOpResult>() {
                    // A null result leaves the current page unchanged; the refresh spinner is
                    // stopped either way.
                    override fun onSuccess(t: StudyCombinedWithDbOpResult?) {
                        if (t != null) {
                            updatePageContent(t)
                        }
                        requireView().findViewById<SwipeLayout>(R.id.study_sl_main_root_container)?.isRefreshing = false
                    }

                    override fun onFail(throwable: Throwable) {
                        super.onFail(throwable)
                        requireView().findViewById<SwipeLayout>(R.id.study_sl_main_root_container)?.isRefreshing = false
                    }
                })
    }

    /**
     * Shows the cached child from UserManager right away; requestInitData overwrites it once the
     * network child arrives. Tapping the name opens the child chooser with request code 30001.
     */
    private fun initHeader() {
        refreshHeaderInfo()
        requireView().findViewById<TextView>(R.id.study_tv_organ_name).run {
            setOnClickListener {
                ARouter.getInstance().build("/user/child/choose")
                        .navigation(this@MainFrag.context, 30001)
            }
        }
    }

    private fun refreshHeaderInfo() {
        refreshHeaderInfo(UserManager.getCurrentChild())
    }

    /**
     * A blank or null alias falls back to organizationName, so an alias of "  " shows the
     * organization name; a null child leaves the header untouched.
     */
    private fun refreshHeaderInfo(childInfo: Child?) {
        if (childInfo != null) {
            val orgLogo = childInfo.organizationLogo
            var orgName:String? = childInfo.instAlisaName
            if (orgName?.isBlank() == true) orgName = null
            refreshHeaderInfo(orgLogo, orgName?: childInfo.organizationName)
        }
    }

    private fun refreshHeaderInfo(leftIconUrl: String?, orgName: String?) {
        val leftIconView = requireView().findViewById<ImageView>(R.id.study_tv_organ_icon)
        // The round drawable is the placeholder used while loading.
        leftIconView.loadCircle(leftIconUrl, R.drawable.study_ic_ishow_logo_round)

        val orgNameView = requireView().findViewById<TextView>(R.id.study_tv_organ_name)
        orgNameView.text = orgName
    }

    /**
     * Three fixed entries with ids 1 to 3; only the website entry carries a URL, an empty string
     * when no child has been fetched.
     */
    private fun initFunctionTabData() {
        val functionsList = mutableListOf<FunctionInfo>()
        functionsList.add(FunctionInfo(1, "官网", R.drawable.study_ic_office_web, mCurChildInfo?.websiteUrl ?: ""))
        functionsList.add(FunctionInfo(2, "活动", R.drawable.study_ic_activity, ""))
        functionsList.add(FunctionInfo(3, "排行榜", R.drawable.study_ic_ranking_list, ""))

        mFunctionsBean = FunctionListInfo(functionsList)
    }

    /**
     * Updates the header from UserManager first, then reloads the whole page for the new child.
     */
    @Subscribe
    fun onChildSelected(event: ChangeChildEvent) {
        refreshHeaderInfo()
        requestInitData()
    }

    /**
     * Clears the new marker on every exercise with the event's homeworkId and refreshes just those
     * rows.
     */
    @Subscribe
    fun onTaskClick(event: TaskClickEvent) {
        mItems.forEachIndexed { index, it ->
            if (it is ExerciseInfo) {
                if (it.homeworkId == event.homeworkId) {
                    it.newFlag = false
                    mContentAdapter.notifyItemChanged(index)
                }
            }
        }
    }

    /**
     * Copies new progress into the matching subtask of an exercise, updates the exercise's own
     * flags, then removes or refreshes its row.
     */
    @Subscribe
    fun onTaskFinish(event: TaskProcessUpdateEvent) {
        with(event.param) {
            var isRefresher = false
            // Indexed loop so a row can be removed at i; the break right after removal keeps later
            // indices from shifting under the loop.
            for (i in 0 until mItems.size) {
                val parentItemInfo = mItems[i]
                if (parentItemInfo is ExerciseInfo) {
                    if (parentItemInfo.homeworkId == homeworkId) {
                        val preStatus = parentItemInfo.homeworkStatus
                        val preCompleted = parentItemInfo.completedFlag

                        // Subtasks are matched by homeworkItemId; with no match nothing is copied
                        // and isRefresher stays false.
                        parentItemInfo.itemList.firstOrNull { taskInfo.homeworkItemId == it.homeworkItemId }?.let {
                            it.completedFlag = taskInfo.completedFlag
                            it.currentCount = taskInfo.currentCount
                            it.localCount = taskInfo.localCount
                            it.currentDuration = taskInfo.currentDuration
                            it.localDuration = taskInfo.localDuration
                            it.taskProcessDone = taskInfo.taskProcessDone
                            it.taskProcessTarget = taskInfo.taskProcessTarget
                            isRefresher = true
                        }
                        // Marked completed when no subtask is uncompleted, which also holds for an
                        // empty itemList.
                        if (parentItemInfo.itemList.firstOrNull { !it.completedFlag } == null) {
                            parentItemInfo.completedFlag = true
                        }
                        // Same rule with isFinishByFlags for the FINISHED status.
                        if (parentItemInfo.itemList.firstOrNull { !it.isFinishByFlags } == null) {
                            parentItemInfo.homeworkStatus = "FINISHED"
                        }

                        // The exercise is removed only on the event that completes it: it was
                        // already "FINISHED" before, was not yet completed, and is completed now.
                        // It is removed from mItems and the adapter at the same index so the two
                        // stay aligned, then the loop stops.
                        if (preStatus == "FINISHED" && !preCompleted && parentItemInfo.completedFlag) {
                            mItems.removeAt(i)
                            mContentAdapter.removeAt(i)
                            break
                        } else if (isRefresher) {
                            mContentAdapter.notifyItemChanged(i)
                            break
                        }
                    }
                }
            }

            // An unfinished-to-finished change that updated a row re-arms the toast and re-checks
            // whether all tasks are done.
            if (event.unfinishTurnFinished && isRefresher) {
                mShouldShowFinishDlg = true
                showAllTaskFinishNotificationIfShould()
            }
        }
    }

    /**
     * Copies the finished lesson's progress into every lesson card with the same classLessonId and
     * clears its new marker.
     */
    @Subscribe
    fun onClassFinish(event: ClassroomFinishEvent) {
        with(event.param) {
            mItems.forEachIndexed { index, it ->
                if (it is LessonVideoInfo || it is LessonDualTeachInfo) {
                    // The cast relies on both lesson card classes being LessonInfo.
                    val info: LessonInfo = it as LessonInfo
                    if (info.classLessonId == lessonInfo.classLessonId) {
                        info.completedFlag = lessonInfo.completedFlag
                        info.currentCount = lessonInfo.currentCount
                        info.localCount = lessonInfo.localCount
                        info.classLessonStatus = lessonInfo.classLessonStatus
                        info.newFlag = false
                        mContentAdapter.notifyItemChanged(index)
                    }
                }
            }
        }
    }

    /**
     * Rebuilds mItems from scratch in this order: function row, lessons, then exercises; the
     * empty-state branches still keep the function row.
     */
    private fun updatePageContent(item: StudyCombinedWithDbOpResult) {
        mItems.clear()
        initFunctionTabData()
        mFunctionsBean?.run { mItems.add(this) }
        // Destructuring follows StudyCombinedWithDbOpResult's constructor order: three network
        // responses, then local tasks and local classes.
        val (lessonListResp, taskListResp, activityListResp, localTaskList, localClzList) = item

        val hasLesson = lessonListResp?.result.orEmpty().isNotEmpty()
        val hasTask = taskListResp?.result.orEmpty().isNotEmpty()
        // Elvis binds tighter than the comparison, so this is (classCount ?: 0) > 0, false when
        // there is no current child.
        val hasClz = UserManager.getCurrentChild()?.classCount ?: 0 > 0
        // True when any activity record's time window contains the current moment.
        val hasActivity = activityListResp?.result?.records.orEmpty().firstOrNull { validActivity(it) } != null
        val hasCourse = UserManager.getCurrentChild()?.courseCount ?: 0 > 0

        // Empty states are chosen in this order: classes without exercises, courses without
        // classes, an active activity, and otherwise not signed in.
        if (hasLesson || hasTask) {
            requireView().findViewById<StudyEmptyLayout>(R.id.study_ll_main_empty_view).hideEmptyView()

            // Pairs of (courseId, classLessonId) from local records, compared through
            // PrimacyIdSecondaryIdBean's equals.
            val localClzIdList = mutableListOf<PrimacyIdSecondaryIdBean>()
            localClzList.result?.forEach {
                localClzIdList.add(PrimacyIdSecondaryIdBean(it.courseId, it.classLessonId))
            }

            // a lesson is new when no local progress record exists for it
            lessonListResp?.result?.forEach {
                // DUAL_TEACHER and FACE use the dual-teach card; any other mode, including null,
                // uses the video card.
                if (it.teachingMode == "DUAL_TEACHER" || it.teachingMode == "FACE") {
                    val lessonDualInfo = LessonDualTeachInfo(it.count, it.currentCount, it.localCount, it.classLessonId,
                            it.completedFlag, it.lessonName, it.coverUrl, it.endDateTime, it.startDateTime,
                            it.classLessonStatus, it.statusText, it.teachingMode).also { info ->
                        info.studentCourseId = it.studentCourseId
                    }
                    // The predicate ignores the record it is given, so the lesson is new when
                    // there are no local records or its (studentCourseId, classLessonId) pair is
                    // not in localClzIdList.
                    lessonDualInfo.newFlag = localClzList.result.orEmpty().firstOrNull {
                        localClzIdList.contains(PrimacyIdSecondaryIdBean(lessonDualInfo.studentCourseId, lessonDualInfo.classLessonId))
                    } == null
                    mItems.add(lessonDualInfo)
                } else {
                    val lesson = LessonVideoInfo(it.count, it.currentCount, it.localCount, it.classLessonId, it.completedFlag,
                            it.lessonName, it.coverUrl, it.endDateTime, it.startDateTime, it.classLessonStatus, it.statusText, it.teachingMode).also { info ->
                        info.studentCourseId = it.studentCourseId
                    }
                    lesson.newFlag = localClzList.result.orEmpty().firstOrNull {
                        localClzIdList.contains(PrimacyIdSecondaryIdBean(lesson.studentCourseId, lesson.classLessonId))
                    } == null
                    mItems.add(lesson)
                }
            }

            // Each subtask takes its parent's homeworkId and unlockMode, its finish state, local
            // progress (zero when no record matches), a collapsed state and the parent's course
            // id.
            taskListResp?.result?.forEach { typeItem ->
                val localTaskIdList: MutableList<PrimacyIdSecondaryIdBean> = mutableListOf()
                typeItem.itemList.forEach { taskItem ->
                    taskItem.also { item ->
                        item.homeworkId = typeItem.homeworkId
                        item.unlockMode = typeItem.unlockMode
                        item.updateFinish(item.isTaskFinish())
                    }.run {
                        // Local records match by course id and subtask id.
                        val record = localTaskList.result?.firstOrNull {
                            it.courseId == typeItem.studentCourseId && it.taskId == homeworkItemId
                        }
                        localDuration = record?.localDuration ?: 0L
                        taskProcessDone = record?.taskProcessDone ?: 0L
                        taskProcessTarget = record?.taskProcessTarget ?: 0L
                        isExpanded = false
                        studentCourseId = typeItem.studentCourseId
                        localTaskIdList.add(PrimacyIdSecondaryIdBean(typeItem.studentCourseId, homeworkItemId))
                    }
                }
                // The exercise is new when no local record matches any of its subtasks; for
                // subtasks A and B with a local record for B, it is not new.
                typeItem.newFlag = localTaskList.result.orEmpty().firstOrNull {
                    localTaskIdList.contains(PrimacyIdSecondaryIdBean(it.courseId, it.taskId))
                } == null
            }
            mItems.addAll(taskListResp?.result.orEmpty())

        } else if (hasClz) {
            requireView().findViewById<StudyEmptyLayout>(R.id.study_ll_main_empty_view).showNoExercise()

        } else if (hasCourse) {
            requireView().findViewById<StudyEmptyLayout>(R.id.study_ll_main_empty_view).showNoClz()

        } else if (hasActivity) {
            requireView().findViewById<StudyEmptyLayout>(R.id.study_ll_main_empty_view).showSignInNoClz()

        } else {
            requireView().findViewById<StudyEmptyLayout>(R.id.study_ll_main_empty_view).showNoSignIn()

        }
        // Spinner also stopped here because this method runs for every successful load, before
        // onSuccess stops it again.
        requireView().findViewById<SwipeLayout>(R.id.study_sl_main_root_container).isRefreshing = false
        mContentAdapter.setList(mItems)

        // Re-evaluated after every load so the learn-more view matches the new items.
        showAllTaskFinishNotificationIfShould()
    }

    /**
     * Both bounds are inclusive: an activity ending exactly now still counts.
     */
    private fun validActivity(data: ActivityListInfo.InstActivity): Boolean {
        val currentTs = System.currentTimeMillis()
        val startTs = TimeUtils.string2Millis(data.startDateTime)
        val endTs = TimeUtils.string2Millis(data.endDateTime)
        return startTs <= currentTs && currentTs <= endTs
    }

    /**
     * Shows the learn-more view only when every subtask of every exercise is finished and at least
     * one was counted. Two exercises with 2 and 3 finished subtasks give a count of 5 and show it;
     * exercises with empty itemLists alone give 0 and hide it.
     */
    private fun showAllTaskFinishNotificationIfShould() {
        if (mItems.isEmpty()) {
            requireView().findViewById<ConstraintLayout>(R.id.study_ll_learn_more_in_expand).run { switchVisible(this, false) }
            return
        }

        var allTaskFinish = true
        var allTaskCount = 0
        for (it in mItems) {
            if (it is ExerciseInfo) {
                // An unfinished subtask found in an earlier exercise makes the next exercise hide
                // the view and return; if it was the last exercise, the check after the loop hides
                // it.
                if (!allTaskFinish) {
                    requireView().findViewById<ConstraintLayout>(R.id.study_ll_learn_more_in_expand).run { switchVisible(this, false) }
                    return
                }

                for (it1 in it.itemList) {
                    if (it1.isFinishByFlags) {
                        allTaskCount++
                    } else {
                        allTaskFinish = false
                        break
                    }
                }
            }
        }
        if (allTaskFinish && allTaskCount > 0) {
            notifyAllTaskFinish()
            requireView().findViewById<ConstraintLayout>(R.id.study_ll_learn_more_in_expand).run { switchVisible(this, true) }
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.study_ll_learn_more_in_expand).run { switchVisible(this, false) }
        }
    }

    /**
     * Starts true; notifyAllTaskFinish clears it, and only onTaskFinish sets it again, so reloads
     * do not repeat the toast.
     */
    private var mShouldShowFinishDlg = true
    private fun notifyAllTaskFinish() {
        if (!mShouldShowFinishDlg) return

        ToastUtil.toast(context, "真棒，学习都已经完成啦！还可以来拓展学会儿课外内容呀~")
        mShouldShowFinishDlg = false
    }
}
