/*
 * Shows the study home screen: a header with the organisation name and coin count, a challenge
 * progress bar with four reward boxes, and a list of lessons and exercises. requestInit2Data
 * drives the screen through three rounds of zipped requests, moving between IO and the main
 * thread. Along the way it updates the header, the challenge views and the boxes, then passes
 * lessons, exercises and local progress records to updatePageContent, which rebuilds mItems and
 * picks the empty state. EventBus handlers change mItems and mRankingListInfo in place after task,
 * class or child changes, redrawing only the affected rows, the bar and the boxes. Subscriptions
 * go into mDisposables, which is cleared when the view is destroyed.
 */
package com.telrilio.parent.study.module.main2

import com.alibaba.android.arouter.facade.annotation.Route
import com.telrilio.commonlib.constant.RouterUrl
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.Space
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseBinderAdapter
import com.telrilio.commonlib.adapter.EmptyViewDelegate
import com.telrilio.commonlib.base.CommonApp
import com.telrilio.commonlib.bean.ClassInfo
import com.telrilio.commonlib.bean.LessonInfo
import com.telrilio.commonlib.bean.PrimacyIdSecondaryIdBean
import com.telrilio.commonlib.constant.ChangeChildEvent
import com.telrilio.commonlib.constant.ChangeTabEvent
import com.telrilio.commonlib.constant.FirstGuideMain
import com.telrilio.commonlib.ext.annotation.config.AppConfig
import com.telrilio.commonlib.http.ApiSubscriber
import com.telrilio.commonlib.http.ApiSubscriber2
import com.telrilio.commonlib.user.Child
import com.telrilio.commonlib.user.UserManager
import com.telrilio.commonlib.widget.earncoin.OpenBoxDialog
import com.telrilio.parent.study.R
import com.telrilio.parent.study.base.StudyBaseFragment
import com.telrilio.parent.study.bean.ActivityListInfo
import com.telrilio.parent.study.bean.LessonDualTeachInfo
import com.telrilio.parent.study.bean.LessonVideoInfo
import com.telrilio.parent.study.bean.StudyCombined4Result
import com.telrilio.parent.study.bean.StudyCombinedWithDbOpResult
import com.telrilio.parent.study.classroom.progress.ClassroomProgressRecord
import com.telrilio.parent.study.common.TaskProgressRecord
import com.telrilio.parent.study.constant.ClassroomFinishEvent
import com.telrilio.parent.study.constant.TaskClickEvent
import com.telrilio.parent.study.constant.TaskProcessUpdateEvent
import com.telrilio.parent.study.module.main.adapter.ClassItemDelegate
import com.telrilio.parent.study.module.main.adapter.FunctionListViewDelegate
import com.telrilio.parent.study.module.main.bean.ExerciseInfo
import com.telrilio.parent.study.module.main.bean.FunctionListInfo
import com.telrilio.parent.study.module.main.widget.StudyEmpty2Layout
import com.telrilio.parent.study.module.main2.adapter.Exercise2ListViewDelegate
import com.telrilio.parent.study.module.main2.adapter.LearnMoreViewDelegate
import com.telrilio.parent.study.module.main2.adapter.LessonItemViewDelegate
import com.telrilio.parent.study.module.main2.bean.LearnMoreBean
import com.telrilio.parent.study.module.main2.bean.LessonItemVideoInfo
import com.telrilio.parent.study.module.main2.bean.RankingListInfo
import com.telrilio.parent.study.module.main2.bean.ReceiveCoinBean
import com.telrilio.parent.study.module.main2.bean.RewardItemInfo
import com.telrilio.parent.study.module.main2.bean.Study2CombinedResult
import com.melmemex.http.HttpResult
import com.melmemex.http.transformer.RxSchedulerHelper
import com.melmemex.utils.ToastUtil
import com.melmemex.utils.switchVisible
import com.melmemex.widget.BaseItemDecoration
import com.melmemex.widget.InvalidSeekBar
import com.melmemex.widget.SwipeLayout

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function3
import io.reactivex.functions.Function4
import io.reactivex.functions.Function5
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Registered under this route path so ARouter can build this fragment by URL.
 */
@Route(path = RouterUrl.STUDY_MAIN_FRAG)
@AppConfig(useEventBus = true)
class Main2Frag : StudyBaseFragment() {

    /**
     * One adapter serves every row; each row's delegate is chosen by the runtime class of the item
     * in the list.
     */
    private val mContentAdapter: BaseBinderAdapter

    /**
     * Each item class gets exactly one binder, so any object added to mItems must be one of these
     * classes or the adapter has nothing to bind it with.
     */
    init {
        mContentAdapter = BaseBinderAdapter()
        mContentAdapter.addItemBinder(FunctionListInfo::class.java, FunctionListViewDelegate())
        mContentAdapter.addItemBinder(ClassInfo::class.java, ClassItemDelegate())
        mContentAdapter.addItemBinder(LessonItemVideoInfo::class.java, LessonItemViewDelegate())
        mContentAdapter.addItemBinder(ExerciseInfo::class.java, Exercise2ListViewDelegate())
        mContentAdapter.addItemBinder(LearnMoreBean::class.java, LearnMoreViewDelegate())
        // Int::class.javaObjectType registers the boxed Integer class, which matches the
        // placeholder number stored in the list of Any; the primitive int class from
        // Int::class.java would never match a list element.
        mContentAdapter.addItemBinder(Int::class.javaObjectType, EmptyViewDelegate())
    }

