/*
 * Holds one goods entry with id, name, image, saleNum, prices, judgeNum, judgeStar, collId and
 * type, all kept as strings. Only saleNum has defaulting logic. Every other accessor returns the
 * field exactly as set, including null.
 */
package com.pelredor.app.android.carservice.bean;

import android.text.TextUtils;

public class GoodsListBean {
    private String goodsId;
    private String goodsName;
    private String indexImg;
    private String saleNum;
    /**
     * Prices are strings, so any arithmetic or comparison needs the caller to parse them first.
     */
    private String oldPrice;
    private String discountPrice;
    private String judgeNum;
    /**
     * judgeStar stays a raw string; no range is checked here.
     */
    private String judgeStar;
    private String goodsPrice;
    private String collId;
    private String type;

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

    /**
     * Returns "0" instead of null or an empty string, so callers can show or parse it without a
     * null check. A stored "12" passes through unchanged.
     */
    public String getSaleNum() {
        if (TextUtils.isEmpty(saleNum))
            return "0";
        return saleNum;
    }

    public void setSaleNum(String saleNum) {
        this.saleNum = saleNum;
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

    public String getJudgeNum() {
        return judgeNum;
    }

    public void setJudgeNum(String judgeNum) {
        this.judgeNum = judgeNum;
    }

    public String getJudgeStar() {
        return judgeStar;
    }

    public void setJudgeStar(String judgeStar) {
        this.judgeStar = judgeStar;
    }


    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getCollId() {
        return collId;
    }

    public void setCollId(String collId) {
        this.collId = collId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
