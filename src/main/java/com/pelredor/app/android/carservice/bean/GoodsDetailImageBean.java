package com.pelredor.app.android.carservice.bean;

/**
 * One picture of a goods page. Goods pages send it as imgUrl, service goods pages as picUrl.
 */
public class GoodsDetailImageBean {
    private String imgUrl;
    private String picUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
