/*
 * Wraps MMKV as a typed key-value store. init must run first: it sets the MMKV root directory and
 * keeps the encryption key that every later call passes when opening a store. Each read or write
 * opens its store through getMmkv, using the default store when no id is given and a named one
 * otherwise, always in multi-process mode. Writes dispatch on the value's runtime type, and reads
 * give a fixed default for missing keys.
 */
package com.telrilio.commonlib.util

import android.content.Context
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import com.tencent.mmkv.MMKV
import java.util.Collections

object KvUtil {
    /**
     * Applied to every store opened after it is set; null opens stores without encryption.
     */
    var mCryptKey: String? = null

    fun init(context: Context, cryptKey: String? = null) {
        mCryptKey = cryptKey
        // Must happen before any getMmkv call. The returned root directory is only logged.
        val rootDir = MMKV.initialize(context)
        Log.d("KvUtil", "mmkv root: $rootDir")
    }

    private fun getMmkv(mmapId: String? = null): MMKV? {
        // Both null and "" pick the default store, so the two are interchangeable as mmapId.
        return if (TextUtils.isEmpty(mmapId))
            MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, mCryptKey)
        else MMKV.mmkvWithID(mmapId, MMKV.MULTI_PROCESS_MODE, mCryptKey)
    }

    fun encode(key: String, value: Any?) {
       encode(null, key, value)
    }

    fun encode(mmapId: String?, key: String, value: Any?) {
        // The first matching branch wins, so a Long never counts as an Int. Short, Byte, Char,
        // Parcelable and null values reach else and are dropped without error. Set values are cast
        // without checks, so they must hold only strings.
        when (value) {
            is String -> getMmkv(mmapId)?.encode(key, value)
            is Float -> getMmkv(mmapId)?.encode(key, value)
            is Boolean -> getMmkv(mmapId)?.encode(key, value)
            is Int -> getMmkv(mmapId)?.encode(key, value)
            is Long -> getMmkv(mmapId)?.encode(key, value)
            is Double -> getMmkv(mmapId)?.encode(key, value)
            is ByteArray -> getMmkv(mmapId)?.encode(key, value)
            is Set<*> -> getMmkv(mmapId)?.encode(key, value as Set<String>)
            else -> Unit
        }
    }

    /**
     * A null value writes nothing, so it does not remove an existing entry.
     */
    fun <T : Parcelable> encodeParcelable(mmapId: String? = null, key: String, value: T?) {
        if (value != null) {
            getMmkv(mmapId)?.encode(key, value)
        }
    }

    /**
     * The decoders below read missing keys as 0, 0.0, 0L, false, "" or an empty set, so a stored
     * zero and a missing key look alike. They return null only when getMmkv yields null.
     */
    fun decodeInt(mmapId: String? = null, key: String): Int? {
        return getMmkv(mmapId)?.decodeInt(key, 0)
    }

    fun decodeDouble(mmapId: String? = null, key: String): Double? {
        return getMmkv(mmapId)?.decodeDouble(key, 0.0)
    }

    fun decodeLong(mmapId: String? = null, key: String): Long? {
        return getMmkv(mmapId)?.decodeLong(key, 0L)
    }

    fun decodeBoolean(mmapId: String? = null, key: String): Boolean? {
        return getMmkv(mmapId)?.decodeBool(key, false)
    }

    fun decodeFloat(mmapId: String? = null, key: String): Float? {
        return getMmkv(mmapId)?.decodeFloat(key, 0.0f)
    }

    /**
     * No default is passed, so a missing key gives null; decodeParcelable behaves the same way.
     */
    fun decodeByteArray(mmapId: String? = null, key: String): ByteArray? {
        return getMmkv(mmapId)?.decodeBytes(key)
    }

    fun decodeString(mmapId: String? = null, key: String): String? {
        return getMmkv(mmapId)?.decodeString(key, "")
    }

    fun <T : Parcelable> decodeParcelable(mmapId: String? = null, key: String, tClass: Class<T>): T? {
        return getMmkv(mmapId)?.decodeParcelable(key, tClass)
    }

    fun decodeStringSet(mmapId: String? = null, key: String): Set<String>? {
        return getMmkv(mmapId)?.decodeStringSet(key, Collections.emptySet())
    }

    fun removeKey(mmapId: String? = null, key: String) {
        getMmkv(mmapId)?.removeValueForKey(key)
    }

    fun clear(mmapId: String? = null) {
        getMmkv(mmapId)?.clearAll()
    }

    /**
     * Clears only the default store; named stores keep their data until clear(mmapId) is called
     * for each one.
     */
    fun clearAll() {
        getMmkv()?.clearAll()
    }
}
