package com.pelredor.app.android.carservice.bean;

import java.io.Serializable;

/**
 * One coupon. Serializable, so a picked coupon can be returned in an Intent. num is a count and
 * reduceAmount an amount, both as text; startTime/endTime bound its validity.
 */
public class CouponBean implements Serializable {
    private String couponsId;
    private String useRule;
    private String reduceAmount;
    private String num;
    private String startTime;
    private String endTime;

    public String getCouponsId() {
        return couponsId;
    }

    public void setCouponsId(String couponsId) {
        this.couponsId = couponsId;
    }

    public String getUseRule() {
        return useRule;
    }

    public void setUseRule(String useRule) {
        this.useRule = useRule;
    }

    public String getReduceAmount() {
        return reduceAmount;
    }

    public void setReduceAmount(String reduceAmount) {
        this.reduceAmount = reduceAmount;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
