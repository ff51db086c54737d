/*
 * Holds one store's detail as nine String fields with plain accessors. Two fields carry nested
 * lists as raw JSON text and the rest are display values, so the bean does no parsing and every
 * conversion, including the follow count, is done by its readers.
 */
package com.pelredor.app.android.carservice.bean;

/**
 * Details of one store. followNum is a count as text ("0" when not followed).
 * techList (the store's technicians, IndexTechnicianBean items) and imgList (its pictures,
 * GoodsDetailImageBean items with imgUrl) are JSON-array text, parsed again by the store fragments.
 */
public class TechnicianStoreDetailBean {
    private String storeName;
    private String indexImg;
    private String storeAddress;
    /**
     * Stored as a single display string, not split into opening and closing times.
     */
    private String businessHours;
    private String distance;
    /**
     * A follow check must compare or parse the text, e.g. "0".equals(getFollowNum()) means not
     * followed; a null value matches neither "0" nor a positive count.
     */
    private String followNum;
    /**
     * Kept as text with no format check.
     */
    private String contactPhone;
    /**
     * Raw text, so each reader decodes it again; changing a decoded list does not update this
     * field.
     */
    private String techList;
    private String imgList;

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

    public String getBusinessHours() {
        return businessHours;
    }

    public void setBusinessHours(String businessHours) {
        this.businessHours = businessHours;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getFollowNum() {
        return followNum;
    }

    public void setFollowNum(String followNum) {
        this.followNum = followNum;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getTechList() {
        return techList;
    }

    public void setTechList(String techList) {
        this.techList = techList;
    }

    public String getImgList() {
        return imgList;
    }

    public void setImgList(String imgList) {
        this.imgList = imgList;
    }
}
