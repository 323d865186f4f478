/*
 * Holds the answer to activating a membership card; its fields come from the response and are only
 * read here, through getters.
 */
package com.alretra.learnenglish.bean;

/**
 * 会员卡激活结果; status 1 means activated. closeDate is yyyyMMdd.
 */
public class ExchangeBean {
    private int status;
    private int rmb;
    private String title;
    private String closeDate;

    public int getStatus() {
        return status;
    }

    public int getRmb() {
        return rmb;
    }

    public String getTitle() {
        return title;
    }

    public String getCloseDate() {
        return closeDate;
    }
}
