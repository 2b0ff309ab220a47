/*
 * Backs the "me" tab of the main screen: it shows the current child's name, avatar and
 * organization-campus line, sends taps to other screens, and runs the logout and cache-clearing
 * flows behind confirmation dialogs. Child data comes first from UserManager's current child, then
 * from the server whenever fetchChildInfo runs: on pull-to-refresh, on a headwear change, and on a
 * finished homework that paid coins. A successful fetch redraws the header and reposts the child
 * as UpdateChildEvent for other listeners. The EventBus registration made in onViewCreated is
 * removed in onDestroyView, so event handlers that write to views only run while the view exists.
 */
package com.telrilio.parent.module.common

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.telrilio.commonlib.base.CommonApp
import com.telrilio.commonlib.constant.ChangeChildEvent
import com.telrilio.commonlib.http.ApiSubscriber
import com.telrilio.commonlib.http.PostLogoutEvent
import com.telrilio.commonlib.user.Child
import com.telrilio.commonlib.user.UserManager
import com.telrilio.commonlib.widget.AlterDialog
import com.telrilio.parent.R
import com.telrilio.parent.event.ChangeAvatarEvent
import com.telrilio.parent.event.ChangeNameEvent
import com.telrilio.parent.event.HeadwearChanged
import com.telrilio.parent.event.MainOnSelectEvent
import com.telrilio.parent.event.UpdateChildEvent
import com.telrilio.parent.module.university.UniversityStudyRuleActivity
import com.telrilio.parent.module.user.CacheInfo
import com.telrilio.parent.module.user.ChangeHeadwearActivity
import com.telrilio.parent.module.user.ChooseChildActivity
import com.telrilio.parent.module.user.Code4ResetpasswordActivity
import com.telrilio.parent.module.user.DeviceInfoActivity
import com.telrilio.parent.module.user.ResetPasswordActivity
import com.telrilio.parent.module.user.UserProfileActivity
import com.telrilio.parent.module.user.clearCache
import com.telrilio.parent.module.user.getCacheSize
import com.telrilio.parent.module.user.getTotalCacheSize
import com.telrilio.parent.module.user.model.UserModel
import com.telrilio.parent.module.user.mywork.MyWorksListActivity
import com.telrilio.parent.study.constant.HomeworkFinishEvent
import com.melmemex.http.transformer.RxSchedulerHelper
import com.melmemex.utils.ButtonUtils
import com.melmemex.utils.ToastUtil
import com.melmemex.utils.addStatusBarView
import com.trello.rxlifecycle2.android.FragmentEvent

