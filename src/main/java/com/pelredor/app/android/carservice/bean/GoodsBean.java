/*
 * Plain holder of five Strings with a getter and setter each, none checked or parsed; all of its
 * field names recur in GoodsDetailBean.
 */
package com.pelredor.app.android.carservice.bean;

/**
 * One goods entry of the discount zone. Prices are kept as text.
 */
public class GoodsBean {
    private String goodsId;
    private String goodsName;
    private String indexImg;
    /**
     * Both prices are text, so showing a saving of oldPrice minus discountPrice needs parsing
     * first, and nothing here checks that discountPrice is the lower one.
     */
    private String oldPrice;
    private String discountPrice;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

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

    public String getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(String oldPrice) {
        this.oldPrice = oldPrice;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }
}
