/*
 * Shows the current child's works in a paged, pull-to-refresh list filtered by work type, and
 * sends taps on each row to a playback web page, a share dialog, a redo of the task, or an audit
 * and appeal screen. onCreate builds the views, wires the recycler, then asks for the first page.
 * fetchMyworkDatas is the recycler's load-more listener: it queries UserModel with the key of
 * mCurWorkType and hands the records back to the recycler. mCurWorkType is the shared state every
 * fetch reads, so onChoose changes it before reloading from page one. Both share paths reuse one
 * AppShareDialog and replace its listener before each show. TALK shares run in shareScope, which
 * onDestroy cancels.
 */
package com.telrilio.parent.module.user.mywork

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageButton
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ConvertUtils
import com.telrilio.commonlib.base.BaseActivity
import com.telrilio.commonlib.bean.HomeworkTaskParam
import com.telrilio.commonlib.bean.PicbookDetailBean
import com.telrilio.commonlib.bean.TaskInfo
import com.telrilio.commonlib.http.ApiSubscriber
import com.telrilio.commonlib.share.AppShareDialog
import com.telrilio.commonlib.share.ShareManager
import com.telrilio.commonlib.share.ShareWebPageInfoBean
import com.telrilio.commonlib.user.UserManager
import com.telrilio.commonlib.web.WebViewActivity
import com.telrilio.commonlib.widget.itemtouchremove.MyItemTouchHelperCallBack
import com.telrilio.parent.R
import com.telrilio.parent.common.Constant
import com.telrilio.parent.common.networkApi.BasePageListResponse
import com.telrilio.parent.module.discovery.DiscoveryVideoPlayActivity
import com.telrilio.parent.module.extension.PicbookContentActivity
import com.telrilio.parent.module.study.choosecourse.BaseSelectOption
import com.telrilio.parent.module.study.choosecourse.CommonChooseDialog
import com.telrilio.parent.module.study.choosecourse.MyWorkTypeOption
import com.telrilio.parent.module.user.adapter.MyWorksListAdapter
import com.telrilio.parent.module.user.bean.MyWorkBean
import com.telrilio.parent.module.user.model.UserModel
import com.telrilio.parent.study.common.openHomeworkPage
import com.telrilio.parent.study.net.Repository
import com.telrilio.parent.utils.init
import com.telrilio.parent.widget.DrawableCenterTextView
import com.melmemex.http.convertData
import com.melmemex.http.transformer.RxSchedulerHelper
import com.melmemex.widget.BaseItemDecoration
import com.melmemex.widget.SwipeLayout
import com.melmemex.widget.recycler.EmptyIcon
import com.melmemex.widget.recycler.LoadMoreRecycler
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MyWorksListActivity : BaseActivity(),CommonChooseDialog.OnChooseOptionListener {
    var hasRender = false
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, MyWorksListActivity::class.java))
        }
    }

    /**
     * One dialog instance serves every share; each share path sets its own listener just before
     * showing it, so the last listener set decides what a tap does.
     */
    private val appShareDialog by lazy { AppShareDialog.newInstance() }

    /**
     * Scope for the TALK share lookups, which must outlive the click but not the activity.
     */
    private val shareScope = MainScope()

    val mMyWorksListAdapter by lazy { MyWorksListAdapter() }
    /**
     * The order here is the order of options in the filter dialog, and the first entry is the
     * default filter.
     */
    private val workTypes: ArrayList<MyWorkType> by lazy {
        arrayListOf(
            MyWorkType.ALL,
            MyWorkType.BOOK,
            MyWorkType.TALK
        )
    }
    /**
     * Read by fetchMyworkDatas on every request, so the filter applies to first pages and later
     * pages alike.
     */
    private var mCurWorkType: MyWorkType = MyWorkType.ALL


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mywork)
        initView()
        initRecyclerView()
        // Runs after initRecyclerView, because the load-more listener that fetches data is
        // registered there.
        findViewById<LoadMoreRecycler>(R.id.recyclerView).getFirstPage()
    }

    override fun onDestroy() {
        // Cancelled before super.onDestroy so a share lookup still running cannot go on to share
        // from a destroyed activity.
        shareScope.cancel()
        super.onDestroy()
    }

    private fun initView() {
        mCurWorkType = workTypes[0]

        findViewById<ImageButton>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }
        findViewById<DrawableCenterTextView>(R.id.tv_menu).setOnClickListener {
            // Fresh options are built on each open, and the one matching the current filter is
            // marked checked so the dialog opens with it selected.
            val options = workTypes.map { MyWorkTypeOption(it) }
            options.first { it.workType == mCurWorkType }.apply { isChecked = true }
            val dialog = CommonChooseDialog.newInstance(options as ArrayList<BaseSelectOption>)
            dialog.setOnChooseCourseListener(this)
            dialog.show(
                supportFragmentManager,
                "ChooseCourceDialog"
            )
        }
    }

    override fun onChoose(option: BaseSelectOption) {
        // Types are matched by display name: valueStr against optionName. Picking the filter
        // already shown does nothing and keeps the loaded list.
        if (mCurWorkType.valueStr != option.optionName) { //只有切换的时候，才需要刷新页面
            // The chosen name is turned back into a type, whose key the next fetch sends.
            mCurWorkType = MyWorkType.getType(option.optionName)
            findViewById<DrawableCenterTextView>(R.id.tv_menu).text = option.optionName
            findViewById<LoadMoreRecycler>(R.id.recyclerView).getFirstPage()
        }
    }


    fun initRecyclerView() {
        val activity = this
        val recyclerView = findViewById<LoadMoreRecycler>(R.id.recyclerView).init(
            LinearLayoutManager(activity),
            mMyWorksListAdapter
        )
        // Adds a 1dp divider between rows but none after the last row.
        recyclerView.addItemDecoration(
            BaseItemDecoration.Builder().apply {
                setSpace(ConvertUtils.dp2px(1f))
                setDividerColor(Color.parseColor("#FFF0F1F1"))
                setIncludeLast(false)
            }.build()
        )
        findViewById<LoadMoreRecycler>(R.id.recyclerView).setCanLoadMore(true)
        // Returns true to consume the click. It returns false only when the adapter has no item at
        // that position.
        mMyWorksListAdapter.setOnItemChildClickListener { _, view, position ->
            val mywork = mMyWorksListAdapter.getItem(position) ?: return@setOnItemChildClickListener false
            when (view.id) {
                com.english.speakstreet.R.id.mywork_iv_share -> { //分享
                    // Only TALK and BOOK works can be shared; any other type falls through with no
                    // action.
                    when (mywork.type) {
                        MyWorkType.TALK.key -> {
                            appShareDialog.setOnShareListener(object :
                                AppShareDialog.OnShareListener {
                                override fun onShare(platform: SHARE_MEDIA) {
                                    // The empty handler swallows any failure from the lookup
                                    // below, so a failed request simply ends with no share and no
                                    // message.
                                    shareScope.launch(CoroutineExceptionHandler { _, _ -> }) {
                                        val homeworkRecordId = mywork.bizId
                                        // bizId is used as the homework record id; a zero or
                                        // negative id stops the share before any request.
                                        if (homeworkRecordId <= 0) return@launch
                                        val talkShareInfo = Repository.commonApi.getHomeworkTalkShareInfo(homeworkRecordId).convertData()
                                        val shareUrl = Constant.StaticHtml.MYWORK_ISHOWTALK_SHARE_URL(mywork.bizId)
                                        val avatarUrl = UserManager.currentChild?.avatarUrl?:""
                                        // A missing student name leaves the title as the suffix
                                        // alone, and the description the same way.
                                        val title = (talkShareInfo.studentRealName?:"") + "闯关视频"
                                        val description = talkShareInfo.className + "的" + (talkShareInfo.studentRealName?:"") + "的精彩闯关视频，快来看看吧"
                                        // Share on the main thread, since ShareManager is given
                                        // the activity.
                                        withContext(Dispatchers.Main) {
                                            ShareManager.shareWebPage(
                                                activity,
                                                ShareWebPageInfoBean(
                                                    title,
                                                    description,
                                                    shareUrl,
                                                    avatarUrl,
                                                    platform = platform
                                                ),
                                                shareBizType = "TALK"
                                            )
                                        }
                                    }
                                }
                            })
                            appShareDialog.show(
                                supportFragmentManager,
                                DiscoveryVideoPlayActivity.javaClass.name
                            )
                        }
                        MyWorkType.BOOK.key -> {
                            // A BOOK share needs no request: its title, text and URL are built
                            // from the current child and the work's bizId, with the work cover as
                            // image.
                            shareMyWorkUrl("${UserManager.currentChild?.displayName}的缤纷作品集",
                                "${UserManager.currentChild?.displayName}丰富多彩的作品集，你不来看看吗？",
                                Constant.StaticHtml.MYWORK_PICBOOK_SHARE_URL(mywork.bizId, UserManager.currentChildId),
                                mywork.coverUrl)
                        }
                    }
                }
                com.english.speakstreet.R.id.mywork_tv_repeat -> { //重学
                    when (mywork.type) {
                        MyWorkType.BOOK.key -> { //跟读图书
                            // A BOOK work from a scene homework is redone as a SPEAKING homework
                            // with taskMode 2 and its scene attached. Any other BOOK work reopens
                            // the picture book in follow-read mode.
                            if (mywork.isSceneHomework){
                                val homeworkParam = HomeworkTaskParam(taskInfo = TaskInfo(taskId = mywork.taskId, mode = "SPEAKING", taskMode = 2), studentCourseId = mywork.studentCourseId)
                                homeworkParam.taskInfo.taskScene = mywork.scene //带上作品所属的场景
                                openHomeworkPage("SPEAKING", homeworkParam)
                            }else {
                                PicbookContentActivity.startFollowPicbook(
                                    this,
                                    PicbookDetailBean(
                                        bookId = mywork.bookId,
                                        name = mywork.bookName,
                                        coverUrl = mywork.coverUrl,
                                        star = mywork.star
                                    )
                                )
                            }
                        }
                        else -> { //重学的是某个作业
                            // Every type other than BOOK is redone as a TALK homework for the same
                            // task and course.
                            val homeworkParam = HomeworkTaskParam(taskInfo = TaskInfo(taskId = mywork.taskId, mode = "TALK"), studentCourseId = mywork.studentCourseId)
                            openHomeworkPage("TALK", homeworkParam)
                        }
                    }
                }
                com.english.speakstreet.R.id.mywork_tv_unaudit_detail -> { //审核详情
                    // Only blocked works act here. IN_APPEAL opens the appealing screen, NO_APPEAL
                    // opens the audit-failed screen with bizId, and any other appealStatus, null
                    // included, opens the appeal-failed screen.
                    if(mywork.auditStatus == "BLOCK"){
                        when {
                            mywork.appealStatus == "IN_APPEAL" -> { //申诉中
                                AppealingActivity.start(activity, mywork.seq)
                            }
                            mywork.appealStatus == "NO_APPEAL" -> { //未申诉
                                AuditFailedActivity.start(activity, mywork.seq, mywork.bizId)
                            }
                            else -> { //申诉失败
                                AppealFailedActivity.start(activity, mywork.seq)
                            }
                        }
                    }
                }
            }
            true
        }
        // A row tap plays the work in a web page. The BOOK URL also carries the child id and login
        // token, the TALK URL only bizId, and other types open nothing.
        mMyWorksListAdapter.setOnItemClickListener { _, view, position ->
            val mywork = mMyWorksListAdapter.getItem(position) ?: return@setOnItemClickListener
            when (mywork.type) {
                MyWorkType.BOOK.key -> {
                    WebViewActivity.start(
                        this,
                        Constant.StaticHtml.MYWORK_PICBOOK_PLAY_URL(mywork.bizId, UserManager.currentChildId, UserManager.token)
                    )
                }
                MyWorkType.TALK.key -> {
                    WebViewActivity.start(
                        this,
                        Constant.StaticHtml.MYWORK_ISHOWTALK_PLAY_URL(mywork.bizId)
                    )
                }
            }

        }
        // The recycler reports which page it needs, and the filter is read again on each call.
        findViewById<LoadMoreRecycler>(R.id.recyclerView).setLoadMoreListener { nextPage ->
            fetchMyworkDatas(nextPage)
        }
        findViewById<SwipeLayout>(R.id.swipeLayout).setOnRefreshListener(object : SwipeLayout.OnRefreshListener {
            override fun onRefresh() {
                // Pull-to-refresh reloads from the first page, and onLoadFinish later turns the
                // spinner off.
                findViewById<LoadMoreRecycler>(R.id.recyclerView).getFirstPage(false)
            }

        })
        // Enables swipe-to-remove on rows, handled by the callback with the given confirmation
        // message.
        ItemTouchHelper(
            MyItemTouchHelperCallBack(
                mMyWorksListAdapter,
                this,
                "确认后将此作品删除，不再展示在《我的任务》中"
            )
        ).attachToRecyclerView(
            findViewById(R.id.recyclerView)
        )

    }

    /**
     * The type key and page number go to UserModel. The request runs on the IO scheduler, and
     * results are handled on the main thread.
     */
    private fun fetchMyworkDatas(page: Int) {
        UserModel.getMyWorksPageList(mCurWorkType.key, page)
            .compose(RxSchedulerHelper.io_main())
            .subscribe(object : ApiSubscriber<BasePageListResponse<MyWorkBean>>() {
                override fun onSuccess(t: BasePageListResponse<MyWorkBean>?) {
                    // The recycler handles the records and shows the empty icon and text when
                    // there are none.
                    findViewById<LoadMoreRecycler>(R.id.recyclerView).handleSuccess(
                        t?.records,
                        EmptyIcon(R.drawable.ic_empty_letter, "暂时没有作品~")
                    )
                    // A short page ends paging. With DEFAULT_PAGESIZE records, load-more stays on;
                    // one fewer turns it off. A null or empty list skips this and is left to
                    // handleSuccess.
                    t?.records.apply {
                        if (!isNullOrEmpty() && size < Constant.DEFAULT_PAGESIZE) {
                            mMyWorksListAdapter.NoMoreLoad()
                        }
                    }
                }

                // Lets the recycler show its error state for the failed page.
                override fun onFail(throwable: Throwable) {
                    findViewById<LoadMoreRecycler>(R.id.recyclerView).handleError()
                }

                override fun onLoadFinish() {
                    findViewById<SwipeLayout>(R.id.swipeLayout).isRefreshing = false
                }
            })
    }

    /**
     * Shares a web page for a BOOK work. coverUrl may be null, and a default student drawable is
     * passed with it as coverResId.
     */
    private fun shareMyWorkUrl(shareTitle: String, shareDesc:String, shareUrl:String, avatarUrl:String?=null) {
        appShareDialog.setOnShareListener(object : AppShareDialog.OnShareListener {
            override fun onShare(platform: SHARE_MEDIA) {
                ShareManager.shareWebPage(this@MyWorksListActivity,
                    title = shareTitle,
                    content = shareDesc,
                    url = shareUrl,
                    coverUrl = avatarUrl,
                    coverResId = R.drawable.ic_student_male,
                    platform = platform, shareBizType = "MY_WORK")
            }
        })
        appShareDialog.show(
            supportFragmentManager,
            DiscoveryVideoPlayActivity.javaClass.name
        )
    }



}
