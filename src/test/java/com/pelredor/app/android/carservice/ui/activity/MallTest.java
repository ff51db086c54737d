/*
 * Robolectric tests walk the mall: the category tab, the goods list with its sort tabs, search,
 * paging and feedback, and the search screen's hot and recent words. They also cover the goods
 * page with its spec popup and its cart, favourite and buy actions, plus the pages it opens for
 * the introduction, price comparison and all reviews. Each test builds activities directly or from
 * the intents the previous screen started, clicks views, then waits on the screen text or on the
 * test backend's tables. Failure paths come from stopping the backend, switching the network off,
 * or editing table rows before a screen loads. The static helpers here are also imported by
 * CartAndCollectTest.
 */
package com.pelredor.app.android.carservice.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelredor.app.android.carservice.BackendTestBase;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.ui.activity.tabthree.ShoppingCarActivity;
import com.pelredor.app.android.carservice.ui.activity.tabtwo.GoodsDetailActivity;
import com.pelredor.app.android.carservice.ui.activity.tabtwo.GoodsDetailCommendActivity;
import com.pelredor.app.android.carservice.ui.activity.tabtwo.GoodsDetailComparedActivity;
import com.pelredor.app.android.carservice.ui.activity.tabtwo.GoodsDetailIntroduceActivity;
import com.pelredor.app.android.carservice.ui.activity.tabtwo.GoodsOrderConfirmActivity;
import com.pelredor.app.android.carservice.ui.activity.tabtwo.GoodsSearchActivity;
import com.pelredor.app.android.carservice.ui.activity.tabtwo.ShopListActivity;
import com.pelredor.app.android.carservice.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The mall: categories, the goods list, search and the goods page.
 */
@RunWith(RobolectricTestRunner.class)
public class MallTest extends BackendTestBase {

    /** Logs seed user 1 in, as LoginActivity saves it. */
    static void login() {
        // Writes the preference keys that make screens treat user 1 as logged in. The nickname
        // shows up in feedback texts such as 用户王小明未搜索到商品香水.
        SharedPreferencesUtil.save(RuntimeEnvironment.getApplication(), "USERID", "1");
        SharedPreferencesUtil.save(RuntimeEnvironment.getApplication(), "NICKNAME", "王小明");
    }

    /** Clicks the view under v that shows exactly that text; false when none does. */
    static boolean click(View v, String text) {
        // Searches depth first: the view itself is tried before its children, and the first match
        // in child order wins, so the text should be unique under v.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            v.performClick();
            return true;
        }
        // The instanceof test sits in the loop condition, so a leaf view ends the search at once
        // and the method returns false.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (click(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Taps row (0 = first data row) of a list or grid laid out from its top. */
    static void tapRow(AbsListView list, int row) {
        // Headers are counted so that row 0 means the first data row. With one header, row 0
        // clicks child 1 at adapter position 1. getChildAt indexes laid-out children, so the list
        // must be shown from its top.
        int header = list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getHeadersCount() : 0;
        list.performItemClick(list.getChildAt(row + header), row + header, 0);
    }

