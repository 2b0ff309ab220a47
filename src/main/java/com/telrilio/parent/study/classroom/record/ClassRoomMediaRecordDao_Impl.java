/*
 * Saves and reads media playback progress rows in the SQLite table classroom_media_record through
 * Room, and each operation is a suspending call that takes a Kotlin Continuation and returns
 * Object. The constructor builds one insertion adapter that binds a record's nine fields to an
 * INSERT OR REPLACE statement, and insert runs that adapter inside a write transaction. The three
 * lookups bind their keys to a pooled RoomSQLiteQuery, run it through CoroutinesRoom.execute with
 * a cancellation signal, and map each row's nine columns back into a ClassRoomMediaRecord. Every
 * method works on the one RoomDatabase passed to the constructor.
 */
package com.telrilio.parent.study.classroom.record;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class ClassRoomMediaRecordDao_Impl implements ClassRoomMediaRecordDao {
  /**
   * Shared by every method, both to open transactions and to run queries.
   */
  private final RoomDatabase db;

  /**
   * Built once in the constructor and reused by every insert call, so the SQL text and bind order
   * are defined in one place.
   */
  private final EntityInsertionAdapter<ClassRoomMediaRecord> insertionAdapterOfClassRoomMediaRecord;

  public ClassRoomMediaRecordDao_Impl(RoomDatabase db) {
    this.db = db;
    this.insertionAdapterOfClassRoomMediaRecord = new EntityInsertionAdapter<ClassRoomMediaRecord>(db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that clashes with an existing primary key or unique constraint is
        // deleted and replaced instead of raising an error. The column order here fixes the bind
        // indices 1 to 9 used in bind below.
        return "INSERT OR REPLACE INTO `classroom_media_record` (`media_id`,`num`,`media_position`,`media_duration`,`is_complete`,`class_lesson_id`,`student_id`,`course_id`,`create_time`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ClassRoomMediaRecord value) {
        // The media id is the only nullable field and is stored as SQL NULL when absent. Every
        // other field is a primitive and always gets a value.
        if (value.getMediaId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMediaId());
        }
        stmt.bindLong(2, value.getNum());
        stmt.bindLong(3, value.getMediaPosition());
        stmt.bindLong(4, value.getMediaDuration());
        final int _tmp;
        // SQLite has no boolean type, so the flag is stored as 1 or 0. The readers below turn any
        // non-zero value back into true.
        _tmp = value.isComplete() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        // The int ids are widened to long for bindLong, which loses nothing.
        stmt.bindLong(6, value.getClassLessonId());
        stmt.bindLong(7, value.getStudentId());
        stmt.bindLong(8, value.getCourseId());
        stmt.bindLong(9, value.getCreateTime());
      }
    };
  }

  /**
   * The true argument tells Room the work writes inside a transaction. The Callable returns Unit
   * because the suspending call yields no value.
   */
  @Override
  public Object insert(final ClassRoomMediaRecord record,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // If insert throws, setTransactionSuccessful is skipped, so endTransaction in the finally
        // block rolls the write back rather than committing it.
        db.beginTransaction();
        try {
          insertionAdapterOfClassRoomMediaRecord.insert(record);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object findLastRecord(final int studentId, final int courseId, final int classLessonId,
      Continuation<? super ClassRoomMediaRecord> continuation) {
    // Returns the newest row for the student, course and lesson triple by create_time. If two rows
    // share the top create_time, SQLite does not fix which one LIMIT 1 keeps.
    final String _sql = "SELECT * FROM classroom_media_record WHERE student_id = ? AND course_id = ? AND class_lesson_id = ? ORDER BY create_time DESC LIMIT 1";
    // The statement comes from a shared pool sized for three arguments and must be handed back
    // with release once the cursor is done, which the finally block below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    // Bind indices are 1-based and follow the order of the ? marks: student, course, lesson.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, studentId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, courseId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, classLessonId);
    // The signal is passed to the query so that cancelling the calling coroutine can abort a query
    // that is still running.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // False means the read does not need its own transaction.
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<ClassRoomMediaRecord>() {
      @Override
      public ClassRoomMediaRecord call() throws Exception {
        // The false argument asks for the cursor as it is, without copying it into memory first.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // Columns are looked up by name, not position, so the SELECT * column order does not
          // matter. A missing column throws instead of reading the wrong field.
          final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_id");
          final int _cursorIndexOfNum = CursorUtil.getColumnIndexOrThrow(_cursor, "num");
          final int _cursorIndexOfMediaPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "media_position");
          final int _cursorIndexOfMediaDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "media_duration");
          final int _cursorIndexOfIsComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "is_complete");
          final int _cursorIndexOfClassLessonId = CursorUtil.getColumnIndexOrThrow(_cursor, "class_lesson_id");
          final int _cursorIndexOfStudentId = CursorUtil.getColumnIndexOrThrow(_cursor, "student_id");
          final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "course_id");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
          final ClassRoomMediaRecord _result;
          // moveToFirst is false when no row matches, and the method then resumes with null rather
          // than throwing.
          if(_cursor.moveToFirst()) {
            final java.lang.String _tmpMediaId;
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
            // Any non-zero value reads as true, so a stored 1 gives true and 0 gives false.
            _tmpIsComplete = _tmp != 0;
            final int _tmpClassLessonId;
            _tmpClassLessonId = _cursor.getInt(_cursorIndexOfClassLessonId);
            final int _tmpStudentId;
            _tmpStudentId = _cursor.getInt(_cursorIndexOfStudentId);
            final int _tmpCourseId;
            _tmpCourseId = _cursor.getInt(_cursorIndexOfCourseId);
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            // The constructor takes student, course and lesson ids first, an order unlike the
            // column order. Keep this argument list in step with the constructor's parameters.
            _result = new ClassRoomMediaRecord(_tmpStudentId,_tmpCourseId,_tmpClassLessonId,_tmpMediaId,_tmpNum,_tmpMediaPosition,_tmpMediaDuration,_tmpIsComplete,_tmpCreateTime);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed before the pooled statement is released, and both happen even
          // when mapping throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object findRecord(final int studentId, final int courseId, final int classLessonId,
      final String mediaId, Continuation<? super ClassRoomMediaRecord> continuation) {
    // Has no ORDER BY, so when several rows match all four keys, which one LIMIT 1 returns is not
    // fixed.
    final String _sql = "SELECT * FROM classroom_media_record WHERE student_id = ? AND course_id = ? AND class_lesson_id = ? AND media_id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, studentId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, courseId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, classLessonId);
    _argIndex = 4;
    // A null media id is bound as NULL, and media_id = NULL is never true in SQL. No row then
    // matches, and the call resumes with null.
    if (mediaId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mediaId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<ClassRoomMediaRecord>() {
      @Override
      public ClassRoomMediaRecord call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_id");
          final int _cursorIndexOfNum = CursorUtil.getColumnIndexOrThrow(_cursor, "num");
          final int _cursorIndexOfMediaPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "media_position");
          final int _cursorIndexOfMediaDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "media_duration");
          final int _cursorIndexOfIsComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "is_complete");
          final int _cursorIndexOfClassLessonId = CursorUtil.getColumnIndexOrThrow(_cursor, "class_lesson_id");
          final int _cursorIndexOfStudentId = CursorUtil.getColumnIndexOrThrow(_cursor, "student_id");
          final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "course_id");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
          final ClassRoomMediaRecord _result;
          if(_cursor.moveToFirst()) {
            final java.lang.String _tmpMediaId;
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
            final int _tmpClassLessonId;
            _tmpClassLessonId = _cursor.getInt(_cursorIndexOfClassLessonId);
            final int _tmpStudentId;
            _tmpStudentId = _cursor.getInt(_cursorIndexOfStudentId);
            final int _tmpCourseId;
            _tmpCourseId = _cursor.getInt(_cursorIndexOfCourseId);
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            _result = new ClassRoomMediaRecord(_tmpStudentId,_tmpCourseId,_tmpClassLessonId,_tmpMediaId,_tmpNum,_tmpMediaPosition,_tmpMediaDuration,_tmpIsComplete,_tmpCreateTime);
          } else {
            _result = null;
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
  public Object findAllRecord(final int studentId, final int courseId, final int classLessonId,
      Continuation<? super List<ClassRoomMediaRecord>> continuation) {
    // Same filter as findLastRecord, but it returns every matching row, newest create_time first.
    // When nothing matches, the result is an empty list, never null.
    final String _sql = "SELECT * FROM classroom_media_record WHERE student_id = ? AND course_id = ? AND class_lesson_id = ? ORDER BY create_time DESC";
    // Three arguments, so the pooled statement is sized for three binds.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, studentId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, courseId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, classLessonId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<List<ClassRoomMediaRecord>>() {
      @Override
      public List<ClassRoomMediaRecord> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_id");
          final int _cursorIndexOfNum = CursorUtil.getColumnIndexOrThrow(_cursor, "num");
          final int _cursorIndexOfMediaPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "media_position");
          final int _cursorIndexOfMediaDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "media_duration");
          final int _cursorIndexOfIsComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "is_complete");
          final int _cursorIndexOfClassLessonId = CursorUtil.getColumnIndexOrThrow(_cursor, "class_lesson_id");
          final int _cursorIndexOfStudentId = CursorUtil.getColumnIndexOrThrow(_cursor, "student_id");
          final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "course_id");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
          // Sized from getCount so the list need not grow while rows are added.
          final List<ClassRoomMediaRecord> _result = new ArrayList<ClassRoomMediaRecord>(_cursor.getCount());
          // A fresh cursor sits before the first row, so moveToNext visits every row once,
          // including the first.
          while(_cursor.moveToNext()) {
            final ClassRoomMediaRecord _item;
            final java.lang.String _tmpMediaId;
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
            final int _tmpClassLessonId;
            _tmpClassLessonId = _cursor.getInt(_cursorIndexOfClassLessonId);
            final int _tmpStudentId;
            _tmpStudentId = _cursor.getInt(_cursorIndexOfStudentId);
            final int _tmpCourseId;
            _tmpCourseId = _cursor.getInt(_cursorIndexOfCourseId);
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            // Uses the same argument order as the single-row readers. A change to the record's
            // constructor must be made in all three places.
            _item = new ClassRoomMediaRecord(_tmpStudentId,_tmpCourseId,_tmpClassLessonId,_tmpMediaId,_tmpNum,_tmpMediaPosition,_tmpMediaDuration,_tmpIsComplete,_tmpCreateTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Released in the finally block as well, so an exception during mapping still returns
          // the statement to the pool.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Empty because every column maps to a String, int, long or boolean that Room handles directly,
   * so no type converters are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
