/*
 * Room entity for the VideoList table, holding a primary-key id and an info string that
 * VideoListDao_Impl reads and writes, with a readable toString for logging.
 */
package com.alretra.learnenglish.repository.db.bean;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity
public class VideoList {

    @PrimaryKey
    public long id;

    public String info;

    public VideoList(long id, String info) {
        this.id = id;
        this.info = info;
    }

    @Override
    public String toString() {
        return "VideoList{" +
                "id=" + id +
                ", info='" + info + '\'' +
                '}';
    }
}
