/*
 * Holds a technician's detail profile: userId, nickName, head, workingYears, workExperience,
 * skillsDisplay, online, judgeNum, judgeStar, orderNum, week and storeName. The service, judge and
 * store collections are each held as one String rather than as parsed lists. Every accessor is a
 * plain pass-through with no defaulting, so null fields reach callers as null.
 */
package com.pelredor.app.android.carservice.bean;

public class TechnicianDetailBean {
    private String userId;
    private String nickName;
    private String head;
    private String workingYears;

    /**
     * workExperience and skillsDisplay are free-text strings, stored as given.
     */
    private String workExperience;
    private String skillsDisplay;
    /**
     * online is a string, not a boolean; the mapping of its values is not done here.
     */
    private String online;
    private String judgeNum;
    private String judgeStar;
    private String orderNum;
    /**
     * serviceList, judgeList and storeList stay raw text, so callers must parse them before
     * iterating.
     */
    private String serviceList;
    private String judgeList;
    private String storeList;
    /**
     * week is text, with no format checked here.
     */
    private String week;
    /**
     * storeName is a single value kept alongside storeList; nothing here ties it to an entry of
     * that list.
     */
    private String storeName;



    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public String getWorkExperience() {
        return workExperience;
    }

    public void setWorkExperience(String workExperience) {
        this.workExperience = workExperience;
    }

    public String getSkillsDisplay() {
        return skillsDisplay;
    }

    public void setSkillsDisplay(String skillsDisplay) {
        this.skillsDisplay = skillsDisplay;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getJudgeNum() {
        return judgeNum;
    }

    public void setJudgeNum(String judgeNum) {
        this.judgeNum = judgeNum;
    }

    public String getJudgeStar() {
        return judgeStar;
    }

    public void setJudgeStar(String judgeStar) {
        this.judgeStar = judgeStar;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getServiceList() {
        return serviceList;
    }

    public void setServiceList(String serviceList) {
        this.serviceList = serviceList;
    }

    public String getJudgeList() {
        return judgeList;
    }

    public void setJudgeList(String judgeList) {
        this.judgeList = judgeList;
    }

    public String getStoreList() {
        return storeList;
    }

    public void setStoreList(String storeList) {
        this.storeList = storeList;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }
}
