/*
 * Singleton facade over the exercise network calls and the local question cache. Network reads and
 * answer uploads go through a lazily built QuestionApi, and each call is composed with
 * RxSchedulerHelper.io_main. Cache writes and deletes run the Room DAO on the io scheduler and
 * deliver results on the Android main thread. The Disposable passed to onSubscribe is never kept,
 * so callers cannot cancel the local operations once started.
 */
package com.telrilio.parent.module.exercise.model

import android.content.Context
import android.util.Log
import com.blankj.utilcode.util.GsonUtils
import com.telrilio.commonlib.http.NetworkApi
import com.telrilio.parent.common.AppDatabase
import com.telrilio.parent.module.exercise.bean.AnswerResult
import com.telrilio.parent.module.exercise.bean.HomeworkExerciseFinishBean
import com.telrilio.parent.module.exercise.db.ExerciseBundle
import com.melmemex.http.HttpResult
import com.melmemex.http.JsonBody
import com.melmemex.http.transformer.RxSchedulerHelper
import io.reactivex.CompletableObserver
import io.reactivex.Observable
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

object QuestionModel {
    val TAG: String = QuestionModel.javaClass.name
    /**
     * Built on first access. SYNCHRONIZED makes concurrent first calls share one instance.
     */
    val questionApi: QuestionApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        NetworkApi.INSTANCE.getApi(QuestionApi::class.java)
    }

    /**
     * 获取作业题目
     */
    fun getHomeworkQuestion(
        homeworkItemId: Int,
        studentCourseId: Int
    ): Observable<HttpResult<ExerciseBundle>> {
        return questionApi.getHomeworkQuestion(homeworkItemId, studentCourseId)
            .compose(RxSchedulerHelper.io_main())
    }

    /**
     * 获取任务题目
     */
    fun getTaskQuestion(
        taskId: Int,
        studentCourseId: Int
    ): Observable<HttpResult<ExerciseBundle>> {
        return questionApi.getTaskQuestion(taskId, studentCourseId)
            .compose(RxSchedulerHelper.io_main())
    }

    /**
     * 提交题目答案，homeworkItemId 和 taskId只能存在一个
     */
    fun submitComplete(
        homeworkItemId: Int?,
        taskId: Int?,
        studentCourseId: Int,
        answerResults: List<AnswerResult>
    ): Observable<HttpResult<HomeworkExerciseFinishBean>> {
        val map = HashMap<String, Any>()
        // Null ids are left out of the map rather than sent as null. For example,
        // homeworkItemId=12 with taskId=null sends only homeworkItemId, studentCourseId and
        // recordList. Nothing here stops both ids from being sent.
        homeworkItemId?.let { map["homeworkItemId"] = it }
        taskId?.let { map["taskId"] = it }
        map["studentCourseId"] = studentCourseId
        // The list is serialized by Gson as a JSON array under recordList.
        map["recordList"] = answerResults

        // The map is turned into a JSON string and wrapped in JsonBody, which is the RequestBody
        // that uploadComplete expects.
        return questionApi.uploadComplete(JsonBody(GsonUtils.toJson(map)))
            .compose(RxSchedulerHelper.io_main())
    }


    /**
     * 同步本地数据(会覆盖id相同的数据)
     */
    fun syncLocalProgress(context: Context, exerciseBundle: ExerciseBundle) {
        // Fire and forget: the result is only logged, so callers never learn whether the save
        // succeeded.
        AppDatabase.getInstance(context).exerciseBundleDao()
            .insertBundle(exerciseBundle)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : CompletableObserver {
                override fun onComplete() {
                    Log.i(TAG, "syncProgress insert success")
                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onError(e: Throwable) {
                    Log.i(TAG, "syncProgress insert fail-->>$e")
                }
            })
    }

    /**
     * 删除本地练习题缓存
     */
    fun deleteLocalCache(
        context: Context,
        exerciseBundle: ExerciseBundle,
        onDeleteSuccess: () -> Unit = {},
        onDeleteFail: () -> Unit = {}
    ) {
        // The row count arrives as t. onSuccess fires for any count, including 0, so
        // onDeleteSuccess runs even when no row matched.
        AppDatabase.getInstance(context).exerciseBundleDao().delete(exerciseBundle)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<Int> {
                override fun onSuccess(t: Int) {
                    Log.i(TAG, "deleteLocalCache success t=$t")

                    onDeleteSuccess.invoke()
                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onError(e: Throwable) {
                    Log.i(TAG, "deleteLocalCache fail-->>$e")

                    // Both callbacks run on the main thread because of observeOn, so they may
                    // touch UI directly.
                    onDeleteFail.invoke()
                }
            })
    }
}
