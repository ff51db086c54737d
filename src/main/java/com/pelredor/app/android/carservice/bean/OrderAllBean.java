/*
 * Plain holder of eleven String fields with a getter and setter each; nothing is parsed or
 * checked, and unset fields are null. Every field except orderType also appears under the same
 * name in OrderDetailBean, which adds address, time and other detail fields; unlike that class,
 * this one is not Serializable.
 */
package com.pelredor.app.android.carservice.bean;

/**
 * One order of the order lists. orderStatus and judgeStatus are numbers as text; orderType is "0"
 * or "1"; goodsList holds unparsed JSON array text of GoodsDetailBean.
 */
public class OrderAllBean {
    private String orderId;
    /**
     * orderStatus and orderStatusName are separate; nothing keeps the name in step with the code,
     * and status tests compare text.
     */
    private String orderStatus;
    private String orderStatusName;
    /**
     * Text, so a check for "1" is a string comparison, and a null orderType matches neither value.
     */
    private String orderType;
    /**
     * orderAmount is text, so parse it before summing or formatting.
     */
    private String orderAmount;
    private String goodsList;
    /**
     * wlName and waybill are stored as given and are null when not set.
     */
    private String wlName;
    private String waybill;
    private String judgeStatus;
    /**
     * customerService and refundId are independent text fields; setting one does not touch the
     * other.
     */
    private String customerService;
    private String refundId;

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

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(String goodsList) {
        this.goodsList = goodsList;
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

    public String getJudgeStatus() {
        return judgeStatus;
    }

    public void setJudgeStatus(String judgeStatus) {
        this.judgeStatus = judgeStatus;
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
}
