/*
 * Carries the logged-in user's profile as eleven string fields with no logic beyond getters and
 * setters. Every value, including dates, flags and codes, stays exactly the text it was set with.
 * Nothing is parsed or validated here: a null or unexpected string is stored and returned
 * unchanged. Callers therefore make any checks themselves, comparing strings with equals rather
 * than treating the values as numbers.
 */
package com.pelredor.app.android.carservice.bean;

/**
 * The logged-in user. The key "isnew" is all lower case; online is "0" when the technician is
 * online.
 */
public class UserBean {
    private String userId;
    private String birthday;
    private String head;
    private String nickName;
    private String sex;
    private String status;
    private String level;
    private String userType;
    private String isnew;
    private String position;
    private String online;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getIsnew() {
        return isnew;
    }

    public void setIsnew(String isnew) {
        this.isnew = isnew;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * Test with "0".equals(getOnline()) so that a null value reads as not online instead of
     * throwing a NullPointerException.
     */
    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }
}
