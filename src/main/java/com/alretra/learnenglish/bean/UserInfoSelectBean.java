/*
 * Holds the fields of one user record, from id and username to membership, gender, channel and
 * update flags. Every field is private with a plain getter and setter, and toString prints them
 * all; nothing is validated or derived. Of the keys that are null in the sample, all but headImg
 * are typed Object, so callers must check their runtime type before use.
 */
package com.alretra.learnenglish.bean;

public class UserInfoSelectBean {

    /**
     * id : 14
     * username :
     * headImg : null
     * age : null
     * type : 2
     * invitationCode : null
     * invitationUrl : null
     * membershipFlag : 2
     * mobile :
     * gender : 1
     * time : null
     * des : null
     * channelId : 0
     * uuid : null
     * deviceId : null
     * bMustUpdate : false
     * flag : false
     * birthday :
     * ageStr : null
     */

    private int id;
    private String username;
    private String mobile;
    /**
     * Typed String although null in the sample, unlike the other null-valued keys, which are
     * Object.
     */
    private String headImg;
    /**
     * Holds whatever value is assigned, and a cast to the wrong type throws ClassCastException. It
     * is independent of ageStr and birthday.
     */
    private Object age;
    private int type;
    private Object invitationCode;
    private Object invitationUrl;
    private int membershipFlag;
    private int gender;
    private Object time;
    private Object des;
    private int channelId;
    private Object uuid;
    private Object deviceId;
    /**
     * A boolean, unlike the Object-typed keys; it reads false until set.
     */
    private boolean bMustUpdate;
    /**
     * Separate from bMustUpdate; nothing here ties the two booleans together.
     */
    private boolean flag;
    private String birthday;
    private Object ageStr;

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and Object fields are not: an empty username
        // prints username='' while a null age prints age=null, and a null String prints as 'null'.
        return "UserInfoSelectBean{" +
                "id=" + id +
                ", username='" + username + '\'' +
                ", mobile='" + mobile + '\'' +
                ", headImg='" + headImg + '\'' +
                ", age=" + age +
                ", type=" + type +
                ", invitationCode=" + invitationCode +
                ", invitationUrl=" + invitationUrl +
                ", membershipFlag=" + membershipFlag +
                ", gender=" + gender +
                ", time=" + time +
                ", des=" + des +
                ", channelId=" + channelId +
                ", uuid=" + uuid +
                ", deviceId=" + deviceId +
                ", bMustUpdate=" + bMustUpdate +
                ", flag=" + flag +
                ", birthday='" + birthday + '\'' +
                ", ageStr=" + ageStr +
                '}';
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public Object getAge() {
        return age;
    }

    public void setAge(Object age) {
        this.age = age;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(Object invitationCode) {
        this.invitationCode = invitationCode;
    }

    public Object getInvitationUrl() {
        return invitationUrl;
    }

    public void setInvitationUrl(Object invitationUrl) {
        this.invitationUrl = invitationUrl;
    }

    /**
     * An int, as is membershipFlag in MemberShipBean; this class stores it without checking its
     * range.
     */
    public int getMembershipFlag() {
        return membershipFlag;
    }

    public void setMembershipFlag(int membershipFlag) {
        this.membershipFlag = membershipFlag;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public Object getTime() {
        return time;
    }

    public void setTime(Object time) {
        this.time = time;
    }

    public Object getDes() {
        return des;
    }

    public void setDes(Object des) {
        this.des = des;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public Object getUuid() {
        return uuid;
    }

    public void setUuid(Object uuid) {
        this.uuid = uuid;
    }

    /**
     * Typed Object here, while LoginCodeBean types deviceId as a String; no code here links the
     * two.
     */
    public Object getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Object deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Accessor names keep the b prefix: isBMustUpdate and setBMustUpdate. The field is boolean,
     * as in RescuePathBean.
     */
    public boolean isBMustUpdate() {
        return bMustUpdate;
    }

    public void setBMustUpdate(boolean bMustUpdate) {
        this.bMustUpdate = bMustUpdate;
    }

    /**
     * Boolean getter with the is-prefix; the setter keeps the name setFlag.
     */
    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /**
     * Returns the raw Object, like the other Object getters here.
     */
    public Object getAgeStr() {
        return ageStr;
    }

    public void setAgeStr(Object ageStr) {
        this.ageStr = ageStr;
    }
}
