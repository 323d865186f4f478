package com.alretra.learnenglish.bean;

/**
 * 交易记录 row: title, the change of coins (negative when spent, 0 for a course-package purchase),
 * the money paid in yuan (0 when none) and the time in milliseconds.
 */
public class TransactionRecordBean {
    private String title;
    private int integral;
    private int rmb;
    private long time;

    public String getTitle() {
        return title;
    }

    public int getIntegral() {
        return integral;
    }

    public int getRmb() {
        return rmb;
    }

    public long getTime() {
        return time;
    }
}
