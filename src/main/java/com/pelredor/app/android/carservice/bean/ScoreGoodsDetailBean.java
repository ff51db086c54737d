/*
 * Holds the detail view of one points item as nine String fields with plain accessors. Nothing is
 * parsed here: the image list stays raw JSON text, and the countdown and point figures stay text,
 * so each consumer converts them when it needs them.
 */
package com.pelredor.app.android.carservice.bean;

/**
 * Details of a points goods item. seconds is the remaining time in seconds and userScore the user's
 * points, both as text; imgList holds unparsed JSON array text.
 */
public class ScoreGoodsDetailBean {
    private String scoreGoodsId;
    private String goodsName;
    private String score;
    private String oldPrice;
    private String goodsInfo;
    private String goodsRule;
    /**
     * Reading the images means parsing this text as a JSON array on each use; the bean caches no
     * parsed result, and null means no list was set.
     */
    private String imgList;
    /**
     * Text such as "90" must be parsed to a number before it can drive a countdown; 90 seconds is
     * 1 minute 30 seconds. Changes to a parsed copy are not written back here.
     */
    private String seconds;
    /**
     * Whether the user can afford the item comes from comparing the parsed userScore with the
     * parsed score, e.g. 250 against 300 falls short by 50; the bean makes no such comparison
     * itself.
     */
    private String userScore;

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

    public String getGoodsInfo() {
        return goodsInfo;
    }

    public void setGoodsInfo(String goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    public String getGoodsRule() {
        return goodsRule;
    }

    public void setGoodsRule(String goodsRule) {
        this.goodsRule = goodsRule;
    }

    public String getImgList() {
        return imgList;
    }

    public void setImgList(String imgList) {
        this.imgList = imgList;
    }

    public String getSeconds() {
        return seconds;
    }

    public void setSeconds(String seconds) {
        this.seconds = seconds;
    }

    public String getUserScore() {
        return userScore;
    }

    public void setUserScore(String userScore) {
        this.userScore = userScore;
    }
}
