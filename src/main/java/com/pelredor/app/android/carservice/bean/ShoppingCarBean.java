/*
 * Holds a cart amount and two lists, goodsList and fictList, each kept as a single unparsed String
 * with plain accessors.
 */
package com.pelredor.app.android.carservice.bean;

public class ShoppingCarBean {

    /**
     * amount is a string, and no arithmetic is done on it here.
     */
    private String amount;
    private String goodsList;
    private String fictList;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(String goodsList) {
        this.goodsList = goodsList;
    }

    public String getFictList() {
        return fictList;
    }

    public void setFictList(String fictList) {
        this.fictList = fictList;
    }
}
