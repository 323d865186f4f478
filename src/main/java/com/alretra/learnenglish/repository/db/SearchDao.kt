/*
 * Stores searches, streams the 20 most recent, and deletes the given entries.
 */
package com.alretra.learnenglish.repository.db

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import com.alretra.learnenglish.bean.SearchHistory
import io.reactivex.Flowable

@Dao
interface SearchDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(history: SearchHistory)

    /**
     * Newest first by time, capped at 20 rows; the Flowable emits again each time the
     * SearchHistory table changes.
     */
    @Query("SELECT * FROM SearchHistory ORDER BY time DESC LIMIT 20  ")
    fun getHistory(): Flowable<List<SearchHistory>>

    /**
     * Removes only the rows whose primary keys match the passed entries; an empty list deletes
     * nothing.
     */
    @Delete
    fun deleteAll(history: List<SearchHistory>)
}
