/*
 * Holds the user profile that the server sends on login, binding and auto-login, as a plain bean.
 * Profile and membership fields can be changed in place through setters, while the account, update
 * and session fields can only be read.
 */
package com.alretra.learnenglish.bean;

/**
 * 用户信息 (autoLogin and every login/bind answer). deviceId is the session code the app sends
 * back as the loginCode header. type 1 is a guest account, 2 a registered one.
 */
public class UserInfo {
    private long id;
    private String username;
    private String mobile;
    private String qqOpenid;
    private String wxOpenid;
    private String headImg;
    private boolean flag;
    private boolean expireFlag;
    private boolean unreadFlag;
    private long flagDay;
    private long expireFlagDay;
    private String ageStr;
    private int time;
    private int gender;
    /** yyyyMMdd, or "0" when not set */
    private String birthday;
    private int type;
    /** yyyy-MM-dd */
    private String closeMemDate;
    /** 0 none, 1 member, 2 trial */
    private int membershipFlag;
    private boolean littleUpdate;
    /**
     * An Integer rather than an int, so it stays null when the answer leaves it out, like the
     * nullable channelId in MyApplication.
     */
    private Integer channelId;
    private String uuid;
    /**
     * Read through isbMustUpdate; MyApplication keeps a static isBMustUpdate of the same name.
     */
    private boolean bMustUpdate;
    private String des;
    private String deviceId;
    /** "aleady" once an invitation code was entered */
    private String invitionMsg;

    public long getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Setters cover the fields from username through littleUpdate, except headImg; id, headImg and
     * every field after littleUpdate have only getters, so this class offers no way to change
     * them.
     */
    public void setUsername(String username) {
        this.username = username;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getQqOpenid() {
        return qqOpenid;
    }

    public void setQqOpenid(String qqOpenid) {
        this.qqOpenid = qqOpenid;
    }

    public String getWxOpenid() {
        return wxOpenid;
    }

    public void setWxOpenid(String wxOpenid) {
        this.wxOpenid = wxOpenid;
    }

    public String getHeadImg() {
        return headImg;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public boolean isExpireFlag() {
        return expireFlag;
    }

    public void setExpireFlag(boolean expireFlag) {
        this.expireFlag = expireFlag;
    }

    public boolean isUnreadFlag() {
        return unreadFlag;
    }

    public void setUnreadFlag(boolean unreadFlag) {
        this.unreadFlag = unreadFlag;
    }

    public long getFlagDay() {
        return flagDay;
    }

    public void setFlagDay(long flagDay) {
        this.flagDay = flagDay;
    }

    public long getExpireFlagDay() {
        return expireFlagDay;
    }

    public void setExpireFlagDay(long expireFlagDay) {
        this.expireFlagDay = expireFlagDay;
    }

    public String getAgeStr() {
        return ageStr;
    }

    public void setAgeStr(String ageStr) {
        this.ageStr = ageStr;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Kept as the server's yyyy-MM-dd text, a different format from the yyyyMMdd birthday; nothing
     * here parses either one.
     */
    public String getCloseMemDate() {
        return closeMemDate;
    }

    public void setCloseMemDate(String closeMemDate) {
        this.closeMemDate = closeMemDate;
    }

    public int getMembershipFlag() {
        return membershipFlag;
    }

    public void setMembershipFlag(int membershipFlag) {
        this.membershipFlag = membershipFlag;
    }

    public boolean isLittleUpdate() {
        return littleUpdate;
    }

    public void setLittleUpdate(boolean littleUpdate) {
        this.littleUpdate = littleUpdate;
    }

    public Integer getChannelId() {
        return channelId;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isbMustUpdate() {
        return bMustUpdate;
    }

    public String getDes() {
        return des;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getInvitionMsg() {
        return invitionMsg;
    }

    /**
     * Lists only id, username, type, membershipFlag and closeMemDate, so the phone number, the
     * openids and the deviceId session code stay out of any text built from it.
     */
    @Override
    public String toString() {
        return "UserInfo{id=" + id + ", username='" + username + "', type=" + type
                + ", membershipFlag=" + membershipFlag + ", closeMemDate='" + closeMemDate + "'}";
    }
}
