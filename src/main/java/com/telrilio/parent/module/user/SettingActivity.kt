/*
 * Settings screen that shows the cache size and app version. It handles taps for clearing the
 * cache, changing the password, checking for updates and opening the agreement page, and it runs a
 * logout after a confirmation dialog. Reading the cache size, listing the cache and clearing it
 * are reactive jobs whose results arrive on the main thread and are bound to the activity until
 * DESTROY. Changing the password takes two steps: the captcha screen returns a phone number and
 * captcha to onActivityResult, which then opens ResetPasswordActivity with needLogout set to true.
 */
package com.telrilio.parent.module.user

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.PathUtils
import com.telrilio.commonlib.base.BaseActivity
import com.telrilio.commonlib.http.ApiSubscriber
import com.telrilio.commonlib.http.PostLogoutEvent
import com.telrilio.commonlib.util.upload.Repository
import com.telrilio.commonlib.util.upload.bean.AppVersion
import com.telrilio.commonlib.web.WebViewActivity
import com.telrilio.commonlib.widget.AlterDialog
import com.telrilio.parent.R
import com.telrilio.parent.module.user.model.UserModel
import com.jiongbull.jlog.JLog
import com.melmemex.http.transformer.RxSchedulerHelper
import com.melmemex.utils.ToastUtil
import com.trello.rxlifecycle2.android.ActivityEvent

import io.reactivex.CompletableObserver
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.lzh.framework.updatepluginlib.UpdateBuilder

class SettingActivity : BaseActivity() {
    /**
     * Each tap replaces this reference with the newly built dialog, so onDestroy dismisses only
     * the latest one.
     */
    private var loginOutDialog: AlterDialog? = null
    private var clearCacheDialog: AlterDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        JLog.e("SettingActivity", PathUtils.getExternalAppFilesPath())
        setContentViewWithCenterToolbar(R.layout.activity_setting)
        setCenterTitle("设置")
        updateCacheSize()

        val version = AppUtils.getAppVersionName()
        // Prefixes the version name with V, so 1.2.0 shows as V1.2.0. An empty name leaves the
        // label blank.
        findViewById<TextView>(R.id.tv_version).text = if (TextUtils.isEmpty(version)) ""  else "V$version"
        findViewById<TextView>(R.id.btn_logout).setOnClickListener {
            loginOutDialog = AlterDialog.Builder(this).centerTitle(R.string.remind)
                .message("确定退出?")
                .positiveText(R.string.confirm)
                .negativeText(R.string.cancel)
                .onPositive { it ->
                    UserModel
                        .userApi
                        .logout()
                        .compose(RxSchedulerHelper.io_main())
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(object : ApiSubscriber<Any>(getProgressDialog(false)) {
                            // onSuccess is empty, so the logout notification is raised from
                            // onLoadFinish after the superclass has handled the end of loading.
                            override fun onLoadFinish() {
                                super.onLoadFinish()
                                PostLogoutEvent.notifyLogout(true)
                            }

                            override fun onSuccess(t: Any?) {

                            }
                        })
                }
                .show()
        }
    }

    private fun updateCacheSize() {
        // The work runs on the io scheduler and the result is delivered on the main thread,
        // because both callbacks write to a TextView.
        getTotalCacheSize().subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(object : SingleObserver<Long> {
                override fun onSuccess(t: Long) {
                    // Formats the raw byte count as a readable size string.
                    findViewById<TextView>(R.id.tv_cache_size).text = ConvertUtils.byte2FitMemorySize(t)
                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onError(e: Throwable) {
                    // On failure the size label is cleared rather than left showing an older
                    // value.
                    findViewById<TextView>(R.id.tv_cache_size).text = null
                }
            })
    }


    /**
     * Dispatches by view id. Ids that are not listed fall through to the empty else branch.
     */
    fun onClick(view: View) {
        when (view.id) {
            R.id.layout_clear_cache -> {
                // The cache listing only decides whether the confirmation dialog appears. Its
                // contents are never read, so even an empty list shows the dialog, while a failure
                // shows a "clean failed" toast and clears nothing.
                getCacheSize(this).subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(object : SingleObserver<List<CacheInfo>> {
                        override fun onSuccess(t: List<CacheInfo>) {
                            clearCacheDialog = AlterDialog.Builder(this@SettingActivity)
                                .centerTitle("提醒")
                                .message("清除缓存?")
                                .positiveText("确定")
                                .negativeText("取消")
                                .onPositive {
                                    doClearCache()
                                }
                                .show()
                        }

                        override fun onSubscribe(d: Disposable) {

                        }

                        override fun onError(e: Throwable) {
                            ToastUtil.toast(this@SettingActivity, "清理失败")
                        }
                    })
            }
            R.id.layout_alter_password -> {
                //跳转会默认的验证码界面 输入手机验证码
                Code4ResetpasswordActivity.start(this)
            }
            R.id.layout_version -> {
                getUpdateInfo()
            }
            R.id.layout_agreement -> {
                WebViewActivity.start(this, "https://www.vendor.example/agreement.html")
            }
            else -> {}
        }
    }

    /**
     * 重置密码的验证码界面 返回的结果
     * 获取到手机号和验证码
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the result code and the captcha request code must match. Any other result is passed
        // only to the superclass.
        if (resultCode == Activity.RESULT_OK && requestCode == Code4ResetpasswordActivity.REQUEST_CODE_CAPTCHA) {
            // Phone and captcha are null when no data Intent comes back, and they are passed on
            // unchanged. needLogout is true here, so a successful reset opens MainActivity.
            val phone = data?.getStringExtra("phone")
            val captcha = data?.getStringExtra("captcha")
            // 完成验证码操作 跳转到设置密码界面
            ResetPasswordActivity.start(this, phone, captcha, true)
        }
    }

    fun getUpdateInfo() {
        Repository.getCommonApi()
            .getAppVertion()
            .compose(RxSchedulerHelper.io_main())
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(object : ApiSubscriber<AppVersion>() {
                override fun onSuccess(t: AppVersion?) {
                    // A null body ends the handler silently, with no toast.
                    if (t==null) return
                    // Only a strictly higher server versionCode starts the update check. For
                    // example, server 12 against installed 12 shows the already-latest toast.
                    if (t.versionCode > AppUtils.getAppVersionCode()) {
                        UpdateBuilder.create().check()
                    } else {
                        ToastUtil.toast(this@SettingActivity, "已是最新版本")
                    }
                }

                override fun onFail(throwable: Throwable?) {
                    ToastUtil.toast(this@SettingActivity, "获取失败，稍后再试...")
                }
            })
    }

    private fun doClearCache() {
        // The progress dialog is shown before subscribing, and both onComplete and onError dismiss
        // it.
        getProgressDialog(false).show()
        clearCache(true).compose(bindUntilEvent<Any>(ActivityEvent.DESTROY))
            .subscribe(object : CompletableObserver {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onComplete() {
                    dismissProgressDialog()
                    ToastUtil.toast(this@SettingActivity, "清理成功")
                    // Reads the cache size again so the label shows the cleared state.
                    updateCacheSize()
                }

                override fun onError(e: Throwable) {
                    dismissProgressDialog()
                    ToastUtil.toast(this@SettingActivity, "清理失败")
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing here stops a dialog that is still showing from outliving the destroyed
        // activity. Either field can be null if that dialog was never opened.
        loginOutDialog?.dismiss()
        clearCacheDialog?.dismiss()
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, SettingActivity::class.java))
        }
    }
}
