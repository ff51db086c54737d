package com.pelredor.app.android.carservice.bean;

import java.io.Serializable;

/**
 * One dashboard warning symbol. Serializable, so it can be passed to the detail screen in a Bundle.
 * img is the picture URL and profile the description.
 */
public class FaultBean implements Serializable {
    private String title;
    private String img;
    private String profile;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }
}
