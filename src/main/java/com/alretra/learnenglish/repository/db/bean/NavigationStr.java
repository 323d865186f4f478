/*
 * Room table entity that pairs a primary-key id with an info text column that may be null.
 */
package com.alretra.learnenglish.repository.db.bean;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity
public class NavigationStr {
    @PrimaryKey
    public long id;

    public String info;

    public NavigationStr(long id, String info) {
        this.id = id;
        this.info = info;
    }
}
