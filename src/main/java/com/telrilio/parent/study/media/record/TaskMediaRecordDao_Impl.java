/*
 * Stores and reads media records in the task_media_record table, each row holding a media id, a
 * count, a position, a duration, a completion flag, a task type and a creation time under student,
 * course, homework and task ids. Each DAO method wraps its SQL in a Callable and passes it to
 * CoroutinesRoom.execute, which runs it off the caller's thread and resumes the given Continuation
 * with the result, so every method returns Room's suspend-style Object rather than the value
 * itself. Writes run inside an explicit transaction. Reads bind their key values to a pooled
 * RoomSQLiteQuery and map cursor rows into TaskMediaRecord objects. The insertion adapter and the
 * delete statement are built once in the constructor and shared by all calls on the same instance.
 */
package com.telrilio.parent.study.media.record;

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
public final class TaskMediaRecordDao_Impl implements TaskMediaRecordDao {
  // Database that every statement and transaction here runs against; it is also handed to the
  // adapter and to the shared statement so they prepare their SQL on it.
  private final RoomDatabase __db;

  // Compiles the insert SQL once and rebinds it for each entity; only insert uses it.
  private final EntityInsertionAdapter<TaskMediaRecord> __insertionAdapterOfTaskMediaRecord;

  // Reusable DELETE statement: each acquire must be paired with a release so the next call can
  // take it again.
  private final SharedSQLiteStatement __preparedStmtOfDeleteRecord;

