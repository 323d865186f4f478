package com.alretra.learnenglish.bean;

import java.util.List;

/**
 * 邀请好友: the user's invitation code, how many friends used it, the coins it earned, the latest
 * invitation as text (null when none) and the rule texts shown above and below.
 */
public class InviteInfo {
    private String inviteCode;
    private int peopleNum;
    private int integral;
    private String text;
    private List<TextBean> upText;
    private List<TextBean> downText;

    public String getInviteCode() {
        return inviteCode;
    }

    public int getPeopleNum() {
        return peopleNum;
    }

    public int getIntegral() {
        return integral;
    }

    public String getText() {
        return text;
    }

    public List<TextBean> getUpText() {
        return upText;
    }

    public List<TextBean> getDownText() {
        return downText;
    }

    public static class TextBean {
        private String text;

        public String getText() {
            return text;
        }
    }
}
