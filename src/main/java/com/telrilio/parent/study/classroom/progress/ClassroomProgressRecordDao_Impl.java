/*
 * Stores and reads ClassroomProgressRecord rows in the classroom_progress_record table through
 * Room. Two insertion adapters share the same six-column binding and differ only in conflict
 * handling: insert replaces a conflicting row, and insertIfAbsent keeps the stored one. insert,
 * insertIfAbsent, deleteRecord and findRecord hand their work to CoroutinesRoom.execute with a
 * Continuation, while both countClassNumber overloads query on the calling thread. Each write runs
 * in its own transaction, and every pooled statement and cursor is released in a finally block.
 */
package com.telrilio.parent.study.classroom.progress;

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
public final class ClassroomProgressRecordDao_Impl implements ClassroomProgressRecordDao {
  // Database that every statement, cursor and transaction in this class runs against.
  private final RoomDatabase __db;

  // Replace adapter, used only by insert: when a new row clashes with a stored row on a unique or
  // primary key, SQLite deletes the stored row and inserts the new one.
  private final EntityInsertionAdapter<ClassroomProgressRecord> __insertionAdapterOfClassroomProgressRecord;

  // Used only by insertIfAbsent.
  private final EntityInsertionAdapter<ClassroomProgressRecord> __insertionAdapterOfClassroomProgressRecord_1;

  // Reusable delete statement, acquired and released around each deleteRecord call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteRecord;

