package com.alretra.learnenglish.bean;

/**
 * 支付成功详情 of a paid order; closeDate is yyyyMMdd.
 */
public class PaySuccessBean {
    private int rmb;
    private String title;
    private String closeDate;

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
