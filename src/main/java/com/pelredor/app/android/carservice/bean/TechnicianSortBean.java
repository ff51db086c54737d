package com.pelredor.app.android.carservice.bean;

/**
 * One sort option of the technician list; id is the orderBy value sent to the server.
 */
public class TechnicianSortBean {
    private String id;
    private String name;

    public TechnicianSortBean() {
    }

    public TechnicianSortBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