    /** Rows the list's own adapter holds (without header and footer). */
    static int rows(AbsListView list) {
        // Works only on lists whose adapter is a HeaderViewListAdapter, which a list with headers
        // or footers uses. Any other adapter makes the cast throw ClassCastException.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** A view an adapter row keeps in its holder (the row's views carry positions as ids). */
    static View held(View row, String name) throws Exception {
        // The row's tag is its view holder. getDeclaredField looks only at fields the holder class
        // itself declares, and setAccessible lets a private field be read. A missing name throws
        // NoSuchFieldException.
        Field f = row.getTag().getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (View) f.get(row.getTag());
    }

    static PopupWindow popup() {
        // Returns the most recent popup the application shadow recorded, whether it is showing or
        // not. Tests read its content view to reach the spec choices, and assert it is null when
        // no popup may have opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** A ZrcListView's refresh header (first) or load-more footer (last): it keeps its text when it hides. */
    static TextView statusLine(AbsListView list, boolean footer) {
        // getView is called with no convertView and the list as parent. The first child of the
        // returned header or footer view is the status text. Because that text stays when the line
        // hides, callers check its visibility too.
        int position = footer ? list.getAdapter().getCount() - 1 : 0;
        return (TextView) ((ViewGroup) list.getAdapter().getView(position, null, list)).getChildAt(0);
    }

    static Intent goods(String goodsId) {
        // Builds the intent for the goods page, carrying the goods id extra.
        return new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("goodsId", goodsId);
    }

    /**
     * Opens the mall tab as bottom-bar child 1 and switches category and sub-category. Then, on
     * the goods list, it checks each sort tab, an in-category search, an empty search and the
     * feedback that search offers.
     */
    @Test
    public void mallTabOpensASubCategoryWhoseGoodsSortSearchAndAskForFeedback() {
        login();
        TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
        ((ViewGroup) tab.findViewById(R.id.id_tab_bottomnavigationbar)).getChildAt(1).performClick();
        waitFor("sub-categories of 车载电器", () -> shown(tab, R.id.id_tab2_gv).contains("行车记录仪"));
        // Row 1 of the left list turns the grid into that category's sub-categories. Grid row 0
        // then opens the goods list for catId 51.
        tapRow(tab.findViewById(R.id.id_tab2_lv), 1);
        waitFor("sub-categories of 汽车用品", () -> shown(tab, R.id.id_tab2_gv).contains("座垫脚垫"));
        tapRow(tab.findViewById(R.id.id_tab2_gv), 0);
        Intent intent = waitForStarted(tab, ShopListActivity.class);
        assertEquals("51", intent.getStringExtra("catId"));

        ShopListActivity list = Robolectric.buildActivity(ShopListActivity.class, intent).setup().get();
        // firsts[i] is the name that must lead the list after clicking tabs[i], and 0 means no
        // click, so the list is checked as it first loads. Clicking price twice flips the leader:
        // i = 1 expects 全包围脚垫 first, and i = 2 expects 四季通用座垫 again.
        String[] firsts = {"四季通用座垫", "全包围脚垫", "四季通用座垫", "全包围脚垫", "四季通用座垫"};
        int[] tabs = {0, R.id.id_price, R.id.id_price, R.id.id_salenum, R.id.id_commend};
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] != 0) {
                list.findViewById(tabs[i]).performClick();
            }
            String first = firsts[i];
            // second is the other of the two names, the one that must come after first.
            String second = first.equals(firsts[0]) ? firsts[1] : firsts[0];
            waitFor(first + " first", () -> {
                String s = shown(list, R.id.id_zlv);
                return s.contains(second) && s.indexOf(first) < s.indexOf(second);
            });
        }

