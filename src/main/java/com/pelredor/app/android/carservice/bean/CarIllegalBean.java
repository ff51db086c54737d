/*
 * Plain data holder with one String per violation detail and a getter and setter for each; nothing
 * is parsed or checked, so every field is null until set.
 */
package com.pelredor.app.android.carservice.bean;

/**
 * One traffic violation of a car: when and where, what was done, the fine (yuan) and the points.
 */
public class CarIllegalBean {
    private String time;
    private String address;
    private String content;
    /**
     * fine and points stay text like the rest, so a caller that needs sums must parse them itself.
     */
    private String fine;
    private String points;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFine() {
        return fine;
    }

    public void setFine(String fine) {
        this.fine = fine;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }
}
