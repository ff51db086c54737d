package com.pelredor.app.android.carservice.bean;

/**
 * One province, city or area: aid is its id, pid its parent's id and aname its name.
 */
public class PCBean {
    private String aid;
    private String pid;
    private String aname;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getAname() {
        return aname;
    }

    public void setAname(String aname) {
        this.aname = aname;
    }
}
