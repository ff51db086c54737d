/*
 * Holds one service item's detail as twelve String fields with plain getters and setters. Three of
 * them carry nested JSON as raw text, so the bean never parses anything and a consumer has to
 * decode imgList, judgeList and technician separately before use.
 */
package com.pelredor.app.android.carservice.bean;

/**
 * Details of a service goods item. imgList and judgeList hold unparsed JSON array text, technician
 * an unparsed JSON object (a ServiceTechnicianBean).
 */
public class ServiceGoodsDetailBean {
    private String goodsId;
    private String typeId;
    private String storeId;
    private String goodsName;
    /**
     * The price is text; summing several items needs a parse first, e.g. "30.5" and "19.5" give
     * 50.0.
     */
    private String goodsPrice;
    private String indexImg;
    private String goodsInfo;
    private String imgList;
    /**
     * Rating and rating count are separate text fields, and nothing here checks one against the
     * other.
     */
    private String judgeStar;
    private String judgeNum;
    /**
     * Raw JSON array text; this class does not tie its length to judgeNum.
     */
    private String judgeList;
    /**
     * Object text rather than a ServiceTechnicianBean instance, so changes to a decoded copy are
     * not reflected here unless the text is set again.
     */
    private String technician;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getIndexImg() {
        return indexImg;
    }

    public void setIndexImg(String indexImg) {
        this.indexImg = indexImg;
    }

    public String getGoodsInfo() {
        return goodsInfo;
    }

    public void setGoodsInfo(String goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    public String getImgList() {
        return imgList;
    }

    public void setImgList(String imgList) {
        this.imgList = imgList;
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

    public String getJudgeList() {
        return judgeList;
    }

    public void setJudgeList(String judgeList) {
        this.judgeList = judgeList;
    }

    public String getTechnician() {
        return technician;
    }

    public void setTechnician(String technician) {
        this.technician = technician;
    }
}