    /**
     * When set, this entry is placed first in the list on every rebuild in updatePageContent.
     */
    private var mFunctionsBean: FunctionListInfo? = null
    /**
     * Created only in initContentInfoViews, so isAllTaskCompleted, the EventBus handlers and
     * updatePageContent all need that step to have run first. Order after a rebuild: optional
     * function entry, lessons, exercises, then one placeholder.
     */
    private lateinit var mItems: MutableList<Any>
    /**
     * Taken from the child-info response. updatePageContent reads its unlockHomeworkFlag to choose
     * the empty-state text.
     */
    private var mCurChildInfo: Child? = null
    /**
     * Starts true. notifyAllTaskFinish shows its toast only while this is true and then clears it.
     * onTaskFinish sets it again when a task has just turned finished.
     */
    private var mShouldShowFinishDlg: Boolean = true
    /**
     * Shared by the box taps, getLeftTime, getBoxStatus and onTaskFinish. onTaskFinish increases
     * its studyDuration in place, so later checks see the new total.
     */
    private var mRankingListInfo: RankingListInfo? = null
    /**
     * A single dialog instance that is reused for every coin claim.
     */
    private val mCoinDialog: OpenBoxDialog = OpenBoxDialog.newInstance()
    /**
     * Set just before showOpenCoinBox runs and cleared by it. While it is true,
     * requestReceiveRewardCoin starts no new claim.
     */
    private var mShowOpenCoinFlag: Boolean = false
    /**
     * Every request chain adds its subscription here through doOnSubscribe.
     */
    private val mDisposables = CompositeDisposable()
    override fun getLayoutId(): Int {
        return R.layout.study_main2_frag
    }

    /**
     * Clearing disposes the pending request chains, so their callbacks, which all call
     * requireView(), do not run after the view is gone; requireView() throws when the fragment has
     * no view.
     */
    override fun onDestroyView() {
        mDisposables.clear()
        super.onDestroyView()
    }

    /**
     * Only wires views and listeners. Data is first loaded in onCreateByLazyLoad, and
     * initContentInfoViews must come before any code that reads mItems.
     */
    override fun initLogic() {

        initRootContainer()
        initHeaderViews()
        initRankingListViews()
        initContentInfoViews()
    }

    private fun initRootContainer() {
        // Pull-to-refresh reloads the whole page. The spinner is turned off again in the
        // subscriber's onSuccess/onFail or in updatePageContent.
        requireView().findViewById<SwipeLayout>(R.id.study_sl_main_root_container)
            ?.setOnRefreshListener {
                requestInit2Data()
            }
    }

    private fun initRankingListViews() {
        requireView().findViewById<TextView>(R.id.study_tv_ranking_list_show_more).setOnClickListener {
            // The challenge page URL is the common web base plus the user's token as a query
            // parameter.
            val targetUrl = CommonApp.mWebUrl + "/challenge?token=${UserManager.getToken()}"
            // data1 passes whether every exercise currently in the list is complete. The request
            // code is the one checked in onActivityResult.
            ARouter.getInstance().build("/webBrowser/challenge/main")
                .withString("page_url", targetUrl)
                .withBoolean("data1", isAllTaskCompleted())
                .navigation(context, REQUEST_CODE_RANKING_LIST_MORE)
        }

        // Used instead of the challenge views when the challenge feature is off; an empty URL is
        // sent when there is no current child.
        requireView().findViewById<TextView>(R.id.study_tv_jump_website).setOnClickListener {
            ARouter.getInstance().build("/webBrowser/main")
                .withString("page_url", UserManager.getCurrentChild()?.websiteUrl ?: "")
                .navigation()
        }

        // Box views 1 to 4 map to rewardList indices 0 to 3. A tap before any ranking data has
        // loaded passes null, which requestReceiveRewardCoin ignores.
        requireView().findViewById<LottieAnimationView>(R.id.study_tv_icon_box_1).setOnClickListener {
            val rewardInfo = mRankingListInfo?.rewardList?.get(0)
            requestReceiveRewardCoin(0, rewardInfo)
        }

        requireView().findViewById<LottieAnimationView>(R.id.study_tv_icon_box_2).setOnClickListener {
            val rewardInfo = mRankingListInfo?.rewardList?.get(1)
            requestReceiveRewardCoin(1, rewardInfo)
        }

        requireView().findViewById<LottieAnimationView>(R.id.study_tv_icon_box_3).setOnClickListener {
            val rewardInfo = mRankingListInfo?.rewardList?.get(2)
            requestReceiveRewardCoin(2, rewardInfo)
        }

        requireView().findViewById<LottieAnimationView>(R.id.study_tv_icon_box_4).setOnClickListener {
            val rewardInfo = mRankingListInfo?.rewardList?.get(3)
            requestReceiveRewardCoin(3, rewardInfo)
        }
    }

    /**
     * Claims the coins for one box. If the needed time is not reached yet, it shows how many
     * minutes are left instead.
     */
    private fun requestReceiveRewardCoin(index: Int, rewardInfo: RewardItemInfo?) {

        rewardInfo?.let {

            // A missing ranking counts as 0 studied. For example, studyDuration 1200 against a
            // reward duration of 900 is enough to claim.
            if ((mRankingListInfo?.studyDuration ?: 0) >= it.duration) {

                // No claim starts while a claim dialog is pending, for a box already received, or
                // for a reward whose duration is zero or less.
                if (!mShowOpenCoinFlag && !it.receivedFlag && it.duration > 0) {
                    Main2FragModel.receiveBoxCoin(it.duration)
                        .compose(RxSchedulerHelper.io_main())
                        .subscribe(object : ApiSubscriber<ReceiveCoinBean>(getProgressDialog(false)) {
                            override fun onSuccess(response: ReceiveCoinBean?) {
                                // Must be true before showOpenCoinBox, which returns early when
                                // the flag is false.
                                mShowOpenCoinFlag = true
                                showOpenCoinBox(0, rewardInfo.coin)
                                // Marking the reward received first makes getBoxStatus return 3,
                                // so the redraw below shows the open image instead of the
                                // animation.
                                it.receivedFlag = true
                                openIconBox(index, getBoxStatus(index, mRankingListInfo))
                            }
                        })
                }
            } else {
                // For example, a duration of 1800 with 1750 studied gives a gap of 50, which
                // rounds up to 1 minute in the toast.
                val leftTime = getLeftTime(it)
                ToastUtil.toast(context, "再学习${leftTime}分钟即可领取奖励哦~")
            }
        }
    }

