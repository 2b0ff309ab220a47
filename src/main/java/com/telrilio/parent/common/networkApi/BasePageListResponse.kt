/*
 * Holds one page of records of type T plus its paging counters.
 */
package com.telrilio.parent.common.networkApi

class BasePageListResponse<T>(
        val current: Int,
        val pages: Int,
        val records: List<T>,
        val searchCount: Boolean,
        val size: Int,
        val total: Int
)
