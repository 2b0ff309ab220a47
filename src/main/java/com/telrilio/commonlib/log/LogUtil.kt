/*
 * Central logger that prints to logcat and sends the same records to an Aliyun SLS log store. Each
 * public v/d/i/w/e wrapper calls the private printLog, which adds a thread and caller-location
 * prefix and any stack trace. The public printLog then filters by level, writing to the console
 * through Log.println and uploading through pushLog, which builds an SLS record on a background
 * coroutine. The producer config and client are built once, when the object is first touched, and
 * updateSLSClient refreshes their STS credentials at startup and whenever a send is rejected as
 * unauthorized.
 */
package com.telrilio.commonlib.log

import android.content.Context
import android.util.Log
import com.aliyun.sls.android.producer.LogProducerCallback
import com.aliyun.sls.android.producer.LogProducerClient
import com.aliyun.sls.android.producer.LogProducerConfig
import com.aliyun.sls.android.producer.LogProducerResult
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.telrilio.commonlib.http.ApiSubscriber
import com.telrilio.commonlib.http.NetworkApi
import com.telrilio.commonlib.user.UserManager
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object LogUtil {

    private const val LOG_TAG = "ParentLog"
    private const val ALIYUN_LOG_END_POINT = "https://cn-hangzhou.sls.aliyuncs.com"
    private const val PROJECT_NAME = "ai-class-app"
    private const val LOG_STORE_NAME = "ai-class-app"

    // 自定义的业务日志打印级别，取 android.util.Log 的级别值：
    // 2 VERBOSE, 3 DEBUG, 4 INFO, 5 WARN, 6 ERROR, 7 ASSERT
    private var mPrintLevel = Log.DEBUG // 在控制台打印日志的最低级别
    /**
     * Checked independently of mPrintLevel. For example, with uploadLevel WARN (5) and printLevel
     * DEBUG (3), an i() call at INFO (4) reaches logcat but is not uploaded.
     */
    private var mUploadLevel = Log.DEBUG // 上传日志的最低级别
    private var mEnableConsole = true // 是否在控制台打印日志
    /**
     * Sent as the Env field of every uploaded record and assigned only by init().
     */
    var mBuildType = ""

    /**
     * SimpleDateFormat is not thread-safe, and pushLog formats on IO-dispatcher threads that may
     * run at the same time, so every use locks on this instance.
     */
    private val mFormatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.SIMPLIFIED_CHINESE)
    val mLogProducerConfig: LogProducerConfig
    val mLogProducerClient: LogProducerClient

    private var mContext: Context? = null

    /**
     * Runs on first access to LogUtil, including the first call to init(), so it finishes before
     * init() assigns its settings. The startup message below is therefore filtered by the default
     * DEBUG thresholds and uploaded with whatever mBuildType held at that point.
     */
    init {
        mLogProducerConfig = LogProducerConfig(
            ALIYUN_LOG_END_POINT, PROJECT_NAME, LOG_STORE_NAME, "", ""
        )
        mLogProducerConfig.topic = "OmoAndroid"
        mLogProducerConfig.addTag("AppVersionName", AppUtils.getAppVersionName())
        mLogProducerConfig.addTag(
            "AppVersionCode",
            "${AppUtils.getAppVersionCode()}"
        )
        mLogProducerConfig.addTag(
            "ApplicationId",
            AppUtils.getAppPackageName()
        )
        mLogProducerConfig.addTag(
            "Device",
            "${DeviceUtils.getModel()} Android${DeviceUtils.getSDKVersionName()}-(API${DeviceUtils.getSDKVersionCode()})"
        )
        // Batching limits are 1024 * 1024 bytes, 1024 records and 3000 ms per packet, with up to
        // 64 MB buffered and one sender thread.
        mLogProducerConfig.setPacketLogBytes(1024 * 1024)
        mLogProducerConfig.setPacketLogCount(1024)
        mLogProducerConfig.setPacketTimeout(3000)
        mLogProducerConfig.setMaxBufferLimit(64 * 1024 * 1024)
        mLogProducerConfig.setSendThreadCount(1)
        mLogProducerConfig.isPersistent = 0

        mLogProducerConfig.setPersistentFilePath("${mContext?.getExternalFilesDir(null)?.absolutePath}/log.dat")
        mLogProducerConfig.isPersistentForceFlush = 1
        mLogProducerConfig.setPersistentMaxFileCount(10)
        mLogProducerConfig.setPersistentMaxFileSize(1024 * 1024)
        mLogProducerConfig.setPersistentMaxLogCount(64 * 1024)
        mLogProducerConfig.setConnectTimeoutSec(10)
        mLogProducerConfig.setSendTimeoutSec(10)
        mLogProducerConfig.destroyFlusherWaitSec = 2
        mLogProducerConfig.destroySenderWaitSec = 2
        mLogProducerConfig.setCompressType(1)
        mLogProducerConfig.ntpTimeOffset = 3
        // 24 * 3600 * 7 = 604800 seconds, which is seven days.
        mLogProducerConfig.setMaxLogDelayTime((24 * 3600 * 7))
        mLogProducerConfig.isDropDelayLog = 0
        mLogProducerConfig.isDropUnauthorizedLog = 0

        // Called by the producer after send attempts. Only the unauthorized result triggers a
        // credential refresh; every other result is just printed to standard output.
        val callback = LogProducerCallback { code, id, errorMsg, count, complete ->
            System.out.printf(
                "%s %s %s %s %s%n",
                LogProducerResult.fromInt(code), id, errorMsg, count, complete
            )
            if (LogProducerResult.fromInt(code) == LogProducerResult.LOG_PRODUCER_SEND_UNAUTHORIZED) {
                updateSLSClient()
            }
        }

        // The client must exist before updateSLSClient and the i() call below run, because i()
        // reaches pushLog, which adds records to mLogProducerClient.
        mLogProducerClient = LogProducerClient(mLogProducerConfig, callback)
        updateSLSClient()

        i("日志系统初始化成功")
    }

    /**
     * 初始化LogUtil
     */
    fun init(
        appContext: Context,
        buildType: String,
        uploadLevel: Int = mUploadLevel,
        printLevel: Int = mPrintLevel,
        enableConsole: Boolean = mEnableConsole
    ) {
        // Stores the application context rather than the one passed in, so this singleton does not
        // hold on to an Activity.
        mContext = appContext.applicationContext
        mBuildType = buildType
        mUploadLevel = uploadLevel
        mPrintLevel = printLevel
        mEnableConsole = enableConsole
    }

    /**
     * 更新日志STS
     */
    private fun updateSLSClient() {
        // Fetches a temporary STS key set and installs it on the shared config. The request is
        // retried once on error, and both the call and its result handling run on RxJava io
        // threads. It is called at construction and from the send callback, so more than one
        // refresh can be in flight at once.
        NetworkApi.INSTANCE.getApi(LogApi::class.java).getAliYunStsToken()
            .retry(1)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(object : ApiSubscriber<AliYunLogSTSBean>() {
                override fun onSuccess(t: AliYunLogSTSBean) {
                    mLogProducerConfig.resetSecurityToken(
                        t.accessKeyId,
                        t.accessKeySecret,
                        t.securityToken
                    )
                    i("阿里云日志，生成新STS")
                }
            })
    }

    /**
     * android.util.Log.v 包装
     * @param deeper 额外深入堆栈帧的数目，默认0
     */
    @JvmStatic
    fun v(
        log: String, deeper: Int = 0
    ) {
        printLog(Log.VERBOSE, LOG_TAG, log, deeper)
    }

    /**
     * android.util.Log.d 包装
     * @param deeper 额外深入堆栈帧的数目，默认0
     */
    @JvmStatic
    fun d(
        log: String, deeper: Int = 0
    ) {
        printLog(Log.DEBUG, LOG_TAG, log, deeper)
    }

    /**
     * android.util.Log.d 包装
     * @param logType 日志类型
     * @param deeper 额外深入堆栈帧的数目，默认0
     */
    @JvmStatic
    fun d(
        logType: String, log: String, deeper: Int = 0
    ) {
        // The logType overloads use the given value, instead of LOG_TAG, as both the logcat tag
        // and the uploaded LogType field.
        printLog(Log.DEBUG, logType, log, deeper)
    }

    /**
     * android.util.Log.i 包装
     * @param log 日志内容
     * @param deeper 额外深入堆栈帧的数目，默认0
     */
    @JvmStatic
    fun i(
        log: String, deeper: Int = 0
    ) {
        printLog(Log.INFO, LOG_TAG, log, deeper)
    }

    /**
     * android.util.Log.i 包装
     * @param logType 日志类型
     * @param log 日志内容
     * @param deeper 额外深入堆栈帧的数目，默认0
     */
    @JvmStatic
    fun i(
        logType: String, log: String, deeper: Int = 0
    ) {
        printLog(Log.INFO, logType, log, deeper)
    }

    /**
     * android.util.Log.w 包装
     * @param log 日志内容
     * @param deeper 额外深入堆栈帧的数目，默认0
     */
    @JvmStatic
    fun w(
        log: String, tr: Throwable? = null, deeper: Int = 0
    ) {
        // A non-null tr is appended as its full stack-trace text, both in logcat and in the
        // upload.
        printLog(Log.WARN, LOG_TAG, log, deeper, tr)
    }

    /**
     * android.util.Log.e 包装
     * @param log 日志内容
     * @param deeper 额外深入堆栈帧的数目，默认0
     */
    @JvmStatic
    fun e(
        log: String, tr: Throwable? = null, deeper: Int = 0
    ) {
        printLog(Log.ERROR, LOG_TAG, log, deeper, tr)
    }

    /**
     * android.util.Log.e 包装
     * @param logType 日志类型
     * @param log 日志内容
     * @param deeper 额外深入堆栈帧的数目，默认0
     */
    @JvmStatic
    fun e(
        logType: String, log: String, tr: Throwable? = null, deeper: Int = 0
    ) {
        printLog(Log.ERROR, logType, log, deeper, tr)
    }

    /**
     * @param priority
     * <ul>
     *     <li>[android.util.Log.VERBOSE]</li>
     *     <li>[android.util.Log.DEBUG]</li>
     *     <li>[android.util.Log.INFO]</li>
     *     <li>[android.util.Log.WARN]</li>
     *     <li>[android.util.Log.ERROR]</li>
     *     <li>[android.util.Log.ASSERT]</li>
     * </ul>
     * @param logType 日志类型
     * @param log 日志内容
     * @param deeper 额外深入堆栈帧的数目
     * @param tr 异常
     */
    private fun printLog(
        priority: Int, logType: String, log: String, deeper: Int, tr: Throwable? = null
    ) {
        val builder = StringBuilder()
        builder.append(getLogString(log, deeper))
        if (tr != null) {
            builder.append('\n')
                .append(Log.getStackTraceString(tr))
        }
        // Level filtering happens only in the public overload. A message below both thresholds is
        // still formatted and its stack walked before being dropped.
        printLog(priority, logType, builder.toString())
    }

    /**
     * 打印日志
     * @param priority
     * <ul>
     *     <li>[android.util.Log.VERBOSE]</li>
     *     <li>[android.util.Log.DEBUG]</li>
     *     <li>[android.util.Log.INFO]</li>
     *     <li>[android.util.Log.WARN]</li>
     *     <li>[android.util.Log.ERROR]</li>
     *     <li>[android.util.Log.ASSERT]</li>
     * </ul>
     * @param logType 日志类型
     * @param logString 日志内容
     */
    fun printLog(
        priority: Int,
        logType: String,
        logString: String
    ) {
        // This public entry point skips getLogString, so messages passed here directly carry no
        // thread or caller prefix.
        if (mEnableConsole && priority >= mPrintLevel) {
            Log.println(priority, logType, logString)
        }
        // Uploading does not depend on mEnableConsole, so turning console output off leaves
        // uploads unchanged.
        if (priority >= mUploadLevel) {
            pushLog(logType, logString, getLevelString(priority))
        }
    }

    /**
     * 获取格式化后的日志文本
     * @param msg 日志内容
     * @param deeper 额外深入堆栈帧的数目
     */
    private fun getLogString(
        msg: String,
        deeper: Int
    ): String {
        val thread = Thread.currentThread()
        // The fixed offset 7 assumes the current call chain from a public wrapper through printLog
        // to here, so adding or removing a layer in that chain changes which frame is reported.
        // deeper moves further up, for example 1 for a helper that wraps LogUtil once. A negative
        // value lands inside the logging code, and a value past the stack depth throws
        // ArrayIndexOutOfBoundsException.
        val traceFrame = thread.stackTrace[7 + deeper]
        // Produces text such as "| Thread: main | Method: onCreate(MainActivity.kt:42) | ", then a
        // newline and the message.
        return "| Thread: ${thread.name} " +
                "| Method: ${traceFrame.methodName}" +
                "(${traceFrame.fileName}:${traceFrame.lineNumber})" +
                " | \n${msg}"
    }

    /**
     * 推送日志
     * @param logType 日志类型
     * @param msg 日志内容
     * @param level 日志等级
     */
    private fun pushLog(logType: String, msg: String, level: String) {
        // Each record is built and queued on a GlobalScope IO coroutine, so the caller never
        // waits. Records from quick successive calls can therefore be queued out of order, and
        // CreateTime is taken when the coroutine runs, not when the message was logged.
        GlobalScope.launch(Dispatchers.IO) {
            val log = com.aliyun.sls.android.producer.Log()
            log.putContent("LogType", logType)
            log.putContent("Message", msg)
            log.putContent("CreateTime", synchronized(mFormatter) { mFormatter.format(Date()) })
            log.putContent("Level", level)
            // The id and display name are joined with no separator, so id 12 and name "X" give
            // "12X".
            log.putContent("Uid", "${UserManager.currentChildId}${UserManager.childDisplayName}")
            log.putContent("phone", UserManager.phone)
            log.putContent("Env", mBuildType)

            mLogProducerClient.addLog(log)
        }
    }

    /**
     * 根据打印等级获取等级文本
     * @param priority
     * <ul>
     *     <li>[android.util.Log.VERBOSE]</li>
     *     <li>[android.util.Log.DEBUG]</li>
     *     <li>[android.util.Log.INFO]</li>
     *     <li>[android.util.Log.WARN]</li>
     *     <li>[android.util.Log.ERROR]</li>
     *     <li>[android.util.Log.ASSERT]</li>
     * </ul>
     */
    private fun getLevelString(priority: Int): String {
        // ASSERT (7) and any other value fall through to UNKNOWN, yet they still pass the level
        // checks in printLog.
        return when (priority) {
            Log.DEBUG -> "DEBUG"
            Log.INFO -> "INFO"
            Log.WARN -> "WARN"
            Log.ERROR -> "ERROR"
            Log.VERBOSE -> "VERBOSE"
            else -> "UNKNOWN"
        }
    }

}
