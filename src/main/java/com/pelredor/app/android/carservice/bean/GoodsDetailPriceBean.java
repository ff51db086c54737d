/*
 * Plain holder of four Strings with a getter and setter each and no parsing or checks; oldPrice
 * and discountPrice use the same names as in GoodsBean and GoodsDetailBean.
 */
package com.pelredor.app.android.carservice.bean;

/**
 * Price of one spec combination. number is the stock count as text.
 */
public class GoodsDetailPriceBean {
    private String priceId;
    private String oldPrice;
    private String discountPrice;
    /**
     * Stock is text, so a quantity limit check needs parsing first; it is null if unset.
     */
    private String number;

    public String getPriceId() {
        return priceId;
    }

    public void setPriceId(String priceId) {
        this.priceId = priceId;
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

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
