package com.pelredor.app.android.carservice.bean;

/**
 * One logistics tracking step. The server's key is "context" (not content).
 */
public class WlDataBean {
    private String context;
    private String time;

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
