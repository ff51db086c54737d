package org.xutils.ex;

import java.io.IOException;

/**
 * Stand-in for xUtils3's HttpException, written from this app's needs:
 * the error handed to onError when the server answers with a non-2xx status.
 */
public class HttpException extends IOException {

    private final int code;

    public HttpException(int code, String message) {
        super("HTTP " + code + (message != null ? " " + message : ""));
        this.code = code;
    }

    /** HTTP状态码 */
    public int getCode() {
        return code;
    }
}
