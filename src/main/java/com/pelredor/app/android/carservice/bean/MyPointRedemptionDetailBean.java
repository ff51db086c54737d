/*
 * Plain holder of eleven String fields with a getter and setter each, with no parsing or checks,
 * so unset fields are null. Unlike OrderDetailBean it does not implement Serializable, so as it
 * stands it cannot go into a Bundle or Intent as a Serializable.
 */
package com.pelredor.app.android.carservice.bean;

/**
 * Details of one points redemption order. orderStatus is a number as text; goodsInfo holds an
 * unparsed JSON object (a GoodsDetailBean).
 */
public class MyPointRedemptionDetailBean {
    private String orderId;
    /**
     * orderStatus and orderStatusName are set independently; nothing keeps the name matching the
     * code.
     */
    private String orderStatus;
    private String orderStatusName;
    /**
     * consignee and mobile are kept as given, with no format check on the number.
     */
    private String consignee;
    private String mobile;
    /**
     * The address parts use the same names as in AddressBean (pname, cname, aname, address) and
     * are stored apart, so the caller builds any full address.
     */
    private String pname;
    private String cname;
    private String aname;
    private String address;
    private String goodsInfo;
    /**
     * orderScore is text, so parse it before any arithmetic on points.
     */
    private String orderScore;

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

    public String getGoodsInfo() {
        return goodsInfo;
    }

    public void setGoodsInfo(String goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    public String getOrderScore() {
        return orderScore;
    }

    public void setOrderScore(String orderScore) {
        this.orderScore = orderScore;
    }
}
