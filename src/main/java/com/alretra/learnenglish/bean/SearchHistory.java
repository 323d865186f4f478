/*
 * Room entity in table SearchHistory, keyed by text, so each distinct text has one row holding a
 * long time.
 */
package com.alretra.learnenglish.bean;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import org.jetbrains.annotations.NotNull;

@Entity(tableName = "SearchHistory")
public class SearchHistory {
    @PrimaryKey
    @NotNull
    public String text;
    public long time;
}
