/*
 * Creates both the NavigationStr and VideoList tables. The column definitions must match the
 * entities, or Room's schema check fails after the migration. IF NOT EXISTS keeps it from failing
 * when a table already exists.
 */
package com.alretra.learnenglish.repository.db.migration

import android.arch.persistence.db.SupportSQLiteDatabase
import android.arch.persistence.room.migration.Migration

class Migration_1_3(startVersion: Int, endVersion: Int) : Migration(startVersion, endVersion) {
    override fun migrate(database: SupportSQLiteDatabase) {
        //创建 NavigationStr表
        database.execSQL("CREATE TABLE IF NOT EXISTS `NavigationStr` (`id` INTEGER NOT NULL, `info` TEXT, PRIMARY KEY(`id`))")
        //创建 VideoList 表
        database.execSQL("CREATE TABLE IF NOT EXISTS `VideoList` (`id` INTEGER NOT NULL, `info` TEXT, PRIMARY KEY(`id`))")
    }

}
