/*
 * Uploads a file to object storage in two stages. First it asks the server API for a temporary
 * token and an upload target for the file name. It then builds an OSSClient whose credential
 * provider returns that token, and starts an asynchronous put. The storage service's callback
 * reply is parsed into the same HttpResult wrapper the API uses, so callers get one Observable for
 * both stages. The newest running put is kept in mTask so that cancelUploading can stop it.
 */
package com.telrilio.parent.module.university.oss

import android.content.Context
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.core.content.FileProvider
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.telrilio.parent.module.university.model.UniversityModel
import com.melmemex.fileprovide.FileProviderUtils
import com.melmemex.http.APiException
import com.melmemex.http.HttpResult
import com.melmemex.http.transformer.RxSchedulerHelper
import io.reactivex.Observable
import java.io.File

object OssHelper {

    const val TAG = "OssHelper"

    /**
     * Holds the task of the latest put started by upload. A later upload replaces it, so
     * cancelUploading reaches only the newest one. It is set to null on success but kept after a
     * failure.
     */
    var mTask: OSSAsyncTask<PutObjectResult>? = null

    init {
        //打开调试日志
        OSSLog.enableLog()
    }

    /**
     * A fresh token is fetched for every upload. Pass fileUri or path; onProgress receives a
     * percentage from 0 to 100.
     */
    fun upload(
        context: Context,
        fileName: String,
        path: String? = null,
        fileUri: String? = null,
        onProgress: ((Double) -> Unit)? = null
    ): Observable<HttpResult<OssReturnBodyBean>> {
        Log.d(TAG, "upload filePath=$path")
        // The flatMap turns a failed token response into an error and a successful one into the
        // upload Observable, so no put starts without a token.
        return UniversityModel.universityApi
            .getOssToken(fileName)
            .compose(RxSchedulerHelper.io_main())
            .flatMap {
                if (it.isSuccess()) {
                    val ossBean = it.getResult()
                    //使用自己的获取STSToken的类
                    val credentialProvider: OSSCredentialProvider = object :
                        OSSFederationCredentialProvider() {
                        // The SDK asks this provider for credentials. It builds a token from the
                        // fields fetched once above, so every call returns the same values. It
                        // returns null when ossBean is null or construction throws.
                        override fun getFederationToken(): OSSFederationToken? {
                            try {
                                return ossBean?.run {
                                    OSSFederationToken(
                                        accessKeyId,
                                        accessKeySecret,
                                        securityToken,
                                        expiration
                                    )
                                }

                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            return null
                        }

                    }
                    val oss = OSSClient(context.applicationContext, ossBean.endpoint, credentialProvider)
                    val put: PutObjectRequest
                    if (fileUri != null) {
                        // A parsed content Uri is used only on Q and above. Below Q, path is
                        // used even when fileUri is given, so callers should also pass path.
                        put = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            PutObjectRequest(ossBean.bucket, ossBean.fileKey,  Uri.parse(fileUri))
                        } else {
                            PutObjectRequest(ossBean.bucket, ossBean.fileKey, path)
                        }
                    } else {
                        // With no fileUri, path is wrapped in a content Uri under the app's
                        // FileProvider authority. An exception here, such as for a null path or a
                        // file outside the provider's paths, is caught by flatMap and emitted as
                        // onError.
                        val uri = FileProvider.getUriForFile(context, FileProviderUtils.getAuthority(context), File(path))
                        put = PutObjectRequest(ossBean.bucket, ossBean.fileKey, uri)
                    }
                    // The put starts only when this Observable is subscribed, and each
                    // subscription starts a new put with the same request object.
                    Observable.create<HttpResult<OssReturnBodyBean>> {
                        // These server-supplied parameters make the storage service call the app
                        // server after the upload. That server's reply arrives as
                        // serverCallbackReturnBody in onSuccess.
                        put.callbackParam = ossBean.callbackParam as Map<String, String>?
                        put.progressCallback = OSSProgressCallback<PutObjectRequest> { _, currentSize, totalSize ->
                            Log.d(TAG, "currentSize: $currentSize totalSize: $totalSize")
                            if (onProgress != null) {
                                // For example, 512 of 2048 bytes gives 25.0. A totalSize of 0
                                // gives NaN or Infinity.
                                onProgress.invoke(currentSize * 100.0 / totalSize)
                            }
                        }
                        mTask = oss.asyncPutObject(put,
                            object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                                override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult) {
                                    Log.d(TAG, "asyncPutObject onSuccess")
                                    Log.d(TAG, "result=" + result)
                                    val callback = result.serverCallbackReturnBody
                                    Log.d(TAG, "callback=" + callback)
                                    // The reply body is expected to be HttpResult JSON. A null
                                    // body makes Gson return null, and the RxJava 2 emitter turns
                                    // a null onNext into an error instead of an item.
                                    val httpResult =
                                        Gson().fromJson<HttpResult<OssReturnBodyBean>>(
                                            callback,
                                            object : TypeToken<HttpResult<OssReturnBodyBean>>() {}.type)
                                    it.onNext(httpResult)
                                    it.onComplete()
                                    mTask = null
                                }

                                override fun onFailure(request: PutObjectRequest?, clientExcepion: ClientException?, serviceException: ServiceException?) { // 请求异常
                                    clientExcepion?.printStackTrace()
                                    // A null serviceException means the failure was local, such as
                                    // a network error. In that case the client exception is
                                    // emitted, or a generic one if both are null.
                                    if (serviceException == null) {
                                        it.onError(clientExcepion ?: ClientException("upload failed"))
                                        return
                                    }
                                    // 服务异常
                                    Log.e("ErrorCode", serviceException.errorCode)
                                    Log.e("RequestId", serviceException.requestId)
                                    Log.e("HostId", serviceException.hostId)
                                    Log.e("RawMessage", serviceException.rawMessage)
                                    // OSS error codes are usually words, so the HTTP status is
                                    // normally used. For example, "AccessDenied" with status 403
                                    // gives APiException(403, rawMessage).
                                    it.onError(APiException(serviceException.errorCode.toIntOrNull() ?: serviceException.statusCode, serviceException.rawMessage))
                                }
                            })
                    }
                } else {
                    // The token API's own code and message are passed on unchanged.
                    Observable.error(APiException(it.getCode(), it.getMessage()))
                }
            }
    }

    /**
     * Does nothing when no put is stored. It does not clear mTask, so a second call cancels the
     * same task again.
     */
    fun cancelUploading() {
        mTask?.run {
            cancel()
        }
    }

}