    /**
     * Returns true when no exercise is unfinished, which includes a list with no exercises at all.
     */
    private fun isAllTaskCompleted(): Boolean {

        var allFinishFlag = true
        // Only ExerciseInfo rows are checked; lessons and the placeholder are skipped.
        mItems.forEachIndexed { index, item ->
            if (item is ExerciseInfo) {
                if(!item.completedFlag){
                    allFinishFlag = false
                }
            }
        }

        return allFinishFlag
    }

    private fun initContentInfoViews() {
        mItems = ArrayList()
        // Starts with an empty list each time the views are set up. The adapter gets its real list
        // on the first call to updatePageContent.
        requireView().findViewById<RecyclerView>(R.id.study_rv_content).layoutManager =
            LinearLayoutManager(context)
        // Adds a 20dp light-gray spacing between rows.
        requireView().findViewById<RecyclerView>(R.id.study_rv_content).addItemDecoration(
            BaseItemDecoration(
                ConvertUtils.dp2px(20f),
                0,
                ContextCompat.getColor(context, com.telrilio.commonlib.R.color.comm_gray_f5f5f5),
                0,
                0
            )
        )

        requireView().findViewById<RecyclerView>(R.id.study_rv_content).adapter = mContentAdapter
    }

    override fun onCreateByLazyLoad() {

        // Posts the guide event first, then starts the first page load.
        EventBus.getDefault().post(FirstGuideMain())
        requestInit2Data()
    }

