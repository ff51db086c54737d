/*
 * Plain holder of nineteen String fields with a getter and setter each; values are stored as
 * given, and unset ones are null. Every field is a String, and String is Serializable, so an
 * instance serializes whole. It holds all of OrderAllBean's fields except orderType, plus the
 * order time, the remaining time, the consignee, the address parts and techInfo.
 */
package com.pelredor.app.android.carservice.bean;

import java.io.Serializable;

/**
 * Details of one order. Serializable, so it can be passed on in a Bundle. second is the remaining
 * time in seconds as text; goodsList and techInfo hold unparsed JSON text.
 */
public class OrderDetailBean implements Serializable {
    private String orderId;
    /**
     * orderStatus and orderStatusName are set independently, and any status test compares text.
     */
    private String orderStatus;
    private String orderStatusName;
    private String addTime;
    private String goodsList;
    private String judgeStatus;
    /**
     * Must be parsed before counting down; "90" is 1 minute 30 seconds (90 / 60 = 1, 90 % 60 =
     * 30), and a null second means it was not set.
     */
    private String second;
    /**
     * consignee and mobile are plain text with no format check.
     */
    private String consignee;
    private String mobile;
    /**
     * The address parts follow AddressBean's names (pname, cname, aname, address) and are stored
     * apart; nothing joins them here.
     */
    private String pname;
    private String cname;
    private String aname;
    private String address;
    /**
     * techInfo stays raw text like goodsList, so the caller parses it and must handle null when
     * the key is missing.
     */
    private String techInfo;
    /**
     * orderAmount is text, so arithmetic on it needs parsing first.
     */
    private String orderAmount;
    private String customerService;
    private String refundId;
    /**
     * wlName and waybill are kept as given and are null until set.
     */
    private String wlName;
    private String waybill;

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

    public String getOrderStatusName() {
        return orderStatusName;
    }

    public void setOrderStatusName(String orderStatusName) {
        this.orderStatusName = orderStatusName;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(String goodsList) {
        this.goodsList = goodsList;
    }

    public String getJudgeStatus() {
        return judgeStatus;
    }

    public void setJudgeStatus(String judgeStatus) {
        this.judgeStatus = judgeStatus;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getAname() {
        return aname;
    }

    public void setAname(String aname) {
        this.aname = aname;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTechInfo() {
        return techInfo;
    }

    public void setTechInfo(String techInfo) {
        this.techInfo = techInfo;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getCustomerService() {
        return customerService;
    }

    public void setCustomerService(String customerService) {
        this.customerService = customerService;
    }

    public String getRefundId() {
        return refundId;
    }

    public void setRefundId(String refundId) {
        this.refundId = refundId;
    }

    public String getWlName() {
        return wlName;
    }

    public void setWlName(String wlName) {
        this.wlName = wlName;
    }

    public String getWaybill() {
        return waybill;
    }

    public void setWaybill(String waybill) {
        this.waybill = waybill;
    }
}
