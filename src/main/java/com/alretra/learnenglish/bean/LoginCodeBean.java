/*
 * Holds one public deviceId string, null until assigned, with no accessors.
 */
package com.alretra.learnenglish.bean;

/**
 * 登录码
 */

public class LoginCodeBean {
    public String deviceId;
}
