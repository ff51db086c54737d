/*
 * Holds one points-redemption order as strings: orderId, orderStatus with its orderStatusName,
 * judgeStatus, orderScore, addTime and goodsInfo. Accessors return exactly what was set, with no
 * defaults.
 */
package com.pelredor.app.android.carservice.bean;

public class MyPointRedemptionBean {
    private String orderId;
    /**
     * orderStatus and orderStatusName are set independently; nothing here keeps them consistent.
     */
    private String orderStatus;
    private String judgeStatus;
    private String orderScore;
    /**
     * addTime is stored as text, with no format enforced.
     */
    private String addTime;
    private String orderStatusName;
    /**
     * goodsInfo arrives as one String and is left unparsed here.
     */
    private String goodsInfo;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getJudgeStatus() {
        return judgeStatus;
    }

    public void setJudgeStatus(String judgeStatus) {
        this.judgeStatus = judgeStatus;
    }

    public String getOrderScore() {
        return orderScore;
    }

    public void setOrderScore(String orderScore) {
        this.orderScore = orderScore;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getOrderStatusName() {
        return orderStatusName;
    }

    public void setOrderStatusName(String orderStatusName) {
        this.orderStatusName = orderStatusName;
    }

    public String getGoodsInfo() {
        return goodsInfo;
    }

    public void setGoodsInfo(String goodsInfo) {
        this.goodsInfo = goodsInfo;
    }
}
