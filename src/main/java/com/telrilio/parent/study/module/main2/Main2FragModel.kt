/*
 * Main2FragModel is a stateless singleton that supplies a screen with remote data and locally
 * stored progress records, all returned as RxJava Observables of HttpResult so callers handle both
 * sources the same way. Remote members simply forward to Repository.commonApi. Local reads wrap a
 * DAO query in Observable.create, so the query runs on subscription, on whatever scheduler the
 * subscriber picks, and emits one HttpResult with code 200 and an empty message before completing.
 * Writing a classroom record is a suspend function that moves to the IO dispatcher and logs
 * failures instead of throwing.
 */
package com.telrilio.parent.study.module.main2

import android.content.Context

import com.telrilio.commonlib.bean.CoinSummaryInfo
import com.telrilio.commonlib.bean.LessonInfo
import com.telrilio.commonlib.user.Child
import com.telrilio.parent.study.bean.ActivityListInfo
import com.telrilio.parent.study.classroom.progress.ClassroomProgressRecord
import com.telrilio.parent.study.classroom.progress.ClassroomProgressRecordDaoContract
import com.telrilio.parent.study.common.TaskProgressRecord
import com.telrilio.parent.study.common.TaskProgressRecordDaoContract
import com.telrilio.parent.study.module.main.bean.ExerciseInfo
import com.telrilio.parent.study.module.main2.bean.RankingListInfo
import com.telrilio.parent.study.module.main2.bean.ReceiveCoinBean
import com.telrilio.parent.study.net.Repository
import com.melmemex.http.HttpResult
import com.melmemex.http.JsonBody
import com.jiongbull.jlog.JLog

import io.reactivex.Observable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * @Description: main2fragment数据模型
 */
object Main2FragModel {

    /**
     * Each property read calls the API again and returns a fresh Observable; nothing is cached
     * here, so reading it twice and subscribing to both sends two requests.
     */
    val coinSummary: Observable<HttpResult<CoinSummaryInfo>>
        get() = Repository.commonApi.getCoinSummary()

    /**
     * 获取首页专区课可见信息
     * @return
     */
    val activityCheckupInfo: Observable<HttpResult<Boolean>>
        get() = Repository.commonApi.getActivityCheckUp()

    fun getRankingListInfo(): Observable<HttpResult<RankingListInfo>> {
        return Repository.commonApi.getRankingListInfo()
    }

    fun receiveBoxCoin(duration: Int): Observable<HttpResult<ReceiveCoinBean>> {
        // The request body carries a single "duration" field taken directly from the caller's
        // argument, with no range check here.
        var body = JsonBody.Builder()
            .add("duration", duration)
            .build()
        return Repository.commonApi.receiveBoxCoin(body)
    }

    /**
     * 获取当前用户孩子信息
     * @return
     */
    val currentChildInfo: Observable<HttpResult<Child>>
        get() = Repository.commonApi.getCurrentChildInfo()

    /**
     * 获取课程列表
     * @param classId
     * @return
     */
    fun getLessonList(classId: Int): Observable<HttpResult<List<LessonInfo>>> {
        // Subscribers never receive onError from this method.
        return Repository.commonApi.getLessonList(classId)
                .onErrorReturn {
                    // Any upstream error is replaced by a default-constructed HttpResult, so
                    // callers must tell failure apart by inspecting that result's contents rather
                    // than by an error callback.
                    HttpResult()
                }
    }

    /**
     * 获取首页课程列表
     * @return
     */
    fun getLessonListOnHome(): Observable<HttpResult<List<LessonInfo>>> {
        // Failures are handled the same way as in getLessonList: the stream emits a default
        // HttpResult instead of an error.
        return Repository.commonApi.getLessonListOnHome()
                .onErrorReturn {
                    HttpResult()
                }
    }

    /**
     * 获取课外作业
     * @param studentCourseId 课程id
     * @return
     */
    fun getTaskList(studentCourseId: Int): Observable<HttpResult<List<ExerciseInfo>>> {
        // Unlike the lesson lists, errors here are not caught, so network failures reach the
        // subscriber's onError.
        return Repository.commonApi.getTaskList(studentCourseId)
    }