  // Only defines SQL and bindings; no statement is run against the database until one of the
  // methods below is called.
  public ClassroomProgressRecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfClassroomProgressRecord = new EntityInsertionAdapter<ClassroomProgressRecord>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `classroom_progress_record` (`upload_count`,`local_count`,`class_lesson_id`,`student_id`,`course_id`,`create_time`) VALUES (?,?,?,?,?,?)";
      }

      // Placeholder order must match the column list in createQuery: upload_count is 1,
      // local_count 2, class_lesson_id 3, student_id 4, course_id 5, create_time 6. Changing one
      // side without the other writes values into the wrong columns.
      @Override
      public void bind(SupportSQLiteStatement stmt, ClassroomProgressRecord value) {
        stmt.bindLong(1, value.getUploadCount());
        stmt.bindLong(2, value.getLocalCount());
        stmt.bindLong(3, value.getClassLessonId());
        stmt.bindLong(4, value.getStudentId());
        stmt.bindLong(5, value.getCourseId());
        stmt.bindLong(6, value.getCreateTime());
      }
    };
    // Ignore adapter: a conflicting row is dropped and the stored row stays unchanged.
    this.__insertionAdapterOfClassroomProgressRecord_1 = new EntityInsertionAdapter<ClassroomProgressRecord>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `classroom_progress_record` (`upload_count`,`local_count`,`class_lesson_id`,`student_id`,`course_id`,`create_time`) VALUES (?,?,?,?,?,?)";
      }

      // Same binding as the replace adapter; both must stay in step with the shared column list.
      @Override
      public void bind(SupportSQLiteStatement stmt, ClassroomProgressRecord value) {
        stmt.bindLong(1, value.getUploadCount());
        stmt.bindLong(2, value.getLocalCount());
        stmt.bindLong(3, value.getClassLessonId());
        stmt.bindLong(4, value.getStudentId());
        stmt.bindLong(5, value.getCourseId());
        stmt.bindLong(6, value.getCreateTime());
      }
    };
    // Matches every row of the student, across all courses and lessons.
    this.__preparedStmtOfDeleteRecord = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM classroom_progress_record WHERE student_id = ?";
        return _query;
      }
    };
  }

  // Saves record and overwrites any stored row it conflicts with; for example, a record with
  // local_count 5 replaces a clashing stored row whose local_count is 3.
  @Override
  public Object insert(final ClassroomProgressRecord record,
      Continuation<? super Unit> continuation) {
    // Passing true routes the work to Room's transaction executor, unless the caller is already
    // inside a transaction, in which case it runs at once.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
        // insert back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfClassroomProgressRecord.insert(record);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Saves record only when it clashes with no stored row; on a clash the call completes without
  // error and changes nothing.
  @Override
  public Object insertIfAbsent(final ClassroomProgressRecord record,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Uses the ignore adapter, so a record that already exists is kept and not overwritten.
          __insertionAdapterOfClassroomProgressRecord_1.insert(record);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Deletes every row for studentId. A null studentId binds SQL NULL, and since student_id = NULL
  // is never true in SQL, no row is deleted.
  @Override
  public Object deleteRecord(final String studentId, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The shared statement is acquired before binding and handed back in the finally block, so
        // the next call can reuse it even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRecord.acquire();
        int _argIndex = 1;
        if (studentId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, studentId);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // Released after endTransaction, so the statement returns to the pool only once the
          // transaction is closed.
          __preparedStmtOfDeleteRecord.release(_stmt);
        }
      }
    }, continuation);
  }

  // Returns the first row matching all three ids, or null when none match; LIMIT 1 stops SQLite
  // from reading further matches.
  @Override
  public Object findRecord(final int studentId, final int courseId, final int classLessonId,
      Continuation<? super ClassroomProgressRecord> continuation) {
    final String _sql = "SELECT * FROM classroom_progress_record WHERE student_id = ? AND course_id = ? AND class_lesson_id = ? LIMIT 1";
    // Taken from Room's shared query pool with room for 3 arguments; it is released in the finally
    // block inside call.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, studentId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, courseId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, classLessonId);
    // Lets cancelling the coroutine abort the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false marks a plain read, which runs on Room's query executor rather than the transaction
    // executor.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ClassroomProgressRecord>() {
      @Override
      public ClassroomProgressRecord call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // getColumnIndexOrThrow fails at once when a column is missing, instead of reading from
          // index -1 later.
          final int _cursorIndexOfUploadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_count");
          final int _cursorIndexOfLocalCount = CursorUtil.getColumnIndexOrThrow(_cursor, "local_count");
          final int _cursorIndexOfClassLessonId = CursorUtil.getColumnIndexOrThrow(_cursor, "class_lesson_id");
          final int _cursorIndexOfStudentId = CursorUtil.getColumnIndexOrThrow(_cursor, "student_id");
          final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "course_id");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
          final ClassroomProgressRecord _result;
          // Only the first row is read; an empty cursor yields null.
          if(_cursor.moveToFirst()) {
            final int _tmpUploadCount;
            _tmpUploadCount = _cursor.getInt(_cursorIndexOfUploadCount);
            final int _tmpClassLessonId;
            _tmpClassLessonId = _cursor.getInt(_cursorIndexOfClassLessonId);
            final int _tmpStudentId;
            _tmpStudentId = _cursor.getInt(_cursorIndexOfStudentId);
            final int _tmpCourseId;
            _tmpCourseId = _cursor.getInt(_cursorIndexOfCourseId);
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            // The constructor takes student, course, lesson, upload count and create time in that
            // order; local_count has no constructor slot and is set afterwards.
            _result = new ClassroomProgressRecord(_tmpStudentId,_tmpCourseId,_tmpClassLessonId,_tmpUploadCount,_tmpCreateTime);
            _result.setLocalCount(_cursor.getInt(_cursorIndexOfLocalCount));
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // Returns the query object to the pool; it must not be used after this.
          _statement.release();
        }
      }
    }, continuation);
  }

  // Returns every row for the student and course, or an empty list when none match; the caller
  // gets rows, not a number, and can count them with size(). Runs on the calling thread.
  @Override
  public List<ClassroomProgressRecord> countClassNumber(final String studentId, final int courseId) {
    final String _sql = "SELECT * FROM classroom_progress_record WHERE student_id = ? AND course_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null studentId binds NULL, which equals nothing in SQL, so the list comes back empty.
    if (studentId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, studentId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, courseId);
    // Throws when the calling thread is inside a suspending Room transaction, where this blocking
    // query is not allowed.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUploadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_count");
      final int _cursorIndexOfLocalCount = CursorUtil.getColumnIndexOrThrow(_cursor, "local_count");
      final int _cursorIndexOfClassLessonId = CursorUtil.getColumnIndexOrThrow(_cursor, "class_lesson_id");
      final int _cursorIndexOfStudentId = CursorUtil.getColumnIndexOrThrow(_cursor, "student_id");
      final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "course_id");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      // Sized to the row count up front, so the list does not grow while it is filled.
      final List<ClassroomProgressRecord> _result = new ArrayList<ClassroomProgressRecord>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits every row, the first
      // included.
      while(_cursor.moveToNext()) {
        final ClassroomProgressRecord _item;
        final int _tmpUploadCount;
        _tmpUploadCount = _cursor.getInt(_cursorIndexOfUploadCount);
        final int _tmpClassLessonId;
        _tmpClassLessonId = _cursor.getInt(_cursorIndexOfClassLessonId);
        final int _tmpStudentId;
        _tmpStudentId = _cursor.getInt(_cursorIndexOfStudentId);
        final int _tmpCourseId;
        _tmpCourseId = _cursor.getInt(_cursorIndexOfCourseId);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _item = new ClassroomProgressRecord(_tmpStudentId,_tmpCourseId,_tmpClassLessonId,_tmpUploadCount,_tmpCreateTime);
        // Same mapping as findRecord: local_count is filled in after construction.
        _item.setLocalCount(_cursor.getInt(_cursorIndexOfLocalCount));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Same as the two-argument overload but across all courses of the student; for example, rows for
  // courses 1 and 2 both come back.
  @Override
  public List<ClassroomProgressRecord> countClassNumber(final String studentId) {
    final String _sql = "SELECT * FROM classroom_progress_record WHERE student_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (studentId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, studentId);
    }
    // Same guard as the two-argument overload: this blocking read may not run inside a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUploadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_count");
      final int _cursorIndexOfLocalCount = CursorUtil.getColumnIndexOrThrow(_cursor, "local_count");
      final int _cursorIndexOfClassLessonId = CursorUtil.getColumnIndexOrThrow(_cursor, "class_lesson_id");
      final int _cursorIndexOfStudentId = CursorUtil.getColumnIndexOrThrow(_cursor, "student_id");
      final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "course_id");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      // Sized to the row count, as in the two-argument overload.
      final List<ClassroomProgressRecord> _result = new ArrayList<ClassroomProgressRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ClassroomProgressRecord _item;
        final int _tmpUploadCount;
        _tmpUploadCount = _cursor.getInt(_cursorIndexOfUploadCount);
        final int _tmpClassLessonId;
        _tmpClassLessonId = _cursor.getInt(_cursorIndexOfClassLessonId);
        final int _tmpStudentId;
        _tmpStudentId = _cursor.getInt(_cursorIndexOfStudentId);
        final int _tmpCourseId;
        _tmpCourseId = _cursor.getInt(_cursorIndexOfCourseId);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _item = new ClassroomProgressRecord(_tmpStudentId,_tmpCourseId,_tmpClassLessonId,_tmpUploadCount,_tmpCreateTime);
        _item.setLocalCount(_cursor.getInt(_cursorIndexOfLocalCount));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list: every column here is read as an int or a long, so no converter classes
  // are listed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
