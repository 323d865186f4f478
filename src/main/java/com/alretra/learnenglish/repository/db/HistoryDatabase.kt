/*
 * Room database at schema version 3 with three tables: search history, navigation strings and
 * video lists. Each abstract accessor returns the DAO that Room generates for one of those tables.
 */
package com.alretra.learnenglish.repository.db

import android.arch.persistence.room.Database
import android.arch.persistence.room.RoomDatabase
import com.alretra.learnenglish.bean.SearchHistory
import com.alretra.learnenglish.repository.db.bean.NavigationStr
import com.alretra.learnenglish.repository.db.bean.VideoList

/**
 * exportSchema = false tells Room not to write a schema JSON file at build time.
 */
@Database(version = 3, entities = [SearchHistory::class, NavigationStr::class, VideoList::class], exportSchema = false)
abstract class HistoryDatabase : RoomDatabase() {

    abstract fun searchDao(): SearchDao
    abstract fun navigationDao(): NavigationStrDao
    abstract fun videoListDao(): VideoListDao
}
