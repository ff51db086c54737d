package com.pelredor.app.android.carservice.bean;

/**
 * The welcome-screen advert; adCode is the image URL.
 */
public class IndexAdBean {
    private String adCode;

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }
}
