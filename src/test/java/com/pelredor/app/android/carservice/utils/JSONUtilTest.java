/*
 * Checks that JSONUtil.responseParse reads the envelope's result, msg and data into a JSONBean. It
 * hands data back as JSON text whether that is an object, an array or a string, and callers then
 * parse it with fastjson. Also checks that jsonParse turns an array text into a list.
 */
package com.pelredor.app.android.carservice.utils;

import com.alibaba.fastjson.JSON;
import com.pelredor.app.android.carservice.bean.UserBean;
import com.pelredor.app.android.carservice.bean.json.JSONBean;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The backend's envelope, as every screen reads it: data is handed on as JSON text.
 */
public class JSONUtilTest {

    @Test
    public void objectDataBecomesItsJsonText() {
        JSONBean bean = JSONUtil.responseParse(
                "{\"result\":1,\"msg\":\"登录成功\",\"data\":{\"userId\":\"7\",\"nickName\":\"小王\",\"isnew\":\"1\"}}");
        assertEquals(1, bean.getResult());
        // result is read both through its getter and as a public field.
        assertEquals(1, bean.result);
        assertEquals("登录成功", bean.getMsg());
        UserBean user = JSON.parseObject(bean.getData(), UserBean.class);
        assertEquals("7", user.getUserId());
        assertEquals("小王", user.getNickName());
        assertEquals("1", user.getIsnew());
    }

    @Test
    public void arrayDataBecomesItsJsonText() {
        // An empty msg does not keep the array data from being handed on.
        JSONBean bean = JSONUtil.responseParse("{\"result\":1,\"msg\":\"\",\"data\":[{\"userId\":\"1\"},{\"userId\":\"2\"}]}");
        List<UserBean> users = JSON.parseArray(bean.getData(), UserBean.class);
        assertEquals(2, users.size());
        assertEquals("2", users.get(1).getUserId());
    }

    @Test
    public void arrayDataParsesIntoItsItems() {
        List<UserBean> users = JSONUtil.jsonParse("[{\"userId\":\"1\"},{\"userId\":\"2\"}]", UserBean.class);
        assertEquals("2", users.get(1).getUserId());
    }

    @Test
    public void refusalKeepsMessageAndTextData() {
        JSONBean bean = JSONUtil.responseParse("{\"result\":0,\"msg\":\"密码错误\",\"data\":\"<p>关于我们</p>\"}");
        assertEquals(0, bean.getResult());
        assertEquals("密码错误", bean.getMsg());
        // String data comes back as the string itself, without quotes.
        assertEquals("<p>关于我们</p>", bean.getData());
    }
}
