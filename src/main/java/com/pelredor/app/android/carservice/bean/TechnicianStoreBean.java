/*
 * Describes one store entry with techStoreId, storeId, storeName, indexImg, storeAddress and week,
 * plus an isChecked flag for selection state.
 */
package com.pelredor.app.android.carservice.bean;

public class TechnicianStoreBean {
    /**
     * Two separate ids are kept, and this class does not relate techStoreId to storeId.
     */
    private String techStoreId;
    private String storeId;
    private String storeName;
    private String indexImg;
    private String storeAddress;
    private String week;

    /**
     * Defaults to false. The accessor pair isChecked and setChecked follows JavaBeans boolean
     * naming for a property called checked.
     */
    private boolean isChecked;

    public String getTechStoreId() {
        return techStoreId;
    }

    public void setTechStoreId(String techStoreId) {
        this.techStoreId = techStoreId;
    }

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

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
