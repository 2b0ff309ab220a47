/*
 * Wraps each UniversityApi call for use by callers: read methods forward their arguments
 * unchanged, while upload and completion methods first pack their parameters into a JSON
 * RequestBody with JsonBody.Builder. Every returned Observable has the shared io_main transformer
 * composed onto it. Because each is a Retrofit call, nothing is sent until it is subscribed to.
 * All methods go through one lazily created API proxy held by this singleton.
 */
package com.telrilio.parent.module.university.model

import com.telrilio.commonlib.http.NetworkApi
import com.telrilio.parent.module.university.bean.CourseLevelByRank
import com.telrilio.parent.module.university.bean.LessonParameter
import com.telrilio.parent.module.university.bean.UniversityClassBean
import com.telrilio.parent.module.university.bean.UniversityLesson
import com.telrilio.parent.module.university.bean.UniversityTask
import com.melmemex.http.HttpResult
import com.melmemex.http.JsonBody
import com.melmemex.http.transformer.RxSchedulerHelper
import io.reactivex.Observable
import kotlin.LazyThreadSafetyMode

object UniversityModel {
    /**
     * Built only on first access; SYNCHRONIZED mode makes concurrent first callers wait, so getApi
     * runs once and all callers share one proxy.
     */
    val universityApi: UniversityApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        NetworkApi.INSTANCE.getApi(UniversityApi::class.java)
    }

    fun getHomeLesson(): Observable<HttpResult<LessonParameter>> {
        return universityApi.getHomeLesson()
            .compose(RxSchedulerHelper.io_main())
    }

    fun getTaskByLesson(lessonId: Int): Observable<HttpResult<UniversityTask>> {
        return universityApi.getTaskByLesson(lessonId)
            .compose(RxSchedulerHelper.io_main())
    }

    fun getLessonsByCourse(courseId: Int): Observable<HttpResult<List<UniversityLesson>>> {
        return universityApi.getLessonList(courseId)
            .compose(RxSchedulerHelper.io_main())
    }

    fun getClassList(): Observable<HttpResult<List<UniversityClassBean>>> {
        return universityApi.getClassList()
            .compose(RxSchedulerHelper.io_main())
    }

    /**
     * The taskId argument is sent under the "taskItemId" key, so callers must pass a task item ID.
     * For example, uploadDuration(90, 7) posts duration 90 with taskItemId 7.
     */
    fun uploadDuration(durationSec: Int, taskId: Int): Observable<HttpResult<Any>> {
        val bodyParmas = JsonBody.Builder()
            .add("duration", durationSec)
            .add("taskItemId", taskId)
            .build()
        return universityApi.uploadDuration(bodyParmas)
            .compose(RxSchedulerHelper.io_main())
    }

    /**
     * As in uploadDuration, taskId goes out under "taskItemId", here beside "count".
     */
    fun uploadCount(count: Int, taskId: Int): Observable<HttpResult<Any>> {
        val bodyParmas = JsonBody.Builder()
            .add("count", count)
            .add("taskItemId", taskId)
            .build()
        return universityApi.uploadCount(bodyParmas)
            .compose(RxSchedulerHelper.io_main())
    }

    /**
     * Posts five fields: the two keys as strings and the rest as integers. Here score is an Int,
     * unlike the Float score in taskComplete.
     */
    fun uploadAudio(
        audioKey: String, resourceKey: String, score: Int,
        taskItemId: Int, taskResourceId: Int
    ): Observable<HttpResult<Any>> {
        val bodyParmas = JsonBody.Builder()
            .add("audioKey", audioKey)
            .add("resourceKey", resourceKey)
            .add("score", score)
            .add("taskItemId", taskItemId)
            .add("taskResourceId", taskResourceId)
            .build()
        return universityApi.uploadAudio(bodyParmas)
            .compose(RxSchedulerHelper.io_main())
    }

    /**
     * The builder adds keys in a different order from the parameters, but each value is still sent
     * under its own named key.
     */
    fun taskComplete(
        classId: Int, completedFlag: Boolean,
        score: Float, taskItemId: Int
    ): Observable<HttpResult<Any>> {
        val bodyParmas = JsonBody.Builder()
            .add("classId", classId)
            .add("score", score)
            .add("completedFlag", completedFlag)
            .add("taskItemId", taskItemId)
            .build()
        return universityApi.taskComplete(bodyParmas)
            .compose(RxSchedulerHelper.io_main())
    }

    fun uploadVideo(videoKey: String, classId: Int, taskItemId: Int): Observable<HttpResult<Any>> {
        val bodyParmas = JsonBody.Builder()
            .add("videoKey", videoKey)
            .add("classId", classId)
            .add("taskItemId", taskItemId)
            .build()
        return universityApi.uploadVideo(bodyParmas)
            .compose(RxSchedulerHelper.io_main())
    }

    fun getRankCourseLevels(): Observable<HttpResult<List<CourseLevelByRank>>> {
        return universityApi.getCourseLevels()
            .compose(RxSchedulerHelper.io_main())
    }
}
