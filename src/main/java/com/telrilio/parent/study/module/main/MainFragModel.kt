/*
 * Supplies the main screen's data as RxJava Observables and one suspend function, and holds no
 * state of its own. Lesson, task and activity lists come from Repository.commonApi. Only the two
 * lesson calls turn a network error into a default HttpResult. The four database readers wrap a
 * single DAO query in Observable.create and emit it as an HttpResult with code 200 and an empty
 * message. They then complete. The query runs only on subscribe, on the subscribing thread unless
 * the caller adds subscribeOn.
 */
package com.telrilio.parent.study.module.main

import android.content.Context

import com.telrilio.commonlib.bean.LessonInfo
import com.telrilio.parent.study.bean.ActivityListInfo
import com.telrilio.parent.study.classroom.progress.ClassroomProgressRecord
import com.telrilio.parent.study.classroom.progress.ClassroomProgressRecordDaoContract
import com.telrilio.parent.study.common.TaskProgressRecord
import com.telrilio.parent.study.common.TaskProgressRecordDaoContract
import com.telrilio.parent.study.module.main.bean.ExerciseInfo
import com.telrilio.parent.study.net.Repository
import com.melmemex.http.HttpResult
import com.jiongbull.jlog.JLog

import io.reactivex.Observable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object MainFragModel {

  /**
   * onErrorReturn turns any upstream error into one default HttpResult() followed by completion,
   * so subscribers never get onError from this call.
   */
  fun getLessonList(classId: Int): Observable<HttpResult<List<LessonInfo>>>
      = Repository.commonApi.getLessonList(classId)
      .onErrorReturn {
        HttpResult()
      }

  /**
   * A getter, so each read builds a fresh Observable rather than sharing one.
   */
  val lessonListOnHome: Observable<HttpResult<List<LessonInfo>>>
      get() = Repository.commonApi.getLessonListOnHome()
      .onErrorReturn {
        HttpResult()
      }

  /**
   * There is no error fallback here, unlike the lesson calls, so network failures reach the
   * subscriber's onError.
   */
  fun getTaskList(studentCourseId: Int): Observable<HttpResult<List<ExerciseInfo>>> =
      Repository.commonApi.getTaskList(studentCourseId)


  val taskListOnHome: Observable<HttpResult<List<ExerciseInfo>>>
      get() = Repository.commonApi.getTaskListOnHome()


  /**
   * The arguments are fixed at 1 and 1 on every read.
   */
  val activityList: Observable<HttpResult<ActivityListInfo>>
      get() = Repository.commonApi.getActivityList(1, 1)


  /**
   * An exception thrown by the DAO inside create is sent to onError by RxJava, and the fixed 200
   * is never emitted.
   */
  fun getTaskInfoInDb(context: Context, studentId: Int, courseId: Int): Observable<HttpResult<List<TaskProgressRecord>>> {
    return Observable.create {
      val taskProgressRecordDao = TaskProgressRecordDaoContract.getTaskProgressRecordDao(context)
      val taskInfoList = taskProgressRecordDao.getTaskInfoList(studentId, courseId)
      it.onNext(HttpResult(200, "", taskInfoList))
      it.onComplete()
    }
  }

  /**
   * Same as the overload above, but the DAO query is filtered by studentId only.
   */
  fun getTaskInfoInDb(context: Context, studentId: Int): Observable<HttpResult<List<TaskProgressRecord>>> {
    return Observable.create {
      val taskProgressRecordDao = TaskProgressRecordDaoContract.getTaskProgressRecordDao(context)
      val taskInfoList = taskProgressRecordDao.getTaskInfoList(studentId)
      it.onNext(HttpResult(200, "", taskInfoList))
      it.onComplete()
    }
  }

  /**
   * Switches to Dispatchers.IO so the insert never blocks the caller's thread. Any exception is
   * caught and only logged, so callers cannot tell success from failure.
   */
  suspend fun insertClassRecordInDbIfAbsent(context: Context, record: ClassroomProgressRecord) {
    withContext(Dispatchers.IO) {
      try {
        ClassroomProgressRecordDaoContract.getClassroomProgressRecordDao(context).insertIfAbsent(record)
        JLog.i("classroom_progress_record", "insert成功-->>record:$record")
      } catch (e: Exception) {
        JLog.e("classroom_progress_record", e, "insert失败-->>record:$record")
      }
    }
  }

  fun getClassListInDb(context: Context, studentId: Int, courseId: Int): Observable<HttpResult<List<ClassroomProgressRecord>>> {
    return Observable.create {
      // The DAO takes the student id as a String, so an Int id of 42 is passed as "42".
      val classInfoList = ClassroomProgressRecordDaoContract.getClassroomProgressRecordDao(context).countClassNumber(studentId.toString(), courseId)
      it.onNext(HttpResult(200, "", classInfoList))
      it.onComplete()
    }
  }

  fun getClassListInDb(context: Context, studentId: Int): Observable<HttpResult<List<ClassroomProgressRecord>>> {
    return Observable.create {
      val classInfoList = ClassroomProgressRecordDaoContract.getClassroomProgressRecordDao(context).countClassNumber(studentId.toString())
      it.onNext(HttpResult(200, "", classInfoList))
      it.onComplete()
    }
  }
}
