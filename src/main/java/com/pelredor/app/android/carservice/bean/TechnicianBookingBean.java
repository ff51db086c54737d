/*
 * A summary of one booking, held as seven String fields with plain accessors and no logic. Status
 * codes, amount and the service list all stay as text, so any branching on status or decoding of
 * services happens wherever the bean is read.
 */
package com.pelredor.app.android.carservice.bean;

/**
 * One technician booking. status and judgeStatus are numbers as text; serviceList holds unparsed
 * JSON array text.
 */
public class TechnicianBookingBean {
    private String reserveId;
    private String techId;
    private String head;
    /**
     * Raw JSON array text; decoding is left to the reader and the bean keeps no decoded copy.
     */
    private String serviceList;
    /**
     * A numeric code kept as text, so compare it with equals, e.g. "2".equals(getStatus()), rather
     * than ==, which tests identity.
     */
    private String status;
    private String orderAmount;
    /**
     * Also text; like status it is neither checked nor kept in step with status by this class.
     */
    private String judgeStatus;

    public String getReserveId() {
        return reserveId;
    }

    public void setReserveId(String reserveId) {
        this.reserveId = reserveId;
    }

    public String getTechId() {
        return techId;
    }

    public void setTechId(String techId) {
        this.techId = techId;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getServiceList() {
        return serviceList;
    }

    public void setServiceList(String serviceList) {
        this.serviceList = serviceList;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getJudgeStatus() {
        return judgeStatus;
    }

    public void setJudgeStatus(String judgeStatus) {
        this.judgeStatus = judgeStatus;
    }
}
