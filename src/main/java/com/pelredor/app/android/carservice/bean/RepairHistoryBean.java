/*
 * A plain holder for one repair record: twelve String fields, each read and written only through
 * its own getter and setter, with no checks, conversion or derived values. Every field starts as
 * null and stays null until its setter runs, so readers must allow for null. Because it implements
 * Serializable and all its fields are Strings, every value goes along when an instance is written
 * out and read back.
 */
package com.pelredor.app.android.carservice.bean;

import java.io.Serializable;

/**
 * One repair record. Serializable, so it can be passed on in a Bundle. car_plate and plate_num
 * keep the server's snake_case keys.
 */
public class RepairHistoryBean implements Serializable {
    private String historyId;
    private String brandId;
    private String brandName;
    private String modelId;
    private String modelName;
    /**
     * The plate is held in two fields, car_plate and plate_num, which the class never combines;
     * nothing here joins them or checks them against each other.
     */
    private String car_plate;
    private String plate_num;
    /**
     * Mileage is text, not a number, so any comparison or sum needs a parse such as
     * Double.parseDouble first, which throws on null or non-numeric text.
     */
    private String mileage;
    /**
     * addTime is stored as received, with no date parsing or format check.
     */
    private String addTime;
    private String address;
    private String nickName;
    private String content;

    public String getHistoryId() {
        return historyId;
    }

    public void setHistoryId(String historyId) {
        this.historyId = historyId;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getCar_plate() {
        return car_plate;
    }

    public void setCar_plate(String car_plate) {
        this.car_plate = car_plate;
    }

    public String getPlate_num() {
        return plate_num;
    }

    public void setPlate_num(String plate_num) {
        this.plate_num = plate_num;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
