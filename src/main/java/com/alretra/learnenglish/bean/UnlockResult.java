/*
 * Holds the answer to unlocking a video: its id, name and the path now open to it; toString prints
 * all three.
 */
package com.alretra.learnenglish.bean;

/**
 * 解锁结果: the video whose path is now open.
 */
public class UnlockResult {
    private int id;
    private String path;
    private String name;

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "UnlockResult{id=" + id + ", name='" + name + "', path='" + path + "'}";
    }
}
