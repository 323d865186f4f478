/*
 * Stores and reads search history rows through the given Room database, with the search text as
 * the key. insert and deleteAll each run in their own transaction, so a batch delete either fully
 * succeeds or leaves the table unchanged. getHistory returns a Flowable that runs its query when
 * subscribed and again whenever the SearchHistory table changes, emitting the newest twenty
 * entries each time.
 */
package com.alretra.learnenglish.repository.db;

import io.reactivex.Flowable;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.RxRoom;
import android.database.Cursor;

import com.alretra.learnenglish.bean.SearchHistory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class SearchDao_Impl implements SearchDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfSearchHistory;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfSearchHistory;

  public SearchDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // A null text is bound as NULL, which the table's NOT NULL text column then rejects; time
    // always goes to slot 2.
    this.__insertionAdapterOfSearchHistory = new EntityInsertionAdapter<SearchHistory>(__db) {
      @Override
      public String createQuery() {
        // Because REPLACE works on the text key, saving the same search string again overwrites
        // its row and updates its time instead of adding a duplicate.
        return "INSERT OR REPLACE INTO `SearchHistory`(`text`,`time`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SearchHistory value) {
        if (value.text == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.text);
        }
        stmt.bindLong(2, value.time);
      }
    };
    // Rows are matched on text alone, so the time in the objects passed in plays no part in the
    // delete.
    this.__deletionAdapterOfSearchHistory = new EntityDeletionOrUpdateAdapter<SearchHistory>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `SearchHistory` WHERE `text` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SearchHistory value) {
        if (value.text == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.text);
        }
      }
    };
  }

  @Override
  public void insert(SearchHistory search) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfSearchHistory.insert(search);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(List<? extends SearchHistory> searches) {
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once for each element. An empty list deletes nothing and
      // still commits an empty transaction.
      __deletionAdapterOfSearchHistory.handleMultiple(searches);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Flowable<List<SearchHistory>> getHistory() {
    // Rows come back newest first by time, capped at 20; with 25 saved searches, for example, the
    // 5 oldest are left out.
    final String _sql = "SELECT * FROM SearchHistory ORDER BY time DESC LIMIT 20  ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table-name array tells RxRoom which invalidations re-run the callable, so an insert or
    // deleteAll on SearchHistory produces a fresh list.
    return RxRoom.createFlowable(__db, new String[]{"SearchHistory"}, new Callable<List<SearchHistory>>() {
      @Override
      public List<SearchHistory> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("text");
          final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
          final List<SearchHistory> _result = new ArrayList<SearchHistory>(_cursor.getCount());
          // An empty table yields an empty list, never null.
          while(_cursor.moveToNext()) {
            final SearchHistory _item;
            _item = new SearchHistory();
            final String _tmpText;
            _tmpText = _cursor.getString(_cursorIndexOfText);
            _item.text = _tmpText;
            final long _tmpTime;
            _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            _item.time = _tmpTime;
            _result.add(_item);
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
}
