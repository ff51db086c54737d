/*
 * Plain holder of twenty-three String fields with a getter and setter each; nothing is parsed,
 * checked or derived here, so every field is null until set and each setter simply replaces the
 * value. It carries every field of GoodsBean plus spec, sales, review and description fields. Any
 * key the source does not send stays null, so a reader must handle null on each field it uses.
 */
package com.pelredor.app.android.carservice.bean;

/**
 * Goods details, also used for the goods lines of an order. Prices and counts are text: goodsNum
 * and goodsNumber are two different keys, both a count. imgList, judgeList and paramList hold
 * unparsed JSON array text; value1..value3 are the chosen spec values and goodsAttr their summary.
 */
public class GoodsDetailBean {
    private String goodsId;
    /**
     * A separate id from goodsId; the bean keeps both and never links or checks one against the
     * other.
     */
    private String scoreGoodsId;
    private String goodsName;
    private String indexImg;
    /**
     * Three prices are held side by side (goodsPrice, oldPrice, discountPrice) with no rule
     * between them, so which one applies is left to the caller.
     */
    private String goodsPrice;
    private String oldPrice;
    private String discountPrice;
    /**
     * Held as text rather than as a boolean, so any test on it is a string comparison.
     */
    private String isDiscount;
    /**
     * goodsNum and goodsNumber are independent fields; setting one leaves the other untouched, so
     * a reader has to use the key its source filled.
     */
    private String goodsNum;
    private String goodsNumber;
    /**
     * goodsAttr is stored on its own and is not rebuilt when value1 to value3 change, so keep them
     * in step when editing either.
     */
    private String goodsAttr;
    private String value1;
    private String value2;
    private String value3;
    /**
     * Sales counts and review values are text, so arithmetic on them needs parsing first.
     */
    private String saleNum;
    private String judgeStar;
    private String judgeNum;
    /**
     * The three list fields hold raw JSON text; a caller must parse them, and null means the key
     * was not set.
     */
    private String imgList;
    private String judgeList;
    private String paramList;
    /**
     * qrCode, goodsInfo and goodsParam are passed through as text, untouched.
     */
    private String qrCode;
    private String goodsInfo;
    private String goodsParam;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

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

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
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

    public String getIsDiscount() {
        return isDiscount;
    }

    public void setIsDiscount(String isDiscount) {
        this.isDiscount = isDiscount;
    }

    public String getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(String goodsNum) {
        this.goodsNum = goodsNum;
    }

    public String getGoodsNumber() {
        return goodsNumber;
    }

    public void setGoodsNumber(String goodsNumber) {
        this.goodsNumber = goodsNumber;
    }

    public String getGoodsAttr() {
        return goodsAttr;
    }

    public void setGoodsAttr(String goodsAttr) {
        this.goodsAttr = goodsAttr;
    }

    public String getValue1() {
        return value1;
    }

    public void setValue1(String value1) {
        this.value1 = value1;
    }

    public String getValue2() {
        return value2;
    }

    public void setValue2(String value2) {
        this.value2 = value2;
    }

    public String getValue3() {
        return value3;
    }

    public void setValue3(String value3) {
        this.value3 = value3;
    }

    public String getSaleNum() {
        return saleNum;
    }

    public void setSaleNum(String saleNum) {
        this.saleNum = saleNum;
    }

    public String getJudgeStar() {
        return judgeStar;
    }

    public void setJudgeStar(String judgeStar) {
        this.judgeStar = judgeStar;
    }

    public String getJudgeNum() {
        return judgeNum;
    }

    public void setJudgeNum(String judgeNum) {
        this.judgeNum = judgeNum;
    }

    public String getImgList() {
        return imgList;
    }

    public void setImgList(String imgList) {
        this.imgList = imgList;
    }

    public String getJudgeList() {
        return judgeList;
    }

    public void setJudgeList(String judgeList) {
        this.judgeList = judgeList;
    }

    public String getParamList() {
        return paramList;
    }

    public void setParamList(String paramList) {
        this.paramList = paramList;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getGoodsInfo() {
        return goodsInfo;
    }

    public void setGoodsInfo(String goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    public String getGoodsParam() {
        return goodsParam;
    }

    public void setGoodsParam(String goodsParam) {
        this.goodsParam = goodsParam;
    }
}
