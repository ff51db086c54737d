/*
 * Plain holder of one keyword String with its getter and setter; it is null until set.
 */
package com.pelredor.app.android.carservice.bean;

/**
 * One hot search keyword.
 */
public class HotSearchBean {
    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
