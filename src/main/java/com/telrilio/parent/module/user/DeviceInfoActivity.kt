/*
 * Shows the current child's contact name, the parent's phone, the organization and campus, the
 * device model, the OS version and the app version, and lets the user copy them as one text block.
 * The screen values are read once in onCreate from UserManager and the device and app utilities.
 * The version row starts an update check, and the copy button builds the text again when it is
 * clicked.
 */
package com.telrilio.parent.module.user

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView

import com.blankj.utilcode.util.DeviceUtils
import com.telrilio.commonlib.base.BaseActivity
import com.telrilio.commonlib.user.UserManager
import com.telrilio.parent.R
import com.melmemex.app.appContext
import com.melmemex.utils.AppUtils
import com.melmemex.utils.ClipboardUtil
import com.melmemex.utils.ToastUtil
import com.melmemex.utils.antiShakeClick

import org.lzh.framework.updatepluginlib.UpdateBuilder

class DeviceInfoActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, DeviceInfoActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithCenterToolbar(R.layout.activity_device_info)
        setCenterTitle("信息检测")
        findViewById<AppCompatTextView>(R.id.tv_name).text = UserManager.currentChild?.contactName
        findViewById<AppCompatTextView>(R.id.tv_phone).text = UserManager.phone
        // When there is no current child, each null part is printed as the text "null" in the
        // template, for example "null-null".
        findViewById<AppCompatTextView>(R.id.tv_campus).text =
            "${UserManager.currentChild?.organizationName}-${UserManager.currentChild?.campusName}"
        findViewById<AppCompatTextView>(R.id.tv_product).text = DeviceUtils.getModel()
        // The screen shows the SDK version name, while the copied text below uses
        // Build.VERSION.RELEASE, so the two can differ.
        findViewById<AppCompatTextView>(R.id.tv_os_version).text = DeviceUtils.getSDKVersionName()
        findViewById<AppCompatTextView>(R.id.tv_app_version).text = AppUtils.getVersionName(appContext)
        // Clicks on the version row go through antiShakeClick with 5000, which limits how often
        // the update check can be started.
        findViewById<RelativeLayout>(R.id.rl_app_verion).antiShakeClick(5000) {
            UpdateBuilder.create().check()
        }
        findViewById<AppCompatButton>(R.id.btn_copy).setOnClickListener {
            // The text is built at click time, so it holds the UserManager values current then,
            // not the ones shown when the screen opened.
            val ins = "名字：${UserManager.currentChild?.contactName}\n家长手机号：${UserManager.phone}\n所属机构：${UserManager.currentChild?.organizationName}-${UserManager.currentChild?.campusName}\n手机型号：${DeviceUtils.getModel()}\n系统版本：${Build.VERSION.RELEASE}\n软件版本：${AppUtils.getVersionName(appContext)}"
            ClipboardUtil.copyToClipboard(this, ins)
            ToastUtil.toast(this, "复制成功")
        }
    }
}
