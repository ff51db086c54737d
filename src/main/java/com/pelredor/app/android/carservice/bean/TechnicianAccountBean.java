/*
 * Holds a technician's account figures, totalCash and three income values, as strings with plain
 * accessors and no computation between them.
 */
package com.pelredor.app.android.carservice.bean;

public class TechnicianAccountBean {
    /**
     * The fields are independent: totalCash is not derived from the income values in this class.
     */
    private String totalCash;
    private String incomeNow;
    private String incomeTotal;
    private String incomeCurr;

    public String getIncomeCurr() {
        return incomeCurr;
    }

    public void setIncomeCurr(String incomeCurr) {
        this.incomeCurr = incomeCurr;
    }

    public String getIncomeNow() {
        return incomeNow;
    }

    public void setIncomeNow(String incomeNow) {
        this.incomeNow = incomeNow;
    }

    public String getIncomeTotal() {
        return incomeTotal;
    }

    public void setIncomeTotal(String incomeTotal) {
        this.incomeTotal = incomeTotal;
    }

    public String getTotalCash() {
        return totalCash;
    }

    public void setTotalCash(String totalCash) {
        this.totalCash = totalCash;
    }
}
