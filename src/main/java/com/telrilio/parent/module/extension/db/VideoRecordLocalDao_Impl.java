/*
 * Implements VideoRecordLocalDao over the VIDEORECORDLOCAL table with Room's statement adapters.
 * An insertion adapter writes all nine columns, a deletion adapter matches one row by its key
 * columns, a shared statement deletes by student, and two queries each read back one record. Every
 * write runs inside a transaction that endTransaction rolls back unless setTransactionSuccessful
 * was reached. Query arguments are bound when the method is called. Both reads share __readFirst,
 * which maps the first row and turns an empty result into an error.
 */
package com.telrilio.parent.module.extension.db;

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

/**
 * Room DAO over VIDEORECORDLOCAL. The Rx operations run when subscribed; delete and
 * deleteRecordsByStudent run at once on the calling thread.
 */
@SuppressWarnings("unchecked")
public final class VideoRecordLocalDao_Impl implements VideoRecordLocalDao {
  /**
   * All adapters and statements below are tied to this database and use its transactions.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<VideoRecordLocal> __insertionAdapterOfVideoRecordLocal;

  private final EntityDeletionOrUpdateAdapter<VideoRecordLocal> __deletionAdapterOfVideoRecordLocal;

  /**
   * One compiled DELETE reused across calls; each use must acquire it and then release it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteRecordsByStudent;

  public VideoRecordLocalDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVideoRecordLocal = new EntityInsertionAdapter<VideoRecordLocal>(__db) {
      @Override
      public String createQuery() {
        // Because of OR REPLACE, inserting a row whose key already exists overwrites the stored
        // row instead of failing. Saving a later position under the same key therefore updates
        // that row.
        return "INSERT OR REPLACE INTO `VIDEORECORDLOCAL` (`episodeId`,`name`,`seasonId`,`seasonName`,`seriesId`,`seriesName`,`positionMs`,`updateTime`,`studentId`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VideoRecordLocal value) {
        if (value.getEpisodeId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getEpisodeId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        stmt.bindLong(3, value.getSeasonId());
        if (value.getSeasonName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSeasonName());
        }
        stmt.bindLong(5, value.getSeriesId());
        if (value.getSeriesName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSeriesName());
        }
        stmt.bindLong(7, value.getPositionMs());
        stmt.bindLong(8, value.getUpdateTime());
        stmt.bindLong(9, value.getStudentId());
      }
    };
    this.__deletionAdapterOfVideoRecordLocal = new EntityDeletionOrUpdateAdapter<VideoRecordLocal>(__db) {
      @Override
      public String createQuery() {
        // Matched on the table's primary key (student, series, season).
        return "DELETE FROM `VIDEORECORDLOCAL` WHERE `studentId` = ? AND `seriesId` = ? AND `seasonId` = ?";
      }

      // Only the three key fields are read, so the other fields of the passed record do not affect
      // which row is deleted.
      @Override
      public void bind(SupportSQLiteStatement stmt, VideoRecordLocal value) {
        stmt.bindLong(1, value.getStudentId());
        stmt.bindLong(2, value.getSeriesId());
        stmt.bindLong(3, value.getSeasonId());
      }
    };
    this.__preparedStmtOfDeleteRecordsByStudent = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM VIDEORECORDLOCAL WHERE studentId=?";
        return _query;
      }
    };
  }

  @Override
  public Completable insertVideoRecord(final VideoRecordLocal videoRecordLocal) {
    // fromCallable ignores the returned value, so returning null is allowed. Nothing is written
    // until the Completable is subscribed, and errors reach its onError.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfVideoRecordLocal.insert(videoRecordLocal);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          // Runs even when insert throws, ending the transaction without a commit.
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public void delete(final VideoRecordLocal videoRecordLocal) {
    // Runs at once on the caller's thread, and Room's beginTransaction refuses the main thread.
    // Having no matching row is not an error; zero rows are deleted.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfVideoRecordLocal.handle(videoRecordLocal);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteRecordsByStudent(final String studentId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRecordsByStudent.acquire();
    int _argIndex = 1;
    // A null studentId binds NULL, and studentId = NULL is never true in SQL, so nothing is
    // deleted.
    if (studentId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, studentId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends, also on failure, so the shared statement is free for
      // the next call.
      __preparedStmtOfDeleteRecordsByStudent.release(_stmt);
    }
  }

  @Override
  public Single<VideoRecordLocal> findRecordBySeason(final int studentId, final int videoSeriesId,
      final int videoSeasonId) {
    // The placeholder order is series, season, student, which differs from the parameter order:
    // findRecordBySeason(7, 3, 2) binds 3, 2, 7.
    final String _sql = "SELECT * FROM VIDEORECORDLOCAL WHERE seriesId=? AND seasonId=? AND studentId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, videoSeriesId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, videoSeasonId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, studentId);
    return RxRoom.createSingle(new Callable<VideoRecordLocal>() {
      @Override
      public VideoRecordLocal call() throws Exception {
        return __readFirst(_statement);
      }

      @Override
      protected void finalize() {
        // The bound query is released only when the callable is garbage-collected, so every
        // subscription reuses it.
        _statement.release();
      }
    });
  }

  @Override
  public Single<VideoRecordLocal> findRecordBySeries(final int studentId, final int videoSeriesId) {
    // Sorting by newest updateTime first makes the first row the series' most recently updated
    // record. With rows at 1000 and 2000, the 2000 row is returned.
    final String _sql = "SELECT * FROM VIDEORECORDLOCAL WHERE seriesId=? AND studentId=? ORDER BY updateTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, videoSeriesId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, studentId);
    return RxRoom.createSingle(new Callable<VideoRecordLocal>() {
      @Override
      public VideoRecordLocal call() throws Exception {
        return __readFirst(_statement);
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Completable insert(final int studentId, final int videoSeriesId, final int videoSeasonId,
      final int videoEpisodeId, final long videoPosition, final long timestampMs) {
    // Forwards to the default body that VideoRecordLocalDao declares for this method, passing this
    // DAO as the receiver.
    return VideoRecordLocalDao.DefaultImpls.insert(VideoRecordLocalDao_Impl.this, studentId, videoSeriesId, videoSeasonId, videoEpisodeId, videoPosition, timestampMs);
  }

  // First row of the query; no row fails the Single with EmptyResultSetException.
  private VideoRecordLocal __readFirst(final RoomSQLiteQuery _statement) {
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name; a missing column throws instead of reading a wrong index.
      final int _cursorIndexOfEpisodeId = CursorUtil.getColumnIndexOrThrow(_cursor, "episodeId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfSeasonId = CursorUtil.getColumnIndexOrThrow(_cursor, "seasonId");
      final int _cursorIndexOfSeasonName = CursorUtil.getColumnIndexOrThrow(_cursor, "seasonName");
      final int _cursorIndexOfSeriesId = CursorUtil.getColumnIndexOrThrow(_cursor, "seriesId");
      final int _cursorIndexOfSeriesName = CursorUtil.getColumnIndexOrThrow(_cursor, "seriesName");
      final int _cursorIndexOfPositionMs = CursorUtil.getColumnIndexOrThrow(_cursor, "positionMs");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final int _cursorIndexOfStudentId = CursorUtil.getColumnIndexOrThrow(_cursor, "studentId");
      final VideoRecordLocal _result;
      if(_cursor.moveToFirst()) {
        final Integer _tmpEpisodeId;
        // episodeId is nullable, so NULL is checked first, because getInt alone cannot report a
        // NULL.
        if (_cursor.isNull(_cursorIndexOfEpisodeId)) {
          _tmpEpisodeId = null;
        } else {
          _tmpEpisodeId = _cursor.getInt(_cursorIndexOfEpisodeId);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final int _tmpSeasonId;
        _tmpSeasonId = _cursor.getInt(_cursorIndexOfSeasonId);
        final String _tmpSeasonName;
        if (_cursor.isNull(_cursorIndexOfSeasonName)) {
          _tmpSeasonName = null;
        } else {
          _tmpSeasonName = _cursor.getString(_cursorIndexOfSeasonName);
        }
        final int _tmpSeriesId;
        _tmpSeriesId = _cursor.getInt(_cursorIndexOfSeriesId);
        final String _tmpSeriesName;
        if (_cursor.isNull(_cursorIndexOfSeriesName)) {
          _tmpSeriesName = null;
        } else {
          _tmpSeriesName = _cursor.getString(_cursorIndexOfSeriesName);
        }
        final long _tmpPositionMs;
        _tmpPositionMs = _cursor.getLong(_cursorIndexOfPositionMs);
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        final int _tmpStudentId;
        _tmpStudentId = _cursor.getInt(_cursorIndexOfStudentId);
        // Uses the same field order as the insert binding above.
        _result = new VideoRecordLocal(_tmpEpisodeId,_tmpName,_tmpSeasonId,_tmpSeasonName,_tmpSeriesId,_tmpSeriesName,_tmpPositionMs,_tmpUpdateTime,_tmpStudentId);
      } else {
        _result = null;
      }
      if (_result == null) {
        // Thrown because a Single cannot carry null; subscribers see it through onError.
        throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
      }
      return _result;
    } finally {
      // Closed in finally, also when a column lookup or the empty-result check throws.
      _cursor.close();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // This DAO's columns need no type converters.
    return Collections.emptyList();
  }
}
