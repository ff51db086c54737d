package com.pelredor.app.android.carservice.utils;

import com.alibaba.fastjson.JSON;
import com.pelredor.app.android.carservice.bean.json.JSONBean;

import java.util.List;

/**
 * json数据工具类
 */
public class JSONUtil {

    /**
     * 解析json基本数据包
     *
     * @param json
     * @return
     */
    public static JSONBean responseParse(String json) {
        // Parses one JSON object with fastjson into JSONBean; fields are bound by name.
        return JSON.parseObject(json, JSONBean.class);
    }

    /**
     * 解析Json预返回集合
     *
     * @param json
     * @param tClass
     * @param <T>
     * @return
     */
    public static <T> List<T> jsonParse(String json, Class<T> tClass) {
        // parseArray returns a List of tClass items.
        return JSON.parseArray(json, tClass);
    }
}
