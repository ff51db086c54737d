package com.pelredor.app.android.carservice.bean;

import java.io.Serializable;

/**
 * One service a technician offers. Serializable, so a list of them can go into a Bundle.
 * serviceAmount is an amount as text.
 */
public class ServiceListBean implements Serializable {
    private String serviceId;
    private String typeName;
    private String serviceAmount;
    /**
     * Local selection state only (not sent by the server), false by default;
     * read through isChecked() and written through setChecked().
     */
    private boolean isChecked;

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getServiceAmount() {
        return serviceAmount;
    }

    public void setServiceAmount(String serviceAmount) {
        this.serviceAmount = serviceAmount;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
