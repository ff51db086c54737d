/*
 * Plain holder of five Strings with a getter and setter each; values are stored exactly as set,
 * and unset ones stay null.
 */
package com.pelredor.app.android.carservice.bean;

/**
 * One store the user follows. distance is measured from the position sent with the request;
 * storeId opens the store detail screen.
 */
public class FollowListBean {
    /**
     * Kept as text, so it can be passed on as received without conversion.
     */
    private String storeId;
    private String storeName;
    private String indexImg;
    private String storeAddress;
    /**
     * Text rather than a number: the bean does no unit handling or rounding, so the caller decides
     * how to show or parse it.
     */
    private String distance;

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getIndexImg() {
        return indexImg;
    }

    public void setIndexImg(String indexImg) {
        this.indexImg = indexImg;
    }

    public String getStoreAddress() {
        return storeAddress;
    }

    public void setStoreAddress(String storeAddress) {
        this.storeAddress = storeAddress;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
