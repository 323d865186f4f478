/*
 * Looks up a VideoList row by id and stores rows, replacing any existing row with the same primary
 * key.
 */
package com.alretra.learnenglish.repository.db

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import com.alretra.learnenglish.repository.db.bean.VideoList
import io.reactivex.Single

@Dao
interface VideoListDao {

    /**
     * Emits an error rather than a value when the id is absent.
     */
    @Query("SELECT * FROM VideoList WHERE id = :id")
    fun getVideoList(id: Long): Single<VideoList>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(video: VideoList)
}
