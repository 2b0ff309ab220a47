/*
 * Lets the user pick a screen-mirroring receiver found by a LelinkSourceSDK browse, and keeps the
 * list in step with the network state. Construction inflates the layout, registers a network
 * callback and binds the SDK, whose bind callback installs browseListener. searchDevices starts a
 * browse and a 5000 ms timeout; if no browse result cancels that timeout first, it stops browsing
 * and shows the empty state. Browse results and network callbacks are reposted with post before
 * they touch views. The host drives the view through changeLayoutVisible, updateCurrentDevice and
 * onChooseDeviceListener, and calls release to undo the registrations and the SDK binding.
 */
package com.telrilio.parent.study.mirror

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.NetworkUtils
import com.hpplay.sdk.source.api.LelinkSourceSDK
import com.hpplay.sdk.source.browse.api.IBrowseListener
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import com.telrilio.commonlib.base.CommonApp
import com.telrilio.commonlib.log.LogUtil
import com.telrilio.library_buildconfigprovider.BuildConfigHelper
import com.telrilio.parent.study.R
import com.jiongbull.jlog.JLog
import com.melmemex.utils.ButtonUtils
import com.melmemex.utils.IntentUtil
import com.melmemex.utils.changeVisible
import com.melmemex.utils.switchVisible
import kotlinx.android.synthetic.main.study_mirror_choose_device.view.*

