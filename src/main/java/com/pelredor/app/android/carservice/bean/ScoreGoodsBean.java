/*
 * A plain holder for one item that can be bought with points: six String fields with a getter and
 * setter each and nothing derived. Prices, stock and the image reference are all stored as text
 * exactly as set.
 */
package com.pelredor.app.android.carservice.bean;

/**
 * One goods item that can be bought with points. score is the points price, goodsNum the stock.
 */
public class ScoreGoodsBean {
    private String scoreGoodsId;
    private String goodsName;
    private String indexImg;
    /**
     * The points price is text, so comparing it with a user's points needs a numeric parse first,
     * e.g. Integer.parseInt("300") gives 300, while null or "" would throw.
     */
    private String score;
    private String oldPrice;
    /**
     * Stock is text; a sold-out check, such as a parsed value of 0, is left to the caller.
     */
    private String goodsNum;

    public String getScoreGoodsId() {
        return scoreGoodsId;
    }

    public void setScoreGoodsId(String scoreGoodsId) {
        this.scoreGoodsId = scoreGoodsId;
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

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(String oldPrice) {
        this.oldPrice = oldPrice;
    }

    public String getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(String goodsNum) {
        this.goodsNum = goodsNum;
    }
}
