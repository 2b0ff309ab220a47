/*
 * Holds one shared StudyApi instance and exposes a few of its calls with the io_main transformer
 * applied. For talk content, it picks one of two endpoints based on the task mode.
 */
package com.telrilio.parent.module.study.model

import com.telrilio.commonlib.http.NetworkApi
import com.telrilio.commonlib.bean.TaskInfo
import com.telrilio.parent.module.study.repository.bean.Course4Report
import com.telrilio.parent.module.study.repository.bean.CourseReportBean
import com.telrilio.parent.module.study.repository.bean.StudyReportBean
import com.telrilio.parent.study.net.bean.response.IShowTalkBean
import com.melmemex.http.HttpResult
import com.melmemex.http.transformer.RxSchedulerHelper
import io.reactivex.Observable

object StudyModel {

    /**
     * With SYNCHRONIZED, the API object is built only once, even when several threads read it for
     * the first time together.
     */
    val studyApi: StudyApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        NetworkApi.INSTANCE.getApi(StudyApi::class.java)
    }


    fun getStudyReport(): Observable<HttpResult<ArrayList<StudyReportBean>>?> {
        return studyApi.getStudyReports().compose(RxSchedulerHelper.io_main())
    }

    /**
     * Widens the API's non-null HttpResult to nullable to match the other methods.
     */
    fun getCourseReports(courseId: Int): Observable<HttpResult<ArrayList<CourseReportBean>>?> {
        return studyApi.getCourseReports(courseId).compose(RxSchedulerHelper.io_main())
    }


    /**
     * 作业模式按 homeworkItemId 获取互动说课内容，否则按 [TaskInfo] 的 taskId 获取
     */
    fun getIShowTalkContentByCourseLessonId(
        studentCourseId: Int,
        homeworkItemId: Int,
        taskInfo: TaskInfo
    ): Observable<HttpResult<IShowTalkBean>?> {
        // In homework mode, homeworkItemId is sent and taskInfo.taskId is ignored. Otherwise
        // taskId is sent and homeworkItemId is ignored. In both cases studentCourseId is passed
        // second, following the API's parameter order.
        return if (taskInfo.isModeHomework) {
            studyApi.getIShowTalkContent(homeworkItemId, studentCourseId).compose(
                RxSchedulerHelper.io_main()
            )
        } else {
            studyApi.getIShowTalkContentInTask(taskInfo.taskId, studentCourseId).compose(
                RxSchedulerHelper.io_main()
            )
        }
    }

    /**
     * Despite its name, this fetches Course4Report items from getReportAllCourses, not the
     * InstClass list.
     */
    fun  getReportAllClasses():Observable<HttpResult<List<Course4Report>>?>{
        return studyApi.getReportAllCourses().compose(  RxSchedulerHelper.io_main());
    }


}