class MirrorChooseDeviceView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // Latest posted browse-result handler, kept so release can remove it if it has not run yet;
    // each new result replaces it.
    private var browseRunnable: Runnable? = null


    private lateinit var deviceAdapter: DeviceAdapter
    private var browseListener: IBrowseListener? = null
    // Set by release; the queued browse handler and the timeout check it and return before
    // touching views once it is true.
    private var isActivityDestroy = false
    // Receives the tapped item's service info; while null, taps on the list do nothing.
    var onChooseDeviceListener: OnChooseDeviceListener? = null

    // Stays null if the service lookup returns null, in which case no network callback is
    // registered or unregistered.
    private var connectivityManager: ConnectivityManager? = null

    // Must be initialized before init, since initView registers it
    private val networkCallback: ConnectivityManager.NetworkCallback =
        object : ConnectivityManager.NetworkCallback() {

            override fun onLost(network: Network) {
                super.onLost(network)
                LogUtil.i("LeBoNetwork", "onLost-->>$network")
                // ConnectivityManager delivers these callbacks on its own thread, so the label
                // update is posted to the view's message queue.
                post {
                    updateNetworkInfo()
                }
            }

            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                val networkType = NetworkUtils.getNetworkType()
                LogUtil.i("LeBoNetwork", "onAvailable-->>$network,NetworkType:$networkType")
                post {
                    // Only a wifi connection starts a new search; other networks just refresh the
                    // label.
                    val connectedToWifi = updateNetworkInfo()
                    if (connectedToWifi) {
                        searchDevices()
                    }
                }

            }

            override fun onUnavailable() {
                super.onUnavailable()
                LogUtil.d("LeBoNetwork", "onUnavailable")
                post {
                    updateNetworkInfo()
                }
            }
        }

    init {
        // Inflating with attachToRoot true has to come before initView, which uses the inflated
        // child views.
        LayoutInflater.from(context).inflate(R.layout.study_mirror_choose_device, this, true)
        initView(context)
    }

    /**
     * 更新网络连接信息
     * @return 返回是否连接到wifi，true 连接到wifi，false 未连接到wifi
     */
    private fun updateNetworkInfo(): Boolean {
        val wifiName = NetworkUtils.getSSID()
        val networkType = NetworkUtils.getNetworkType()

        LogUtil.e("LeBoNetwork", "updateNetworkInfo-->>type:$networkType,wifiName:$wifiName")

        // Returns true only for wifi, and a null or empty SSID still counts as wifi with a generic
        // label; every other type, including no network, returns false.
        if (networkType == NetworkUtils.NetworkType.NETWORK_WIFI) {
            if (wifiName.isNullOrEmpty()) {
                study_mirror_tv_wifi_name.text = "当前已连接到wifi网络"
            } else {
                study_mirror_tv_wifi_name.text = "当前网络:" + wifiName
            }
            return true
        } else {
            // NETWORK_NO gets its own label, while unknown and all other types share the
            // not-on-wifi label.
            when (networkType) {
                NetworkUtils.NetworkType.NETWORK_NO -> {
                    study_mirror_tv_wifi_name.text = "当前网络:未连接"
                }
                NetworkUtils.NetworkType.NETWORK_UNKNOWN -> {
                    study_mirror_tv_wifi_name.text = "当前网络:未连接到wifi"

                }
                else -> {
                    study_mirror_tv_wifi_name.text = "当前网络:未连接到wifi"
                }
            }
            return false
        }
    }

    private fun initView(context: Context) {
        // A request with several transport types matches a network carrying any of them, so the
        // callback follows wifi, cellular and ethernet changes.
        connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

        connectivityManager?.registerNetworkCallback(
            NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET)
                .build(), networkCallback
        )

        isActivityDestroy = false
        deviceAdapter = DeviceAdapter()
        study_mirror_btn_change_wifi.setOnClickListener {
            IntentUtil.openNetworkSetting(context)
        }
        study_mirror_list_devices.layoutManager = LinearLayoutManager(context)
        study_mirror_list_devices.adapter = deviceAdapter
        // A null item at the tapped position is ignored instead of being passed to the listener.
        deviceAdapter.setOnItemClickListener { _, _, position ->
            val data = deviceAdapter.getItem(position) ?: return@setOnItemClickListener

            onChooseDeviceListener?.onChooseDevice(data)
        }
        study_mirror_btn_intro.setOnClickListener {
            // Taps that isFastDoubleClick reports as too quick are dropped, so the web page is not
            // opened twice.
            if (!ButtonUtils.isFastDoubleClick()) {
                val url = CommonApp.mWebUrl.plus("/omo/explain/screen")
                ARouter.getInstance().build("/webBrowser/main")
                    .withString("page_url", url).navigation()
            }

        }

        // Each result first cancels the pending timeout, so a search that reports within 5000 ms
        // never falls back to empty through the timeout.
        browseListener = IBrowseListener { resultCode, list ->
            LogUtil.i("LeBo", "browseResult:resultCode,$resultCode,list:${list?.size}")
            JLog.i("searchTimeOut", "取消计时")
            removeCallbacks(searchTimeOutRunnable)
            // Example: resultCode 1 with three devices while on wifi shows the list with those
            // three; the same result while on cellular shows empty; resultCode 2 leaves the
            // current state as it is; any other code shows empty.
            browseRunnable = Runnable {
                if (isActivityDestroy) {
                    return@Runnable
                }
                when (resultCode) {
                    1 -> {
                        if (list == null || list!!.isEmpty()) {
                            showEmpty()
                        } else {
                            LogUtil.i("LeBo", "showContent")
                            if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_WIFI) {
                                showContent()
                                deviceAdapter.setData(list!!)
                                deviceAdapter.notifyDataChanged()
                            } else {
                                showEmpty()
                            }
                        }
                    }
                    2 -> {
                    }
                    else -> showEmpty()
                }
            }
            post(browseRunnable)
            JLog.i("LeBo", "handle 执行 Runnable")
        }
        // setBrowseResultListener runs inside the bind completion callback, after the SDK reports
        // its init result.
        LelinkSourceSDK.getInstance().bindSdk(
            context,
            BuildConfigHelper.lEBOAPPID,
            BuildConfigHelper.lEBOAPPSECRET
        ) {
            JLog.i("LeBo", "乐播初始化:$it")
            LelinkSourceSDK.getInstance().setDebugMode(BuildConfigHelper._DEBUG)
            LelinkSourceSDK.getInstance().setBrowseResultListener(browseListener)
        }
        study_mirror_iv_choose_device_refresh.setOnClickListener {
            searchDevices()
        }
    }

    // Removing the old timeout before posting a new one makes repeated refreshes restart the 5000
    // ms countdown rather than stack timeouts.
    private fun searchDevices() {
        showLoading()
        LelinkSourceSDK.getInstance().startBrowse()
        LogUtil.i("LeBo", "开始搜索设备")
        removeCallbacks(searchTimeOutRunnable)
        postDelayed(searchTimeOutRunnable, 5000)
    }

    private fun stopSearchDevices() {
        LogUtil.i("LeBo", "停止搜索设备")
        LelinkSourceSDK.getInstance().stopBrowse()
    }

    // Stops the SDK browse even after release, but changes views only while the view is still
    // alive.
    private val searchTimeOutRunnable = Runnable {
        JLog.i("searchTimeOut", "计时结束")
        stopSearchDevices()
        if (isActivityDestroy) {
            return@Runnable
        }
        showEmpty()
    }

    // Each of the three show methods makes exactly one of loading, empty and list visible, and
    // shows either the progress indicator or the refresh button.
    private fun showLoading() {
        switchVisible(study_mirror_progress_search_device, true)
        switchVisible(study_mirror_iv_choose_device_refresh, false)
        study_mirror_layout_loading.changeVisible(true)
        study_mirror_layout_empty.changeVisible(false)
        study_mirror_list_devices.changeVisible(false)
    }

    private fun showContent() {
        switchVisible(study_mirror_progress_search_device, false)
        switchVisible(study_mirror_iv_choose_device_refresh, true)
        study_mirror_list_devices.changeVisible(true)
        study_mirror_layout_loading.changeVisible(false)
        study_mirror_layout_empty.changeVisible(false)
    }

    private fun showEmpty() {
        switchVisible(study_mirror_progress_search_device, false)
        switchVisible(study_mirror_iv_choose_device_refresh, true)
        study_mirror_layout_loading.changeVisible(false)
        study_mirror_layout_empty.changeVisible(true)
        study_mirror_list_devices.changeVisible(false)
    }

    // Showing starts a fresh search; hiding stops the browse, but the pending timeout is not
    // removed and can still switch the view to empty.
    fun changeLayoutVisible(isShow: Boolean) {
        changeVisible(isShow)
        if (isShow) {
            searchDevices()
        } else {
            stopSearchDevices()
        }
    }

    // The flag is set first so that any runnable already queued returns early; then the listeners,
    // network callback, browse and queued runnables are removed, and the SDK is unbound last.
    fun release() {
        isActivityDestroy = true
        JLog.e("LeBo", "onDestroyView")
        browseListener = null
        connectivityManager?.unregisterNetworkCallback(networkCallback)
        LelinkSourceSDK.getInstance().setBrowseResultListener(null)
        stopSearchDevices()
        removeCallbacks(searchTimeOutRunnable)
        browseRunnable?.let {
            removeCallbacks(it)
            browseRunnable = null
        }
        LelinkSourceSDK.getInstance().unBindSdk()
    }

    // Passing null clears the adapter's current device; the list is refreshed in both cases.
    fun updateCurrentDevice(lelinkServiceInfo: LelinkServiceInfo?) {
        deviceAdapter.currentDevice = lelinkServiceInfo
        deviceAdapter.notifyDataChanged()
    }

    // Implemented by the host to receive the device picked from the list.
    interface OnChooseDeviceListener {
        fun onChooseDevice(serviceInfo: LelinkServiceInfo)
    }
}
