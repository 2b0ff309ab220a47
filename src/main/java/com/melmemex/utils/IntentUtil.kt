/*
 * Launches system or third-party screens through Intents: market, dialer, browser, SMS, maps, app
 * settings, home screen, APK installer and image viewer. The methods are stateless and start
 * activities straight from the given Context or Activity. Several wrap the Intent in a chooser so
 * the user picks the handling app. Only openApp and the settings shortcuts catch
 * ActivityNotFoundException; the other methods let exceptions from startActivity reach the caller.
 * installApk and openImage build content URIs through FileProviderUtils and check that the file
 * exists first.
 */
package com.melmemex.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.melmemex.fileprovide.FileProviderUtils
import java.io.File

/**
 * Intent 操作辅助类
 */
class IntentUtil {
    companion object{
        /**
         * 打开应用市场【市场】
         */
        @JvmStatic
        fun openMarket(
            context: Context
        ) {
            // Uses the market scheme with this app's own package name, so it always targets the
            // calling app's store page.
            val url = "market://details?id=${context.packageName}"

            with(context) {
                // startActivity is called on the given Context. A non-Activity Context without
                // FLAG_ACTIVITY_NEW_TASK is refused by the platform.
                startActivity(
                    Intent.createChooser(
                        Intent(Intent.ACTION_VIEW).apply {
                            data = Uri.parse(url)
                        }, "打开应用市场"
                    )
                )
            }
        }

        /**
         * 拨打电话【拨号】
         */
        @JvmStatic
        fun call(
            context: Context,
            phone: String
        ) {
            // The number is inserted as given, without encoding.
            val url = "tel:${phone}"

            with(context) {
                // ACTION_DIAL only pre-fills the dialer; the user still places the call, so no
                // call permission is needed.
                startActivity(
                    Intent.createChooser(
                        Intent(Intent.ACTION_DIAL, Uri.parse(url)), "拨打电话"
                    )
                )
            }
        }

        /**
         * 浏览器打开网址【浏览器】
         */
        @JvmStatic
        fun browse(
            context: Context,
            url: String?
        ) {
            // Only null is rejected. An empty or malformed string is still parsed and sent to the
            // chooser.
            if (url == null) return
            with(context) {
                startActivity(
                    Intent.createChooser(
                        Intent(Intent.ACTION_VIEW, Uri.parse(url)), "打开网页"
                    )
                )
            }
        }

        /**
         * 发送短信
         */
        @JvmStatic
        fun sendSms(
            context: Context,
            content: String?
        ) {
            // The smsto URI has no recipient, so the user picks one in the messaging app. The text
            // travels in the sms_body extra.
            val url = "smsto:"

            with(context) {
                startActivity(
                    Intent.createChooser(
                        Intent(Intent.ACTION_SENDTO, Uri.parse(url)).apply {
                            putExtra("sms_body", content)
                        }, "发送短信"
                    )
                )
            }
        }

        @JvmStatic
        fun openMap(
            context: Activity,
            latitude: Double,
            longitude: Double,
            address: String
        ) {
            // Uri.encode escapes spaces, commas and non-ASCII characters in the address, so they
            // cannot break the query. The coordinates come from Double.toString, for example
            // 31.2,121.5.
            val url = "geo:$latitude,$longitude?q=${Uri.encode(address)}"

            with(context) {
                startActivity(
                    Intent.createChooser(
                        Intent(Intent.ACTION_VIEW, Uri.parse(url)), "打开地图"
                    )
                )
            }
        }

        /**
         * 打开当前应用的详情设置页
         */
        @JvmStatic
        fun openAppDetail(
            context: Activity,
            requestCode: Int
        ) {
            // The settings screen returns to this Activity's onActivityResult with requestCode.
            // The package URI has the form "package:<packageName>".
            context.startActivityForResult(
                Intent().apply {
                    action = android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    data = Uri.fromParts("package", context.packageName, null)
                }, requestCode
            )
        }

        /**
         * 跳转指定应用的首页
         */
        @JvmStatic
        fun openApp(activity: Activity?, uri: Uri){
            // A null activity does nothing, and a URI that no app handles is ignored silently.
            try {
                activity?.startActivity(
                        Intent(Intent.ACTION_VIEW, uri))
            } catch (e: ActivityNotFoundException) {

            }
        }



        /**
         * 打开launch
         */
        @JvmStatic
        fun openLaunch(context: Activity) {
            val intent = Intent(Intent.ACTION_MAIN)
            //这里一定要插入android.intent.category.HOME属性
            intent.addCategory(Intent.CATEGORY_HOME)
            // This brings the launcher to the front; the current Activity is not finished.
            context.startActivity(intent)
        }


        @JvmStatic
        fun installApk(activity: Activity, filePath: String?) {
            // The NEW_TASK flag lets the installer run in its own task.
            val intent = Intent(Intent.ACTION_VIEW).apply {
                setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // A null path is read as empty, which does not exist, so the missing-file toast shows.
            val file = File(filePath.orEmpty())
            if (file.exists()) {
                // The content URI comes from FileProviderUtils, which receives this same intent.
                // The MIME type tells the system to route the file to the package installer.
                intent.setDataAndType(FileProviderUtils.getUriFromFile(activity, intent, file), "application/vnd.android.package-archive")
                activity.startActivity(Intent.createChooser(intent, "安装应用程序"))
            } else {
                ToastUtil.toast(activity, "文件不存在")
            }
        }



        @JvmStatic
        fun openSystemSetting(context: Context) {
            try {
                // Each settings shortcut swallows ActivityNotFoundException, so on a device
                // without that settings screen the call does nothing.
                context.startActivity(Intent(Settings.ACTION_SETTINGS))
            } catch (e: ActivityNotFoundException) {

            }
        }

        @JvmStatic
        fun openNetworkSetting(context: Context) {
            try {
                context.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
            } catch (e: ActivityNotFoundException) {

            }
        }


        @JvmStatic
        fun openBluetoothSetting(context: Context) {
            try {
                context.startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
            } catch (e: ActivityNotFoundException) {

            }
        }

        @JvmStatic
        fun openAirplaneSetting(context: Context) {
            try {
                context.startActivity(Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS))
            } catch (e: ActivityNotFoundException) {

            }
        }


        /**
         * 打开图片查看
         */
        @JvmStatic
        fun openImage(activity: Activity, file: File) {
            if (file.exists()) {
                val intent = Intent()
                // The URI is obtained while the intent is still bare; action, flags and data are
                // added afterward.
                val uri: Uri = FileProviderUtils.getUriFromFile(activity, intent, file)
                intent.action = Intent.ACTION_VIEW
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                //添加这一句表示对目标应用临时授权该Uri所代表的文件
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                //添加这一句表示对目标应用临时授权该Uri所代表的文件
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                // The MIME type is always image/jpeg, whatever the file's real format.
                intent.setDataAndType(uri, "image/jpeg")
                activity.startActivity(intent)
            } else {
                ToastUtil.toast(activity, "图片不存在")
            }
        }
    }
}
