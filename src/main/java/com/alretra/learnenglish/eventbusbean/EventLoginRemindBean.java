package com.alretra.learnenglish.eventbusbean;

/**
 * The login-remind event: the old-user dialogs post it, MainActivity and MineFragment receive it.
 * type 1 logs in by phone with mobile and pwd, 2 logs in by third party, 3 is a cancel, 5 asks
 * the mine page to refresh.
 */
public class EventLoginRemindBean {
    public int type;
    public String mobile;
    public String pwd;
}
