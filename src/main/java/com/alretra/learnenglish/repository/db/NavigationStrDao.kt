/*
 * Looks up a NavigationStr row by id and stores rows. Insert replaces any existing row with the
 * same primary key, so writing an id twice keeps only the latest value.
 */
package com.alretra.learnenglish.repository.db

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import com.alretra.learnenglish.repository.db.bean.NavigationStr
import io.reactivex.Single

@Dao
interface NavigationStrDao {

    /**
     * Room's Single emits an error instead of a value when no row has this id.
     */
    @Query("SELECT * FROM NavigationStr WHERE id = :id")
    fun getNavigation(id: Long): Single<NavigationStr>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(navigationStr: NavigationStr)
}
