/*
 * Hosts the main screen: a four-page ViewPager switched by a bottom tab bar, a floating reward
 * icon with an optional promo panel, and a coin-award dialog. onCreate builds the pages and wires
 * two LiveData values. One is the latest activity id, refreshed from the server on every onStart.
 * The other is whether the icon may show, which tab selection sets to true only on the first tab;
 * together they decide what the icon, close button and panel show. EventBus events switch tabs,
 * release music, or stash homework coin rewards, which are shown the next time the window gains
 * focus.
 */
package com.telrilio.parent.module.common

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData

import com.alibaba.android.arouter.launcher.ARouter
import com.telrilio.commonlib.base.BaseActivity
import com.telrilio.commonlib.constant.ChangeChildEvent
import com.telrilio.commonlib.constant.ChangeTabEvent
import com.telrilio.commonlib.constant.FirstGuideMain
import com.telrilio.commonlib.http.ApiSubscriber
import com.telrilio.commonlib.player.utils.playWarning
import com.telrilio.commonlib.user.UserManager
import com.telrilio.commonlib.util.AnimationUtil
import com.telrilio.commonlib.widget.earncoin.EarnCoinDialog
import com.telrilio.parent.R
import com.telrilio.parent.common.Constant
import com.telrilio.parent.event.MainOnSelectEvent
import com.telrilio.parent.event.MainToSelectEvent
import com.telrilio.parent.module.extension.ExtensionFragment
import com.telrilio.parent.module.shoppingmall.MallFragment
import com.telrilio.parent.study.bean.ActivityListInfo
import com.telrilio.parent.study.bean.CoinReceivedInfo
import com.telrilio.parent.study.constant.HomeworkFinishEvent
import com.telrilio.parent.study.listening.music.MusicServiceManager
import com.telrilio.parent.study.net.Repository
import com.telrilio.parent.widget.bottomnav.OnTabSelectListener
import com.melmemex.http.transformer.RxSchedulerHelper
import com.melmemex.statusbar.StatusBarCompat
import com.melmemex.utils.SystemUIUtils
import com.melmemex.utils.ToastUtil

import kotlinx.android.synthetic.main.activity_main_newest.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.lzh.framework.updatepluginlib.UpdateBuilder

class MainActivity : BaseActivity() {

    /**
     * Time of the last back press that showed the exit toast; a second press within 2000 ms of it
     * exits.
     */
    private var exitTime = 0L

    private var guideView: View? = null
    /**
     * While true, any tab selection snaps back to the first tab.
     */
    private var isInGuide = false

    private var viewStubGuide: ViewStub? = null
    var ivNextStudy: ImageView? = null
    var ivBottomStudy: ImageView? = null
    var ivHintStudy: ImageView? = null

    var ivNextWeb: ImageView? = null
    var ivTopWeb: ImageView? = null
    var ivHintWeb: ImageView? = null

    var ivNextExtention: ImageView? = null
    var ivBottomExtention: ImageView? = null
    var ivHintExtention: ImageView? = null

    var ivNextDiscover: ImageView? = null
    var ivBottomDiscover: ImageView? = null
    var ivHintDiscover: ImageView? = null

    /**
     * This flag and mCoinInfo are set together by onHomeworkFinishReceived and cleared together by
     * tryShowCoinBox once the dialog has been shown.
     */
    private var mShowCoinReceiveFlag = false
    private var mCoinInfo: CoinReceivedInfo? = null

    /** 当前活动id */
    private val mCurrentActivityID = MutableLiveData<Int>()

    /** icon是否应该显示 */
    private val mNeedShowRewardIcon = MutableLiveData<Boolean>(true)

