/*
 * Sets up the application process when it starts, but only when AppUtils.shouldInit allows it. A
 * synchronous pass on the main thread runs first and a background thread handles the rest. The
 * main-thread pass loads the key-value store and then replaces the inherited server URLs with any
 * environment saved by SwitchEnvHelper. The background thread starts later and builds the
 * update-check URL from mApiUrl, so it sees the replaced value. The background thread also
 * registers the app with EventBus, so LogoutEvent posts reach onReceiveEvent only after that
 * registration. onReceiveEvent clears the session, the players and the activity stack, then
 * returns to login.
 */
package com.telrilio.parent.common

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.os.Process
import android.os.StrictMode
import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDex
import androidx.room.RoomDatabase
import com.alibaba.android.arouter.launcher.ARouter
import com.telrilio.commonlib.base.CommonApp
import com.telrilio.commonlib.constant.LogoutEvent
import com.telrilio.commonlib.crash.CrashHandler
import com.telrilio.commonlib.crash.CrashReportHelper
import com.telrilio.commonlib.crash.UmSdkStragety
import com.telrilio.commonlib.database.RoomDatabaseContract
import com.telrilio.commonlib.log.LogUtil
import com.telrilio.commonlib.user.UserManager
import com.telrilio.commonlib.util.AntiShake
import com.telrilio.commonlib.util.KvUtil
import com.telrilio.library_umeng.UmApiHelper
import com.telrilio.parent.R
import com.telrilio.parent.module.user.LoginActivity
import com.telrilio.parent.module.user.clearCache
import com.telrilio.parent.music.PlayManager
import com.telrilio.parent.study.constant.LocalRingToneConst
import com.telrilio.parent.study.lifecycle.KtxLifeCycleCallBack
import com.telrilio.parent.study.listening.music.MusicServiceManager
import com.telrilio.parent.utils.AppMonitor
import com.telrilio.parent.utils.catchGlobalException
import com.telrilio.parent.widget.exoplayer.ExoPlayerHelper
import com.telrilio.parent.widget.update.AppUpdateStrategy
import com.telrilio.parent.widget.update.HkcInstallNotifier
import com.telrilio.parent.widget.update.ParentDownloadNotifier
import com.telrilio.parent.widget.update.ParentUpdateNotifier
import com.jiongbull.jlog.JLog
import com.melmemex.app.ActivityStackManager
import com.melmemex.app.BaseApp
import com.melmemex.utils.AppUtils
import com.melmemex.utils.ToastUtil
import com.melmemex.utils.ringtone.RingToneManager
import com.melmemex.webview.TecentBrower
import io.reactivex.Completable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONException
import org.json.JSONObject
import org.lzh.framework.updatepluginlib.UpdateConfig
import org.lzh.framework.updatepluginlib.base.UpdateParser
import org.lzh.framework.updatepluginlib.model.CheckEntity
import org.lzh.framework.updatepluginlib.model.Update

class MyApp : CommonApp(), RoomDatabaseContract {

    companion object {
        const val TAG = "MyApp"
    }

    /**
     * The main-thread pass runs to completion before the background thread starts, so every field
     * it sets is in place before that thread reads it.
     */
    override fun onCreate() {
        super.onCreate()
        if (AppUtils.shouldInit(this)) {
            initOnMainThread()

            initOnOtherThread()
        }
    }

    /**
     * Each of the four URLs is replaced only when the stored value is non-null and non-blank. For
     * example, if the stored API URL is "" or "  ", mApiUrl keeps the value it already had.
     */
    private fun updateServerUrl() {
        SwitchEnvHelper.getCurApiUrl()?.run {
            if (isNotBlank()) {
                mApiUrl = this
            }
        }
        SwitchEnvHelper.getCurWebUrl()?.run {
            if (isNotBlank()) {
                mWebUrl = this
            }
        }
        SwitchEnvHelper.getCurLayaUrl()?.run {
            if (isNotBlank()) {
                mLayaUrl = this
            }
        }
        SwitchEnvHelper.getCurLayaGameUrl()?.run {
            if (isNotBlank()) {
                mLayaGameUrl = this
            }
        }
    }

    /**
     * KvUtil.init has to come before updateServerUrl, because the SwitchEnvHelper getters read
     * from KvUtil. The elapsed time is measured across the whole pass and printed to standard
     * output.
     */
    private fun initOnMainThread() {
        val time = System.currentTimeMillis()
        MultiDex.install(this)
        initArouter()
        KvUtil.init(this, null)
        updateServerUrl()
        registerActivityLifecycleCallbacks(KtxLifeCycleCallBack())
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        // The flag passed is true only in non-debug builds.
        catchGlobalException(!com.blankj.utilcode.util.AppUtils.isAppDebug())
        CrashHandler.init()
        AppMonitor.initialize(this)

        ToastUtil.init(this)
        val costTime = System.currentTimeMillis() - time
        println("耗时initOnMainThread：${costTime}")
    }

