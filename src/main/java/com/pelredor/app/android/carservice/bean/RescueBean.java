/*
 * A plain name-and-phone pair with one getter and setter per field; both are Strings, null until
 * set, and the phone number is not checked.
 */
package com.pelredor.app.android.carservice.bean;

/**
 * One roadside assistance service with its phone number.
 */
public class RescueBean {
    private String name;
    private String phone;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
