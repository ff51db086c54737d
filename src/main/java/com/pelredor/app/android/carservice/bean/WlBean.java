package com.pelredor.app.android.carservice.bean;

/**
 * Logistics tracking; data holds unparsed JSON array text of WlDataBean.
 */
public class WlBean {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
