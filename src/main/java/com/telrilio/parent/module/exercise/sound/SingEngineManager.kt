/*
 * Wraps the SingEngine speech evaluation engine in a single process-wide manager. init builds the
 * engine on a background thread, and the engine's onReady callback sets mIsReady, which gates
 * stop, cancel, playback and release. startRecord builds a request configuration for each
 * evaluation type. The engine's callbacks are then forwarded to the registered
 * SingEngineLifecycles listeners, and final results carry the type remembered at start. Real-time
 * results, the front VAD timeout and the record-length limit all end the recording through
 * stopRecord, while mCanceled stops the stop notification that follows a cancel from reaching
 * listeners.
 */
package com.telrilio.parent.module.exercise.sound

import android.content.Context
import android.util.Log
import com.blankj.utilcode.util.SPUtils
import com.constraint.CoreProvideTypeEnum
import com.constraint.OffLineSourceEnum
import com.constraint.ResultBody
import com.google.gson.Gson
import com.telrilio.commonlib.util.AppStorageHelper
import com.telrilio.parent.module.exercise.sound.config.WordConfig
import com.jiongbull.jlog.JLog
import com.xs.SingEngine
import com.xs.impl.AudioErrorCallback
import com.xs.impl.EvalReturnRequestIdCallback
import com.xs.impl.OnRealTimeResultListener
import org.json.JSONObject

