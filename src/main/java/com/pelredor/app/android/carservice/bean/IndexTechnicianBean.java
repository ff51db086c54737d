/*
 * Carries one technician summary as strings: userId, phone, nickName, head, workingYears,
 * judgeStar, judgeNum, orderNum, online and distance. It implements Serializable, so a whole
 * instance can be written with standard Java serialization, for example into an Android Bundle or
 * Intent extra.
 */
package com.pelredor.app.android.carservice.bean;

import java.io.Serializable;

public class IndexTechnicianBean implements Serializable{
 private String userId;
 private String phone;
 private String nickName;
 private String head;
 /**
  * workingYears is text, not a number, so empty or null values reach callers unchanged.
  */
 private String workingYears;
 private String judgeStar;
 private String judgeNum;
 private String orderNum;
 /**
  * online is kept as raw text; this class does no mapping to a boolean.
  */
 private String online;
 /**
  * distance is an unparsed string with no unit attached here.
  */
 private String distance;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getWorkingYears() {
        return workingYears;
    }

    public void setWorkingYears(String workingYears) {
        this.workingYears = workingYears;
    }

    public String getJudgeStar() {
        return judgeStar;
    }

    public void setJudgeStar(String judgeStar) {
        this.judgeStar = judgeStar;
    }

    public String getJudgeNum() {
        return judgeNum;
    }

    public void setJudgeNum(String judgeNum) {
        this.judgeNum = judgeNum;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
