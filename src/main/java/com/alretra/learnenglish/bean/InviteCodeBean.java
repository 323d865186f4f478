/*
 * Carries a single int, integral, through a getter and setter; it reads 0 until set.
 */
package com.alretra.learnenglish.bean;

/**
 * 邀请码实体类
 */

public class InviteCodeBean {
    /**
     * integral : 5000
     */

    private int integral;

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }
}