    /**
     * Loads the whole page. Round one: coin summary, challenge check and child info. Round two:
     * lessons, exercises, activity list and ranking. Round three: the same lists plus task and
     * class progress read locally. The views are updated on the main thread between rounds.
     */
    @SuppressLint("CheckResult")
    private fun requestInit2Data() {

        // The zip emits only after all three requests have emitted, so an error in any of them
        // fails the chain and goes to onFail.
        Observable.zip(
            Main2FragModel.coinSummary,
            Main2FragModel.activityCheckupInfo,
            Main2FragModel.currentChildInfo,
            Function3 { response1, response2, response3 ->
                Study2CombinedResult(response1, response2, response3)
            })
            .compose(RxSchedulerHelper.io_main())
            .doOnNext {

                // Keeps the child info for the empty-state choice, then copies its organisation
                // fields into UserManager so that refreshHeaderInfo reads the new values.
                mCurChildInfo = it.response3.result
                mCurChildInfo?.let { child->
                    //更新组织信息
                    UserManager.updateCurrentChild(organizationName = child.organizationName,instAlisaName = child.instAlisaName,websiteUrl = child.websiteUrl)
                    //更新Header信息
                    if (child.organizationName != null) {
                        // The header is refreshed only when the response carries an organisation
                        // name; otherwise the earlier text stays.
                        refreshHeaderInfo();
                    }
                }

                // A null or missing result is treated as false, which shows the website link
                // instead of the challenge views.
                val useChallengeFun = it.response2?.result ?: false
                //如果不能用闯关功能,则替换为外部跳转网站
                refreshChallengeViews(!useChallengeFun)

                // Shows the coin quantity as text on the main thread.
                requireView().findViewById<TextView>(R.id.study_tv_coin_main2)?.let { coinLabel ->

                    coinLabel.text = it?.response1?.result?.coinQuantity.toString()
                }
            }
            .observeOn(Schedulers.io())
            .flatMap {response ->

                val secondRequest = if (response.response2.result == true) Main2FragModel.getRankingListInfo()
                else Observable.just(HttpResult<RankingListInfo>())
                // Ranking is requested only when the challenge check returned true; otherwise an
                // empty HttpResult stands in, so the four-way zip can still emit and
                // response4.result is then null.
                return@flatMap Observable.zip(
                    Main2FragModel.getLessonListOnHome(),
                    Main2FragModel.getTaskListOnHome(),
                    Main2FragModel.getActivityList(),
                    secondRequest,
                    Function4<HttpResult<List<LessonInfo>>, HttpResult<List<ExerciseInfo>>, HttpResult<ActivityListInfo>, HttpResult<RankingListInfo>, StudyCombined4Result> { lessonResponse, taskResponse, activityResponse, rankingResponse ->
                        StudyCombined4Result(lessonResponse, taskResponse, activityResponse, rankingResponse)
                    })
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // With no ranking result the progress bar and boxes keep their previous state.
                it.response4.result?.let { rankingListInfo->

                    requireView().findViewById<InvalidSeekBar>(R.id.study_sb_challenge_progress)?.apply {

                        // The bar is filled in reverse: with max 3600 and studyDuration 900,
                        // progress becomes 2700, and it shrinks as study time grows.
                        requireView().findViewById<InvalidSeekBar>(R.id.study_sb_challenge_progress).progress = requireView().findViewById<InvalidSeekBar>(R.id.study_sb_challenge_progress).max - rankingListInfo.studyDuration
                        updateIconBoxes(rankingListInfo)
                    }
                }
            }
            .observeOn(Schedulers.io())
            .flatMap {
                // Carries the lessons, exercises and activity list forward unchanged and adds the
                // local task and class progress records. Each local read has onErrorReturn, so a
                // failing read gives a substitute HttpResult(200) instead of failing the page;
                // updatePageContent reads those results null-safely.
                return@flatMap Observable.zip(
                    Observable.just(it.response1),
                    Observable.just(it.response2),
                    Observable.just(it.response3),
                    Main2FragModel.getTaskInfoInDb(
                        context,
                        UserManager.getCurrentChildId()
                    ).onErrorReturn { HttpResult(200) },
                    Main2FragModel.getClassListInDb(
                        context,
                        UserManager.getCurrentChildId()
                    ).onErrorReturn { HttpResult(200) },
                    Function5<HttpResult<List<LessonInfo>>, HttpResult<List<ExerciseInfo>>, HttpResult<ActivityListInfo>, HttpResult<List<TaskProgressRecord>>, HttpResult<List<ClassroomProgressRecord>>, StudyCombinedWithDbOpResult> { d1, d2, d3, d4, d5 ->
                        StudyCombinedWithDbOpResult(d1, d2, d3, d4, d5)
                    })
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { mDisposables.add(it) }
            .subscribe(object : ApiSubscriber2<StudyCombinedWithDbOpResult>() {
                // A null combined result leaves the list as it was, but the refresh spinner still
                // stops.
                override fun onSuccess(response: StudyCombinedWithDbOpResult?) {
                    response?.let {
                        updatePageContent(it)
                    }
                    // The spinner is also stopped inside updatePageContent; this line covers the
                    // null-response path.
                    requireView().findViewById<SwipeLayout?>(R.id.study_sl_main_root_container)?.isRefreshing =
                        false
                }

                // Calls the base failure handling first, then stops the spinner so the refresh
                // gesture can be used again.
                override fun onFail(throwable: Throwable) {
                    super.onFail(throwable)
                    requireView().findViewById<SwipeLayout?>(R.id.study_sl_main_root_container)?.isRefreshing =
                        false
                }
            })
    }

    /**
     * 闯关部分UI显示刷新
     * @param jumpWebSite 是否跳转网站
     */
    private fun refreshChallengeViews(jumpWebSite: Boolean) {

        // The website link and every challenge view (bar, title, more link, spacers, boxes and
        // their titles) always show in opposite states, so exactly one of the two modes is
        // visible.
        requireView().findViewById<TextView>(R.id.study_tv_jump_website)?.let {

            it.switchVisible(jumpWebSite)
        }

        requireView().findViewById<View>(R.id.study_v_challenge_container1)?.let {

            it.switchVisible(!jumpWebSite)
        }

        requireView().findViewById<InvalidSeekBar>(R.id.study_sb_challenge_progress)?.let {

            it.switchVisible(!jumpWebSite)
        }

        requireView().findViewById<TextView>(R.id.study_tv_challenge_progress_title)?.let {

            it.switchVisible(!jumpWebSite)
        }

        requireView().findViewById<TextView>(R.id.study_tv_ranking_list_show_more)?.let {

            it.switchVisible(!jumpWebSite)
        }

        requireView().findViewById<Space>(R.id.study_sb_challenge_progress_space)?.let {

            it.switchVisible(!jumpWebSite)
        }

        requireView().findViewById<Space>(R.id.study_gl_icon_box_1)?.let {

            it.switchVisible(!jumpWebSite)
        }
        requireView().findViewById<Space>(R.id.study_gl_icon_box_2)?.let {

            it.switchVisible(!jumpWebSite)
        }
        requireView().findViewById<Space>(R.id.study_gl_icon_box_3)?.let {

            it.switchVisible(!jumpWebSite)
        }
        requireView().findViewById<Space>(R.id.study_gl_icon_box_4)?.let {

            it.switchVisible(!jumpWebSite)
        }

        requireView().findViewById<LottieAnimationView>(R.id.study_tv_icon_box_1)?.let {

            it.switchVisible(!jumpWebSite)
        }
        requireView().findViewById<LottieAnimationView>(R.id.study_tv_icon_box_2)?.let {

            it.switchVisible(!jumpWebSite)
        }
        requireView().findViewById<LottieAnimationView>(R.id.study_tv_icon_box_3)?.let {

            it.switchVisible(!jumpWebSite)
        }
        requireView().findViewById<LottieAnimationView>(R.id.study_tv_icon_box_4)?.let {

            it.switchVisible(!jumpWebSite)
        }

        requireView().findViewById<TextView>(R.id.study_tv_icon_box_1_title)?.let {

            it.switchVisible(!jumpWebSite)
        }
        requireView().findViewById<TextView>(R.id.study_tv_icon_box_2_title)?.let {

            it.switchVisible(!jumpWebSite)
        }
        requireView().findViewById<TextView>(R.id.study_tv_icon_box_3_title)?.let {

            it.switchVisible(!jumpWebSite)
        }
        requireView().findViewById<TextView>(R.id.study_tv_icon_box_4_title)?.let {

            it.switchVisible(!jumpWebSite)
        }
    }

    private fun initHeaderViews() {

        // Sets the organisation text from UserManager at startup, before any request has finished.
        refreshHeaderInfo()
                // Opens the ranking page through ARouter.
                requireView().findViewById<TextView>(R.id.study_tv_ranking_list_main2)
                    .setOnClickListener {
                        ARouter.getInstance().build("/rank/main").navigation()
                    }

        requireView().findViewById<TextView>(R.id.study_tv_coin_main2)
            .setOnClickListener {
                // Asks, through EventBus, for a switch to tab 2.
                EventBus.getDefault().post(ChangeTabEvent(2))
            }
    }

    /**
     * 刷新Header部分(组织名称)
     */
    private fun refreshHeaderInfo() {

        // Runs only when the header view exists. A missing current child sets the text to null.
        requireView().findViewById<TextView>(R.id.study_tv_organ_name)?.let {
            val currentChild = UserManager.getCurrentChild()
            // Prefers instAlisaName when it is not blank; otherwise it uses organizationName.
            val name = currentChild?.run {
                if(!instAlisaName.isNullOrBlank()) instAlisaName else organizationName
            }
            it.text = name
        }
    }

    /**
     * On a change of child, the header is updated at once and then the whole page is reloaded for
     * the new child.
     */
    @Subscribe
    fun onChildSelected(event: ChangeChildEvent) {
        refreshHeaderInfo()
        requestInit2Data()
    }

    /**
     * Clears the new mark on the exercise that was tapped and redraws only that row; other rows
     * stay unchanged.
     */
    @Subscribe
    fun onTaskClick(event: TaskClickEvent) {

        mItems.forEachIndexed { index, it ->

                if (it is ExerciseInfo && it.homeworkId == event.homeworkId) {
                    it.newFlag = false
                    mContentAdapter.notifyItemChanged(index)
                }
        }
    }

    @Subscribe
    fun onTaskFinish(event: TaskProcessUpdateEvent) {

        // Holds the homework id and the updated task values sent with the event.
        val changedData = event.param

        // Set when any matching task item was updated, and not reset between rows. It decides both
        // the row redraws and the finish notice below.
        var innerTagRefresh = false
        // Sum of the study time gained across all updated task items. Only this sum moves the
        // challenge bar.
        var totalAddTime = 0

        mItems.forEachIndexed { index,item->

            if(item is ExerciseInfo && item.homeworkId == changedData.homeworkId){

                // Finds the task inside the exercise by homeworkItemId. If it is missing, the
                // exercise's flags are still checked again below.
                item.itemList.firstOrNull {
                    it.homeworkItemId == changedData.taskInfo.homeworkItemId
                }?.let {

                    Log.d("ProgressRefresh","要开始了吗 = ${changedData.taskInfo.currentDuration - it.currentDuration}")
                    // Only an increase counts: an old value of 120 and a new value of 300 add 180,
                    // while a smaller new value adds nothing but is still copied below.
                    if (changedData.taskInfo.currentDuration > it.currentDuration) {

                        totalAddTime += (changedData.taskInfo.currentDuration - it.currentDuration).toInt()

                        Log.d("ProgressRefresh","增加了 = ${(changedData.taskInfo.currentDuration - it.currentDuration).toInt()}")
                    }

                    // Copies every progress field from the event into the item already in the
                    // list, so the adapter shows the new values without rebuilding the list.
                    it.completedFlag = changedData.taskInfo.completedFlag
                    it.currentCount = changedData.taskInfo.currentCount
                    it.localCount = changedData.taskInfo.localCount
                    it.currentDuration = changedData.taskInfo.currentDuration
                    it.localDuration = changedData.taskInfo.localDuration
                    it.taskProcessDone = changedData.taskInfo.taskProcessDone
                    it.taskProcessTarget = changedData.taskInfo.taskProcessTarget

                    innerTagRefresh = true
                }

                //如果全部作业已完成
                if(item.itemList.firstOrNull {
                        !it.completedFlag
                    } == null){
                    // An exercise is marked completed once none of its items has completedFlag
                    // false. This is never reversed here.
                    item.completedFlag = true
                }

                //如果非计时题也完成了
                if(item.itemList.firstOrNull {
                        !it.isFinishByFlags()
                    } == null){
                    // The status becomes FINISHED only when every item also passes
                    // isFinishByFlags, which can be a stricter check than completedFlag.
                    item.homeworkStatus = "FINISHED"
                }

                // Redraws the exercise row in place, at the same index, without calling setList.
                if(innerTagRefresh){
                    mContentAdapter.notifyItemChanged(index)
                }
            }
        }

        // The finish notice is considered only when the event reports a task that turned from
        // unfinished to finished and a row really changed.
        if(event.unfinishTurnFinished && innerTagRefresh) {
            // Re-arms the one-time toast, so a newly finished task can bring the notice back.
            mShouldShowFinishDlg = true
            showAllTaskFinishNotificationIfShould()
        }

        //如果闯关时间有增长
            mRankingListInfo?.let {rankingListInfo->

                if(totalAddTime > 0) {

                    // Logs the gained time, the new total and the progress the bar will get.
                    Log.d("ProgressRefresh", "最终增加了 = $totalAddTime   最终时长为 = ${rankingListInfo.studyDuration + totalAddTime} progress为${requireView().findViewById<InvalidSeekBar>(
                        R.id.study_sb_challenge_progress).max - rankingListInfo.studyDuration - totalAddTime}")

                    // The stored ranking object is changed in place, so later box taps and
                    // getLeftTime use the new total without a new request.
                    rankingListInfo.studyDuration += totalAddTime

                    requireView().findViewById<InvalidSeekBar>(R.id.study_sb_challenge_progress)
                        ?.apply {
                            // The same reverse filling as in the page load: progress is max minus
                            // the studied time.
                            progress = max - rankingListInfo.studyDuration
                        }

                    // Boxes whose duration has now been reached switch from the closed image to
                    // the looping animation.
                    updateIconBoxes(rankingListInfo)
                }
            }
    }

