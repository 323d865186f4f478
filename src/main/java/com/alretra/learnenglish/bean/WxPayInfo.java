/*
 * Holds the server's payment parameters for one order. There are six string fields, each with a
 * getter, and no constructor or setter fills them, so they only receive values when a response is
 * parsed into this class. The timestamp is kept as text like the rest.
 */
package com.alretra.learnenglish.bean;

/**
 * 微信支付参数 copied into the WeChat PayReq.
 */
public class WxPayInfo {
    private String appid;
    private String noncestr;
    private String sign;
    private String partnerid;
    private String prepayid;
    private String timestamp;

    public String getAppid() {
        return appid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getSign() {
        return sign;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
