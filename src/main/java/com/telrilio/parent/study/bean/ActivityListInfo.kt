/*
 * Immutable data holder for a paged result: paging numbers and a search flag, plus a list of
 * InstActivity records, each with an id, name, cover URL, start and end date strings, and a read
 * flag.
 */
package com.telrilio.parent.study.bean

data class ActivityListInfo(
        val current: Int,
        val pages: Int,
        val records: List<InstActivity>,
        val searchCount: Boolean,
        val size: Int,
        val total: Int
) {
    data class InstActivity(
            val activityId: Int,
            val coverUrl: String,
            val endDateTime: String,
            val name: String,
            val readFlag: Boolean,
            val startDateTime: String
    )
}
