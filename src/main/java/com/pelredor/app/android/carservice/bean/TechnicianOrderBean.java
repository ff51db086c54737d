/*
 * Accumulates the pieces of a technician order as twelve String fields with plain accessors and no
 * validation. Because it is Serializable, a partly filled instance can be handed from one screen
 * to the next and filled further; every field not yet set travels as null. Nothing here checks
 * that required fields are present before the order is used.
 */
package com.pelredor.app.android.carservice.bean;

import java.io.Serializable;

/**
 * A technician order being put together across the booking screens. Serializable, so it can be
 * passed on in a Bundle. Amounts are text.
 */
public class TechnicianOrderBean implements Serializable {
    private String techId;
    private String head;
    private String nickName;
    /**
     * Held as one String, with no splitting or checking of its content.
     */
    private String techServiceId;
    /**
     * amount and userAmount are both text and independent; the class never compares them or
     * derives one from the other.
     */
    private String amount;
    private String userAmount;
    /**
     * Stored as received, with no set of allowed values enforced.
     */
    private String source;
    private String techStoreId;
    private String address;
    /**
     * The chosen day is text, not a date type, so no range or format check applies.
     */
    private String week;
    private String message;
    /**
     * Set separately from techId; nothing links the two or checks that they differ.
     */
    private String userId;

    public String getTechId() {
        return techId;
    }

    public void setTechId(String techId) {
        this.techId = techId;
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

    public String getTechServiceId() {
        return techServiceId;
    }

    public void setTechServiceId(String techServiceId) {
        this.techServiceId = techServiceId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getUserAmount() {
        return userAmount;
    }

    public void setUserAmount(String userAmount) {
        this.userAmount = userAmount;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTechStoreId() {
        return techStoreId;
    }

    public void setTechStoreId(String techStoreId) {
        this.techStoreId = techStoreId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
