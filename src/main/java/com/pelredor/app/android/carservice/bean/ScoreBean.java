/*
 * Holds one points record as four String fields, each set and read through a plain accessor with
 * no checks or conversion; all are null until set.
 */
package com.pelredor.app.android.carservice.bean;

/**
 * One points record. type is "0" or "1" (points gained or spent); num is the amount.
 */
public class ScoreBean {
    private String num;
    /**
     * type is kept as text, so tests must compare strings, e.g. "1".equals(getType()); any other
     * value is stored without complaint.
     */
    private String type;
    private String content;
    private String addTime;

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }
}
