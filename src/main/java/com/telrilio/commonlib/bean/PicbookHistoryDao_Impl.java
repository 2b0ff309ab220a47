/*
 * Reads and writes picture-book reading history rows and their follow-read result rows in SQLite
 * through Room, exposing each operation as a suspending call that runs through
 * CoroutinesRoom.execute inside a database transaction. Three adapters built in the constructor
 * turn entities into bound statements: two insert-or-replace writers and one delete by id. The
 * lookup query reads matching history rows, gathers their ids as keys of a LongSparseArray of
 * empty lists, fills those lists with one IN query over the result table (split into batches of
 * 999 ids), and then pairs each history row with its list. A single WordListConverters instance
 * turns the word list into a string when binding and back into a list when reading.
 */
package com.telrilio.commonlib.bean;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.collection.LongSparseArray;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PicbookHistoryDao_Impl implements PicbookHistoryDao {
  // Shared by all three adapters and every method; each method begins and ends its own transaction
  // on it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PicbookHistory> __insertionAdapterOfPicbookHistory;

  private final EntityInsertionAdapter<PicbookFollowResultBean> __insertionAdapterOfPicbookFollowResultBean;

  private final EntityDeletionOrUpdateAdapter<PicbookHistory> __deletionAdapterOfPicbookHistory;

  // Used in both directions: fromWordList when binding a result row and toWordList when rebuilding
  // one in the relation fetch.
  private final WordListConverters __wordListConverters = new WordListConverters();

  public PicbookHistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // OR REPLACE makes a row that clashes on a unique or primary key replace the old row instead
    // of failing. Bind indexes 1 to 5 follow the column order in the query string, so the two must
    // change together.
    this.__insertionAdapterOfPicbookHistory = new EntityInsertionAdapter<PicbookHistory>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `picbook_history` (`homeworkItemId`,`studentID`,`bookID`,`lastPage`,`id`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PicbookHistory value) {
        stmt.bindLong(1, value.getHomeworkItemId());
        stmt.bindLong(2, value.getStudentID());
        stmt.bindLong(3, value.getBookID());
        stmt.bindLong(4, value.getLastPage());
        // A null id is bound as SQL NULL so that all five placeholders still get a value.
        if (value.getId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getId());
        }
      }
    };
    this.__insertionAdapterOfPicbookFollowResultBean = new EntityInsertionAdapter<PicbookFollowResultBean>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `picbook_follow_result` (`bookContentId`,`speakingAudioKey`,`score`,`wordList`,`fk_picbook_history_id`,`id`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PicbookFollowResultBean value) {
        stmt.bindLong(1, value.getBookContentId());
        if (value.getSpeakingAudioKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSpeakingAudioKey());
        }
        stmt.bindLong(3, value.getScore());
        // The converter's output may be null, in which case column 4 is written as NULL rather
        // than as a string.
        final String _tmpFromWordList = __wordListConverters.fromWordList(value.getWordList());
        if (_tmpFromWordList == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmpFromWordList);
        }
        // This long links the result row to a history row's id; the relation fetch later matches
        // rows on this column.
        stmt.bindLong(5, value.getFk_picbook_history_id());
        if (value.getId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getId());
        }
      }
    };
    // Only the id is bound, so the entity's other fields play no part in the match. A null id
    // binds NULL, and `id` = NULL matches no row in SQL, so nothing is deleted.
    this.__deletionAdapterOfPicbookHistory = new EntityDeletionOrUpdateAdapter<PicbookHistory>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `picbook_history` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PicbookHistory value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
  }

  @Override
  public Object insertOrUpdatePicbookHistory(final PicbookHistory picbookHistory,
      Continuation<? super Long> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // Returns the rowid of the row just written, which becomes the suspend call's Long
          // result.
          long _result = __insertionAdapterOfPicbookHistory.insertAndReturnId(picbookHistory);
          // Marking success before endTransaction is what commits the work; if an exception skips
          // this line, endTransaction in the finally block rolls the insert back.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object insertOrUpdatePicbookFollowResult(final List<PicbookFollowResultBean> picbookFollowResult,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The whole list is written inside one transaction, so either every bean is stored or,
          // on an exception, none is.
          __insertionAdapterOfPicbookFollowResultBean.insert(picbookFollowResult);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object delete(final PicbookHistory picbookHistory, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfPicbookHistory.handle(picbookHistory);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // The parameters arrive as homeworkItemID, bookID, studentId, but the SQL filters in the order
  // homeworkItemId, studentID, bookID. The binds below follow the SQL order, so placeholder 2
  // takes studentId and placeholder 3 takes bookID.
  @Override
  public Object getHistoryByHomeworkItemIdAndStudentId(final int homeworkItemID, final int bookID,
      final int studentId, Continuation<? super List<PicbookHistoryAndResult>> continuation) {
    final String _sql = "select * from picbook_history where homeworkItemId=? and studentID=? and bookID=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, homeworkItemID);
    _argIndex = 2;
    _statement.bindLong(_argIndex, studentId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, bookID);
    // Lets cancelling the calling coroutine abort the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<PicbookHistoryAndResult>>() {
      @Override
      public List<PicbookHistoryAndResult> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfHomeworkItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "homeworkItemId");
            final int _cursorIndexOfStudentID = CursorUtil.getColumnIndexOrThrow(_cursor, "studentID");
            final int _cursorIndexOfBookID = CursorUtil.getColumnIndexOrThrow(_cursor, "bookID");
            final int _cursorIndexOfLastPage = CursorUtil.getColumnIndexOrThrow(_cursor, "lastPage");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            // In the first pass over the cursor, each distinct non-null id becomes a key holding
            // an empty list. Rows that share an id share one list, and rows with a null id get no
            // entry.
            final LongSparseArray<ArrayList<PicbookFollowResultBean>> _collectionpicbookFollowResult = new LongSparseArray<ArrayList<PicbookFollowResultBean>>();
            while (_cursor.moveToNext()) {
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _key = _cursor.getLong(_cursorIndexOfId);
                ArrayList<PicbookFollowResultBean> _tmpPicbookFollowResultCollection = _collectionpicbookFollowResult.get(_key);
                if (_tmpPicbookFollowResultCollection == null) {
                  _tmpPicbookFollowResultCollection = new ArrayList<PicbookFollowResultBean>();
                  _collectionpicbookFollowResult.put(_key, _tmpPicbookFollowResultCollection);
                }
              }
            }
            // Rewinds to before the first row so that the second moveToNext loop visits every row
            // again.
            _cursor.moveToPosition(-1);
            // Fills the lists stored in the map in place. The second loop reads those same list
            // objects, so this call has to run between the two passes.
            __fetchRelationshippicbookFollowResultAscomIshowCommonlibBeanPicbookFollowResultBean(_collectionpicbookFollowResult);
            final List<PicbookHistoryAndResult> _result = new ArrayList<PicbookHistoryAndResult>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final PicbookHistoryAndResult _item;
              PicbookHistory _tmpPicbookHistory;
              // The history is left null only when all five columns are NULL; if any column has a
              // value, a PicbookHistory is built.
              if (! (_cursor.isNull(_cursorIndexOfHomeworkItemId) && _cursor.isNull(_cursorIndexOfStudentID) && _cursor.isNull(_cursorIndexOfBookID) && _cursor.isNull(_cursorIndexOfLastPage) && _cursor.isNull(_cursorIndexOfId))) {
                _tmpPicbookHistory = new PicbookHistory(_cursor.getInt(_cursorIndexOfHomeworkItemId),_cursor.getInt(_cursorIndexOfStudentID),_cursor.getInt(_cursorIndexOfBookID),_cursor.getInt(_cursorIndexOfLastPage),_cursor.isNull(_cursorIndexOfId) ? null : _cursor.getLong(_cursorIndexOfId));
              }  else  {
                _tmpPicbookHistory = null;
              }
              ArrayList<PicbookFollowResultBean> _tmpPicbookFollowResultCollection_1 = null;
              if (!_cursor.isNull(_cursorIndexOfId)) {
                final long _key_1 = _cursor.getLong(_cursorIndexOfId);
                _tmpPicbookFollowResultCollection_1 = _collectionpicbookFollowResult.get(_key_1);
              }
              // A row with a null id, or one that has no results, gets a fresh empty list, so no
              // item ever carries a null collection.
              if (_tmpPicbookFollowResultCollection_1 == null) {
                _tmpPicbookFollowResultCollection_1 = new ArrayList<PicbookFollowResultBean>();
              }
              _item = new PicbookHistoryAndResult(_tmpPicbookHistory,_tmpPicbookFollowResultCollection_1);
              _result.add(_item);
            }
            // Success is marked only after every row has been read, so a failure during the read
            // ends the transaction without committing.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            // The cursor is closed and the pooled statement released even when reading throws;
            // _statement must not be used after release.
            _cursor.close();
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.<Class<?>>emptyList();
  }

  private void __fetchRelationshippicbookFollowResultAscomIshowCommonlibBeanPicbookFollowResultBean(
      final LongSparseArray<ArrayList<PicbookFollowResultBean>> _map) {
    // Returning early skips building an IN () clause that would have no placeholders.
    if (_map.isEmpty()) {
      return;
    }
    // Large key sets are queried in chunks of 999 to stay within SQLite's bind-argument limit.
    if (_map.size() > 999) {
      LongSparseArray<ArrayList<PicbookFollowResultBean>> _tmpInnerMap = new LongSparseArray<ArrayList<PicbookFollowResultBean>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // With 2500 keys, the batches hold 999, 999 and 502 keys. Each full batch is sent down the
        // recursive call, which takes the size-999-or-less path, and then a new map is started.
        if (_tmpIndex == 999) {
          __fetchRelationshippicbookFollowResultAscomIshowCommonlibBeanPicbookFollowResultBean(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<PicbookFollowResultBean>>(999);
          _tmpIndex = 0;
        }
      }
      // Sends the last, partial batch, for example the 502 remaining keys in the case above.
      if (_tmpIndex > 0) {
        __fetchRelationshippicbookFollowResultAscomIshowCommonlibBeanPicbookFollowResultBean(_tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `bookContentId`,`speakingAudioKey`,`score`,`wordList`,`fk_picbook_history_id`,`id` FROM `picbook_follow_result` WHERE `fk_picbook_history_id` IN (");
    final int _inputSize = _map.size();
    // Adds one placeholder per key, so 3 keys give ?,?,? and the argument count below equals the
    // key count.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      final long _item = _map.keyAt(i);
      // Keys are bound in the map's index order, so placeholder n receives keyAt(n-1).
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "fk_picbook_history_id");
      // If the link column is missing from the result, the method returns and leaves every list
      // empty.
      if (_itemKeyIndex == -1) {
        return;
      }
      // Fixed indexes 0 to 5 rely on the column order in the SELECT built above; reordering that
      // list means changing these as well.
      final int _cursorIndexOfBookContentId = 0;
      final int _cursorIndexOfSpeakingAudioKey = 1;
      final int _cursorIndexOfScore = 2;
      final int _cursorIndexOfWordList = 3;
      final int _cursorIndexOfFkPicbookHistoryId = 4;
      final int _cursorIndexOfId = 5;
      while(_cursor.moveToNext()) {
        if (!_cursor.isNull(_itemKeyIndex)) {
          final long _tmpKey = _cursor.getLong(_itemKeyIndex);
          // Rows whose link id is not a key in the map are skipped. For any other row, the bean is
          // added to the list the caller already holds.
          final ArrayList<PicbookFollowResultBean> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final PicbookFollowResultBean _item_1;
            _item_1 = new PicbookFollowResultBean();
            final int _tmpBookContentId;
            _tmpBookContentId = _cursor.getInt(_cursorIndexOfBookContentId);
            _item_1.setBookContentId(_tmpBookContentId);
            final String _tmpSpeakingAudioKey;
            if (_cursor.isNull(_cursorIndexOfSpeakingAudioKey)) {
              _tmpSpeakingAudioKey = null;
            } else {
              _tmpSpeakingAudioKey = _cursor.getString(_cursorIndexOfSpeakingAudioKey);
            }
            _item_1.setSpeakingAudioKey(_tmpSpeakingAudioKey);
            final int _tmpScore;
            _tmpScore = _cursor.getInt(_cursorIndexOfScore);
            _item_1.setScore(_tmpScore);
            final String _tmpWordList;
            if (_cursor.isNull(_cursorIndexOfWordList)) {
              _tmpWordList = null;
            } else {
              _tmpWordList = _cursor.getString(_cursorIndexOfWordList);
            }
            // A NULL column is passed to the converter as null, and whatever it returns is stored
            // as the bean's word list.
            _item_1.setWordList(__wordListConverters.toWordList(_tmpWordList));
            final long _tmpFk_picbook_history_id;
            _tmpFk_picbook_history_id = _cursor.getLong(_cursorIndexOfFkPicbookHistoryId);
            _item_1.setFk_picbook_history_id(_tmpFk_picbook_history_id);
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            // A NULL id stays null on the bean instead of becoming 0.
            _item_1.setId(_tmpId);
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