class SingEngineManager private constructor() : AudioErrorCallback,
    EvalReturnRequestIdCallback, OnRealTimeResultListener {
    private val TAG = "SingEngineManager"
    private var mSingEngine: SingEngine? = null
    /**
     * Keeps a second init from starting another creation thread while one is running. It is reset
     * in finally, so a failed creation can be retried.
     */
    @Volatile
    private var mIsCreating = false
    /**
     * This is null until init and again after release. While it is null, adding a listener does
     * nothing and callbacks reach nobody.
     */
    private var mListeners: MutableList<SingEngineLifecycles>? = null
    private var mIsReady = false
    /**
     * Set by cancel and consumed by the next onRecordStop. onBegin, onReady, playBack and release
     * also clear it.
     */
    private var mCanceled = false
    /**
     * Maps a phonetic symbol, without its surrounding slashes, to the refText sent for alphabet
     * scoring, filled from WordConfig.
     */
    private val mAlphaMap = LinkedHashMap<String, String>()

    companion object {
        private var mInstance: SingEngineManager? = null

        // Creates the instance lazily on the first call and returns the same one afterwards.
        fun get(): SingEngineManager {
            if (mInstance == null) {
                mInstance = SingEngineManager()
            }
            return mInstance!!
        }
    }

    /**
     * Updated only after a start succeeds, then passed to listeners in onResult so they can choose
     * how to parse.
     */
    private var mCurEvalType: Int? = 1
    fun init(context: Context) {
        // Replaces the listener list on every call, which drops listeners registered before it.
        mListeners = mutableListOf()
        if (mSingEngine == null && !mIsCreating) {
            mIsCreating = true
            // The engine is created off the calling thread, so mSingEngine can still be null when
            // init returns. Calls made before onReady then hit null-safe operators and do nothing.
            Thread {
                try {
                    mSingEngine = SingEngine.newInstance(context)
                    mSingEngine?.setListener(this)
                    mSingEngine?.setAudioErrorCallback(this)
                    mSingEngine?.setEvalReturnRequestIdCallback(this)
                    mSingEngine?.setServerType(CoreProvideTypeEnum.CLOUD)
                    mSingEngine?.setLogLevel(4)
                    mSingEngine?.disableVolume()
                    mSingEngine?.setWavPath(AppStorageHelper.getSoundRecordPath(context))
                    mSingEngine?.setOpenVad(true, "vad.0.1.bin")
                    mSingEngine?.setFrontVadTime(3000)
                    mSingEngine?.setServerAPI("wss://api.cloud.ssapi.cn")
                    val cfg: JSONObject =
                        mSingEngine!!.buildInitJson(
                            "YOUR_APP_KEY",
                            "YOUR_SECRET_KEY"
                        )
                    mSingEngine?.setOffLineSource(OffLineSourceEnum.SOURCE_EN)
                    mSingEngine?.setNewCfg(cfg)
                    // The listeners, paths, VAD, server and configuration are all set before
                    // createEngine, and the engine answers with onReady.
                    mSingEngine?.createEngine()
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    mIsCreating = false
                }
            }.start()
            // Runs on the caller's thread, only when this call started engine creation.
            getSymbolsMap()
        }
    }

    fun startRecord(originText: String, evalTargetType: Int?) {
        try {
            val audioJson = JSONObject()
            // Type 1 scores a sentence with symbol, feedback and rhythm detail. Type 3 scores a
            // word with phoneme and syllable detail. Type 2 scores a phonetic symbol. Any other
            // value scores a sentence without feedback.
            when (evalTargetType) {
                1 -> {
                    audioJson.put("coreType", "en.sent_kid.score")
                        .put("refText", originText.trim())
                        .put("rank", 100)
                        .put("symbol",1)
                        .put("typeThres",1.0f)
                        .put("feedback", 1)
                        .put("auto_rhythm", 1)

                }
                3 -> {
                    audioJson.put("coreType", "en.word.score")
                        .put("refText", originText.trim())
                        .put("typeThres", 1.0f)
                        .put("typeThres", 0)
                        .put("phdet", 1)
                        .put("syldet", 1)
                        .put("rank", 100)
                }
                2 -> {
                        // This one symbol is scored as the word "abc", with its phones given
                        // explicitly. Every other symbol goes through getSymbolText, and an
                        // unknown symbol yields an empty refText.
                        if (originText.trim() == "/ɔr/") {
                            val phones = JSONObject()
                            phones.put("abc", "ao r")
                            audioJson.put("coreType", "en.word.score")
                                .put("refText",  "abc")
                                .put("typeThres", 1.0f)
                                .put("precision", 1)
                                .put("attachAudioUrl", 1)
                                .put("userId", "test")
                                .put("phones", phones)
                                .put("rank", 100)
                        } else {
                            audioJson.put("coreType", "en.alpha.score")
                                .put("typeThres", 1.0f)
                                .put("refText", getSymbolText(originText.trim()))
                                .put("rank", 100)
                    }

                }
                else -> {
                    audioJson.put("coreType", "en.sent_kid.score")
                        .put("refText", originText.trim())
                        .put("typeThres", 1.0f)
                        .put("rank", 100)
                        .put("symbol", 1)
                        .put("feedback", false)
                }
            }
            val cfg3 = mSingEngine?.buildStartJson("guest", audioJson)
            mSingEngine?.setStartCfg(cfg3)
            mSingEngine?.start()
            // Set after start, so when start throws, the previous type stays. The log below runs
            // in both cases.
            mCurEvalType = evalTargetType
        } catch (e: Exception) {
            e.printStackTrace()
        }
        JLog.w(TAG, "startRecord originText=$originText evalTargetType =$evalTargetType")
    }

    fun stopRecord() {
        if (mIsReady) {
            mSingEngine?.stop()
            JLog.w(TAG, "stopRecord")
        }
    }

    /**
     * Marks the cancel before the engine stops, so the onRecordStop it causes is swallowed and
     * listeners get onCancel instead.
     */
    fun cancel() {
        if (mIsReady) {
            mCanceled = true
            mSingEngine?.cancel()
            mListeners?.forEach {
                it.onCancel()
            }
            JLog.w(TAG, "cancel")
        }
    }

    fun playBack() {
        if (mIsReady) {
            mSingEngine?.playback()
            JLog.w(TAG, "playBack")
            mCanceled = false
        }
    }

    val wavePath: String?
        get() = mSingEngine?.wavPath

    fun stopPlayBack() {
        if (mIsReady) {
            mSingEngine?.stopPlayBack()
            JLog.w(TAG, "stopPlayBack")
        }
    }

    fun playWithInterrupt() {
        if (mIsReady) {
            mSingEngine?.playWithInterrupt()
            JLog.w(TAG, "playWithInterrupt")
        }
    }

    /**
     * The engine is deleted only once it has been ready. Listeners become null, so registering
     * does nothing until init is called again.
     */
    fun release() {
        if (mIsReady) {
            mSingEngine?.deleteSafe()
            mSingEngine = null
        }
        mListeners?.clear()
        mListeners = null
        mCanceled = false
    }

    override fun onRealTimeEval(jsonObject: JSONObject) {
        Log.d(TAG, "onRealTimeEval = $jsonObject")
        val realtimeResultEntity = parseResult4Real(jsonObject)
        // 实时结果全部为 dp_type == 0 时停止录音
        val shouldStop = realtimeResultEntity?.realtime_details?.all { it.dp_type == 0 }?:false
        if (shouldStop) {
            stopRecord()
        }
    }

    override fun onBegin() {
        JLog.w(TAG, "onBegin")
        mListeners?.forEach {
            it.onRecordBegin()
        }
        mCanceled = false
    }

    override fun onResult(jsonObject: JSONObject) {
        JLog.w(TAG, "onResult = $jsonObject")
        // The token is cached before listeners see the result.
        setTokenToCache(jsonObject)
        mListeners?.forEach {
            it.onResult(jsonObject, mCurEvalType)
        }
    }

    /**
     * Stores tokenId under one fixed SPUtils key, so each result overwrites the previous one.
     * Results without the key leave the cache unchanged.
     */
    private fun setTokenToCache(result: JSONObject) {
        try {
            if (result.has("tokenId")) {
                val id = result.getString("tokenId")
                Log.e("tokenid", id)
                SPUtils.getInstance().put("cloud_sentece1", id)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Fires when no speech arrives within the 3000 ms front VAD time set in init, and the
     * recording is stopped.
     */
    override fun onFrontVadTimeOut() {
        JLog.w(TAG, "onFrontVadTimeOut")
        stopRecord()
    }

    override fun onBackVadTimeOut() {
        JLog.w(TAG, "onBackVadTimeOut")
    }

    override fun onRecordingBuffer(bytes: ByteArray, length: Int) {
        // 录音的原始数据流，不处理
    }

    override fun onRecordLengthOut() {
        JLog.w(TAG, "onRecordLengthOut")
        stopRecord()
    }

    override fun onReady() {
        JLog.w(TAG, "onReady")
        mIsReady = true
        mCanceled = false
    }

    override fun onUpdateVolume(volume: Int) {
    }

    override fun onPlayCompeleted() {
        JLog.w(TAG, "onPlayCompeleted")
        mListeners?.forEach {
            it.onRecordPlayOver()
        }
    }

    override fun onRecordStop() {
        JLog.w(TAG, "onRecordStop  mCanceled = $mCanceled mListeners=${mListeners?.size}")
        // When mCanceled is set, the flag is consumed instead of notifying, so only the next stop
        // after a cancel is hidden.
        if (!mCanceled) {
            mListeners?.forEach {
                it.onRecordStop()
            }
        } else {
            mCanceled = false
        }
    }

    override fun onEnd(resultBody: ResultBody) {
        JLog.w(TAG, "onEnd resultBody=$resultBody")
    }

    override fun onGetEvalRequestId(requestId: String?) {
        // 评测的请求Id，不处理
    }

    override fun onAudioError(errorCode: Int) {
        // 录音错误，不处理
    }

    /**
     * A listener that is already registered is ignored, so no callback is delivered twice.
     */
    fun addOnResultListener(listener: SingEngineLifecycles) {
        mListeners?.let {
            if (it.contains(listener)) return
        }
        mListeners?.add(listener)
    }

    fun removeOnResultListener(listener: SingEngineLifecycles) {
        mListeners?.let {
            if (it.contains(listener)) {
                mListeners?.remove(listener)
            }
        }
    }

    /**
     * Gson parses the config into a LinkedHashMap, which keeps the config's order, and each value
     * becomes a string through toString. A numeric value such as 1 is therefore stored as "1.0".
     */
    private fun getSymbolsMap() {
        val map = Gson().fromJson(
            WordConfig.getMapJSONObject().toString(), LinkedHashMap::class.java
        )
        for (key in map.keys) {
            mAlphaMap.put(key.toString(), map[key].toString())
        }
    }

    /**
     * 返回音标所对应的文字
     */
    private fun getSymbolText(text: String): String {
        // Drops the first and last characters, so "/x/" is looked up as "x". Input shorter than
        // two characters makes substring throw, and startRecord's catch then skips starting the
        // engine.
        val symbolText = text.substring(1, text.length - 1)
        if (mAlphaMap.containsKey(symbolText)) {
            return mAlphaMap[symbolText] ?: ""
        }
        return ""
    }
}