    @SuppressLint("CheckResult")
    private fun initOnOtherThread() {
        // This work runs on a plain thread at background priority, so onCreate returns without
        // waiting for it. With EventBus's usual non-sticky delivery, any LogoutEvent posted before
        // the register call below is not received.
        Thread {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
            EventBus.getDefault().register(this)
            JLog.init(applicationContext).setDebug(false)
            TecentBrower.init(applicationContext)
            CrashReportHelper.initSdkStragety(UmSdkStragety(applicationContext, true))
            initUpdateConfig()
            LogUtil.init(applicationContext, "release")
            // The file-provider authority is derived from the package name, for example
            // "<package>.fileProvider".
            UmApiHelper.init(this, AppUtils.isDebug(this), "$packageName.fileProvider")
            loadSound(this)
        }.start()
    }

    /**
     * Every key in the ringtone table is loaded in turn. If one sound fails with
     * LocalRingToneException, the stack trace is printed and the loop moves on to the next key.
     */
    private fun loadSound(application: Application) {
        LocalRingToneConst.getRingTones().keys.forEach {
            try {
                RingToneManager.getInstance()
                    .loadSound(
                        application,
                        LocalRingToneConst.getIndex(it),
                        LocalRingToneConst.getRingTone(it)
                    )
            } catch (e: RingToneManager.LocalRingToneException) {
                e.printStackTrace()
            }
        }
    }

    override fun providerAppDatabase(): RoomDatabase =
        AppDatabase.getInstance(this)

    /**
     * ARouter初始化
     */
    private fun initArouter() {
        if (AppUtils.isDebug(this)) {
            ARouter.openLog()     // 打印日志
            ARouter.openDebug()   // 开启调试模式
        }

        ARouter.init(this)
    }

    /**
     * In debug builds only, this logs thread-policy violations and VM leaks. Because of
     * penaltyDeath, a detected activity, SQLite or closable leak kills the process.
     */
    private fun initStrictMode() {
        if (com.blankj.utilcode.util.AppUtils.isAppDebug()) {
            StrictMode.setThreadPolicy(
                StrictMode.ThreadPolicy.Builder()
                    .detectCustomSlowCalls()
                    .detectDiskReads()
                    .detectDiskWrites()
                    .detectNetwork()
                    .penaltyLog()
                    .build()
            )
            StrictMode.setVmPolicy(
                StrictMode.VmPolicy.Builder()
                    .detectActivityLeaks()
                    .detectLeakedSqlLiteObjects()
                    .detectLeakedClosableObjects()
                    .penaltyLog()
                    .penaltyDeath()
                    .build()
            )
        }
    }

    /**
     * The check URL is fixed from mApiUrl at the moment this runs, so a later change to mApiUrl
     * does not reach it. The headers map is an anonymous HashMap subclass filled in its init
     * block.
     */
    private fun initUpdateConfig() {
        val url = "$mApiUrl/app/version/getLatest"
        // 更新配置
        UpdateConfig.getConfig()
            .setCheckEntity(CheckEntity().setUrl(url).setHeaders(object : HashMap<String, String>() {
                init {
                    put("App-Code", "student_android")
                    put("Version-Code", AppUtils.getVersionCode(BaseApp.INSTANCE).toString())
                }
            }))
            .setUpdateParser(object : UpdateParser() {
                // If "data" is absent, an Update with default fields is returned. A missing
                // packageUrl or versionCode makes getString or getInt throw; the exception is
                // caught and logged, and the partly filled result is still returned. The optional
                // fields fall back to "" or false, and isIgnore is always the inverse of isForced.
                override fun parse(response: String): Update {
                    val jsonObject = JSONObject(response)
                    val result = Update()
                    val jsonData = jsonObject.optJSONObject("data")
                    jsonData?.run {
                        try {
                            result.updateUrl = getString("packageUrl")
                            result.versionCode = getInt("versionCode")
                            result.versionName = optString("versionName")
                            result.updateContent = optString("updateContent")
                            val forceUpdateFlag = optBoolean("forceUpdateFlag")
                            result.isForced = forceUpdateFlag
                            result.isIgnore = !forceUpdateFlag
                        } catch (ignore: JSONException) {
                            LogUtil.e("initUpdateConfig jsonException = ${ignore.message}")
                        }
                    }
                    return result
                }
            })
            .setUpdateStrategy(AppUpdateStrategy())
            .setCheckNotifier(ParentUpdateNotifier())
            .setDownloadNotifier(ParentDownloadNotifier())
            .setInstallNotifier(HkcInstallNotifier())
    }

    /**
     * Steps run in this order: clear the user profile, start LoginActivity, release the three
     * playback holders, clear the activity stack. The clearCache(false) Completable is returned
     * for the caller to subscribe to.
     */
    private fun loginOut(context: Context): Completable {
        UserManager.clearCurrentUserProfile()
        LoginActivity.start(context)
        PlayManager.getInstance(context).release()
        ExoPlayerHelper.release()
        MusicServiceManager.release()
        ActivityStackManager.getInstance().clear()
        return clearCache(false)
    }

    @Subscribe
    fun onReceiveEvent(logoutEvent: LogoutEvent) {
        // Logout proceeds only when AntiShake.check returns false. The token-invalid toast is
        // shown only for events that were not user-initiated. Both subscribe callbacks are empty,
        // so a cache-clearing error is dropped silently.
        if (!AntiShake.check(4001, 5000)) {
            if (!logoutEvent.isUserAction) {
                ToastUtil.toast(this, R.string.tokenInvalid)
            }
            loginOut(this)
                .subscribe({}, {})
        }
    }
}