    @Subscribe
    fun onClassFinish(event:ClassroomFinishEvent) {

        // Holds the lesson that finished and its new state.
        val changedData = event.param

        mItems.forEachIndexed { index,item->

            when(item){

                is LessonVideoInfo->{
                    // Lessons are matched by classLessonId. The same four fields are copied for
                    // both lesson types.
                    if(item.classLessonId == changedData.lessonInfo.classLessonId){
                        item.completedFlag = changedData.lessonInfo.completedFlag
                        item.currentCount = changedData.lessonInfo.currentCount
                        item.localCount = changedData.lessonInfo.localCount
                        item.classLessonStatus = changedData.lessonInfo.classLessonStatus

                        // A finished lesson no longer counts as new.
                        item.newFlag = false

                        mContentAdapter.notifyItemChanged(index)
                    }
                }
                is LessonDualTeachInfo->{
                    if(item.classLessonId == changedData.lessonInfo.classLessonId){
                        item.completedFlag = changedData.lessonInfo.completedFlag
                        item.currentCount = changedData.lessonInfo.currentCount
                        item.localCount = changedData.lessonInfo.localCount
                        item.classLessonStatus = changedData.lessonInfo.classLessonStatus

                        item.newFlag = false

                        mContentAdapter.notifyItemChanged(index)
                    }
                }
            }

        }
    }

