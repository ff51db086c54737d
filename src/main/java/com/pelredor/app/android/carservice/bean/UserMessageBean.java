/*
 * Holds one user message as three strings: a title, the body text and the time it was added, each
 * kept exactly as set. addTime is plain text, so the caller does any date parsing or ordering.
 */
package com.pelredor.app.android.carservice.bean;

/**
 * One message to the user.
 */
public class UserMessageBean {
    private String title;
    private String message;
    private String addTime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }
}
