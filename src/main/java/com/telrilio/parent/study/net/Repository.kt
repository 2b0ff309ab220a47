/*
 * Shares one StudyApi instance, built through NetworkApi on first access under a lock.
 */
package com.telrilio.parent.study.net

import com.telrilio.commonlib.http.NetworkApi

object Repository {
    /**
     * Without this rename, the property's JVM getter getCommonApi would clash with the
     * getCommonApi function declared below.
     */
    @get:JvmName("lazyCommonApi")
    val commonApi: StudyApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        NetworkApi.INSTANCE.getApi(StudyApi::class.java)
    }

    fun getCommonApi() = commonApi
}