    /**
     * 结果用于刷新排行榜数据
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful return from the ranking page started with
        // REQUEST_CODE_RANKING_LIST_MORE reloads the ranking; other results are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_RANKING_LIST_MORE) {

            //刷新排行榜信息
            requestRankingListInfo()
        }
    }

    /**
     * Reloads only the challenge part: the bar and the boxes. The list is not touched.
     */
    @SuppressLint("CheckResult")
    private fun requestRankingListInfo() {
        // Shows the spinner while the ranking is reloaded.
        requireView().findViewById<SwipeLayout>(R.id.study_sl_main_root_container)?.isRefreshing =
            true
        // Uses the same gate as the page load: without the challenge feature an empty HttpResult
        // is passed on, and its null result leaves the bar and boxes as they are.
        Main2FragModel.activityCheckupInfo
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap {
                var rankInfoObservable =
                    if (it.result == true) Main2FragModel.getRankingListInfo()
                    else Observable.just(HttpResult<RankingListInfo>())
                return@flatMap rankInfoObservable
            }
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { mDisposables.add(it) }
            .subscribe(object : ApiSubscriber2<HttpResult<RankingListInfo>>() {
                // The spinner is turned off only inside this null check, before the ranking result
                // is read.
                override fun onSuccess(response: HttpResult<RankingListInfo>?) {
                    response?.let {

                        requireView().findViewById<SwipeLayout>(R.id.study_sl_main_root_container)?.isRefreshing =
                            false
                        it.result?.let { rankingListInfo ->
                        requireView().findViewById<InvalidSeekBar>(R.id.study_sb_challenge_progress)
                            ?.apply {
                                // The same reverse filling: progress is max minus studyDuration.
                                progress = max - rankingListInfo.studyDuration
                            }

                        updateIconBoxes(rankingListInfo)
                        }
                    }
                }

                override fun onFail(throwable: Throwable) {
                    super.onFail(throwable)
                    requireView().findViewById<SwipeLayout>(R.id.study_sl_main_root_container)?.isRefreshing =
                        false
                }
            })
    }


    /**
     * Rebuilds mItems from scratch and chooses the empty-state message. The nested checks run in
     * this order: courseCount, then classCount, then whether any lessons or exercises came back.
     * Only the innermost branch fills the list.
     */
    private fun updatePageContent(response: StudyCombinedWithDbOpResult) {

        // Clearing first means that every branch without content leaves only the function entry,
        // if there is one.
        mItems.clear()
        mFunctionsBean?.let {

            mItems.add(it)
        }

        // Assigned inside the also block before it is read, so the compiler accepts it without an
        // initial value.
        var hasContentInfo: Boolean

        response.also {
            val lessonListInfo = it.response1
            val taskListInfo = it.response2

            val tomorrowCourseInfo = it.response3
            val markedRecords = it.response4
            val classProgressRecords = it.response5

            // True if either lessons or exercises came back non-empty. A null result counts as
            // empty.
            hasContentInfo =
                !taskListInfo?.result.isNullOrEmpty() || !lessonListInfo?.result.isNullOrEmpty()

            // Taken from the child stored in UserManager, not from the response; a missing child
            // counts as zero classes.
            var hasGoodClass = (UserManager.getCurrentChild()?.classCount ?: 0) > 0

            tomorrowCourseInfo?.result?.records?.let { instActivities ->
                for (data in instActivities) {

                    if (validActivity(data)) {

                        break
                    }
                }
            }

            // A missing child or a courseCount of zero shows the no-sign-in state.
            val hasAllSuppress = (UserManager.getCurrentChild()?.courseCount ?: 0) > 0
            if (hasAllSuppress) {
                if (hasGoodClass) {

                    // Lessons and exercises are shown only when at least one of them exists;
                    // otherwise the no-lesson/no-homework state is shown.
                    if (hasContentInfo) {
                        requireView().findViewById<StudyEmpty2Layout>(R.id.study_ll_main_empty2_view)
                            ?.hideEmptyView()

                        // Builds a list of (courseId, classLessonId) pairs from the local
                        // classroom progress records.
                        val finishFlagList = ArrayList<PrimacyIdSecondaryIdBean>()
                        classProgressRecords.result?.forEach {
                            finishFlagList.add(
                                PrimacyIdSecondaryIdBean(
                                    it.courseId,
                                    it.classLessonId
                                )
                            )
                        }

                        //处理课程部分
                        lessonListInfo?.result?.forEach {

                            // Turns each LessonInfo into the row type the lesson delegate binds,
                            // keeping the server order.
                            mItems.add(LessonItemVideoInfo( it.count, it.currentCount, it.localCount, it.classLessonId, it.completedFlag, it.lessonName, it.coverUrl, it.endDateTime, it.startDateTime,
                                it.classLessonStatus,it.statusText,it.teachingMode).apply {

                                studentCourseId = it.studentCourseId

                                // The search condition does not depend on the record it is given.
                                // So the lesson is found, and is not new, exactly when its
                                // (studentCourseId, classLessonId) pair is in finishFlagList and
                                // there is at least one record.
                                val lessonExist = classProgressRecords.result?.firstOrNull {
                                    finishFlagList.contains(
                                        PrimacyIdSecondaryIdBean(
                                            this.studentCourseId,
                                            this.classLessonId
                                        )
                                    )
                                }

                                // A lesson with no local progress record is shown as new.
                                this.newFlag = lessonExist == null
                            })
                        }

                        taskListInfo?.result?.forEach {

                            //无论是否完成均显示作业信息

                            val taskFinishFlagList = ArrayList<PrimacyIdSecondaryIdBean>()

                            // Each task item gets its parent's homeworkId and unlockMode, so it
                            // can be matched later by onTaskFinish and TaskClickEvent.
                            it.itemList.forEach {taskItem ->

                                taskItem.homeworkId = it.homeworkId
                                taskItem.unlockMode = it.unlockMode

                                //重新依据计时信息判断完成
                                taskItem.updateFinish(taskItem.isTaskFinish())

                                // A local record matches when its courseId equals the exercise's
                                // studentCourseId and its taskId equals the item's homeworkItemId.
                                val markedFlag = markedRecords.result?.firstOrNull { record ->
                                    record.courseId == it.studentCourseId && record.taskId == taskItem.homeworkItemId
                                }

                                // With no local record, the local duration and the process counts
                                // start at zero.
                                taskItem.localDuration = markedFlag?.localDuration ?: 0L
                                taskItem.taskProcessDone = markedFlag?.taskProcessDone ?: 0
                                taskItem.taskProcessTarget = markedFlag?.taskProcessTarget ?: 0
                                // Every rebuild shows the task items collapsed.
                                taskItem.isExpanded = false
                                taskItem.studentCourseId = it.studentCourseId

                                taskFinishFlagList.add(
                                    PrimacyIdSecondaryIdBean(
                                        it.studentCourseId,
                                        taskItem.homeworkItemId
                                    )
                                )
                            }

                            // Looks for any local record whose (courseId, taskId) pair belongs to
                            // this exercise's items.
                            val taskHasInit = markedRecords.result?.firstOrNull {
                                taskFinishFlagList.contains(
                                    PrimacyIdSecondaryIdBean(
                                        it.courseId,
                                        it.taskId
                                    )
                                )
                            }

                            //作业下任何任务已有本地记录,则非新
                            it.newFlag = taskHasInit == null
                        }

                        // Exercises are added after all lessons, in server order, including ones
                        // already finished.
                        if (taskListInfo?.result?.isNullOrEmpty() == false) {
                            mItems.addAll(taskListInfo.result!!)
                        }
                    } else {
                        // The argument is true only when unlockHomeworkFlag is false; a missing
                        // child info or a null flag passes false.
                        requireView().findViewById<StudyEmpty2Layout>(R.id.study_ll_main_empty2_view)
                            ?.showNoLessonNoHomework(!(mCurChildInfo?.unlockHomeworkFlag ?: true))
                    }
                } else {
                    // Shown when the child has courses but no class.
                    requireView().findViewById<StudyEmpty2Layout>(R.id.study_ll_main_empty2_view)
                        ?.showNoClz()
                }
            } else {

                // Shown when the child has no courses at all.
                requireView().findViewById<StudyEmpty2Layout>(R.id.study_ll_main_empty2_view)
                    ?.showNoSignIn()
            }
        }

        //占位View
        if (mItems.size > 0) {
            // The Int placeholder is bound by EmptyViewDelegate as the last row. It is added only
            // when some other row exists, so an empty page stays empty.
            mItems.add(86)
        }

        //结束刷新
        requireView().findViewById<SwipeLayout>(R.id.study_sl_main_root_container)?.isRefreshing =
            false
        // Gives the rebuilt list to the adapter. mItems stays the same list that the event
        // handlers later change by index.
        mContentAdapter.setList(mItems)

        // Checked after every rebuild, so an already complete list shows the learn-more area and
        // the toast at once.
        showAllTaskFinishNotificationIfShould()
    }

