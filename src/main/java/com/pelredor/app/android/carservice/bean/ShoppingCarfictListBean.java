/*
 * Holds one service goods line of the cart as seven String fields and a boolean selection flag,
 * each behind a plain getter and setter. Unlike a physical goods line it has a single price and no
 * quantity field, so its cost is just goodsPrice once parsed.
 */
package com.pelredor.app.android.carservice.bean;

/**
 * One service goods line of the shopping cart; goodsPrice is text.
 */
public class ShoppingCarfictListBean {
    private String carGoodsId;
    private String goodsId;
    private String goodsName;
    /**
     * Summing selected lines means parsing each price, e.g. "40" and "60" give 100; a null or
     * non-numeric price makes the parse throw.
     */
    private String goodsPrice;
    private String indexImg;
    /**
     * The line keeps its type and store ids alongside goodsId; nothing here checks that they
     * match.
     */
    private String typeId;
    private String storeId;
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

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
