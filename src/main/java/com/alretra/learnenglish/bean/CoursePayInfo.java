/*
 * Holds a flat record of int amounts, counts and flags, together with string fields such as an
 * invite code, two messages, a path and a course name. Each field is private with a plain getter
 * and setter. The class computes nothing, and int fields read 0 until set.
 */
package com.alretra.learnenglish.bean;

/**
 * 课程价格套餐详情
 */

public class CoursePayInfo {

    /**
     * integral : 40
     * allIntegral : 70
     * totalIntegral : 110
     * num : 2
     * flag : 0
     * shareIntegral : 500
     * inviteCode : 5h9YR
     * firstChargeMessage :
     * message :
     * videoFlag : 0
     * path : /pics/d0b15dc6-2b28-4f03-1121-456a9758a1fd/default.jpg
     * userIntegral : 2
     * coursesName : 零基础入门 (套餐)
     * allNum : 4
     */

    private int integral;
    /**
     * No code here links integral, allIntegral and totalIntegral; in the sample above 40 + 70 =
     * 110, but that sum comes from the data, not from this class.
     */
    private int allIntegral;
    private int totalIntegral;
    private int num;
    private int flag;
    private int shareIntegral;
    /**
     * A plain String with no format check; the sample above shows a short alphanumeric code.
     */
    private String inviteCode;
    private String firstChargeMessage;
    private String message;
    private int videoFlag;
    /**
     * Stored as given; the sample is a relative path starting with a slash, and nothing here turns
     * it into a full address.
     */
    private String path;
    private int userIntegral;
    private String coursesName;
    /**
     * Independent of num; nothing here compares or sums the two counts.
     */
    private int allNum;

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public int getAllIntegral() {
        return allIntegral;
    }

    public void setAllIntegral(int allIntegral) {
        this.allIntegral = allIntegral;
    }

    public int getTotalIntegral() {
        return totalIntegral;
    }

    public void setTotalIntegral(int totalIntegral) {
        this.totalIntegral = totalIntegral;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getShareIntegral() {
        return shareIntegral;
    }

    public void setShareIntegral(int shareIntegral) {
        this.shareIntegral = shareIntegral;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getFirstChargeMessage() {
        return firstChargeMessage;
    }

    public void setFirstChargeMessage(String firstChargeMessage) {
        this.firstChargeMessage = firstChargeMessage;
    }

    /**
     * Returns the String field typed as Object, so callers need a cast or toString to use it as
     * text, while setMessage takes a String.
     */
    public Object getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getVideoFlag() {
        return videoFlag;
    }

    public void setVideoFlag(int videoFlag) {
        this.videoFlag = videoFlag;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getUserIntegral() {
        return userIntegral;
    }

    public void setUserIntegral(int userIntegral) {
        this.userIntegral = userIntegral;
    }

    public String getCoursesName() {
        return coursesName;
    }

    public void setCoursesName(String coursesName) {
        this.coursesName = coursesName;
    }

    public int getAllNum() {
        return allNum;
    }

    public void setAllNum(int allNum) {
        this.allNum = allNum;
    }
}
