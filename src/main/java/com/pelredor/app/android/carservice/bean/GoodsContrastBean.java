package com.pelredor.app.android.carservice.bean;

/**
 * One row of the goods comparison list: the same goods as offered elsewhere, with its price as
 * text.
 */
public class GoodsContrastBean {
    private String goodsName;
    private String indexImg;
    private String goodsPrice;
    private String platform;

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getIndexImg() {
        return indexImg;
    }

    public void setIndexImg(String indexImg) {
        this.indexImg = indexImg;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
