/*
 * Uploads a file to Qiniu in two steps. It first asks the backend for an upload token and file key
 * for the upload type and file name. It then puts the file with Qiniu's UploadManager, against a
 * zone built from the app's API URL. The response body is parsed into FileInfo, and the Observable
 * emits one FileInfo or an error. cancelFlag is shared per instance: upload() resets it, cancel()
 * sets it, and Qiniu polls it during uploads that have a progress listener.
 */
package com.telrilio.commonlib.util.upload

import android.net.Uri
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.telrilio.commonlib.base.CommonApp
import com.telrilio.commonlib.util.upload.bean.FileInfo
import com.telrilio.commonlib.util.upload.bean.QiniuToken
import com.jiongbull.jlog.JLog
import com.melmemex.http.APiException
import com.melmemex.http.HttpResult
import com.melmemex.http.transformer.RxSchedulerHelper
import com.qiniu.android.common.FixedZone
import com.qiniu.android.http.ResponseInfo
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UploadOptions

import io.reactivex.Observable

import org.json.JSONObject

import java.io.File

class UploadManager {

    /**
     * It is volatile because cancel() can run on another thread while the SDK polls the flag.
     */
    @Volatile
    private var cancelFlag = false

    fun upload(file: File,
               uploadType: String,
               progressListener: ((Double) -> Unit)? = null): Observable<FileInfo> {
        // The file's absolute path and its name are passed on as the path and the file name.
        return upload(file.absolutePath, file.name, uploadType, progressListener)
    }

    fun upload(filePath: String,
               fileName: String,
               uploadType: String,
               progress: ((Double) -> Unit)? = null): Observable<FileInfo> {
        // The reset stops an earlier cancel() from aborting this new upload, and it also undoes a
        // cancel for any other upload running on this instance.
        cancelFlag = false
        return Repository.commonApi.getQiNiuToken(uploadType, fileName)
                .compose(RxSchedulerHelper.io_main<HttpResult<QiniuToken>>())
                .flatMap {
                    // A failed token response becomes an APiException carrying the response's code
                    // and message.
                    if (it.isSuccess) {
                        val token = (it.result as QiniuToken?)?.token
                        // A missing file key becomes an empty string rather than null.
                        val fileKey = (it.result as QiniuToken?)?.fileKey.orEmpty()
                        // Emission happens inside Qiniu's completion callback, not on the
                        // subscribing thread.
                        io.reactivex.Observable.create<FileInfo> { emitter ->
                            val uploadManager = com.qiniu.android.storage.UploadManager(Configuration.Builder()
                                    .zone(FixedZone(arrayOf(Uri.parse(CommonApp.mApiUrl).encodedAuthority)))
                                    .useHttps("https".equals(Uri.parse(CommonApp.mApiUrl).scheme, ignoreCase = true)).build())
                            uploadManager.put(filePath, fileKey, token,
                                    { _: String, info: ResponseInfo, response: JSONObject ->
                                        JLog.i("getQiNiuToken", "\nresponseInfo:$info\nresponse:$response")
                                        // isOK covers only the transfer. The body is then parsed
                                        // as HttpResult<FileInfo>, and the TypeToken keeps the
                                        // generic type for Gson.
                                        if (info.isOK) {
                                            val result: HttpResult<FileInfo> = Gson()
                                                    .fromJson(response.toString(),
                                                            object : TypeToken<HttpResult<FileInfo>>() {}.type)
                                            if (result.isSuccess) {
                                                emitter.onNext(result.result)
                                            } else {
                                                // This failure uses the transport's statusCode and
                                                // error, not the parsed result's code. The emitter
                                                // ignores the onComplete that follows an onError.
                                                emitter.onError(APiException(info.statusCode, info.error))
                                            }
                                            emitter.onComplete()
                                        } else {
                                            emitter.onError(Exception(info.error))
                                        }
                                    },
                                    progress?.let { pro ->
                                        UploadOptions(null, null, false, { _, per ->
                                            pro(per)
                                        },
                                                {
                                                    // Qiniu polls this signal and aborts the upload once
                                                    // it returns true.
                                                    cancelFlag
                                                })
                                    })
                        }
                    } else {
                        io.reactivex.Observable.error<FileInfo>(APiException(it.code, it.message))
                    }

                }
                .compose(RxSchedulerHelper.io_main())
    }

    /**
     * This only stops an in-flight upload that was given a progress listener. Calling it before
     * upload() has no effect, because upload() resets the flag.
     */
    fun cancel() {
        cancelFlag = true
    }
}
