/*
 * Splash screen that makes sure the needed runtime permissions are granted, then routes to the
 * main, child-selection or login screen. It stops at once if the app was only brought back to the
 * front. Otherwise the first window focus starts the permission check. If permissions are granted,
 * a timer holds the splash until about two seconds after the app attached, then navigation runs.
 * If they are denied, a dialog either asks again or sends the user to the app's settings, and the
 * check reruns on return.
 */
package com.telrilio.parent.module.common

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent

import androidx.appcompat.app.AlertDialog

import com.blankj.utilcode.util.ScreenUtils
import com.telrilio.commonlib.base.BaseActivity
import com.telrilio.commonlib.user.UserManager
import com.telrilio.parent.R
import com.telrilio.parent.module.user.ChooseChildActivity
import com.telrilio.parent.module.user.LoginActivity
import com.melmemex.app.BaseApp
import com.melmemex.cutout.CutOutCompat
import com.melmemex.statusbar.StatusBarCompat
import com.melmemex.utils.getStatusBarHeight
import com.melmemex.utils.IntentUtil

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

import java.util.concurrent.TimeUnit

class SplashActivity : BaseActivity() {

    /**
     * 判断是否显示过
     */
    var mShown = false

    /**
     * Pending delay before navigation; kept so it can be replaced on a re-check or cancelled on
     * destroy.
     */
    private var splashTimer: Disposable? = null
    /**
     * 所需动态权限数组-Level0
     */
    private val commonPermission = arrayOf(Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO)

    /**
     * 所需动态权限数组
     */
    private val necessaryPermission = if (Build.VERSION.SDK_INT > 24) {
        // Above API 24 the location permissions are appended, so SDK 25 asks for six permissions
        // and SDK 24 for four.
        arrayOf(*commonPermission,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        )
    } else {
        commonPermission
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 应用已在运行时被带到前台，不再重复显示开屏页
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            // Returns before setContentView, so no layout, timer or permission request is set up
            // for this instance.
            finish()
            return
        }
        setContentView(R.layout.activity_splash)
        CutOutCompat.setCutOut(this, 1)

        ("分辨率=" + ScreenUtils.getScreenHeight() + "*" + ScreenUtils.getScreenWidth() +
                " density=" + ScreenUtils.getScreenDensity() +
                " densityDpi=" + ScreenUtils.getScreenDensityDpi() +
                " 状态栏高度（px）=" + getStatusBarHeight(this)).apply {
            println(this)
        }
    }

    override fun onDestroy() {
        // Cancels a pending timer so handleNavigation never runs after the activity is destroyed.
        splashTimer?.dispose()
        super.onDestroy()
    }

    private fun getOrganizationAvatarUrl(): String {
        return UserManager.currentChild?.organizationLogo ?: ""
    }

    override fun initStateBar() {
        StatusBarCompat.setStatusBarDarkMode(this, false)
        StatusBarCompat.setStatusBarColor(this, Color.TRANSPARENT)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        // Focus changes again whenever a dialog or permission prompt closes; the flag starts the
        // permission flow only on the first gain.
        if (!mShown) {
            mShown = true
            Log.i(TAG, "splash visiable = ${System.currentTimeMillis()} 视觉启动耗时=${System.currentTimeMillis() - BaseApp.attachTime}")
            requestPermission()
        }
    }

    private fun handleNavigation() {

        if (UserManager.isLogin) {
            if (UserManager.currentChild != null) {
                MainActivity.start(this, true)
            } else {
                    ChooseChildActivity.start(this, true)
            }
        } else {
            LoginActivity.start(this)
        }
        // Finishing removes the splash, so back from the next screen does not return here.
        finish()
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, SplashActivity::class.java))
        }
    }

    /**
     * EasyPermissions calls this method again once every permission of request code 100 is
     * granted, which moves the flow on to the timer branch.
     */
    @AfterPermissionGranted(100)
    private fun requestPermission() {
        if (EasyPermissions.hasPermissions(this, *necessaryPermission)) {
            // 开屏页自应用启动起停留2秒后跳转
            splashTimer?.dispose()
            // Delay is 2000 ms minus the time since attach: attach 800 ms ago gives 1200 ms. Past
            // two seconds the value is negative, and RxJava treats that as no delay.
            splashTimer = Observable.timer(2_000 - (System.currentTimeMillis() - BaseApp.attachTime), TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        handleNavigation()
                    }, {
                    })
        } else {
            EasyPermissions.requestPermissions(this,
                    getString(R.string.permissions_prompt, getString(R.string.app_name)),
                    100, *necessaryPermission)
        }
    }


    /**
     * 权限请求失败回调
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        AlertDialog.Builder(this)
                .setTitle(getString(R.string.remind))
                .setCancelable(false)
                .setMessage(getString(R.string.request_permissions_fail))
                .setPositiveButton(getString(R.string.Permissions_prompt)) { dialog, which ->
                    if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                        // Request code 400 is the one onActivityResult checks to rerun the
                        // permission check.
                        IntentUtil.openAppDetail(this, 400)
                    } else {
                        requestPermission()
                    }
                }.setNegativeButton(getString(R.string.close_app)) { dialog, which ->
                    finish()
                }.show()
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Permissions are checked again after returning from the app settings page, whatever the
        // result code.
        if (requestCode == 400)
            requestPermission()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Returning true consumes the key, so back cannot leave the splash. Every other key
        // returns false without calling super.
        return if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            // 禁用返回键
            true
        } else false
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
    }


}
