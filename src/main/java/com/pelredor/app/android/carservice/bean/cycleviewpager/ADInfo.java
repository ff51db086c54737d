package com.pelredor.app.android.carservice.bean.cycleviewpager;

/**
 * One home-page advert of the cycle view pager. adCode is the image URL and goodsId the goods it
 * opens.
 */
public class ADInfo {
    private String adCode;
    private String goodsId;

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }
}
