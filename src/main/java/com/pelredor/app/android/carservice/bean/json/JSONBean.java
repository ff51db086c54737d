package com.pelredor.app.android.carservice.bean.json;

/**
 * The server's reply envelope, bound by fastjson. result is 1 on success; msg is the text to show.
 * data is kept as text: when the reply holds an object or array there, fastjson gives its JSON
 * text, which callers parse again into beans.
 */
public class JSONBean {
    /**
     * Public because some callers read the field directly instead of getResult().
     */
    public int result;
    private String msg;
    private String data;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
