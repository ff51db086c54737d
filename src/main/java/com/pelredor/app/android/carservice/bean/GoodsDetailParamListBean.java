package com.pelredor.app.android.carservice.bean;

/**
 * One spec parameter of a goods item; paramValues is a comma-separated list of its choices.
 */
public class GoodsDetailParamListBean {
    private String paramName;
    private String paramValues;

    public String getParamName() {
        return paramName;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public String getParamValues() {
        return paramValues;
    }

    public void setParamValues(String paramValues) {
        this.paramValues = paramValues;
    }
}
