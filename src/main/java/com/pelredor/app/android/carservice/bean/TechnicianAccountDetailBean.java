package com.pelredor.app.android.carservice.bean;

/**
 * One entry of a technician's account. type is "0" or "1" (income or outgo); value is the amount.
 */
public class TechnicianAccountDetailBean {
    private String content;
    private String addTime;
    private String value;
    private String type;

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

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
