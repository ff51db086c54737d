/*
 * Holds the full detail of one booking as fifteen String fields behind plain accessors. Nothing is
 * parsed or derived: status codes, money, the countdown and the service list all stay as text
 * until a reader converts them. Seven fields (reserveId, techId, status, serviceList, head,
 * orderAmount, judgeStatus) also appear in the summary booking bean, but the two classes share no
 * code.
 */
package com.pelredor.app.android.carservice.bean;

/**
 * Details of one technician booking. second is the remaining time in seconds as text; serviceList
 * holds unparsed JSON array text.
 */
public class TechnicianBookingDetailBean {
    private String reserveId;
    private String userId;
    private String techId;
    private String status;
    /**
     * Raw JSON array text with no decoded copy kept; null if never set.
     */
    private String serviceList;
    private String head;
    private String nickName;
    private String phone;
    private String storeName;
    private String week;
    /**
     * actualAmount and orderAmount are separate text fields; any relation between them, such as a
     * difference, has to be computed by the reader after parsing both.
     */
    private String actualAmount;
    private String orderAmount;
    /**
     * Free text stored unchanged; null if never set.
     */
    private String message;
    /**
     * Remaining seconds as text; a countdown needs a parse, e.g. "3725" is 3725 seconds, which is
     * 1 h 2 min 5 s. The bean is not updated as time passes.
     */
    private String second;
    /**
     * A code held as text with no checks; compare it with String.equals.
     */
    private String judgeStatus;

    public String getReserveId() {
        return reserveId;
    }

    public void setReserveId(String reserveId) {
        this.reserveId = reserveId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTechId() {
        return techId;
    }

    public void setTechId(String techId) {
        this.techId = techId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getServiceList() {
        return serviceList;
    }

    public void setServiceList(String serviceList) {
        this.serviceList = serviceList;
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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getActualAmount() {
        return actualAmount;
    }

    public void setActualAmount(String actualAmount) {
        this.actualAmount = actualAmount;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public String getJudgeStatus() {
        return judgeStatus;
    }

    public void setJudgeStatus(String judgeStatus) {
        this.judgeStatus = judgeStatus;
    }
}
