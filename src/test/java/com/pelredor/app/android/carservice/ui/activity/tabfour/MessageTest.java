/*
 * Seeds ten dated messages for user 1 beside the two already in the backend, logs that user in,
 * opens MessageActivity and checks its paging, then its offline and refused loads. firstPage
 * builds that state and returns the list once it has ten rows. rows counts through the adapter
 * that ZrcListView wraps in a HeaderViewListAdapter, so header and footer views are left out.
 */
package com.pelredor.app.android.carservice.ui.activity.tabfour;

import android.widget.HeaderViewListAdapter;

import com.alibaba.fastjson.JSONObject;
import com.pelredor.app.android.carservice.AccountTestBase;
import com.pelredor.app.android.carservice.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import zrc.widget.ZrcListView;

import static org.junit.Assert.*;

/** The user's messages, newest first, ten a page. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest extends AccountTestBase {

    @Test
    public void messagesArePagedNewestFirst() {
        ZrcListView list = firstPage();
        String shown = texts(list);
        // Message i is dated day i of May, so the first page must place 保养提醒10 before 保养提醒9 in the
        // joined row texts.
        assertTrue(shown, shown.indexOf("保养提醒10") < shown.indexOf("保养提醒9"));

        // scrolling to the last row loads the next page
        waitFor("second page", () -> {
            // The lambda scrolls on each check, so the list keeps moving until the next page
            // arrives. Twelve rows are the ten new messages plus the two seeded ones.
            list.scrollListBy(300);
            return rows(list) == 12;
        });
        waitFor("oldest last", () -> {
            list.scrollListBy(300);
            return texts(list).contains("欢迎加入示例汽服");
        });
    }

    @Test
    public void withoutNetworkLoadsEndTheirSpinnersAndARefusedRefreshShowsNoData() {
        ZrcListView list = firstPage();
        offlineLoadsEnd(list);
        // Removing user 1 from the users table is what makes the refresh that follows come back
        // refused.
        backend.table("users").remove(backend.find("users", "userId", "1"));
        list.refresh();
        waitFor("no data", () -> list.getRootView().findViewById(R.id.id_nodata_ll).isShown());
    }

    /** Ten new messages besides the two seeded ones, and the screen showing the first ten. */
    private ZrcListView firstPage() {
        for (int i = 1; i <= 10; i++) {
            JSONObject message = new JSONObject();
            message.put("userId", "1");
            message.put("title", "保养提醒" + i);
            message.put("message", "您的爱车该保养了。");
            // %02d pads the day, so i = 3 gives 2024-05-03 09:00:00 and every timestamp has the
            // same width.
            message.put("addTime", String.format("2024-05-%02d 09:00:00", i));
            message.put("read", "0");
            backend.table("messages").add(message);
        }
        // The login comes before the activity is built and set up, so the screen's first load
        // already runs as user 1.
        logIn(RuntimeEnvironment.getApplication(), "1");
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ZrcListView list = (ZrcListView) messages.findViewById(R.id.id_zlv);
        waitFor("first page", () -> rows(list) == 10);
        return list;
    }

    private static int rows(ZrcListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }
}
