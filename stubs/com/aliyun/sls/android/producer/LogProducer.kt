// Plain stand-in for the Aliyun SLS log producer SDK: only the members the app calls; logs stay in memory and logcat, no host is contacted.
package com.aliyun.sls.android.producer

class LogProducerConfig(
    val endpoint: String, val project: String, val logstore: String,
    var accessKeyId: String?, var accessKeySecret: String?
) {
    var securityToken: String? = null
    var topic: String? = null
    var isPersistent = 0
    var isPersistentForceFlush = 0
    var destroyFlusherWaitSec = 0
    var destroySenderWaitSec = 0
    var ntpTimeOffset = 0
    var isDropDelayLog = 0
    var isDropUnauthorizedLog = 0
    val tags = LinkedHashMap<String, String>()
    val settings = LinkedHashMap<String, Any>()

    fun addTag(key: String, value: String) { tags[key] = value }
    fun setPacketLogBytes(value: Int) { settings["packetLogBytes"] = value }
    fun setPacketLogCount(value: Int) { settings["packetLogCount"] = value }
    fun setPacketTimeout(value: Int) { settings["packetTimeout"] = value }
    fun setMaxBufferLimit(value: Int) { settings["maxBufferLimit"] = value }
    fun setSendThreadCount(value: Int) { settings["sendThreadCount"] = value }
    fun setPersistentFilePath(value: String) { settings["persistentFilePath"] = value }
    fun setPersistentMaxFileCount(value: Int) { settings["persistentMaxFileCount"] = value }
    fun setPersistentMaxFileSize(value: Int) { settings["persistentMaxFileSize"] = value }
    fun setPersistentMaxLogCount(value: Int) { settings["persistentMaxLogCount"] = value }
    fun setConnectTimeoutSec(value: Int) { settings["connectTimeoutSec"] = value }
    fun setSendTimeoutSec(value: Int) { settings["sendTimeoutSec"] = value }
    fun setCompressType(value: Int) { settings["compressType"] = value }
    fun setMaxLogDelayTime(value: Int) { settings["maxLogDelayTime"] = value }

    fun resetSecurityToken(accessKeyId: String?, accessKeySecret: String?, securityToken: String?) {
        this.accessKeyId = accessKeyId
        this.accessKeySecret = accessKeySecret
        this.securityToken = securityToken
    }
}

fun interface LogProducerCallback {
    fun onCall(resultCode: Int, reqId: String?, errorMessage: String?, logBytes: Int, compressedBytes: Int)
}

enum class LogProducerResult(val code: Int) {
    LOG_PRODUCER_OK(0), LOG_PRODUCER_SEND_UNAUTHORIZED(1);

    companion object {
        @JvmStatic
        fun fromInt(code: Int): LogProducerResult? = values().firstOrNull { it.code == code }
    }
}

class Log {
    val content = LinkedHashMap<String, String?>()

    fun putContent(key: String, value: String?) { content[key] = value }

    override fun toString() = content.toString()
}

class LogProducerClient(val config: LogProducerConfig, private val callback: LogProducerCallback?) {
    private val kept = ArrayDeque<Log>()
    private var sequence = 0

    /** The last logs added (at most [KEPT]), oldest first. */
    val logs: List<Log> get() = synchronized(kept) { kept.toList() }

    /**
     * The callback runs at once on the calling thread with LOG_PRODUCER_OK, and the log's text
     * length fills both byte counts. The SDK calls it later, from its sender after an upload
     * attempt, with the bytes sent before and after compression.
     */
    fun addLog(log: Log): LogProducerResult {
        val size = log.toString().length
        val id = synchronized(kept) {
            kept.addLast(log)
            if (kept.size > KEPT) kept.removeFirst()
            ++sequence
        }
        android.util.Log.d("LogProducerClient", "${config.project}/${config.logstore} ${config.topic}: $log")
        callback?.onCall(LogProducerResult.LOG_PRODUCER_OK.code, "local-$id", "", size, size)
        return LogProducerResult.LOG_PRODUCER_OK
    }

    companion object {
        const val KEPT = 1000
    }
}
