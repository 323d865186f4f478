package com.alretra.learnenglish.bean;

/**
 * 老用户: flag is true when a registered account was used on this device before; phone and the
 * openids are that account's.
 */
public class OldUserBean {
    private boolean flag;
    private String phone;
    private String wxOpenid;
    private String qqOpenid;

    public boolean isFlag() {
        return flag;
    }

    public String getPhone() {
        return phone;
    }

    public String getWxOpenid() {
        return wxOpenid;
    }

    public String getQqOpenid() {
        return qqOpenid;
    }
}
