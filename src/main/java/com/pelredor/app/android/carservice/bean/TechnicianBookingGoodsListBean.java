/*
 * A plain pair of service name and price text with one getter and setter each; the price must be
 * parsed, e.g. "45" to 45, before it can be summed.
 */
package com.pelredor.app.android.carservice.bean;

/**
 * One service line of a booking; servicePrice is text.
 */
public class TechnicianBookingGoodsListBean {
    private String typeName;
    private String servicePrice;

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getServicePrice() {
        return servicePrice;
    }

    public void setServicePrice(String servicePrice) {
        this.servicePrice = servicePrice;
    }
}