  public TaskMediaRecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds every field of a TaskMediaRecord to its placeholder; the bind order must match the
    // column list in createQuery exactly.
    this.__insertionAdapterOfTaskMediaRecord = new EntityInsertionAdapter<TaskMediaRecord>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that clashes with an existing one on a primary key or unique
        // constraint replaces that row instead of failing the insert; the eleven placeholders map
        // in order to bind indexes 1 to 11 below.
        return "INSERT OR REPLACE INTO `task_media_record` (`media_id`,`num`,`media_position`,`media_duration`,`is_complete`,`student_id`,`course_id`,`homework_id`,`task_id`,`task_type`,`create_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TaskMediaRecord value) {
        // Nullable text columns bind SQL NULL explicitly, because bindString does not take a null
        // value.
        if (value.getMediaId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMediaId());
        }
        stmt.bindLong(2, value.getNum());
        stmt.bindLong(3, value.getMediaPosition());
        stmt.bindLong(4, value.getMediaDuration());
        final int _tmp;
        // SQLite has no boolean type, so the flag is stored as 1 or 0; the readers below turn any
        // nonzero value back into true.
        _tmp = value.isComplete() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        // The int ids widen to long here and are read back with getInt, so values in int range
        // round-trip exactly.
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
    // Single-parameter delete that is shared across calls instead of being compiled on every
    // deleteRecord.
    this.__preparedStmtOfDeleteRecord = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM task_media_record WHERE student_id = ?";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final TaskMediaRecord record, final Continuation<? super Unit> continuation) {
    // Passing true routes the work to Room's transaction dispatcher, so the write does not run on
    // the caller's thread.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfTaskMediaRecord.insert(record);
          // Marked successful only after the insert returns; if the insert throws, endTransaction
          // in finally rolls the write back and the exception reaches the caller through the
          // continuation.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteRecord(final String studentId,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // acquire hands out the shared compiled statement; the binding below overwrites whatever a
        // previous call left in slot 1.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRecord.acquire();
        int _argIndex = 1;
        // A null studentId binds NULL, and because student_id = NULL is never true in SQL, such a
        // call deletes no rows.
        if (studentId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, studentId);
        }
        __db.beginTransaction();
        try {
          // Removes every row for the student across all of its courses, homeworks and tasks, not
          // just one task.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // Released after the transaction ends and even on failure, so the shared statement is
          // never left checked out.
          __preparedStmtOfDeleteRecord.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object findLastRecord(final int studentId, final int courseId, final int homeworkId,
      final int taskId, final Continuation<? super TaskMediaRecord> continuation) {
    // The newest row by create_time wins: with two matching rows created at 100 and 250, the row
    // with 250 is returned. SQLite sets no order among rows with the same create_time.
    final String _sql = "SELECT * FROM task_media_record WHERE student_id = ? AND course_id = ? AND homework_id = ? AND task_id = ? ORDER BY create_time DESC LIMIT 1";
    // Pooled query with four argument slots; the slot count must equal the number of placeholders
    // in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, studentId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, courseId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, homeworkId);
    _argIndex = 4;
    _statement.bindLong(_argIndex, taskId);
    // CoroutinesRoom.execute cancels this signal if the waiting coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Passing false runs a plain read with no transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<TaskMediaRecord>() {
      @Override
      public TaskMediaRecord call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes are looked up by column name, so the column order of SELECT * does not matter;
          // a missing column throws instead of silently reading the wrong field.
          final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_id");
          final int _cursorIndexOfNum = CursorUtil.getColumnIndexOrThrow(_cursor, "num");
          final int _cursorIndexOfMediaPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "media_position");
          final int _cursorIndexOfMediaDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "media_duration");
          final int _cursorIndexOfIsComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "is_complete");
          final int _cursorIndexOfStudentId = CursorUtil.getColumnIndexOrThrow(_cursor, "student_id");
          final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "course_id");
          final int _cursorIndexOfHomeworkId = CursorUtil.getColumnIndexOrThrow(_cursor, "homework_id");
          final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "task_id");
          final int _cursorIndexOfTaskType = CursorUtil.getColumnIndexOrThrow(_cursor, "task_type");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
          final TaskMediaRecord _result;
          // If moveToFirst returns false, no row matched, and the method resumes with null rather
          // than throwing.
          if(_cursor.moveToFirst()) {
            final String _tmpMediaId;
            if (_cursor.isNull(_cursorIndexOfMediaId)) {
              _tmpMediaId = null;
            } else {
              _tmpMediaId = _cursor.getString(_cursorIndexOfMediaId);
            }
            final int _tmpNum;
            _tmpNum = _cursor.getInt(_cursorIndexOfNum);
            final long _tmpMediaPosition;
            _tmpMediaPosition = _cursor.getLong(_cursorIndexOfMediaPosition);
            final long _tmpMediaDuration;
            _tmpMediaDuration = _cursor.getLong(_cursorIndexOfMediaDuration);
            final boolean _tmpIsComplete;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsComplete);
            // Reverses the 1/0 encoding from bind: a stored 1 gives true and a stored 0 gives
            // false.
            _tmpIsComplete = _tmp != 0;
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
            // The constructor takes the four ids first, then task type, media id and the remaining
            // fields, which is not the table's column order, so the arguments must stay in this
            // sequence.
            _result = new TaskMediaRecord(_tmpStudentId,_tmpCourseId,_tmpHomeworkId,_tmpTaskId,_tmpTaskType,_tmpMediaId,_tmpNum,_tmpMediaPosition,_tmpMediaDuration,_tmpIsComplete,_tmpCreateTime);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closing the cursor and releasing the pooled query in finally frees both even when
          // mapping throws; the query must not be touched after release.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object findAllRecord(final int studentId, final int courseId, final int homeworkId,
      final int taskId, final Continuation<? super List<TaskMediaRecord>> continuation) {
    // Same filter as findLastRecord but with no LIMIT, so every matching row comes back, newest
    // create_time first.
    final String _sql = "SELECT * FROM task_media_record WHERE student_id = ? AND course_id = ? AND homework_id = ? AND task_id = ? ORDER BY create_time DESC";
    // Bound outside the callable, so each call to findAllRecord gets its own pooled query, which
    // the finally block below returns.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, studentId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, courseId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, homeworkId);
    _argIndex = 4;
    _statement.bindLong(_argIndex, taskId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<TaskMediaRecord>>() {
      @Override
      public List<TaskMediaRecord> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_id");
          final int _cursorIndexOfNum = CursorUtil.getColumnIndexOrThrow(_cursor, "num");
          final int _cursorIndexOfMediaPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "media_position");
          final int _cursorIndexOfMediaDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "media_duration");
          final int _cursorIndexOfIsComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "is_complete");
          final int _cursorIndexOfStudentId = CursorUtil.getColumnIndexOrThrow(_cursor, "student_id");
          final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "course_id");
          final int _cursorIndexOfHomeworkId = CursorUtil.getColumnIndexOrThrow(_cursor, "homework_id");
          final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "task_id");
          final int _cursorIndexOfTaskType = CursorUtil.getColumnIndexOrThrow(_cursor, "task_type");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
          // getCount presizes the list; with no matches the loop never runs and an empty list is
          // returned, not null.
          final List<TaskMediaRecord> _result = new ArrayList<TaskMediaRecord>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext visits each row exactly once and
          // stops after the last one.
          while(_cursor.moveToNext()) {
            final TaskMediaRecord _item;
            final String _tmpMediaId;
            if (_cursor.isNull(_cursorIndexOfMediaId)) {
              _tmpMediaId = null;
            } else {
              _tmpMediaId = _cursor.getString(_cursorIndexOfMediaId);
            }
            final int _tmpNum;
            _tmpNum = _cursor.getInt(_cursorIndexOfNum);
            final long _tmpMediaPosition;
            _tmpMediaPosition = _cursor.getLong(_cursorIndexOfMediaPosition);
            final long _tmpMediaDuration;
            _tmpMediaDuration = _cursor.getLong(_cursorIndexOfMediaDuration);
            final boolean _tmpIsComplete;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsComplete);
            _tmpIsComplete = _tmp != 0;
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
            // Same argument order as the single-row readers: ids first, then task type, media id
            // and the remaining fields.
            _item = new TaskMediaRecord(_tmpStudentId,_tmpCourseId,_tmpHomeworkId,_tmpTaskId,_tmpTaskType,_tmpMediaId,_tmpNum,_tmpMediaPosition,_tmpMediaDuration,_tmpIsComplete,_tmpCreateTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object findRecord(final int studentId, final int courseId, final int homeworkId,
      final int taskId, final String mediaId,
      final Continuation<? super TaskMediaRecord> continuation) {
    // Filters on all five values; with no ORDER BY, SQLite decides which row is returned if
    // several share them.
    final String _sql = "SELECT * FROM task_media_record WHERE student_id = ? AND course_id = ? AND homework_id = ? AND task_id = ? AND media_id = ? LIMIT 1";
    // Five slots this time, matching the extra media_id placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, studentId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, courseId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, homeworkId);
    _argIndex = 4;
    _statement.bindLong(_argIndex, taskId);
    _argIndex = 5;
    // A null mediaId binds NULL, and media_id = NULL matches no row, so the call then resumes with
    // null even if rows with a NULL media_id exist.
    if (mediaId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mediaId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<TaskMediaRecord>() {
      @Override
      public TaskMediaRecord call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_id");
          final int _cursorIndexOfNum = CursorUtil.getColumnIndexOrThrow(_cursor, "num");
          final int _cursorIndexOfMediaPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "media_position");
          final int _cursorIndexOfMediaDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "media_duration");
          final int _cursorIndexOfIsComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "is_complete");
          final int _cursorIndexOfStudentId = CursorUtil.getColumnIndexOrThrow(_cursor, "student_id");
          final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "course_id");
          final int _cursorIndexOfHomeworkId = CursorUtil.getColumnIndexOrThrow(_cursor, "homework_id");
          final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "task_id");
          final int _cursorIndexOfTaskType = CursorUtil.getColumnIndexOrThrow(_cursor, "task_type");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
          final TaskMediaRecord _result;
          // As in findLastRecord, an empty cursor gives a null result rather than an exception.
          if(_cursor.moveToFirst()) {
            final String _tmpMediaId;
            if (_cursor.isNull(_cursorIndexOfMediaId)) {
              _tmpMediaId = null;
            } else {
              _tmpMediaId = _cursor.getString(_cursorIndexOfMediaId);
            }
            final int _tmpNum;
            _tmpNum = _cursor.getInt(_cursorIndexOfNum);
            final long _tmpMediaPosition;
            _tmpMediaPosition = _cursor.getLong(_cursorIndexOfMediaPosition);
            final long _tmpMediaDuration;
            _tmpMediaDuration = _cursor.getLong(_cursorIndexOfMediaDuration);
            final boolean _tmpIsComplete;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsComplete);
            _tmpIsComplete = _tmp != 0;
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
            _result = new TaskMediaRecord(_tmpStudentId,_tmpCourseId,_tmpHomeworkId,_tmpTaskId,_tmpTaskType,_tmpMediaId,_tmpNum,_tmpMediaPosition,_tmpMediaDuration,_tmpIsComplete,_tmpCreateTime);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Runs whether mapping succeeds or throws, so neither the cursor nor the pooled query
          // leaks.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Returns an empty list because every field maps to a type SQLite stores directly (text,
  // integer), so no TypeConverter classes are required.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
