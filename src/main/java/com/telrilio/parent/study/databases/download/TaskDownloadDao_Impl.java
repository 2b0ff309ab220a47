/*
 * Stores and queries download records in the Room table task_download_record. The insert and the
 * three deletes are wrapped in RxJava Completable or Single, so none of them touches the database
 * until it is subscribed. Each write then runs inside its own transaction on the shared
 * RoomDatabase, and any statement it acquires is released when it finishes. Lookups by course and
 * task, optionally narrowed by homework, turn the first matching row into a TaskDownloadRecord.
 * The blocking lookup returns null when nothing matches, while the Single lookups fail with
 * EmptyResultSetException instead.
 */
package com.telrilio.parent.study.databases.download;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TaskDownloadDao_Impl implements TaskDownloadDao {
  // Every adapter and prepared statement below is built on this database, and every method opens
  // and ends its transactions on it.
  private final RoomDatabase __db;

  // Builds the INSERT OR REPLACE statement, so inserting a row that clashes with an existing key
  // overwrites that row instead of raising a constraint error.
  private final EntityInsertionAdapter<TaskDownloadRecord> __insertionAdapterOfTaskDownloadRecord;

  // Deletes by the four id columns student_id, course_id, homework_id and task_id, and by nothing
  // else.
  private final EntityDeletionOrUpdateAdapter<TaskDownloadRecord> __deletionAdapterOfTaskDownloadRecord;

  // Compiled once and reused across calls. Every acquire must be paired with a release, or later
  // calls cannot reuse the statement.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByStudentId;

  public TaskDownloadDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTaskDownloadRecord = new EntityInsertionAdapter<TaskDownloadRecord>(__db) {
      @Override
      public String createQuery() {
        // The placeholder order here fixes the parameter numbers used in bind below. Adding a
        // column means changing both places in step.
        return "INSERT OR REPLACE INTO `task_download_record` (`download_status`,`teacher_video_url`,`teacher_video_key`,`teaching_video_url`,`teaching_video_key`,`student_id`,`course_id`,`homework_id`,`task_id`,`task_type`,`create_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskDownloadRecord value) {
        // Parameters are numbered from 1. Each nullable string is checked before binding, so a
        // missing value is stored as SQL NULL instead of being passed to bindString.
        stmt.bindLong(1, value.getDownloadStatus());
        if (value.getTeacherVideoUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTeacherVideoUrl());
        }
        if (value.getTeacherVideoKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTeacherVideoKey());
        }
        if (value.getTeachingVideoUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTeachingVideoUrl());
        }
        if (value.getTeachingVideoKey() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTeachingVideoKey());
        }
        // The int ids and the long createTime are all bound with bindLong, and the ints widen
        // without loss.
        stmt.bindLong(6, value.getStudentId());
        stmt.bindLong(7, value.getCourseId());
        stmt.bindLong(8, value.getHomeworkId());
        stmt.bindLong(9, value.getTaskId());
        if (value.getTaskType() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getTaskType());
        }
        stmt.bindLong(11, value.getCreateTime());
      }
    };
    this.__deletionAdapterOfTaskDownloadRecord = new EntityDeletionOrUpdateAdapter<TaskDownloadRecord>(__db) {
      @Override
      public String createQuery() {
        // Only the four id columns are matched. Other fields of the passed record, such as its
        // URLs or status, do not affect which row is deleted.
        return "DELETE FROM `task_download_record` WHERE `student_id` = ? AND `course_id` = ? AND `homework_id` = ? AND `task_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskDownloadRecord value) {
        // The bind order must follow the WHERE clause: student, then course, homework and task.
        stmt.bindLong(1, value.getStudentId());
        stmt.bindLong(2, value.getCourseId());
        stmt.bindLong(3, value.getHomeworkId());
        stmt.bindLong(4, value.getTaskId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM task_download_record";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByStudentId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The single placeholder is filled with the student id in deleteByStudentId before the
        // statement runs.
        final String _query = "DELETE FROM task_download_record WHERE student_id = ?";
        return _query;
      }
    };
  }

  // Nothing is written until the Completable is subscribed, and each subscription repeats the
  // insert. If the insert throws, the transaction is ended without being marked successful, so it
  // rolls back and the error reaches the subscriber.
  @Override
  public Completable insertRecord(final TaskDownloadRecord record) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfTaskDownloadRecord.insert(record);
          // Marks the commit. It is only reached when insert returns normally, and endTransaction
          // in the finally block then commits. On any earlier exception it rolls back.
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  // Emits the number of rows removed. That is 0 when no stored row has the record's four ids, so a
  // missing row is reported as a count, not as an error.
  @Override
  public Single<Integer> deleteRecord(final TaskDownloadRecord record) {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        int _total = 0;
        __db.beginTransaction();
        try {
          // handle returns the count of rows this delete affected, and that count becomes the
          // emitted value.
          _total +=__deletionAdapterOfTaskDownloadRecord.handle(record);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  // Emits how many rows were removed across all students. For example, a table holding 5 records
  // emits 5, and an empty table emits 0.
  @Override
  public Single<Integer> deleteAll() {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // The shared statement is acquired before the transaction begins. It is released in the
        // finally block after endTransaction, so a failed delete still hands it back.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    });
  }

  @Override
  public Single<Integer> deleteByStudentId(final int studentId) {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // studentId is bound as the only parameter before the transaction starts. A student id
        // with no rows simply emits 0.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByStudentId.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, studentId);
        __db.beginTransaction();
        try {
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteByStudentId.release(_stmt);
        }
      }
    });
  }

  // Runs synchronously on the calling thread and returns null when no row matches. Only course_id
  // and task_id are matched. If several rows share them, for example with different homework or
  // student ids, just the first cursor row is returned, and without ORDER BY which row comes first
  // is not fixed.
  @Override
  public TaskDownloadRecord findRecord(final int courseId, final int taskId) {
    final String _sql = "SELECT * FROM task_download_record WHERE course_id = ? AND task_id = ?";
    // Acquired from a shared pool sized for two arguments. The finally block releases it back to
    // that pool after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, courseId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, taskId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name, so mapping does not depend on the column order of
      // SELECT *. A missing column throws here, before any row is read.
      final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
      final int _cursorIndexOfTeacherVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "teacher_video_url");
      final int _cursorIndexOfTeacherVideoKey = CursorUtil.getColumnIndexOrThrow(_cursor, "teacher_video_key");
      final int _cursorIndexOfTeachingVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "teaching_video_url");
      final int _cursorIndexOfTeachingVideoKey = CursorUtil.getColumnIndexOrThrow(_cursor, "teaching_video_key");
      final int _cursorIndexOfStudentId = CursorUtil.getColumnIndexOrThrow(_cursor, "student_id");
      final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "course_id");
      final int _cursorIndexOfHomeworkId = CursorUtil.getColumnIndexOrThrow(_cursor, "homework_id");
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "task_id");
      final int _cursorIndexOfTaskType = CursorUtil.getColumnIndexOrThrow(_cursor, "task_type");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final TaskDownloadRecord _result;
      // moveToFirst is false on an empty result, which leads to the null return.
      if(_cursor.moveToFirst()) {
        _result = new TaskDownloadRecord();
        _result.setDownloadStatus(_cursor.getInt(_cursorIndexOfDownloadStatus));
        // Nullable text columns are checked with isNull so that SQL NULL maps to a Java null,
        // while numeric columns are read directly.
        _result.setTeacherVideoUrl(_cursor.isNull(_cursorIndexOfTeacherVideoUrl) ? null : _cursor.getString(_cursorIndexOfTeacherVideoUrl));
        _result.setTeacherVideoKey(_cursor.isNull(_cursorIndexOfTeacherVideoKey) ? null : _cursor.getString(_cursorIndexOfTeacherVideoKey));
        _result.setTeachingVideoUrl(_cursor.isNull(_cursorIndexOfTeachingVideoUrl) ? null : _cursor.getString(_cursorIndexOfTeachingVideoUrl));
        _result.setTeachingVideoKey(_cursor.isNull(_cursorIndexOfTeachingVideoKey) ? null : _cursor.getString(_cursorIndexOfTeachingVideoKey));
        _result.setStudentId(_cursor.getInt(_cursorIndexOfStudentId));
        _result.setCourseId(_cursor.getInt(_cursorIndexOfCourseId));
        _result.setHomeworkId(_cursor.getInt(_cursorIndexOfHomeworkId));
        _result.setTaskId(_cursor.getInt(_cursorIndexOfTaskId));
        _result.setTaskType(_cursor.isNull(_cursorIndexOfTaskType) ? null : _cursor.getString(_cursorIndexOfTaskType));
        _result.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released even if mapping throws, because this query
      // completes within the call.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Single<TaskDownloadRecord> findRecordSingle(final int courseId, final int taskId) {
    final String _sql = "SELECT * FROM task_download_record WHERE course_id = ? AND task_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, courseId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, taskId);
    return RxRoom.createSingle(new Callable<TaskDownloadRecord>() {
      @Override
      public TaskDownloadRecord call() throws Exception {
        // Runs on whatever scheduler the subscription uses, not on the thread that called
        // findRecordSingle.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
          final int _cursorIndexOfTeacherVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "teacher_video_url");
          final int _cursorIndexOfTeacherVideoKey = CursorUtil.getColumnIndexOrThrow(_cursor, "teacher_video_key");
          final int _cursorIndexOfTeachingVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "teaching_video_url");
          final int _cursorIndexOfTeachingVideoKey = CursorUtil.getColumnIndexOrThrow(_cursor, "teaching_video_key");
          final int _cursorIndexOfStudentId = CursorUtil.getColumnIndexOrThrow(_cursor, "student_id");
          final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "course_id");
          final int _cursorIndexOfHomeworkId = CursorUtil.getColumnIndexOrThrow(_cursor, "homework_id");
          final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "task_id");
          final int _cursorIndexOfTaskType = CursorUtil.getColumnIndexOrThrow(_cursor, "task_type");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
          final TaskDownloadRecord _result;
          if(_cursor.moveToFirst()) {
            _result = new TaskDownloadRecord();
            _result.setDownloadStatus(_cursor.getInt(_cursorIndexOfDownloadStatus));
            _result.setTeacherVideoUrl(_cursor.isNull(_cursorIndexOfTeacherVideoUrl) ? null : _cursor.getString(_cursorIndexOfTeacherVideoUrl));
            _result.setTeacherVideoKey(_cursor.isNull(_cursorIndexOfTeacherVideoKey) ? null : _cursor.getString(_cursorIndexOfTeacherVideoKey));
            _result.setTeachingVideoUrl(_cursor.isNull(_cursorIndexOfTeachingVideoUrl) ? null : _cursor.getString(_cursorIndexOfTeachingVideoUrl));
            _result.setTeachingVideoKey(_cursor.isNull(_cursorIndexOfTeachingVideoKey) ? null : _cursor.getString(_cursorIndexOfTeachingVideoKey));
            _result.setStudentId(_cursor.getInt(_cursorIndexOfStudentId));
            _result.setCourseId(_cursor.getInt(_cursorIndexOfCourseId));
            _result.setHomeworkId(_cursor.getInt(_cursorIndexOfHomeworkId));
            _result.setTaskId(_cursor.getInt(_cursorIndexOfTaskId));
            _result.setTaskType(_cursor.isNull(_cursorIndexOfTaskType) ? null : _cursor.getString(_cursorIndexOfTaskType));
            _result.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
          } else {
            _result = null;
          }
          // An empty result becomes an EmptyResultSetException carrying the SQL text, because an
          // RxJava Single cannot emit null.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // Only the cursor is closed here. The statement stays bound, so a later subscription can
          // run the query again.
          _cursor.close();
        }
      }

      // The bound statement is returned to the pool only when this callable is finalized, not
      // after each run, because resubscribing reuses it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Adds homework_id to the match, so, unlike the two-argument form, tasks with the same course
  // and task id but different homework are told apart.
  @Override
  public Single<TaskDownloadRecord> findRecordSingle(final int courseId, final int homeworkId,
      final int taskId) {
    final String _sql = "SELECT * FROM task_download_record WHERE course_id = ? AND homework_id = ? AND task_id = ?";
    // The pool entry is sized for three arguments, bound in the order course, homework, task to
    // match the placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, courseId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, homeworkId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, taskId);
    return RxRoom.createSingle(new Callable<TaskDownloadRecord>() {
      @Override
      public TaskDownloadRecord call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
          final int _cursorIndexOfTeacherVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "teacher_video_url");
          final int _cursorIndexOfTeacherVideoKey = CursorUtil.getColumnIndexOrThrow(_cursor, "teacher_video_key");
          final int _cursorIndexOfTeachingVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "teaching_video_url");
          final int _cursorIndexOfTeachingVideoKey = CursorUtil.getColumnIndexOrThrow(_cursor, "teaching_video_key");
          final int _cursorIndexOfStudentId = CursorUtil.getColumnIndexOrThrow(_cursor, "student_id");
          final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "course_id");
          final int _cursorIndexOfHomeworkId = CursorUtil.getColumnIndexOrThrow(_cursor, "homework_id");
          final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "task_id");
          final int _cursorIndexOfTaskType = CursorUtil.getColumnIndexOrThrow(_cursor, "task_type");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
          final TaskDownloadRecord _result;
          if(_cursor.moveToFirst()) {
            _result = new TaskDownloadRecord();
            _result.setDownloadStatus(_cursor.getInt(_cursorIndexOfDownloadStatus));
            _result.setTeacherVideoUrl(_cursor.isNull(_cursorIndexOfTeacherVideoUrl) ? null : _cursor.getString(_cursorIndexOfTeacherVideoUrl));
            _result.setTeacherVideoKey(_cursor.isNull(_cursorIndexOfTeacherVideoKey) ? null : _cursor.getString(_cursorIndexOfTeacherVideoKey));
            _result.setTeachingVideoUrl(_cursor.isNull(_cursorIndexOfTeachingVideoUrl) ? null : _cursor.getString(_cursorIndexOfTeachingVideoUrl));
            _result.setTeachingVideoKey(_cursor.isNull(_cursorIndexOfTeachingVideoKey) ? null : _cursor.getString(_cursorIndexOfTeachingVideoKey));
            _result.setStudentId(_cursor.getInt(_cursorIndexOfStudentId));
            _result.setCourseId(_cursor.getInt(_cursorIndexOfCourseId));
            _result.setHomeworkId(_cursor.getInt(_cursorIndexOfHomeworkId));
            _result.setTaskId(_cursor.getInt(_cursorIndexOfTaskId));
            _result.setTaskType(_cursor.isNull(_cursorIndexOfTaskType) ? null : _cursor.getString(_cursorIndexOfTaskType));
            _result.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
          } else {
            _result = null;
          }
          if (_result == null) {
            // As in the two-argument version, no match becomes an error rather than a null value.
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns an empty list because every column maps directly to an int, long or String, so no type
  // converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
