/*
 * Checks the answer cache per request URL: nothing is found before a write, and a second write
 * replaces the first. A different query string is a different entry, and clear empties the cache.
 */
package com.pelredor.app.android.carservice.utils.xutils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The answer cache keyed by the request's text, under Constant.ROOTDIR.
 */
@RunWith(RobolectricTestRunner.class)
public class XutilsCacheUtilTest {

    @Test
    public void answerIsWrittenAndReadBackPerRequest() {
        String url = "http://carservice.example:8088/carServices/app/user/indexData?lng=120&lat=30";
        assertNull(XutilsCacheUtil.getUrlCache(url));
        XutilsCacheUtil.setUrlCache(url, "{\"result\":1}");
        // The read-back is the stored text with \r\n appended.
        assertEquals("{\"result\":1}\r\n", XutilsCacheUtil.getUrlCache(url));
        XutilsCacheUtil.setUrlCache(url, "{\"result\":0}");
        assertEquals("{\"result\":0}\r\n", XutilsCacheUtil.getUrlCache(url));
        assertNull(XutilsCacheUtil.getUrlCache(url + "&city=x"));
        XutilsCacheUtil.clear();
        assertNull(XutilsCacheUtil.getUrlCache(url));
    }
}
