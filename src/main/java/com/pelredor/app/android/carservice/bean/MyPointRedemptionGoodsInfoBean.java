/*
 * Plain holder of three Strings with a getter and setter each and no checks, so unset fields are
 * null.
 */
package com.pelredor.app.android.carservice.bean;

/**
 * The goods of one points redemption order; score is the points price.
 */
public class MyPointRedemptionGoodsInfoBean {
    private String indexImg;
    private String goodsName;
    /**
     * score is text, so it must be parsed before any arithmetic.
     */
    private String score;

    public String getIndexImg() {
        return indexImg;
    }

    public void setIndexImg(String indexImg) {
        this.indexImg = indexImg;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