    /**
     * True when the current time lies within the activity's start and end times, both ends
     * included. For example, 10:00–12:00 matches at exactly 12:00.
     */
    private fun validActivity(data: ActivityListInfo.InstActivity): Boolean {
        val currentTime = System.currentTimeMillis()
        val startTime = TimeUtils.string2Millis(data.startDateTime)
        val endTime = TimeUtils.string2Millis(data.endDateTime)

        return startTime <= currentTime && currentTime <= endTime
    }

    /**
     * Shows the learn-more area only when there is at least one finished task and no exercise in
     * the list has an unfinished task.
     */
    private fun showAllTaskFinishNotificationIfShould() {

        // With no rows, the area is hidden and the toast is not shown.
        if (mItems.isEmpty()) {

            requireView().findViewById<ConstraintLayout>(R.id.study_ll_learn_more_in_expand2).switchVisible(false)
            return
        }

        // Becomes false at the first unfinished task. Every later check for an exercise then hides
        // the area and returns.
        var needShow = true
        // Counts finished tasks in every exercise visited, including tasks after an unfinished one
        // in the same exercise.
        var completedCount = 0
        mItems.forEach {

            if (it is ExerciseInfo) {
                // Reached on the exercise after the one that held an unfinished task; it exits
                // early with the area hidden.
                if (!needShow) {

                    requireView().findViewById<ConstraintLayout>(R.id.study_ll_learn_more_in_expand2)
                        .switchVisible(false)
                    return
                }

                // The label lets return@it skip the rest of the current task only, like continue;
                // the loop moves on to the next task.
                it.itemList.forEach it@{ task ->

                    if (!task.isFinishByFlags()) {

                        // Blocks the notice. If this was the last exercise, the final check below
                        // hides the area.
                        needShow = false
                        return@it
                    }
                    // Counted only for tasks that pass isFinishByFlags. For example, one exercise
                    // with 3 finished tasks gives 3, and the area is shown.
                    completedCount++
                }
            }
        }

        //只有已做完的任务的总数大于0时记为真(使得学习行为达成)
        if (completedCount > 0 && needShow) {

            // The toast runs before the area is shown; its own flag stops repeats.
            notifyAllTaskFinish()
            requireView().findViewById<ConstraintLayout>(R.id.study_ll_learn_more_in_expand2).switchVisible(true)
        } else {

            requireView().findViewById<ConstraintLayout>(R.id.study_ll_learn_more_in_expand2)
                .switchVisible(false)
        }
    }

    private fun notifyAllTaskFinish() {
        // Shown once per arming; onTaskFinish arms it again.
        if (!mShouldShowFinishDlg) return
        ToastUtil.toast(
            context,
            "宝宝真棒，学习都已经完成啦！还可以来拓展学会儿课外内容呀~"
        )
        mShouldShowFinishDlg = false
    }

    /**
     * 用于单独处理闯关宝箱的刷新以及打开逻辑
     */
    private fun updateIconBoxes(rankingListInfo: RankingListInfo) {

        // Stored first, so the box taps and getLeftTime work on the same ranking data that drew
        // the boxes.
        mRankingListInfo = rankingListInfo
        openIconBox(0, getBoxStatus(0, rankingListInfo))
        openIconBox(1, getBoxStatus(1, rankingListInfo))
        openIconBox(2, getBoxStatus(2, rankingListInfo))
        openIconBox(3, getBoxStatus(3, rankingListInfo))
    }

