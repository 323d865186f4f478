package com.alretra.learnenglish.bean;

import java.io.Serializable;

/**
 * 视频. path is empty while the episode is locked for the user. Serializable because the player
 * stores the current video in SharedPreferences.
 */
public class VideoBean implements Serializable {
    private long id;
    private String name;
    private String cover;
    private String path;
    private int watches;
    /** seconds */
    private int lengthTime;
    /** Set by the play list so the player can go on to the next episode; not sent by the server. */
    public VideoBean nextVideo;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getWatches() {
        return watches;
    }

    public int getLengthTime() {
        return lengthTime;
    }

    /** Identifies the episode, whatever its path, so copies of one video compare equal. */
    @Override
    public String toString() {
        return "VideoBean{id=" + id + ", name='" + name + "'}";
    }
}
