/*
 * Reports cache sizes and clears app caches, each as an RxJava source that a caller must subscribe
 * to before any work runs. getTotalCacheSize sums two directories. clearCache wipes the intro
 * preferences, the internal and external caches, two database tables and, if asked, a user-data
 * folder. It runs on the io scheduler and reports back on the main thread.
 */
package com.telrilio.parent.module.user

import android.content.Context
import android.util.Log

import com.blankj.utilcode.util.CleanUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.Utils
import com.telrilio.parent.common.AppDatabase
import com.telrilio.parent.module.common.IntroPreferencesManager
import com.melmemex.app.getAppContext

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File

/**
 * 获取缓存
 */
fun getCacheSize(context: Context): Single<List<CacheInfo>> = Single.create { emitter ->
    try {
        val list = ArrayList<CacheInfo>()
        val files =
                arrayListOf(Utils.getApp().cacheDir, Utils.getApp().filesDir, Utils.getApp().externalCacheDir, File(PathUtils.getExternalAppFilesPath()))
        files.forEach {
            FileUtils.getLength(it)
        }
        emitter.onSuccess(list)
    } catch (e: Exception) {
        emitter.onError(e)
    }
}

/**
 * Emits the combined byte length of the app's internal cache directory and its external cache
 * directory. For example, 3 MB in cacheDir and 2 MB in externalCacheDir emit 5 MB. Any exception
 * is passed to onError.
 */
fun getTotalCacheSize(): Single<Long> = Single.create { emitter ->
    try {
        val list = arrayListOf(Utils.getApp().cacheDir, Utils.getApp().externalCacheDir)

        var totalSize: Long = 0
        list.forEach { totalSize += FileUtils.getLength(it) }
        emitter.onSuccess(totalSize)
    } catch (e: Exception) {
        emitter.onError(e)
    }
}


/**
 * 清空缓存
 * @param clearExternal 是否也要清空external目录
 */
fun clearCache(clearExternal: Boolean = false): Completable {
    // The preference and cache clears run one after another inside the emitter.
    return Completable.create {
        try {
            IntroPreferencesManager.clear()
            CleanUtils.cleanInternalCache()
            CleanUtils.cleanExternalCache()
            // The bundle delete is subscribed here and not awaited. The Completable can complete
            // before the rows are gone, and its result is only logged.
            AppDatabase.getInstance(getAppContext()).exerciseBundleDao().deleteAllBundles().subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : SingleObserver<Int> {
                override fun onSuccess(t: Int) {
                    Log.i("WQF", "deleteAllBundles success t=$t")
                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onError(e: Throwable) {
                    Log.i("WQF", "deleteBundlesByStudent fail-->>$e")
                }

            })
            // The download-record delete is also started and not awaited, and its result and error
            // are ignored.
            AppDatabase.getInstance(getAppContext()).getTalkDownloadRecordDao().deleteAll().subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : SingleObserver<Int> {
                override fun onSuccess(t: Int) {

                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onError(e: Throwable) {

                }

            })
            // clearExternal only adds the userdata folder under the external files path.
            // cleanExternalCache above runs either way.
            if (clearExternal) CleanUtils.cleanCustomDir("${PathUtils.getExternalAppFilesPath()}/userdata")
            it.onComplete()
        } catch (e: Exception) {
            it.onError(e)
        }
        it.onComplete()
    }.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
