/*
 * Holds a coupon summary as strings: useNum, outdateNum, avaliNum and the coupons data, with plain
 * accessors.
 */
package com.pelredor.app.android.carservice.bean;

public class MyCouponBean {
    private String useNum;
    /**
     * The coupons payload is one String, and this class does not parse it.
     */
    private String coupons;
    private String outdateNum;
    private String avaliNum;

    public String getUseNum() {
        return useNum;
    }

    public void setUseNum(String useNum) {
        this.useNum = useNum;
    }

    public String getCoupons() {
        return coupons;
    }

    public void setCoupons(String coupons) {
        this.coupons = coupons;
    }

    public String getOutdateNum() {
        return outdateNum;
    }

    public void setOutdateNum(String outdateNum) {
        this.outdateNum = outdateNum;
    }

    public String getAvaliNum() {
        return avaliNum;
    }

    public void setAvaliNum(String avaliNum) {
        this.avaliNum = avaliNum;
    }
}
