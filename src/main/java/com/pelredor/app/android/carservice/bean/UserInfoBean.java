/*
 * Holds userInfo, exchange, waitJudge, waitReceipt and waitPay as strings with plain accessors.
 */
package com.pelredor.app.android.carservice.bean;

public class UserInfoBean {
    /**
     * userInfo is a single String, left unparsed here.
     */
    private String userInfo;
    private String exchange;
    private String waitJudge;
    private String waitReceipt;
    /**
     * These values are strings, so a missing one is null rather than zero.
     */
    private String waitPay;

    public String getWaitPay() {
        return waitPay;
    }

    public void setWaitPay(String waitPay) {
        this.waitPay = waitPay;
    }

    public String getWaitReceipt() {
        return waitReceipt;
    }

    public void setWaitReceipt(String waitReceipt) {
        this.waitReceipt = waitReceipt;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

    public String getExchange() {
        return exchange;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public String getWaitJudge() {
        return waitJudge;
    }

    public void setWaitJudge(String waitJudge) {
        this.waitJudge = waitJudge;
    }
}
