/*
 * Wraps a local download-record lookup in an Observable shaped like a network reply.
 */
package com.telrilio.parent.study.module.iShowTalk.databases

import android.content.Context

import com.telrilio.parent.study.databases.download.TaskDownloadRecord
import com.melmemex.http.HttpResult

import io.reactivex.Observable

object TalkDownloadRecordHelper {
    fun getFilePathInDb(context: Context, homeworkItemId: Int, studentCourseId: Int): Observable<HttpResult<TaskDownloadRecord?>> {
        // The query runs on subscription, on the subscriber's scheduler. A null record still
        // arrives with code 200, so callers must check the data. An error thrown by the query goes
        // to onError.
        return Observable.create { emitter ->
            val localStoragePath = TalkDownloadRecordDaoContract.getTaskDownloadRecord(context).findRecord(studentCourseId, homeworkItemId)
            emitter.onNext(HttpResult(200, "", localStoragePath))
            emitter.onComplete()
        }
    }
}
