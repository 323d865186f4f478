/*
 * Creates only the VideoList table, using the same definition as Migration_1_3. The start and end
 * versions come from whoever registers the migration.
 */
package com.alretra.learnenglish.repository.db.migration

import android.arch.persistence.db.SupportSQLiteDatabase
import android.arch.persistence.room.migration.Migration

class Migration_2_3(startVersion: Int, endVersion: Int) : Migration(startVersion, endVersion) {
    override fun migrate(database: SupportSQLiteDatabase) {
        //创建 VideoList 表
        database.execSQL("CREATE TABLE IF NOT EXISTS `VideoList` (`id` INTEGER NOT NULL, `info` TEXT, PRIMARY KEY(`id`))")
    }

}
