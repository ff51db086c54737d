/*
 * Plain holder of three Strings with a getter and setter each; nothing is parsed or validated.
 */
package com.pelredor.app.android.carservice.bean;

/**
 * One step of an after-sale (exchange/refund) process. status "4" marks the final step.
 */
public class ExchangeProcessBean {
    private String addTime;
    private String content;
    /**
     * Held as text, so the final-step test is a string comparison; an unset status is null.
     */
    private String status;

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
