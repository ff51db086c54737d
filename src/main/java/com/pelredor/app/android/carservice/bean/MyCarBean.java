/*
 * Plain holder of twelve String fields with a getter and setter each; values are stored as given
 * and unset ones stay null. Ids and their display names are separate fields (brandId and
 * brandName, modelId and modelName) set independently, so nothing here keeps a name in step with
 * its id.
 */
package com.pelredor.app.android.carservice.bean;

/**
 * One car of the user. carPlate is the plate's province prefix and plateNumber the rest.
 */
public class MyCarBean {
    private String userCarId;
    private String brandId;
    private String brandName;
    private String modelId;
    private String modelName;
    /**
     * modelImage and logo are separate strings; setting one leaves the other as it was.
     */
    private String modelImage;
    private String logo;
    /**
     * The plate is stored in two parts and never joined here; a full plate is carPlate followed by
     * plateNumber, so "粤" plus "B12345" gives "粤B12345".
     */
    private String carPlate;
    private String plateNumber;
    /**
     * frameNumber and engineNumber are plain text with no length or format check.
     */
    private String frameNumber;
    private String engineNumber;
    /**
     * plateTime is text, not a date, so parse it before comparing dates.
     */
    private String plateTime;

    public String getUserCarId() {
        return userCarId;
    }

    public void setUserCarId(String userCarId) {
        this.userCarId = userCarId;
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

    public String getModelImage() {
        return modelImage;
    }

    public void setModelImage(String modelImage) {
        this.modelImage = modelImage;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getCarPlate() {
        return carPlate;
    }

    public void setCarPlate(String carPlate) {
        this.carPlate = carPlate;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public String getFrameNumber() {
        return frameNumber;
    }

    public void setFrameNumber(String frameNumber) {
        this.frameNumber = frameNumber;
    }

    public String getEngineNumber() {
        return engineNumber;
    }

    public void setEngineNumber(String engineNumber) {
        this.engineNumber = engineNumber;
    }

    public String getPlateTime() {
        return plateTime;
    }

    public void setPlateTime(String plateTime) {
        this.plateTime = plateTime;
    }
}
