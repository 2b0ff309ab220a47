/*
 * Holds one lazily created CommonApi instance from NetworkApi for the upload code.
 */
package com.telrilio.commonlib.util.upload

import com.telrilio.commonlib.http.NetworkApi
import com.telrilio.commonlib.util.upload.model.CommonApi

internal object Repository {

    val commonApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        NetworkApi.INSTANCE.getApi(CommonApi::class.java)
    }

    /**
     * The property already has the JVM getter getCommonApi, so this function needs another JVM
     * name to avoid a clash.
     */
    @JvmName("commonApiOf")
    fun getCommonApi() = commonApi
}
