/*
 * Holds an unread flag and a count, stored separately, so nothing here forces num to 0 when
 * unreadFlag is false.
 */
package com.alretra.learnenglish.bean;

public class MessageDetailsBean {
    /**
     * unreadFlag : true
     * num : 2
     */

    private boolean unreadFlag;
    private int num;

    public boolean isUnreadFlag() {
        return unreadFlag;
    }

    public void setUnreadFlag(boolean unreadFlag) {
        this.unreadFlag = unreadFlag;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
