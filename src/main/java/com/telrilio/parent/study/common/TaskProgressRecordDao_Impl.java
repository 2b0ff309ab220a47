/*
 * Stores and reads per-task progress rows in the task_progress_record table through Room. Inserts
 * and deletes are suspending calls that run the write inside a database transaction. findRecord is
 * a suspending lookup of one row keyed by student, course, homework and task. The two
 * getTaskInfoList overloads block the caller's thread and return every matching row. Each read
 * maps a row the same way: nine columns go through the TaskProgressRecord constructor, then local
 * count, local duration and done progress are applied by setters. The insertion adapter and the
 * shared delete statement are built once in the constructor and reused by every call.
 */
package com.telrilio.parent.study.common;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TaskProgressRecordDao_Impl implements TaskProgressRecordDao {
  // Database that every query runs against; insert and deleteRecord also use it to open and close
  // their own transactions.
  private final RoomDatabase __db;

  // Pairs the INSERT OR REPLACE text with the binder that copies one TaskProgressRecord into it;
  // only insert uses it.
  private final EntityInsertionAdapter<TaskProgressRecord> __insertionAdapterOfTaskProgressRecord;

  // Reusable delete-by-student statement. Each acquire must be matched by a release so the
  // statement can be handed out again on the next call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteRecord;

  // Only builds the adapter and the statement objects here; no SQL runs until a DAO method is
  // called.
  public TaskProgressRecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTaskProgressRecord = new EntityInsertionAdapter<TaskProgressRecord>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that clashes with a unique or primary key already in the table
        // replaces the old row instead of raising a constraint error, so re-inserting the same
        // task updates it.
        return "INSERT OR REPLACE INTO `task_progress_record` (`upload_count`,`local_count`,`upload_duration`,`local_duration`,`task_process_target`,`task_process_done`,`student_id`,`course_id`,`homework_id`,`task_id`,`task_type`,`create_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskProgressRecord value) {
        stmt.bindLong(1, value.getUploadCount());
        stmt.bindLong(2, value.getLocalCount());
        stmt.bindLong(3, value.getUploadDuration());
        stmt.bindLong(4, value.getLocalDuration());
        stmt.bindLong(5, value.getTaskProcessTarget());
        stmt.bindLong(6, value.getTaskProcessDone());
        stmt.bindLong(7, value.getStudentId());
        stmt.bindLong(8, value.getCourseId());
        stmt.bindLong(9, value.getHomeworkId());
        stmt.bindLong(10, value.getTaskId());
        // task_type is the only value that can be null here; bindString does not accept null, so a
        // missing type is bound as SQL NULL instead.
        if (value.getTaskType() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getTaskType());
        }
        stmt.bindLong(12, value.getCreateTime());
      }
    };
    this.__preparedStmtOfDeleteRecord = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // student_id is the only filter, so every row for that student is removed whatever its
        // course, homework or task.
        final String _query = "DELETE FROM task_progress_record WHERE student_id = ?";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final TaskProgressRecord progressRecord,
      final Continuation<? super Unit> continuation) {
    // The true flag runs the callable on Room's transaction executor, and the caller suspends
    // until the insert finishes or throws.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        // If the insert throws, setTransactionSuccessful is skipped and endTransaction in finally
        // rolls the write back, so no partial row is left.
        try {
          __insertionAdapterOfTaskProgressRecord.insert(progressRecord);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteRecord(final String studentId, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Borrow the shared statement; it is returned in the finally block below even when the
        // delete fails.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRecord.acquire();
        int _argIndex = 1;
        // A null id binds SQL NULL, and student_id = NULL matches no row, so a null id deletes
        // nothing.
        if (studentId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, studentId);
        }
        __db.beginTransaction();
        try {
          // The count of deleted rows is discarded, so callers cannot tell whether anything
          // matched.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // The release comes after endTransaction so the statement is handed back only once the
          // transaction is closed.
          __preparedStmtOfDeleteRecord.release(_stmt);
        }
      }
    }, continuation);
  }

  // Suspends and returns the single matching record, or null when no row has all four keys.
  @Override
  public Object findRecord(final int studentId, final int courseId, final int homeworkId, final int taskId,
      final Continuation<? super TaskProgressRecord> continuation) {
    final String _sql = "SELECT * FROM task_progress_record WHERE student_id = ? AND course_id = ? AND homework_id = ? AND task_id = ? LIMIT 1";
    // Takes a pooled query with room for four arguments; it is released in the finally block after
    // the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, studentId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, courseId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, homeworkId);
    _argIndex = 4;
    _statement.bindLong(_argIndex, taskId);
    // Creates a signal so that cancelling the coroutine can be passed on to the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag runs the read outside a transaction, on Room's query executor rather than the
    // transaction one.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<TaskProgressRecord>() {
      @Override
      public TaskProgressRecord call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once, before reading any row.
          // getColumnIndexOrThrow throws if a column is missing, so a renamed column fails loudly
          // instead of reading the wrong field.
          final int _cursorIndexOfUploadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_count");
          final int _cursorIndexOfLocalCount = CursorUtil.getColumnIndexOrThrow(_cursor, "local_count");
          final int _cursorIndexOfUploadDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_duration");
          final int _cursorIndexOfLocalDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "local_duration");
          final int _cursorIndexOfTaskProcessTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "task_process_target");
          final int _cursorIndexOfTaskProcessDone = CursorUtil.getColumnIndexOrThrow(_cursor, "task_process_done");
          final int _cursorIndexOfStudentId = CursorUtil.getColumnIndexOrThrow(_cursor, "student_id");
          final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "course_id");
          final int _cursorIndexOfHomeworkId = CursorUtil.getColumnIndexOrThrow(_cursor, "homework_id");
          final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "task_id");
          final int _cursorIndexOfTaskType = CursorUtil.getColumnIndexOrThrow(_cursor, "task_type");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
          final TaskProgressRecord _result;
          // LIMIT 1 yields at most one row. moveToFirst returns false on an empty result, which
          // takes the branch that returns null.
          if(_cursor.moveToFirst()) {
            final int _tmpUploadCount;
            _tmpUploadCount = _cursor.getInt(_cursorIndexOfUploadCount);
            final int _tmpStudentId;
            _tmpStudentId = _cursor.getInt(_cursorIndexOfStudentId);
            final int _tmpCourseId;
            _tmpCourseId = _cursor.getInt(_cursorIndexOfCourseId);
            final int _tmpHomeworkId;
            _tmpHomeworkId = _cursor.getInt(_cursorIndexOfHomeworkId);
            final int _tmpTaskId;
            _tmpTaskId = _cursor.getInt(_cursorIndexOfTaskId);
            final String _tmpTaskType;
            // A NULL task_type stays null rather than being read as a string.
            if (_cursor.isNull(_cursorIndexOfTaskType)) {
              _tmpTaskType = null;
            } else {
              _tmpTaskType = _cursor.getString(_cursorIndexOfTaskType);
            }
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            final long _tmpUploadDuration;
            _tmpUploadDuration = _cursor.getLong(_cursorIndexOfUploadDuration);
            final long _tmpTaskProcessTarget;
            _tmpTaskProcessTarget = _cursor.getLong(_cursorIndexOfTaskProcessTarget);
            // Only nine values go through the constructor, in its own order: student, course,
            // homework, task, type, upload count, upload duration, create time, target. That order
            // differs from the column order, so match by name when changing it.
            _result = new TaskProgressRecord(_tmpStudentId,_tmpCourseId,_tmpHomeworkId,_tmpTaskId,_tmpTaskType,_tmpUploadCount,_tmpUploadDuration,_tmpCreateTime,_tmpTaskProcessTarget);
            // Local count, local duration and done progress are not constructor parameters, so
            // they are applied with setters after construction.
            final int _tmpLocalCount;
            _tmpLocalCount = _cursor.getInt(_cursorIndexOfLocalCount);
            _result.setLocalCount(_tmpLocalCount);
            final long _tmpLocalDuration;
            _tmpLocalDuration = _cursor.getLong(_cursorIndexOfLocalDuration);
            _result.setLocalDuration(_tmpLocalDuration);
            final long _tmpTaskProcessDone;
            _tmpTaskProcessDone = _cursor.getLong(_cursorIndexOfTaskProcessDone);
            _result.setTaskProcessDone(_tmpTaskProcessDone);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed before the statement goes back to the pool, and this runs whether
          // mapping succeeds or throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public List<TaskProgressRecord> getTaskInfoList(final int studentId, final int courseId) {
    final String _sql = "SELECT * FROM task_progress_record WHERE student_id = ? AND course_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, studentId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, courseId);
    // Throws if called from inside a suspending Room transaction, so this blocking read is kept
    // out of that context.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUploadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_count");
      final int _cursorIndexOfLocalCount = CursorUtil.getColumnIndexOrThrow(_cursor, "local_count");
      final int _cursorIndexOfUploadDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_duration");
      final int _cursorIndexOfLocalDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "local_duration");
      final int _cursorIndexOfTaskProcessTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "task_process_target");
      final int _cursorIndexOfTaskProcessDone = CursorUtil.getColumnIndexOrThrow(_cursor, "task_process_done");
      final int _cursorIndexOfStudentId = CursorUtil.getColumnIndexOrThrow(_cursor, "student_id");
      final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "course_id");
      final int _cursorIndexOfHomeworkId = CursorUtil.getColumnIndexOrThrow(_cursor, "homework_id");
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "task_id");
      final int _cursorIndexOfTaskType = CursorUtil.getColumnIndexOrThrow(_cursor, "task_type");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      // The list is sized from the row count. With no matches the loop never runs, and the result
      // is an empty list, never null.
      final List<TaskProgressRecord> _result = new ArrayList<TaskProgressRecord>(_cursor.getCount());
      // Each row is mapped exactly as in findRecord: constructor first, then the three setters.
      while(_cursor.moveToNext()) {
        final TaskProgressRecord _item;
        final int _tmpUploadCount;
        _tmpUploadCount = _cursor.getInt(_cursorIndexOfUploadCount);
        final int _tmpStudentId;
        _tmpStudentId = _cursor.getInt(_cursorIndexOfStudentId);
        final int _tmpCourseId;
        _tmpCourseId = _cursor.getInt(_cursorIndexOfCourseId);
        final int _tmpHomeworkId;
        _tmpHomeworkId = _cursor.getInt(_cursorIndexOfHomeworkId);
        final int _tmpTaskId;
        _tmpTaskId = _cursor.getInt(_cursorIndexOfTaskId);
        final String _tmpTaskType;
        if (_cursor.isNull(_cursorIndexOfTaskType)) {
          _tmpTaskType = null;
        } else {
          _tmpTaskType = _cursor.getString(_cursorIndexOfTaskType);
        }
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        final long _tmpUploadDuration;
        _tmpUploadDuration = _cursor.getLong(_cursorIndexOfUploadDuration);
        final long _tmpTaskProcessTarget;
        _tmpTaskProcessTarget = _cursor.getLong(_cursorIndexOfTaskProcessTarget);
        // The constructor order here must stay the same as in findRecord, or the overloads would
        // build records differently.
        _item = new TaskProgressRecord(_tmpStudentId,_tmpCourseId,_tmpHomeworkId,_tmpTaskId,_tmpTaskType,_tmpUploadCount,_tmpUploadDuration,_tmpCreateTime,_tmpTaskProcessTarget);
        final int _tmpLocalCount;
        _tmpLocalCount = _cursor.getInt(_cursorIndexOfLocalCount);
        _item.setLocalCount(_tmpLocalCount);
        final long _tmpLocalDuration;
        _tmpLocalDuration = _cursor.getLong(_cursorIndexOfLocalDuration);
        _item.setLocalDuration(_tmpLocalDuration);
        final long _tmpTaskProcessDone;
        _tmpTaskProcessDone = _cursor.getLong(_cursorIndexOfTaskProcessDone);
        // Done progress is read as a long through its setter, like the other two values left out
        // of the constructor.
        _item.setTaskProcessDone(_tmpTaskProcessDone);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cleanup matches findRecord: close the cursor, then return the pooled statement.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TaskProgressRecord> getTaskInfoList(final int studentId) {
    final String _sql = "SELECT * FROM task_progress_record WHERE student_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, studentId);
    // Same guard as the two-argument overload, because this is also a blocking read.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUploadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_count");
      final int _cursorIndexOfLocalCount = CursorUtil.getColumnIndexOrThrow(_cursor, "local_count");
      final int _cursorIndexOfUploadDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_duration");
      final int _cursorIndexOfLocalDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "local_duration");
      final int _cursorIndexOfTaskProcessTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "task_process_target");
      final int _cursorIndexOfTaskProcessDone = CursorUtil.getColumnIndexOrThrow(_cursor, "task_process_done");
      final int _cursorIndexOfStudentId = CursorUtil.getColumnIndexOrThrow(_cursor, "student_id");
      final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "course_id");
      final int _cursorIndexOfHomeworkId = CursorUtil.getColumnIndexOrThrow(_cursor, "homework_id");
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "task_id");
      final int _cursorIndexOfTaskType = CursorUtil.getColumnIndexOrThrow(_cursor, "task_type");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      // An empty list is returned when the student has no rows.
      final List<TaskProgressRecord> _result = new ArrayList<TaskProgressRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TaskProgressRecord _item;
        final int _tmpUploadCount;
        _tmpUploadCount = _cursor.getInt(_cursorIndexOfUploadCount);
        final int _tmpStudentId;
        _tmpStudentId = _cursor.getInt(_cursorIndexOfStudentId);
        final int _tmpCourseId;
        _tmpCourseId = _cursor.getInt(_cursorIndexOfCourseId);
        final int _tmpHomeworkId;
        _tmpHomeworkId = _cursor.getInt(_cursorIndexOfHomeworkId);
        final int _tmpTaskId;
        _tmpTaskId = _cursor.getInt(_cursorIndexOfTaskId);
        final String _tmpTaskType;
        if (_cursor.isNull(_cursorIndexOfTaskType)) {
          _tmpTaskType = null;
        } else {
          _tmpTaskType = _cursor.getString(_cursorIndexOfTaskType);
        }
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        final long _tmpUploadDuration;
        _tmpUploadDuration = _cursor.getLong(_cursorIndexOfUploadDuration);
        final long _tmpTaskProcessTarget;
        _tmpTaskProcessTarget = _cursor.getLong(_cursorIndexOfTaskProcessTarget);
        // Uses the same nine-value constructor order as the other reads.
        _item = new TaskProgressRecord(_tmpStudentId,_tmpCourseId,_tmpHomeworkId,_tmpTaskId,_tmpTaskType,_tmpUploadCount,_tmpUploadDuration,_tmpCreateTime,_tmpTaskProcessTarget);
        final int _tmpLocalCount;
        _tmpLocalCount = _cursor.getInt(_cursorIndexOfLocalCount);
        _item.setLocalCount(_tmpLocalCount);
        final long _tmpLocalDuration;
        _tmpLocalDuration = _cursor.getLong(_cursorIndexOfLocalDuration);
        _item.setLocalDuration(_tmpLocalDuration);
        final long _tmpTaskProcessDone;
        _tmpTaskProcessDone = _cursor.getLong(_cursorIndexOfTaskProcessDone);
        // Set after construction for the same reason as in the other overloads.
        _item.setTaskProcessDone(_tmpTaskProcessDone);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The finally block returns the cursor and the pooled statement even if mapping a row
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list because no type converter is needed: every column here is bound and read
  // as a plain long, int or string.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