import io.reactivex.CompletableObserver
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_me.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MeFragment : BaseMainFragment(), View.OnClickListener {

    companion object {
        /**
         * onMainPageSelect compares MainOnSelectEvent.page against this value, so it has to equal
         * the page number the host posts when this tab is selected.
         */
        val POSITION_MEFRAGMENT = 3
    }

    /**
     * Both dialog fields are kept so onDestroy can dismiss them; each tap replaces the reference,
     * so only the most recently built dialog is dismissed there.
     */
    private var clearCacheDialog: AlterDialog? = null
    private var loginOutDialog: AlterDialog? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // EventBus throws if the same subscriber registers twice; the unregister in onDestroyView
        // keeps each view lifetime to one registration.
        EventBus.getDefault().register(this)

        root_me.addStatusBarView(Color.WHITE)

        // Fills the header from the locally held child right away, before any server data arrives.
        updateUserInfoView(UserManager.getCurrentChild())

        layout_user_info.setOnClickListener(this)
        tv_change_headwear.setOnClickListener(this)
        tv_schedule.setOnClickListener(this)
        tv_task_list.setOnClickListener(this)
        tv_works.setOnClickListener(this)
        tv_letter.setOnClickListener(this)
        layout_user_change.setOnClickListener(this)
        layout_alter_password.setOnClickListener(this)
        layout_clear_cache.setOnClickListener(this)
        layout_device_info.setOnClickListener(this)
        layout_logout.setOnClickListener(this)
        layout_activity_center.setOnClickListener(this)
        // The refresh spinner is turned off in fetchChildInfo's onLoadFinish, not here.
        swipeLayout_me.setOnRefreshListener {
            fetchChildInfo()
            fetchMessage()
        }
    }

    override fun onClick(v: View) {
        // Repeated taps on the same view id within the guard's window are dropped, so one screen
        // or dialog opens per tap.
        if (ButtonUtils.isFastDoubleClick(v.id)) return
        when (v.id) {
            R.id.layout_user_info -> {
                UserProfileActivity.start(context)
            }
            R.id.tv_change_headwear -> {
                ChangeHeadwearActivity.start(context)
            }
            R.id.tv_schedule -> {
                ARouter.getInstance().build("/main/calendar").navigation()
            }
            R.id.tv_task_list -> {
                ARouter.getInstance().build("/rank/main").navigation()
            }
            R.id.tv_works -> {
                MyWorksListActivity.start(context)
            }
            R.id.tv_letter -> {
                UniversityStudyRuleActivity.start(context)
            }
            R.id.layout_user_change -> {
                ChooseChildActivity.start(context)
            }
            R.id.layout_alter_password -> {
                // The captcha screen's result returns through onActivityResult under the same
                // request code, which then opens the password reset screen.
                startActivityForResult(Intent(context, Code4ResetpasswordActivity::class.java), Code4ResetpasswordActivity.REQUEST_CODE_CAPTCHA)
            }
            R.id.layout_clear_cache -> {
                // The cache lookup runs on the io scheduler and reports on the main thread. The
                // confirmation dialog appears only after the lookup succeeds; an error shows a
                // toast instead. The subscription ends when the view is destroyed, so no dialog is
                // built for a destroyed view.
                getCacheSize(context)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                        .subscribe(object : SingleObserver<List<CacheInfo>> {
                            override fun onSuccess(list: List<CacheInfo>) {
                                // Confirming runs doClearCache; cancelling just closes the dialog.
                                clearCacheDialog = AlterDialog.Builder(context)
                                        .centerTitle("提醒")
                                        .message("清除缓存?")
                                        .positiveText("确定")
                                        .negativeText("取消")
                                        .onPositive { view -> doClearCache() }
                                        .show()
                            }

                            override fun onError(e: Throwable) {
                                ToastUtil.toast(context, "清理失败")
                            }

                            override fun onSubscribe(d: Disposable) {

                            }
                        })
            }
            R.id.layout_device_info -> {
                DeviceInfoActivity.start(context)
            }
            R.id.layout_logout -> {
                // The logout request is sent only after the user confirms in this dialog. Its
                // subscription is bound to DESTROY rather than DESTROY_VIEW, so it keeps running
                // if only the view is torn down.
                loginOutDialog = AlterDialog.Builder(context)
                        .centerTitle(R.string.remind)
                        .message("确定退出?")
                        .positiveText(R.string.confirm)
                        .negativeText(R.string.cancel)
                        .onPositive { view ->
                            UserModel.userApi.logout()
                                    .compose(RxSchedulerHelper.io_main())
                                    .compose(bindUntilEvent(FragmentEvent.DESTROY))
                                    .subscribe(object : ApiSubscriber<Any>(getProgressDialog(false)) {
                                        // The logout notification is posted from onLoadFinish
                                        // while onSuccess stays empty, so the local logout does
                                        // not depend on onSuccess being reached.
                                        override fun onLoadFinish() {
                                            super.onLoadFinish()
                                            PostLogoutEvent.notifyLogout(true)
                                        }

                                        override fun onSuccess(data: Any?) {
                                        }
                                    })
                        }
                        .show()
            }
            R.id.layout_activity_center -> {
                // Builds the activity list address from the configured web base URL and puts the
                // current token into the token query parameter; the web browser route receives it
                // as page_url.
                val url = "${CommonApp.mWebUrl}/omo/activityList?token=${UserManager.getToken()}"
                ARouter.getInstance().build("/webBrowser/main").withString("page_url", url).navigation()
            }
        }
    }

    /**
     * On a non-null child, updates the header and broadcasts UpdateChildEvent; a null body leaves
     * the header as it was. onLoadFinish clears the refresh spinner in either case. The
     * subscription is bound to DESTROY_VIEW because the callbacks write to views.
     */
    private fun fetchChildInfo() {
        UserModel.getCurrentChildInfo()
                .compose(RxSchedulerHelper.io_main())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(object : ApiSubscriber<Child>() {
                    override fun onSuccess(data: Child?) {
                        data?.let {
                            updateUserInfoView(it)
                            EventBus.getDefault().post(UpdateChildEvent(data))
                        }
                    }

                    override fun onLoadFinish() {
                        super.onLoadFinish()
                        swipeLayout_me.isRefreshing = false
                    }
                })
    }

    private fun getAvailable() {
        UserModel.available
                .compose(RxSchedulerHelper.io_main())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(object : ApiSubscriber<Map<String, Any>>() {
                    override fun onSuccess(data: Map<String, Any>?) {
                        (data?.get("adImageUrl") as? String)?.let {
                            if (!it.isBlank()) {
                            }
                        }
                    }
                })
    }

    /**
     * A child switch replaces the name, avatar and campus line together.
     */
    @Subscribe
    fun onReceiveEvent(event: ChangeChildEvent) {
        updateUserInfoView(event.child)
    }

    /**
     * Only the avatar is redrawn; the name and campus line are left as they are.
     */
    @Subscribe
    fun onReceiveEvent(event: ChangeAvatarEvent) {
        updateAvatar(event.child)
    }

    /**
     * Only the name text changes here.
     */
    @Subscribe
    fun onReceiveEvent(event: ChangeNameEvent) {
        updateName(event.child)
    }

    /**
     * The server is asked again only when receiveCoinFlag is true; other homework completions
     * leave the shown child as is.
     */
    @Subscribe
    fun onHomeworkFinishReceived(event: HomeworkFinishEvent) {
        if (event.coinReceivedInfo.receiveCoinFlag) {
            fetchChildInfo()
        }
    }

    /**
     * Headwear changes are not applied locally; the header waits for a fresh server copy of the
     * child.
     */
    @Subscribe
    fun onHeadwearEvent(event: HeadwearChanged) {
        fetchChildInfo()
    }

    /**
     * Events for other page numbers are ignored.
     */
    @Subscribe
    fun onMainPageSelect(event: MainOnSelectEvent) {
        if (event.page == POSITION_MEFRAGMENT) {
            fetchMessage()
        }
    }

    /**
     * A null child sets the name and campus text to null. Otherwise the campus line is built by
     * string templating. For example, organizationName "A" and campusName "B" give "A-B", while a
     * null campusName gives "A-null", because Kotlin templates print null as "null".
     */
    private fun updateUserInfoView(child: Child?) {
        updateName(child)
        updateAvatar(child)
        tv_campus.text = if (child != null) "${child.organizationName}-${child.campusName}" else null
    }

    private fun updateName(child: Child?) {
        tv_name.text = child?.displayName
    }

    private fun updateAvatar(child: Child?) {
        iv_headImg.setAvatarByChild(child)
    }

    /**
     * Acts only on RESULT_OK with the captcha request code. The phone and captcha extras are
     * passed on as they are, so either one is null if the result carries no such extra.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when {
                requestCode == Code4ResetpasswordActivity.REQUEST_CODE_CAPTCHA -> {
                    val phone = data?.getStringExtra("phone")
                    val captcha = data?.getStringExtra("captcha")
                    ResetPasswordActivity.start(context, phone, captcha, true)
                }
            }
        }
    }

    /**
     * Shows the progress dialog before clearing starts; both completion and error dismiss it
     * before showing their toast. No schedulers are applied here, so the threads used are those of
     * the Completable that clearCache returns. The subscription is bound to DESTROY.
     */
    private fun doClearCache() {
        getProgressDialog(false).show()
        clearCache(true)
                .compose(bindUntilEvent<Any>(FragmentEvent.DESTROY))
                .subscribe(object : CompletableObserver {

                    override fun onComplete() {
                        dismissProgressDialog()
                        ToastUtil.toast(context, "清理成功")
                        updateCacheSize()
                    }

                    override fun onError(e: Throwable) {
                        dismissProgressDialog()
                        ToastUtil.toast(context, "清理失败")
                    }

                    override fun onSubscribe(d: Disposable) {

                    }
                })
    }

    private fun updateCacheSize() {
        getTotalCacheSize()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent<Long>(FragmentEvent.DESTROY))
                .subscribe(object : SingleObserver<Long> {
                    override fun onSuccess(size: Long) {
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }
                })
    }

    override fun onDestroyView() {
        // Unregisters before the base teardown, matching the registration in onViewCreated.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses a dialog that may still be showing so it does not outlive the fragment; a null
        // field means that dialog was never built.
        clearCacheDialog?.dismiss()
        loginOutDialog?.dismiss()
    }

    override fun onResume() {
        super.onResume()
        fetchMessage()
    }

    private fun fetchMessage() {
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_me
    }
}
