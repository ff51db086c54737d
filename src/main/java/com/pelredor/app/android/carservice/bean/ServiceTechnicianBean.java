/*
 * Carries one technician's identity, store and availability as seven String fields behind plain
 * accessors. Being Serializable with only String fields, a whole instance can be written out and
 * read back with all its values kept; no field is checked or derived.
 */
package com.pelredor.app.android.carservice.bean;

import java.io.Serializable;

/**
 * A technician offering a service goods item. Serializable, so it can be returned in an Intent.
 */
public class ServiceTechnicianBean implements Serializable {
    private String userId;
    private String storeTechId;
    private String head;
    private String nickName;
    /**
     * Distance is text as received, with no unit conversion; sorting by it needs a numeric parse,
     * since as strings "10" sorts before "9".
     */
    private String distance;
    private String storeName;
    /**
     * Held as received; the class does not check or interpret the day value.
     */
    private String week;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getStoreTechId() {
        return storeTechId;
    }

    public void setStoreTechId(String storeTechId) {
        this.storeTechId = storeTechId;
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

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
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
}
