/*
 * Implements ExerciseBundleDao on Room for the EXERCISE_BUNDLE table, returning RxJava Completable
 * and Single types whose database work runs only when they are subscribed. Writes go through
 * adapters and shared statements built once in the constructor, and each write runs inside its own
 * transaction. The two finders bind their arguments when called, then read the first matching row
 * into an ExerciseBundle, turning topicList text back into a list with
 * ExerciseLocalDataConverters. They fail with EmptyResultSetException when nothing matches. A
 * bundle is found by homework when its taskId is -1, and by task when its homeworkItemId is -1.
 */
package com.telrilio.parent.module.exercise.db;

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

import com.telrilio.parent.module.exercise.bean.TopicQuestionBundle;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class ExerciseBundleDao_Impl implements ExerciseBundleDao {
  /**
   * The database that every statement and transaction here runs against; all adapters and shared
   * statements are built on it.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by insertBundle for every insert.
   */
  private final EntityInsertionAdapter<ExerciseBundle> __insertionAdapterOfExerciseBundle;

  /**
   * Converts topicList between List<TopicQuestionBundle> and the text kept in the topicList
   * column; used both when binding inserts and when reading rows.
   */
  private final ExerciseLocalDataConverters __exerciseLocalDataConverters = new ExerciseLocalDataConverters();

  /**
   * Deletes a row matched on studentCourseId, homeworkItemId and taskId only; the other fields of
   * the bundle passed in play no part in the match.
   */
  private final EntityDeletionOrUpdateAdapter<ExerciseBundle> __deletionAdapterOfExerciseBundle;

  /**
   * A SharedSQLiteStatement compiles its SQL once and hands out that statement on acquire while no
   * other caller holds it, so each acquire must be paired with a release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllBundles;

  /**
   * The bound studentCourseId is set again on each use, because the same compiled statement may
   * still hold an earlier id.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteBundlesByStudent;

  public ExerciseBundleDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfExerciseBundle = new EntityInsertionAdapter<ExerciseBundle>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 12 follow this column order, and bind below must use the same order.
        // OR REPLACE means SQLite deletes any existing row that clashes on a primary or unique key
        // before it inserts the new one.
        return "INSERT OR REPLACE INTO `EXERCISE_BUNDLE` (`count`,`currentCount`,`countFlag`,`duration`,`currentDuration`,`durationFlag`,`homeworkItemId`,`studentCourseId`,`taskId`,`topicList`,`curIndex`,`updateTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ExerciseBundle value) {
        stmt.bindLong(1, value.getCount());
        stmt.bindLong(2, value.getCurrentCount());
        final int _tmp;
        // SQLite has no boolean type, so flags are stored as 1 or 0; the finders read any nonzero
        // value back as true.
        _tmp = value.getCountFlag() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        stmt.bindLong(4, value.getDuration());
        stmt.bindLong(5, value.getCurrentDuration());
        final int _tmp_1;
        _tmp_1 = value.getDurationFlag() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        stmt.bindLong(7, value.getHomeworkItemId());
        stmt.bindLong(8, value.getStudentCourseId());
        stmt.bindLong(9, value.getTaskId());
        // The converter's output goes in column 10, and a null from it becomes SQL NULL. The
        // finders pass that NULL back to str2BundleList as null.
        final String _tmp_2 = __exerciseLocalDataConverters.bundleList2Str(value.getTopicList());
        if (_tmp_2 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_2);
        }
        stmt.bindLong(11, value.getCurIndex());
        stmt.bindLong(12, value.getUpdateTime());
      }
    };
    this.__deletionAdapterOfExerciseBundle = new EntityDeletionOrUpdateAdapter<ExerciseBundle>(__db) {
      @Override
      public String createQuery() {
        // Two bundles with the same three ids but different progress count as the same row here.
        return "DELETE FROM `EXERCISE_BUNDLE` WHERE `studentCourseId` = ? AND `homeworkItemId` = ? AND `taskId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ExerciseBundle value) {
        // The bind order must match the placeholders: studentCourseId first, then homeworkItemId,
        // then taskId.
        stmt.bindLong(1, value.getStudentCourseId());
        stmt.bindLong(2, value.getHomeworkItemId());
        stmt.bindLong(3, value.getTaskId());
      }
    };
    this.__preparedStmtOfDeleteAllBundles = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // This statement has no WHERE clause, so it removes every row in the table.
        final String _query = "DELETE FROM EXERCISE_BUNDLE";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteBundlesByStudent = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM EXERCISE_BUNDLE WHERE studentCourseId = ?";
        return _query;
      }
    };
  }

  @Override
  public Completable insertBundle(final ExerciseBundle exerciseBundle) {
    // Nothing runs until subscription. The transaction is committed only if
    // setTransactionSuccessful is reached, so an exception from insert rolls it back and reaches
    // the subscriber as onError.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfExerciseBundle.insert(exerciseBundle);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          // This call sits in finally so that the transaction is always ended, whether the insert
          // commits or throws.
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Single<Integer> delete(final ExerciseBundle exerciseBundle) {
    // Emits the number of rows removed; a bundle whose ids match no row yields 0, not an error.
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          int _total = 0;
          // handle returns the affected row count, which is added to a total starting at 0.
          _total += __deletionAdapterOfExerciseBundle.handle(exerciseBundle);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Single<Integer> deleteAllBundles() {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // The statement is acquired before the transaction so that the finally block can always
        // release it, even if executeUpdateDelete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllBundles.acquire();
        __db.beginTransaction();
        try {
          // This is the row count removed, for example 0 when the table is already empty.
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          // Releasing the statement lets the next caller reuse it rather than compile a new one.
          __preparedStmtOfDeleteAllBundles.release(_stmt);
        }
      }
    });
  }

  @Override
  public Single<Integer> deleteBundlesByStudent(final int studentCourseId) {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBundlesByStudent.acquire();
        int _argIndex = 1;
        // The id is bound inside call, so every subscription binds the current studentCourseId to
        // the shared statement.
        _stmt.bindLong(_argIndex, studentCourseId);
        __db.beginTransaction();
        try {
          // Emits how many of this student's rows were deleted, counting rows for both homework
          // and task bundles.
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteBundlesByStudent.release(_stmt);
        }
      }
    });
  }

  @Override
  public Single<ExerciseBundle> findBundleByHomework(final int studentCourseId,
      final int homeworkItemId) {
    // The taskId = -1 condition limits the match to homework bundles, so a row with a real taskId
    // is never returned here.
    final String _sql = "SELECT * FROM EXERCISE_BUNDLE WHERE studentCourseId = ? AND homeworkItemId = ? AND taskId = -1";
    // The query is taken from Room's pool with 2 argument slots and bound right away, at call time
    // rather than at subscription, so every subscription reuses these two values.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, studentCourseId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, homeworkItemId);
    // RxRoom.createSingle runs the callable on each subscription and delivers any thrown
    // exception, including the empty-result one, as onError.
    return RxRoom.createSingle(new Callable<ExerciseBundle>() {
      @Override
      public ExerciseBundle call() throws Exception {
        // The cursor is closed in finally whatever happens while the row is read.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name, and the lookup throws if one is missing, so the mapping
          // holds whatever order SELECT * returns.
          final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
          final int _cursorIndexOfCurrentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "currentCount");
          final int _cursorIndexOfCountFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "countFlag");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfCurrentDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "currentDuration");
          final int _cursorIndexOfDurationFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "durationFlag");
          final int _cursorIndexOfHomeworkItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "homeworkItemId");
          final int _cursorIndexOfStudentCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "studentCourseId");
          final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
          final int _cursorIndexOfTopicList = CursorUtil.getColumnIndexOrThrow(_cursor, "topicList");
          final int _cursorIndexOfCurIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "curIndex");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          final ExerciseBundle _result;
          // Only the first row is read; if several rows match, the rest are ignored.
          if(_cursor.moveToFirst()) {
            final int _tmpCount;
            _tmpCount = _cursor.getInt(_cursorIndexOfCount);
            final int _tmpCurrentCount;
            _tmpCurrentCount = _cursor.getInt(_cursorIndexOfCurrentCount);
            final boolean _tmpCountFlag;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfCountFlag);
            _tmpCountFlag = _tmp != 0;
            final long _tmpDuration;
            _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
            final long _tmpCurrentDuration;
            _tmpCurrentDuration = _cursor.getLong(_cursorIndexOfCurrentDuration);
            final boolean _tmpDurationFlag;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfDurationFlag);
            _tmpDurationFlag = _tmp_1 != 0;
            final int _tmpHomeworkItemId;
            _tmpHomeworkItemId = _cursor.getInt(_cursorIndexOfHomeworkItemId);
            final int _tmpStudentCourseId;
            _tmpStudentCourseId = _cursor.getInt(_cursorIndexOfStudentCourseId);
            final int _tmpTaskId;
            _tmpTaskId = _cursor.getInt(_cursorIndexOfTaskId);
            final String _tmp_2;
            // A NULL topicList is passed to the converter as null instead of being read as text.
            if (_cursor.isNull(_cursorIndexOfTopicList)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfTopicList);
            }
            final List<TopicQuestionBundle> _tmpTopicList;
            _tmpTopicList = __exerciseLocalDataConverters.str2BundleList(_tmp_2);
            final int _tmpCurIndex;
            _tmpCurIndex = _cursor.getInt(_cursorIndexOfCurIndex);
            final long _tmpUpdateTime;
            _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
            _result = new ExerciseBundle(_tmpCount,_tmpCurrentCount,_tmpCountFlag,_tmpDuration,_tmpCurrentDuration,_tmpDurationFlag,_tmpHomeworkItemId,_tmpStudentCourseId,_tmpTaskId,_tmpTopicList,_tmpCurIndex,_tmpUpdateTime);
          } else {
            _result = null;
          }
          // A missing row becomes an error rather than a value, since an RxJava Single cannot emit
          // null.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query goes back to the pool only when the callable is garbage-collected, not after
        // each run, so the same Single can be subscribed again with its bound arguments intact.
        _statement.release();
      }
    });
  }

  @Override
  public Single<ExerciseBundle> findBundleByTask(final int studentCourseId, final int taskId) {
    // This finder mirrors findBundleByHomework, but with homeworkItemId = -1 it matches only task
    // bundles. For example, studentCourseId 4 and taskId 9 finds the row (4, -1, 9).
    final String _sql = "SELECT * FROM EXERCISE_BUNDLE WHERE studentCourseId = ? AND taskId = ? AND homeworkItemId = -1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, studentCourseId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, taskId);
    return RxRoom.createSingle(new Callable<ExerciseBundle>() {
      @Override
      public ExerciseBundle call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
          final int _cursorIndexOfCurrentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "currentCount");
          final int _cursorIndexOfCountFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "countFlag");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfCurrentDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "currentDuration");
          final int _cursorIndexOfDurationFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "durationFlag");
          final int _cursorIndexOfHomeworkItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "homeworkItemId");
          final int _cursorIndexOfStudentCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "studentCourseId");
          final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
          final int _cursorIndexOfTopicList = CursorUtil.getColumnIndexOrThrow(_cursor, "topicList");
          final int _cursorIndexOfCurIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "curIndex");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          final ExerciseBundle _result;
          // Only the first matching row becomes the result, just as in findBundleByHomework.
          if(_cursor.moveToFirst()) {
            final int _tmpCount;
            _tmpCount = _cursor.getInt(_cursorIndexOfCount);
            final int _tmpCurrentCount;
            _tmpCurrentCount = _cursor.getInt(_cursorIndexOfCurrentCount);
            final boolean _tmpCountFlag;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfCountFlag);
            _tmpCountFlag = _tmp != 0;
            final long _tmpDuration;
            _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
            final long _tmpCurrentDuration;
            _tmpCurrentDuration = _cursor.getLong(_cursorIndexOfCurrentDuration);
            final boolean _tmpDurationFlag;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfDurationFlag);
            _tmpDurationFlag = _tmp_1 != 0;
            final int _tmpHomeworkItemId;
            _tmpHomeworkItemId = _cursor.getInt(_cursorIndexOfHomeworkItemId);
            final int _tmpStudentCourseId;
            _tmpStudentCourseId = _cursor.getInt(_cursorIndexOfStudentCourseId);
            final int _tmpTaskId;
            _tmpTaskId = _cursor.getInt(_cursorIndexOfTaskId);
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfTopicList)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfTopicList);
            }
            final List<TopicQuestionBundle> _tmpTopicList;
            _tmpTopicList = __exerciseLocalDataConverters.str2BundleList(_tmp_2);
            final int _tmpCurIndex;
            _tmpCurIndex = _cursor.getInt(_cursorIndexOfCurIndex);
            final long _tmpUpdateTime;
            _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
            _result = new ExerciseBundle(_tmpCount,_tmpCurrentCount,_tmpCountFlag,_tmpDuration,_tmpCurrentDuration,_tmpDurationFlag,_tmpHomeworkItemId,_tmpStudentCourseId,_tmpTaskId,_tmpTopicList,_tmpCurIndex,_tmpUpdateTime);
          } else {
            _result = null;
          }
          // An empty result throws here, so subscribers must handle EmptyResultSetException to
          // tell "no bundle yet" apart from other failures.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query is released back to the pool only at garbage collection, so repeated
        // subscriptions keep the taskId bound when findBundleByTask was called.
        _statement.release();
      }
    });
  }

  /**
   * Returns an empty list because no converter has to be supplied from outside;
   * ExerciseLocalDataConverters is created by this class itself.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