    /**
     * 获取首页课外作业列表
     * @return
     */
    fun getTaskListOnHome(): Observable<HttpResult<List<ExerciseInfo>>> {
        return Repository.commonApi.getTaskListOnHome()
    }

    fun getActivityList(): Observable<HttpResult<ActivityListInfo>> {
        // The arguments are fixed, so every call requests the same list regardless of caller.
        return Repository.commonApi.getActivityList(1, 1)
    }

    /**
     * 从数据库获取课外作业日志信息
     * @param context
     * @param studentId 学生id
     * @param courseId 课程id
     * @return
     */
    fun getTaskInfoInDb(context: Context, studentId: Int, courseId: Int): Observable<HttpResult<List<TaskProgressRecord>>> {
        // The DAO is obtained and queried only when the Observable is subscribed; an exception
        // thrown inside this block is delivered to onError rather than emitted as an HttpResult.
        return Observable.create {
            val taskProgressRecordDao = TaskProgressRecordDaoContract.getTaskProgressRecordDao(context)
            val taskProgressRecordList = taskProgressRecordDao.getTaskInfoList(studentId, courseId)
            it.onNext(HttpResult(200, "", taskProgressRecordList))
            it.onComplete()
        }
    }

    /**
     * 同studentId的综合练习的进度信息列表
     * @param context
     * @param studentId 学生id
     */
    fun getTaskInfoInDb(context: Context, studentId: Int): Observable<HttpResult<List<TaskProgressRecord>>> {
        // This overload drops the course filter, returning records for the student across all
        // courses.
        return Observable.create {
            val taskProgressRecordDao = TaskProgressRecordDaoContract.getTaskProgressRecordDao(context)
            val taskProgressRecordList = taskProgressRecordDao.getTaskInfoList(studentId)
            it.onNext(HttpResult(200, "", taskProgressRecordList))
            it.onComplete()
        }
    }

    /**
     * 向数据库中插入课堂记录
     *
     * @param context
     * @param record
     */
    suspend fun insertClassRecordInDbIfAbsent(context: Context, record: ClassroomProgressRecord) {
        // 将其插入到本地数据库中
            withContext(Dispatchers.IO) {
                // Catching every exception keeps a database failure from propagating into the
                // calling coroutine; the caller gets no signal of failure beyond the log line.
                try {
                    val classroomProgressRecordDao = ClassroomProgressRecordDaoContract.getClassroomProgressRecordDao(context)
                    classroomProgressRecordDao.insertIfAbsent(record)
                    JLog.i("classroom_progress_record", "insert成功-->>record:$record")
                } catch (e: Exception) {
                    JLog.e("classroom_progress_record", e, "insert失败-->>record:$record")
                }
            }
    }

    /**
     * 从数据库获取上课课堂信息
     * @param context
     * @return
     */
    fun getClassListInDb(context: Context, studentId: Int,courseId :Int): Observable<HttpResult<List<ClassroomProgressRecord>>> {
        return Observable.create {
            val classroomProgressRecordDao = ClassroomProgressRecordDaoContract.getClassroomProgressRecordDao(context)
            // The DAO takes the student id as a String while the course id stays an Int, so
            // student 42 is passed as "42".
            val classroomProgressRecordList = classroomProgressRecordDao.countClassNumber(studentId.toString(),courseId)
            it.onNext(HttpResult(200, "", classroomProgressRecordList))
            it.onComplete()
        }
    }
    /**
     * 从数据库获取上课课堂信息(全部课程)
     * @param context
     * @return
     */
    fun getClassListInDb(context: Context, studentId: Int): Observable<HttpResult<List<ClassroomProgressRecord>>> {
        return Observable.create {
            val classroomProgressRecordDao = ClassroomProgressRecordDaoContract.getClassroomProgressRecordDao(context)
            // Same query as above but without the course filter, so it covers every course for
            // that student.
            val classroomProgressRecordList = classroomProgressRecordDao.countClassNumber(studentId.toString())
            it.onNext(HttpResult(200, "", classroomProgressRecordList))
            it.onComplete()
        }
    }
}