    /**
     * Built once on first use; it is not cancelable, so back presses and outside touches do not
     * dismiss it.
     */
    private val mCoinDialog: EarnCoinDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        EarnCoinDialog.newInstance().apply {
            this.isCancelable = false
        }
    }

    private lateinit var mainAdapter: MainAdapter
    /**
     * Order is the tab order: index 3 must stay the MeFragment, to match POSITION_MEFRAGMENT.
     */
    private val fragmentList = arrayListOf<Fragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_newest)
        EventBus.getDefault().register(this)
        // The extra comes from start(); the update check runs only when the caller asked for it.
        if (intent != null && intent.getBooleanExtra("need_check_update", false)) {
            UpdateBuilder.create().check()
        }
        fragmentList.apply {
            add(ARouter.getInstance().build("/university/main").navigation() as Fragment)
            add(ExtensionFragment())
            add(MallFragment())
            add(MeFragment())
        }
        mainAdapter = MainAdapter(supportFragmentManager, fragmentList)
        viewPager.adapter = mainAdapter
        // With four pages, a limit of 3 keeps every page alive once created, so switching tabs
        // does not rebuild them.
        viewPager.setOffscreenPageLimit(3)

        initBottomNav()
        initRewardView()

        mNeedShowRewardIcon.observe(this,{
            // The icon needs both the first tab and a positive activity id; for example, id 0 (no
            // activity) hides it even on tab 0.
            ib_reward_main_activity.visibility = if (it && (mCurrentActivityID.value ?: 0 > 0)) View.VISIBLE else View.GONE
        })

        mCurrentActivityID.observe(this,{
            // Off the first tab, id changes are ignored here; the observer above still applies the
            // new id to the icon on returning to tab 0, but the panel and close button keep their
            // old state.
            if(mNeedShowRewardIcon.value != true){
                return@observe
            }
            // The panel shows only for a real activity when the current child has no courses; a
            // null child compares as not equal to 0 and hides it.
            val needShow = if (it > 0) UserManager.currentChild?.courseCount == 0 else false

            ib_close_reward_main_activity.visibility = if(needShow) View.VISIBLE else View.GONE
            ll_reward_main_activity.visibility = if(needShow) View.VISIBLE else View.GONE

            ib_reward_main_activity.visibility = if(it > 0) View.VISIBLE else View.GONE
        })
    }

    override fun onStart() {
        super.onStart()
        // Runs on every return to the foreground, so a newly published activity appears without
        // restarting the screen.
        refreshLatestInstActivity()
    }

    private fun refreshLatestInstActivity(){
        Repository.getCommonApi()
                .getLatestInstActivity()
                .compose(RxSchedulerHelper.io_main())
                .subscribe(object : ApiSubscriber<ActivityListInfo.InstActivity>(){
                    override fun onSuccess(httpResult: ActivityListInfo.InstActivity?) {
                        // A null result or null id both become 0, meaning no current activity.
                        val currentID = httpResult?.activityId?:0
                        // LiveData notifies observers even when given an equal value, so setting
                        // only on change stops the observer from reopening a panel the user
                        // already closed.
                        if(mCurrentActivityID.value ==null || mCurrentActivityID.value != currentID){
                            mCurrentActivityID.value = currentID
                        }
                    }
                })
    }

    private fun initBottomNav() {
        bottomNav.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                if (isInGuide) {
                    bottomNav.currentTab = 0
                    return
                }
                if(position == POSITION_MEFRAGMENT){
                    // Only the Me tab announces its selection over EventBus.
                    EventBus.getDefault().post(MainOnSelectEvent(position))
                }
                // The reward icon is allowed only on the first tab.
                mNeedShowRewardIcon.value = position == 0
                // false switches pages without the smooth-scroll animation.
                viewPager.setCurrentItem(position, false)
            }

            override fun onTabUnselect(position: Int) {

            }

            override fun onTabReselect(position: Int) {

            }

        })
    }

    private fun initRewardView(){
        // An empty listener makes the panel clickable, so taps on it are consumed rather than
        // reaching views beneath.
        ll_reward_main_activity.setOnClickListener {  }

        ib_reward_main_activity.setOnClickListener {
            startActivityActivity()

            if(ll_reward_main_activity.visibility == View.VISIBLE){
                ll_reward_main_activity.visibility = View.GONE
            }
        }

        iv_picture_reward_main_activity.setOnClickListener {
            startActivityActivity()
            ll_reward_main_activity.visibility = View.GONE
        }

        ib_close_reward_main_activity.setOnClickListener {
            ib_close_reward_main_activity.visibility = View.GONE
            // The translation moves the picture's left edge onto the icon's centre; e.g. a picture
            // at x=300 and an icon at x=900 with width 100 give endX = -(300 - 950) = 650.
            val endX = -(iv_picture_reward_main_activity.x - (ib_reward_main_activity.x + ib_reward_main_activity.width / 2))
            val endY = -(iv_picture_reward_main_activity.y - (ib_reward_main_activity.y + ib_reward_main_activity.height / 2))
            AnimationUtil.startTranslateAndScaleAnimation(
                    0f,
                    endX,
                    0f,
                    endY,
                    1f,
                    0f,
                    1000,
                    iv_picture_reward_main_activity
            ) {
                // After the 1000 ms shrink-and-move, the panel is hidden and the animation from
                // AnimationUtil.getShareAnim plays on the icon.
                ll_reward_main_activity.visibility = View.GONE
                AnimationUtil.getShareAnim(ib_reward_main_activity, 200, 3, 10.0f, false).start()
            }
        }
    }

    private fun startActivityActivity(){
        // The detail page URL is built from the current user's token.
        val uri = Constant.StaticHtml.ACTIVITY_DETAIL(UserManager.getToken())
        ARouter.getInstance()
            .build("/webBrowser/main")
            .withString("page_url", uri)
            .navigation()
    }

    /**
     * Lays content out behind the status bar, uses dark status icons, and sets the colour to 0,
     * which is fully transparent.
     */
    override fun initStateBar() {
        super.initStateBar()
        SystemUIUtils.setLayoutFullScreen(this)
        StatusBarCompat.setStatusBarDarkMode(this, true)
        StatusBarCompat.setStatusBarColor(this, 0)
    }

    @Subscribe
    fun onReceiveEvent(changeChildEvent: ChangeChildEvent) {
        // On a child switch, the screen returns to the first tab and stops music playback.
        bottomNav.currentTab = 0

        MusicServiceManager.release()
    }

    @Subscribe
    fun onChangeTabEvent(event: ChangeTabEvent){
        bottomNav.currentTab = event.index
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // The coin dialog waits until the window regains focus, for example after returning
            // from a homework screen.
            tryShowCoinBox()
        }
    }

    override fun onBackPressed() {
        // For example, a first press at t shows the toast; a press at t+1500 exits, while one at
        // t+2500 shows the toast again.
        if (System.currentTimeMillis() - exitTime > 2000) {
            ToastUtil.toast(this, "再按一次返回键退出")
            exitTime = System.currentTimeMillis()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        MusicServiceManager.release()
    }

    @Subscribe
    fun onReceivedEvent(guide: FirstGuideMain) {
    }

    @Subscribe
    fun onHomeworkFinishReceived(bean: HomeworkFinishEvent) {
        // Only rewards flagged as received are stored, and a newer one replaces any award still
        // pending.
        if (bean.coinReceivedInfo.receiveCoinFlag) {
            mShowCoinReceiveFlag = true
            mCoinInfo = bean.coinReceivedInfo
        }
    }

    @Subscribe
    fun toPageSelect(pageEvent: MainToSelectEvent) {
        bottomNav.currentTab = pageEvent.page
    }

    private fun tryShowCoinBox() {
        if (mShowCoinReceiveFlag) {
            // If the coin count is zero or missing, the flag stays set and the same info is
            // checked again on the next focus gain.
            if ((mCoinInfo?.coin ?: 0) > 0) {
                // The dialog is dismissed first, so the same fragment instance is not shown twice.
                if (mCoinDialog.isVisible) {
                    mCoinDialog.dismiss()
                }
                mCoinDialog.setCoinNum(mCoinInfo?.coin ?: 0)
                mCoinDialog.show(supportFragmentManager, "ChooseClassDialog")

                playWarning("sound/coin_received.m4a")

                // Clearing the pending state stops the same award from reappearing on the next
                // focus gain.
                mCoinInfo = null
                mShowCoinReceiveFlag = false
            }
        }
    }

    companion object{
        /**
         * Index of MeFragment in fragmentList and of its tab in bottomNav.
         */
        val POSITION_MEFRAGMENT = 3

        /**
         * Launches this screen; pass needCheckUpdate = true to run the update check in onCreate.
         */
        fun start(context: Context, needCheckUpdate: Boolean = false) {
            val starter = Intent(context, MainActivity::class.java)
            starter.putExtra("need_check_update", needCheckUpdate)
            context.startActivity(starter)
        }
    }
}
