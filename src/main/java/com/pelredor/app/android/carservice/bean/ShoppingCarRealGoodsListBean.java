/*
 * Represents one physical goods line in the cart as twelve String fields plus a local boolean, all
 * behind plain accessors. The bean computes nothing: which price applies is chosen by the reader
 * from isDiscount, and a line total needs both the chosen price and goodsNumber parsed. Selection
 * lives only in the boolean, so it is lost once a fresh instance replaces this one.
 */
package com.pelredor.app.android.carservice.bean;

/**
 * One goods line of the shopping cart. Prices and goodsNumber are text; isDiscount is "0" when the
 * old price applies.
 */
public class ShoppingCarRealGoodsListBean {
    private String carGoodsId;
    private String goodsId;
    private String priceId;
    private String goodsName;
    private String indexImg;
    /**
     * Three free text values with no meaning given in this class; they are stored and returned
     * unchanged.
     */
    private String value1;
    private String value2;
    private String value3;
    /**
     * The flag is text, so a check should compare strings, e.g. "0".equals(getIsDiscount()) to
     * pick oldPrice; any other value is stored as it is.
     */
    private String isDiscount;
    private String oldPrice;
    /**
     * Worked total: with isDiscount "0", oldPrice "8.5" and goodsNumber "3", the line costs 8.5 ×
     * 3 = 25.5 once both strings are parsed.
     */
    private String discountPrice;
    /**
     * The quantity is text; raising it means parsing, adding and setting the new text, e.g. "3"
     * becomes "4".
     */
    private String goodsNumber;
    /**
     * Local selection state only (not sent by the server), false by default;
     * read through isChecked() and written through setChecked().
     */
    private boolean isChecked;

    public String getCarGoodsId() {
        return carGoodsId;
    }

    public void setCarGoodsId(String carGoodsId) {
        this.carGoodsId = carGoodsId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getPriceId() {
        return priceId;
    }

    public void setPriceId(String priceId) {
        this.priceId = priceId;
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

    public String getIsDiscount() {
        return isDiscount;
    }

    public void setIsDiscount(String isDiscount) {
        this.isDiscount = isDiscount;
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

    public String getGoodsNumber() {
        return goodsNumber;
    }

    public void setGoodsNumber(String goodsNumber) {
        this.goodsNumber = goodsNumber;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