    /**
     * Status 1 is the closed image, 2 is the looping Lottie animation, and 3 is the open image.
     * Any other value changes nothing.
     */
    private fun openIconBox(index: Int, status: Int) {
        val iconView = getBoxView(index)
        when (status) {

            //未到时间显示闭合状态
            1 -> {

                // Stops any earlier animation before the static image is set.
                iconView.clearAnimation()
                iconView.setImageResource(getBoxImage(index, status))
            }

            //达到未领取
            2 -> {

                // Element 0 is the images folder and element 1 is the animation JSON, both under
                // assets.
                val animSource = getAnimSource(index)
                // The images folder is set before the animation is loaded, so Lottie can find the
                // images that the JSON refers to.
                iconView.imageAssetsFolder = animSource[0]
                iconView.setAnimation(animSource[1])
                // Loops until the box is claimed or redrawn with another status.
                iconView.repeatCount = LottieDrawable.INFINITE
                iconView.playAnimation()
            }
            //已领取
            3 -> {

                iconView.clearAnimation()
                iconView.setImageResource(getBoxImage(index, status))
            }
        }
    }

    /**
     * Returns 2 when the studied time reaches the reward's duration and it is not yet received, 3
     * when received, and 1 otherwise or with no ranking. For example, 1200 studied against 900
     * needed, not received, gives 2.
     */
    private fun getBoxStatus(index: Int, rankingListInfo: RankingListInfo?): Int {
        return rankingListInfo?.let {

            // The reward is read by position, so rewardList is expected to hold an entry for each
            // of the four boxes.
            if (it.studyDuration >= it.rewardList.get(index).duration) {

                if (!rankingListInfo.rewardList.get(index).receivedFlag) 2
                else 3
            } else 1

        } ?: 1
    }

    private fun getBoxView(index: Int): LottieAnimationView {

        // Indexes 0 to 2 map to boxes 1 to 3; any other index, including negative ones, gets box
        // 4.
        return when (index) {
            0 -> {
                requireView().findViewById<LottieAnimationView>(R.id.study_tv_icon_box_1)
            }
            1 -> {
                requireView().findViewById<LottieAnimationView>(R.id.study_tv_icon_box_2)
            }
            2 -> {
                requireView().findViewById<LottieAnimationView>(R.id.study_tv_icon_box_3)
            }
            else -> {
                requireView().findViewById<LottieAnimationView>(R.id.study_tv_icon_box_4)
            }
        }
    }

    @DrawableRes
    private fun getBoxImage(index: Int, status: Int): Int {
        // Status 3 gives the open image and every other status gives the closed one; each index
        // has its own set of images.
        return when (index) {

            0 -> {
                if (status == 3) {
                    R.drawable.study_ic_treasure_copper_open
                } else {
                    R.drawable.study_ic_treasure_copper_close
                }
            }

            1 -> {
                if (status == 3) {
                    R.drawable.study_ic_treasure_silver_open
                } else {
                    R.drawable.study_ic_treasure_silver_close
                }
            }
            2 -> {
                if (status == 3) {
                    R.drawable.study_ic_treasure_red_open
                } else {
                    R.drawable.study_ic_treasure_red_close
                }
            }

            else -> {
                if (status == 3) {
                    R.drawable.study_ic_treasure_purple_open
                } else {
                    R.drawable.study_ic_treasure_purple_close
                }
            }
        }
    }

    /**
     * Follows the same index mapping as getBoxView, with any index other than 0 to 2 using the
     * fourth set.
     */
    private fun getAnimSource(index: Int): Array<String> {
        return when (index) {

            0 -> arrayOf("lottie/box_notify_copper/images","lottie/box_notify_copper/data.json")
            1 -> arrayOf("lottie/box_notify_silver/images","lottie/box_notify_silver/data.json")
            2 -> arrayOf("lottie/box_notify_red/images","lottie/box_notify_red/data.json")
            else -> {
                arrayOf("lottie/box_notify_purple/images","lottie/box_notify_purple/data.json")
            }
        }
    }

    /**
     * 显示领取金币的宝箱弹窗
     */
    private fun showOpenCoinBox(coinType: Int, coinNum: Int) {
        synchronized(mShowOpenCoinFlag) {

            // A coin amount of zero or less clears the flag and returns, so no empty dialog is
            // shown.
            if (coinNum <= 0) mShowOpenCoinFlag = false
            if (!mShowOpenCoinFlag || coinNum <= 0) return
            //如果弹窗已经显示则先释放弹窗
            if (mCoinDialog.isVisible)
                mCoinDialog.dismiss()
            activity?.supportFragmentManager?.let {
                mCoinDialog.show(it, "ChooseClassDialog")
            }
            // The coin info is set after show() on the same instance; the coin type passed by the
            // box claim is always 0.
            mCoinDialog.setCoinInfo(coinType, coinNum)

            // Clearing the flag allows the next box claim.
            mShowOpenCoinFlag = false
        }
    }

    private fun getLeftTime(rewardInfo: RewardItemInfo): Int {
        // The gap between the needed and the studied time is divided by 60 and rounded up: a gap
        // of 61 gives 2 minutes, and a gap of 0 or less gives 0 or a negative number.
        return Math.ceil((rewardInfo.duration - (mRankingListInfo?.studyDuration ?: 0)) / 60.0)
            .toInt()
    }

    companion object {
        /**
         * These names match the status numbers 1, 2 and 3 that getBoxStatus returns and
         * openIconBox handles as plain numbers.
         */
        const val COIN_BOX_RECEIVE_CLOSE = 1
        const val COIN_BOX_RECEIVE_WAIT_OPEN = 2
        const val COIN_BOX_RECEIVE_OPEN = 3
        /**
         * 更多排行榜请求码
         */
        const val REQUEST_CODE_RANKING_LIST_MORE = 1001
    }
}
