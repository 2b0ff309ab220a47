/*
 * Callbacks that SingEngineManager fans out to its listeners for recording, playback, cancel and
 * final results.
 */
package com.telrilio.parent.module.exercise.sound

import org.json.JSONObject

/**
 * 结果分析回调
 */
interface SingEngineLifecycles {
    fun onRecordBegin()
    fun onRecordStop()
    fun onRecordPlayOver()
    fun onCancel()
    fun onResult(jsonObject: JSONObject, evalType: Int? = 1)
    /**
     * Implements every callback as a no-op, so a listener overrides only the ones it needs.
     */
    abstract class OnSingEngineAdapter : SingEngineLifecycles {
        override fun onRecordBegin() {}
        override fun onRecordStop() {}
        override fun onRecordPlayOver() {}
        override fun onCancel() {}
        override fun onResult(jsonObject: JSONObject, evalType: Int?) {}
    }
}
