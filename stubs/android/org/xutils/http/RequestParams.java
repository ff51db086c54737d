/*
 * Holds only an address, form parameters and a save path. The public xUtils3 RequestParams also
 * carries headers, timeouts and multipart settings, none of which this stub keeps.
 */
package org.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for xUtils3's RequestParams, written from this app's callers:
 * an address, form parameters in the order added, and an optional file to save the body to.
 */
public class RequestParams {

    private final String uri;
    private final List<String[]> bodyParams = new ArrayList<String[]>();
    private String saveFilePath;

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    /** 添加参数；值为null的参数不发送 */
    public void addBodyParameter(String name, String value) {
        if (value == null) {
            return;
        }
        bodyParams.add(new String[]{name, value});
    }

    /** 设置后请求结果下载到这个文件，回调得到File */
    public void setSaveFilePath(String saveFilePath) {
        this.saveFilePath = saveFilePath;
    }

    public String getSaveFilePath() {
        return saveFilePath;
    }

    /** 参数的表单编码（UTF-8），按添加顺序 */
    public String formBody() {
        StringBuilder sb = new StringBuilder();
        try {
            for (String[] pair : bodyParams) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(pair[0], "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair[1], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    /** 地址?k=v&k=v（不编码），应用用作缓存键 */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(uri).append('?');
        for (int i = 0; i < bodyParams.size(); i++) {
            if (i > 0) {
                sb.append('&');
            }
            sb.append(bodyParams.get(i)[0]).append('=').append(bodyParams.get(i)[1]);
        }
        return sb.toString();
    }
}