        EditText box = list.findViewById(R.id.id_et);
        box.setText("全包围");
        // IME_ACTION_SEND from the box runs the search, and within this category 全包围 leaves only
        // the mat.
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor("search in the category", () -> !shown(list, R.id.id_zlv).contains("四季通用座垫"));
        assertTrue(shown(list, R.id.id_zlv).contains("全包围脚垫"));
        box.setText("香水");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // A keyword with no match shows the feedback prompt. The stored feedback names the
        // logged-in nickname and the keyword.
        waitFor("nothing found", () -> shown(list, R.id.id_nodata_ll).contains("暂无商品，是否反馈给平台"));
        list.findViewById(R.id.id_feedback).performClick();
        waitForToast("提交成功，感谢您的反馈");
        assertEquals("用户王小明未搜索到商品香水", backend.find("feedbacks", "userId", "1").getString("content"));
    }

    /**
     * Clones goods 102 twelve times under ids 900 to 911, keeping all its other fields, so
     * category 42 grows past one page. The list shows ten rows, then 13 once the second page is
     * in.
     */
    @Test
    public void goodsListPagesByTenAndFeedbackNamesTheEmptyCategory() {
        login();
        for (int i = 0; i < 12; i++) {
            JSONObject copy = (JSONObject) backend.find("goods", "goodsId", "102").clone();
            copy.put("goodsId", String.valueOf(900 + i));
            backend.table("goods").add(copy);
        }
        Intent chargers = new Intent().putExtra("catId", "42").putExtra("catName", "车载充电器");
        ShopListActivity list = Robolectric.buildActivity(ShopListActivity.class, chargers).setup().get();
        AbsListView zlv = list.findViewById(R.id.id_zlv);
        waitFor("first page", () -> rows(zlv) == 10);
        zlv.setSelection(10);
        waitFor("second page", () -> rows(zlv) == 13);

        // Removing goods 106 leaves category 62 with no goods. The feedback text then takes the
        // category name from the catName extra instead of a keyword.
        backend.table("goods").remove(backend.find("goods", "goodsId", "106"));
        Intent wipers = new Intent().putExtra("catId", "62").putExtra("catName", "雨刮器");
        ShopListActivity empty = Robolectric.buildActivity(ShopListActivity.class, wipers).setup().get();
        waitFor("nothing found", () -> empty.findViewById(R.id.id_feedback).getVisibility() == View.VISIBLE);
        empty.findViewById(R.id.id_feedback).performClick();
        waitForToast("提交成功，感谢您的反馈");
        assertEquals("用户王小明在分类雨刮器中未搜索到商品", backend.find("feedbacks", "userId", "1").getString("content"));
    }

    /**
     * Not logged in, with the backend stopped after the first page. The load-more request then
     * fails, and the footer must end hidden while keeping its 正在加载... text, with the rows still at
     * ten.
     */
    @Test
    public void goodsListLoadMoreThatFailsEnds() {
        for (int i = 0; i < 12; i++) {
            JSONObject copy = (JSONObject) backend.find("goods", "goodsId", "102").clone();
            copy.put("goodsId", String.valueOf(900 + i));
            backend.table("goods").add(copy);
        }
        ShopListActivity list = Robolectric.buildActivity(ShopListActivity.class, new Intent().putExtra("catId", "42")).setup().get();
        AbsListView zlv = list.findViewById(R.id.id_zlv);
        waitFor("first page", () -> rows(zlv) == 10);
        backend.stop();
        zlv.setSelection(10);
        waitFor("load-more ended", () -> "正在加载...".contentEquals(statusLine(zlv, true).getText())
                && statusLine(zlv, true).getVisibility() != View.VISIBLE);
        assertEquals(10, rows(zlv));
    }

    @Test
    public void searchOffersHotWordsKeepsRecentOnesAndClearsThem() {
        ActivityController<GoodsSearchActivity> controller = Robolectric.buildActivity(GoodsSearchActivity.class).setup();
        GoodsSearchActivity search = controller.get();
        waitFor("hot words", () -> shown(search, R.id.id_hot_gv).contains("车载香水"));
        // Tapping hot-word row 1 hands 机油 to the goods list as the keyword extra, the same extra a
        // typed search fills.
        tapRow(search.findViewById(R.id.id_hot_gv), 1);
        Intent hot = waitForStarted(search, ShopListActivity.class);
        assertEquals("机油", hot.getStringExtra("keyword"));
        Activity oil = Robolectric.buildActivity(ShopListActivity.class, hot).setup().get();
        waitFor("oil found", () -> shown(oil, R.id.id_zlv).contains("全合成机油 4L"));

        EditText box = search.findViewById(R.id.id_et);
        box.setText("雨刮器");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        Intent typed = waitForStarted(search, ShopListActivity.class);
        Activity wipers = Robolectric.buildActivity(ShopListActivity.class, typed).setup().get();
        waitFor("wipers found", () -> shown(wipers, R.id.id_zlv).contains("无骨雨刮器"));

        // Recent words are read again on resume. Both the tapped hot word and the typed one are
        // kept, newest first.
        controller.pause().resume();
        waitFor("recent words, newest first", () -> shown(search, R.id.id_nearby_gv).equals("雨刮器\n机油\n"));
        search.findViewById(R.id.id_delete).performClick();
        // Confirming the delete dialog clears the recent words, which shows after the next resume.
        ShadowDialog.getLatestDialog().findViewById(R.id.id_ok).performClick();
        controller.pause().resume();
        waitFor("recent words cleared", () -> shown(search, R.id.id_nearby_gv).isEmpty());
    }

    /**
     * Goods 107 drives the whole purchase path. Choosing 丝圈 and then 咖啡色 selects price row 1074 at
     * ￥458.00 with 8 left. Plus raises the count from 1 to 2, and that choice carries into the
     * cart row, the later buy popup and the order line.
     */
    @Test
    public void goodsPageChoosesSpecAndNumberCollectsAddsToCartAndBuys() {
        login();
        GoodsDetailActivity page = Robolectric.buildActivity(GoodsDetailActivity.class, goods("107")).setup().get();
        // The spec line first shows with a leading space. The loading dialog must also be gone
        // before the popup is used.
        waitFor("spec and price", () -> shown(page, R.id.id_goodsparams).equals(" 黑色 皮革\n")
                && !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(texts(page.getWindow().getDecorView()).contains("全包围脚垫\n￥398.00\n已售150件"));

        page.findViewById(R.id.id_selectparam_ll).performClick();
        View spec = popup().getContentView();
        assertTrue(click(spec, "丝圈"));
        waitFor("黑色 丝圈", () -> shown(page, R.id.id_goodsparams).equals("黑色 丝圈\n"));
        assertTrue(click(spec, "咖啡色"));
        waitFor("咖啡色 丝圈", () -> shown(page, R.id.id_goodsparams).equals("咖啡色 丝圈\n"));
        assertTrue(shown(page, R.id.id_goodsprice).contains("￥458.00") && texts(spec).contains("剩余：8"));
        spec.findViewById(R.id.id_add).performClick();
        spec.findViewById(R.id.id_addcar).performClick();
        waitForToast("加入购物车成功");
        // Adding to the cart closes the spec popup.
        assertFalse(popup().isShowing());
        JSONObject row = backend.find("shoppingCar", "goodsId", "107");
        assertEquals("1074", row.getString("priceId"));
        assertEquals("2", row.getString("goodsNumber"));

        page.findViewById(R.id.id_collect_ll).performClick();
        waitForToast("收藏成功");
        // Collecting plain goods stores type 1 in the collects table.
        assertEquals("1", backend.find("collects", "goodsId", "107").getString("type"));

        page.findViewById(R.id.id_buy).performClick();
        View again = popup().getContentView();
        assertEquals("2", ((TextView) again.findViewById(R.id.id_number)).getText().toString());
        // The buy popup reopens with the count still at 2. Buying from here passes flag 0 to the
        // order screen, unlike the cart's 1.
        again.findViewById(R.id.id_buy).performClick();
        Intent order = waitForStarted(page, GoodsOrderConfirmActivity.class);
        assertEquals(0, order.getIntExtra("flag", -1));
        JSONObject line = JSON.parseArray(order.getStringExtra("goodsInfo")).getJSONObject(0);
        assertEquals("1074", line.getString("priceId"));
        assertEquals("2", line.getString("goodsNum"));
        assertEquals("458.00", line.getString("goodsPrice"));

        page.findViewById(R.id.id_shoppingcar_ll).performClick();
        waitForStarted(page, ShoppingCarActivity.class);
    }

    /**
     * Goods 101 has two reviews, both good, and is already a favourite, so collecting it again
     * gives a refusal toast.
     */
    @Test
    public void goodsPageShowsReviewPicturesIntroductionQrCodeComparisonAndAllReviews() throws Exception {
        login();
        GoodsDetailActivity page = Robolectric.buildActivity(GoodsDetailActivity.class, goods("101")).setup().get();
        AbsListView reviews = page.findViewById(R.id.id_clv);
        waitFor("reviews", () -> reviews.getChildCount() == 2);
        String s = texts(page.getWindow().getDecorView());
        assertTrue(s, s.contains("好评率 \n100%") && s.contains("2人评价"));
        page.findViewById(R.id.id_collect_ll).performClick();
        waitForToast("您已收藏过该商品");
        ((ViewPager) page.findViewById(R.id.id_vp)).setCurrentItem(2);
        assertEquals("3/3\n", shown(page, R.id.id_ivnum));
        // Review row 1 has one picture, and tapping its picture area opens a viewer popup counting
        // 1/1.
        held(reviews.getChildAt(1), "id_iv_ll").performClick();
        assertTrue(texts(popup().getContentView()).contains("1/1"));

        page.findViewById(R.id.id_goodsintroduce_rl).performClick();
        Intent intro = waitForStarted(page, GoodsDetailIntroduceActivity.class);
        Activity introduce = Robolectric.buildActivity(GoodsDetailIntroduceActivity.class, intro).setup().get();
        WebView web = introduce.findViewById(R.id.id_wv);
        // The introduction is loaded with loadDataWithBaseURL, and the specifications tab swaps in
        // other content the same way. getLastLoadData stays null because plain loadData is not
        // used.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("1440P"));
        introduce.findViewById(R.id.id_specifications).performClick();
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("分辨率"));
        assertNull("the page keeps its base URL", shadowOf(web).getLastLoadData());
        // The title bar's right button shows a dialog holding the QR code view.
        introduce.findViewById(R.id.layout_titlebar_right_ll).performClick();
        Dialog qr = ShadowDialog.getLatestDialog();
        assertTrue(qr.isShowing() && qr.findViewById(R.id.id_qrcode) != null);

        page.findViewById(R.id.id_compared_rl).performClick();
        Intent compare = waitForStarted(page, GoodsDetailComparedActivity.class);
        Activity compared = Robolectric.buildActivity(GoodsDetailComparedActivity.class, compare).setup().get();
        // The comparison page lists the same goods' prices on other platforms.
        waitFor("other platforms", () -> shown(compared, R.id.id_zlv).contains("￥319.00"));
        assertTrue(shown(compared, R.id.id_zlv).contains("京东"));

        page.findViewById(R.id.id_commend_ll).performClick();
        Intent all = waitForStarted(page, GoodsDetailCommendActivity.class);
        assertEquals("101", all.getStringExtra("goodsId"));
        assertEquals(0, all.getIntExtra("type", -1));
        // The all-reviews page is opened with the goods id and type 0. It lists each reviewer name
        // masked with asterisks, followed by the date.
        Activity judges = Robolectric.buildActivity(GoodsDetailCommendActivity.class, all).setup().get();
        waitFor("all reviews", () -> shown(judges, R.id.id_zlv).contains("李***傅\n2024-04-20"));
    }

    /** Goods 101 with 12 reviews, so that its review list has a second page. */
    private GoodsDetailCommendActivity twelveReviews() {
        // Ten clones of review 8 join the two existing reviews of goods 101, giving 12: one full
        // page of ten and two more.
        for (int i = 0; i < 10; i++) {
            backend.table("judges").add(backend.find("judges", "judgeId", "8").clone());
        }
        Intent all = new Intent().putExtra("goodsId", "101").putExtra("type", 0);
        return Robolectric.buildActivity(GoodsDetailCommendActivity.class, all).setup().get();
    }

    @Test
    public void allReviewsEndTheLoadOrRefreshThatFails() {
        GoodsDetailCommendActivity judges = twelveReviews();
        AbsListView zlv = judges.findViewById(R.id.id_zlv);
        waitFor("first page", () -> rows(zlv) == 10);
        backend.stop();
        zlv.setSelection(10);
        waitFor("load-more ended", () -> "正在加载...".contentEquals(statusLine(zlv, true).getText())
                && statusLine(zlv, true).getVisibility() != View.VISIBLE);
        ((zrc.widget.ZrcListView) zlv).refresh();
        waitFor("refresh failed", () -> "加载失败".contentEquals(statusLine(zlv, false).getText()));
        assertEquals(10, rows(zlv));
    }

    @Test
    public void allReviewsWithoutNetworkEndTheRefresh() {
        // With the network off, even the first refresh of the reviews page ends with 加载失败.
        networkOff();
        GoodsDetailCommendActivity judges = Robolectric.buildActivity(GoodsDetailCommendActivity.class,
                new Intent().putExtra("goodsId", "101").putExtra("type", 0)).setup().get();
        waitFor("refresh failed", () -> "加载失败".contentEquals(statusLine(judges.findViewById(R.id.id_zlv), false).getText()));
    }

    @Test
    public void allReviewsOfGoodsThatAreGoneEmptyOnRefresh() {
        // Deleting goods 101 after the first page makes the refresh answer 商品不存在. The list must
        // empty right away, not only when the header hides.
        GoodsDetailCommendActivity judges = twelveReviews();
        AbsListView zlv = judges.findViewById(R.id.id_zlv);
        waitFor("first page", () -> rows(zlv) == 10);
        backend.table("goods").remove(backend.find("goods", "goodsId", "101"));
        ((zrc.widget.ZrcListView) zlv).refresh();
        waitForToast("商品不存在");
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // a frame, and well before the header hides
        assertFalse(shown(judges, R.id.id_zlv).contains("画质清晰"));
    }

    @Test
    public void aReviewPictureFollowedByACommaShowsAsOnePicture() throws Exception {
        JSONObject judge = backend.find("judges", "judgeId", "7");
        // A trailing comma after the one picture URL must still show one picture: the first image
        // view VISIBLE and the second INVISIBLE.
        judge.put("imgUrl", judge.getString("imgUrl") + ",");
        GoodsDetailActivity page = Robolectric.buildActivity(GoodsDetailActivity.class, goods("101")).setup().get();
        AbsListView reviews = page.findViewById(R.id.id_clv);
        waitFor("reviews", () -> reviews.getChildCount() == 2);
        assertEquals(View.VISIBLE, held(reviews.getChildAt(1), "id_iv1").getVisibility());
        assertEquals(View.INVISIBLE, held(reviews.getChildAt(1), "id_iv2").getVisibility());
    }

    @Test
    public void unknownGoodsShowTheRefusalAndCloseThePage() {
        // Goods 999 is not in the backend, so the page shows a dialog with the refusal, and
        // confirming it finishes the page.
        GoodsDetailActivity page = Robolectric.buildActivity(GoodsDetailActivity.class, goods("999")).setup().get();
        waitFor("refusal", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("商品不存在"));
        ShadowDialog.getLatestDialog().findViewById(R.id.id_ok).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void goodsPageThatFailedToLoadIgnoresTapsThatNeedTheGoods() {
        // The backend is stopped before the page loads, so no goods data arrives. Each tap that
        // needs the goods must then start no activity and open no popup.
        backend.stop();
        GoodsDetailActivity page = Robolectric.buildActivity(GoodsDetailActivity.class, goods("101")).setup().get();
        waitFor("failed", () -> !ShadowDialog.getLatestDialog().isShowing());
        for (int id : new int[] {R.id.id_goodsintroduce_rl, R.id.id_compared_rl, R.id.id_commend_ll, R.id.id_selectparam_ll}) {
            page.findViewById(id).performClick();
        }
        assertNull(shadowOf(page).getNextStartedActivity());
        assertNull(popup());
    }
}
