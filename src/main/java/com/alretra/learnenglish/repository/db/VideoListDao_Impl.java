/*
 * Stores and reads VideoList rows in a Room database. insert writes one row inside a transaction
 * and replaces any row that has the same id. getVideoList returns a Single that looks a row up by
 * id each time it is subscribed. Both use the RoomDatabase passed to the constructor, and the
 * insertion adapter built there supplies the SQL and binds the fields.
 */
package com.alretra.learnenglish.repository.db;

import io.reactivex.Single;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EmptyResultSetException;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.alretra.learnenglish.repository.db.bean.VideoList;

import java.util.concurrent.Callable;

public class VideoListDao_Impl implements VideoListDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter __insertionAdapterOfVideoList;

    public VideoListDao_Impl(RoomDatabase database) {
        this.__db = database;
        // Column 1 is bound to id and column 2 to info; a null info is bound as SQL NULL instead
        // of being passed to bindString.
        this.__insertionAdapterOfVideoList = new EntityInsertionAdapter<VideoList>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `VideoList`(`id`,`info`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, VideoList value) {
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
    public void insert(VideoList list) {
        // The row is committed only if the adapter call returns without throwing, because
        // setTransactionSuccessful is skipped on an exception and endTransaction in finally then
        // rolls the work back.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfVideoList.insert(list);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public Single<VideoList> getVideoList(long id) {
        // The statement is acquired and bound once, when getVideoList is called, and is released
        // only when the Callable is finalized, so every subscription to the returned Single reuses
        // the same bound query.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM VideoList WHERE id = ?", 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        return Single.fromCallable(new Callable<VideoList>() {
            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            public VideoList call() throws Exception {
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfInfo = _cursor.getColumnIndexOrThrow("info");
                    final VideoList _result;
                    if (_cursor.moveToFirst()) {
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final String _tmpInfo;
                        _tmpInfo = _cursor.getString(_cursorIndexOfInfo);
                        _result = new VideoList(_tmpId, _tmpInfo);
                    } else {
                        _result = null;
                    }
                    // With no matching row the Single fails with EmptyResultSetException instead
                    // of emitting null; for example, getVideoList(7) on a table with no id 7 ends
                    // in that error.
                    if (_result == null) {
                        throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        });
    }

}
