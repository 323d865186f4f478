/*
 * Reads and writes NavigationStr rows through the given Room database. insert stores one row
 * inside a transaction and replaces any existing row with the same id. getNavigation binds its id
 * at once but runs the query only when the returned Single is subscribed; the Single then emits
 * the matching row, or fails when no row matches.
 */
package com.alretra.learnenglish.repository.db;

import io.reactivex.Single;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EmptyResultSetException;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.alretra.learnenglish.repository.db.bean.NavigationStr;

import java.util.concurrent.Callable;

public class NavigationStrDao_Impl implements NavigationStrDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfNavigationStr;

  public NavigationStrDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter binds id to slot 1 and info to slot 2 of its INSERT OR REPLACE statement, and a
    // null info is stored as SQL NULL.
    this.__insertionAdapterOfNavigationStr = new EntityInsertionAdapter<NavigationStr>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `NavigationStr`(`id`,`info`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NavigationStr value) {
        stmt.bindLong(1, value.id);
        if (value.info == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.info);
        }
      }
    };
  }

  @Override
  public void insert(NavigationStr navigationStr) {
    // endTransaction runs in finally, so if insert throws before setTransactionSuccessful the
    // write is rolled back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfNavigationStr.insert(navigationStr);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Single<NavigationStr> getNavigation(long id) {
    final String _sql = "SELECT * FROM NavigationStr WHERE id = ?";
    // The statement comes from Room's shared pool with one argument slot. It goes back to the pool
    // only in the callable's finalize, so each Single keeps it until that callable is
    // garbage-collected.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return Single.fromCallable(new Callable<NavigationStr>() {
      @Override
      public NavigationStr call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfInfo = _cursor.getColumnIndexOrThrow("info");
          final NavigationStr _result;
          // Only the first row is read; because id is the primary key, at most one row can match.
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpInfo;
            _tmpInfo = _cursor.getString(_cursorIndexOfInfo);
            _result = new NavigationStr(_tmpId,_tmpInfo);
          } else {
            _result = null;
          }
          // When no row matches, this throws EmptyResultSetException, which the Single delivers as
          // an error rather than emitting null.
          if(_result == null) {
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
}
