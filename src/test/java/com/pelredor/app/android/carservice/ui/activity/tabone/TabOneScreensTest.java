/*
 * Drives the screens reached from the home tab's catalog under Robolectric, against the test
 * backend and, for car parks, a stored location and an installed map package. Tests build
 * activities directly, often from the intent a previous screen queued, and wait for asynchronous
 * loads before reading what is shown. The private helpers at the end count data rows without a
 * list's header and footer views, bring the first data row on screen, and click descendants by
 * their text.
 */
package com.pelredor.app.android.carservice.ui.activity.tabone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelredor.app.android.carservice.BackendTestBase;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.ui.activity.tabfour.MyCarActivity;
import com.pelredor.app.android.carservice.ui.activity.tabfour.MyCarActivityTest;
import com.pelredor.app.android.carservice.ui.activity.tabtwo.GoodsDetailActivity;
import com.pelredor.app.android.carservice.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import zrc.widget.ZrcListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens the home tab opens: all catalog, violation inquiry, discount zone, roadside
 * assistance, fault display, car parks and gas stations.
 */
@RunWith(RobolectricTestRunner.class)
public class TabOneScreensTest extends BackendTestBase {
    /**
     * The Robolectric application context, used for preferences, the package manager and explicit
     * intents.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void everyCatalogTileOpensItsScreen() {
        // screens and types are parallel arrays in tile order. Tiles 0 to 2 open the category list
        // with types 1 to 3, and tiles 5 and 6 open the car-park screen with types 1 and 2. The
        // other tiles carry no type, which reads as the default 0.
        Activity catalog = Robolectric.buildActivity(IndexAllCatalogActivity.class).setup().get();
        Class<?>[] screens = {BeautyCleaningActivity.class, BeautyCleaningActivity.class, BeautyCleaningActivity.class,
                PointsRedemptionActivity.class, CouponActivity.class, CarParkAndGasStationActivity.class,
                CarParkAndGasStationActivity.class, CarIllegalInquiryActivity.class, MyCarActivity.class,
                RoadsideAssistanceActivity.class, FaultDisplayActivity.class};
        int[] types = {1, 2, 3, 0, 0, 1, 2, 0, 0, 0, 0};
        AdapterView<?> tiles = (AdapterView<?>) catalog.findViewById(R.id.id_gv);
        assertEquals(11, tiles.getAdapter().getCount());
        Intent[] opened = new Intent[screens.length];
        for (int i = 0; i < screens.length; i++) {
            // Each click queues one intent and getNextStartedActivity consumes it, so each pass
            // sees only its own tile's intent.
            tiles.performItemClick(null, i, i);
            opened[i] = shadowOf(catalog).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened[i].getComponent().getClassName());
            assertEquals(types[i], opened[i].getIntExtra("type", 0));
        }
    }

    @Test
    public void violationInquiryListsThePlatesViolations() {
        // Tile 7 opens violation inquiry.
        Activity catalog = Robolectric.buildActivity(IndexAllCatalogActivity.class).setup().get();
        ((AdapterView<?>) catalog.findViewById(R.id.id_gv)).performItemClick(null, 7, 7);
        final Activity inquiry = Robolectric.buildActivity(CarIllegalInquiryActivity.class,
                shadowOf(catalog).getNextStartedActivity()).setup().get();
        final ListView list = (ListView) inquiry.findViewById(R.id.id_lv);
        // With no plate typed the button only toasts, and the absence of a progress dialog shows
        // no query was sent.
        inquiry.findViewById(R.id.id_inquiry_btn).performClick();
        assertEquals("请输入车牌号码", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog()); // no query in progress

        // The plate is the picked province plus the typed rest. The backend holds two violations
        // for the first plate and none for the second.
        MyCarActivityTest.pickProvince(inquiry, R.id.id_provincialrefered, "浙");
        ((EditText) inquiry.findViewById(R.id.id_plate_et)).setText("A12345");
        inquiry.findViewById(R.id.id_inquiry_btn).performClick();
        waitFor("two violations", () -> list.getAdapter().getCount() == 2);
        // A violation row reads time, place, offence, fine and points, in that order.
        assertTrue(shown(inquiry, R.id.id_lv), shown(inquiry, R.id.id_lv).contains(
                "2026-10-12 08:35\n杭州市西湖区文三路与学院路交叉口\n机动车违反禁令标志指示\n罚款200元\n扣3分"));
        assertEquals(View.GONE, inquiry.findViewById(R.id.id_nodata_ll).getVisibility());

        ((EditText) inquiry.findViewById(R.id.id_plate_et)).setText("B54321");
        inquiry.findViewById(R.id.id_inquiry_btn).performClick();
        // With no violations the list is hidden and the no-data text shown in its place.
        waitFor("no violations", () -> inquiry.findViewById(R.id.id_nodata_ll).getVisibility() == View.VISIBLE);
        assertEquals("暂无违章记录\n", shown(inquiry, R.id.id_nodata_ll));
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void discountZonePagesTheDealsAndADealOpensItsGoods() {
        // Adds eight copies of deal 104 with ids 901 to 908 and sale counts falling from 9 to 2.
        // Each row holds a left and a right deal, so 5 rows is the first page and 7 rows the list
        // after the second.
        for (int i = 1; i <= 8; i++) {
            JSONObject goods = (JSONObject) backend.find("goods", "goodsId", "104").clone();
            goods.put("goodsId", "90" + i);
            goods.put("goodsName", "特价品" + i);
            goods.put("saleNum", String.valueOf(10 - i));
            backend.table("goods").add(goods);
        }
        Activity zone = Robolectric.buildActivity(DiscountZoneActivity.class).setup().get();
        final ListView list = (ListView) zone.findViewById(R.id.id_zlv);
        waitFor("first page", () -> rows(list) == 5);
        String first = texts(list);
        assertTrue(first, first.contains("全合成机油 4L\n特价￥\n298.00\n原价￥\n358.00"));
        list.setSelection(rows(list)); // the last row
        waitFor("second page", () -> rows(list) == 7);

        ((ViewGroup) firstRow(list)).getChildAt(0).performClick(); // its left deal
        Intent goods = shadowOf(zone).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        // The first row's left deal is goods 105.
        assertEquals("105", goods.getStringExtra("goodsId"));
    }

    @Test
    public void aDealWithoutAPictureInARecycledRowShowsNoPictureOfTheRowBefore() {
        // a picture no other test loads (Glide keeps loads across tests); the third deal: row 1, left
        backend.find("goods", "goodsId", "105").put("indexImg", "http://carservice.example:8088/carServices/img/deal_1.png");
        backend.find("goods", "goodsId", "101").put("indexImg", "");
        Activity zone = Robolectric.buildActivity(DiscountZoneActivity.class).setup().get();
        final ListView list = (ListView) zone.findViewById(R.id.id_zlv);
        waitFor("deals", () -> rows(list) == 3);
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Row 0 is bound into a new view and its left picture loaded. Row 1 is then bound into
        // that same view, so its empty picture must replace the loaded one with the pic_empty
        // placeholder.
        View row = adapter.getView(0, null, list);
        ImageView picture = (ImageView) row.findViewById(R.id.id_iv_left);
        // A Glide drawable means the row-0 load has landed, so the reuse below happens after it.
        waitFor("picture", () -> picture.getDrawable().getClass().getName().startsWith("com.bumptech.glide"));
        assertTrue(texts(adapter.getView(1, row, list)).contains("行车记录仪"));
        assertEquals(R.mipmap.pic_empty, shadowOf(picture.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void withoutDealsOrFaultsTheScreensSayThereIsNone() {
        // Clearing every discount flag and every fault makes both screens load empty lists.
        for (JSONObject goods : backend.all("goods")) {
            goods.put("isDiscount", "0");
        }
        backend.table("faults").clear();
        final Activity zone = Robolectric.buildActivity(DiscountZoneActivity.class).setup().get();
        waitFor("no deals", () -> zone.findViewById(R.id.id_nodata_ll).getVisibility() == View.VISIBLE);
        assertEquals("暂无商品", ((TextView) zone.findViewById(R.id.id_nodata)).getText().toString());
        assertEquals(View.GONE, zone.findViewById(R.id.id_zlv).getVisibility());
        final Activity faults = Robolectric.buildActivity(FaultDisplayActivity.class).setup().get();
        waitFor("no faults", () -> faults.findViewById(R.id.id_nodata_ll).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, faults.findViewById(R.id.id_gv).getVisibility());
    }

    @Test
    public void failedLoadsAndMapSearchesEndTheirSpinnersAndKeepTheirScreens() {
        Activity zone = Robolectric.buildActivity(DiscountZoneActivity.class).setup().get();
        ZrcListView deals = (ZrcListView) zone.findViewById(R.id.id_zlv);
        waitFor("deals", () -> rows(deals) > 0);
        // A refresh with the network off must still end its refresh header.
        networkOff();
        deals.refresh();
        waitFor("the spinner ended", () -> !shown(zone).contains("正在刷新"));

        // AMap answers a failed search with its error code and no result
        CarParkAndGasStationActivity parks = Robolectric.buildActivity(CarParkAndGasStationActivity.class,
                new Intent(app, CarParkAndGasStationActivity.class).putExtra("type", 1)).setup().get();
        // A null result with code 1802 must toast the code and show the load-failed state; the
        // city screen given the same must stay open.
        parks.onPoiSearched(null, 1802);
        assertEquals("rCode:1802", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(parks).contains("加载失败"));
        CityActivity city = Robolectric.buildActivity(CityActivity.class).setup().get();
        city.onGeocodeSearched(null, 1802);
        assertFalse(city.isFinishing());
    }

    @Test
    public void aTappedRescueNumberAsksToDialIt() {
        Activity rescue = Robolectric.buildActivity(RoadsideAssistanceActivity.class).setup().get();
        final AdapterView<?> grid = (AdapterView<?>) rescue.findViewById(R.id.id_gv);
        waitFor("numbers", () -> grid.getAdapter().getCount() == 3);
        assertTrue(texts(grid), texts(grid).contains("示例汽服道路救援\n400-000-0002"));
        // The second number is tapped; the confirm dialog repeats it, and ok starts ACTION_CALL
        // with a tel: URI.
        grid.performItemClick(null, 1, 1);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("是否拨打400-000-0002", ((TextView) ask.findViewById(R.id.id_content)).getText().toString());
        ask.findViewById(R.id.id_ok).performClick();
        Intent call = shadowOf(rescue).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-0002", call.getDataString());
    }

    @Test
    public void aTappedFaultShowsItsDetail() {
        Activity faults = Robolectric.buildActivity(FaultDisplayActivity.class).setup().get();
        final AdapterView<?> grid = (AdapterView<?>) faults.findViewById(R.id.id_gv);
        waitFor("faults", () -> grid.getAdapter().getCount() == 4);
        assertEquals(View.GONE, faults.findViewById(R.id.id_nodata_ll).getVisibility());
        // The third fault opens a detail screen showing its name and description.
        grid.performItemClick(null, 2, 2);
        Activity detail = Robolectric.buildActivity(FaultDisplayDetailActivity.class,
                shadowOf(faults).getNextStartedActivity()).setup().get();
        String shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("电瓶警告灯"));
        assertTrue(shown, shown.contains("充电系统异常，可能是发电机或电瓶故障，请尽快检修。"));
    }

    @Test
    public void carParksNearbyPageUntilTheLastAndATappedOneNavigatesToIt() {
        // The first page holds 10 car parks; a row shows name, city, phone label, phone and
        // distance.
        Activity parks = carParksWith("com.autonavi.minimap");
        final ListView list = (ListView) parks.findViewById(R.id.id_zlv);
        waitFor("first page", () -> rows(list) == 10);
        assertTrue(texts(list), texts(list).contains("武林广场地下停车场\n浙江省杭州市\n电话：\n0571-85100201\n0.845Km"));
        list.setSelection(rows(list)); // the last row
        // 12 car parks lie within 5 km: the short second page ends the paging
        waitFor("second page", () -> rows(list) == 12);
        // Scrolling to the end after the last page must not show the loading footer; idling the
        // looper lets any posted load message run before the check.
        list.setSelection(rows(list));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertFalse(texts(list), texts(list).contains("正在加载"));

        // The navigate button starts a navigation URI carrying the car park's latitude and
        // longitude.
        clickText(firstRow(list), "导航");
        Intent navigation = shadowOf(parks).getNextStartedActivity();
        assertTrue(navigation.getDataString(), navigation.getDataString().startsWith("androidamap://navi?"));
        assertTrue(navigation.getDataString(), navigation.getDataString().contains("&lat=30.2726&lon=120.1637&"));
    }

    @Test
    public void withOnlyBaiduMapTheRouteEndsAtTheTappedCarPark() {
        // With only that package installed, the route runs from the stored location to the tapped
        // car park.
        Activity parks = carParksWith("com.baidu.BaiduMap");
        final ListView list = (ListView) parks.findViewById(R.id.id_zlv);
        waitFor("first page", () -> rows(list) == 10);
        clickText(firstRow(list), "导航");
        String route = shadowOf(parks).getNextStartedActivity().getDataString();
        assertTrue(route, route.startsWith("bdapp://map/direction?origin=latlng:30.274084,120.15507|"));
        assertTrue(route, route.contains("&destination=latlng:30.2726,120.1637|"));
    }

    /**
     * Counts data rows only, leaving out the header and footer views the pull-to-refresh lists add
     * to the adapter.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Scrolls the first data row into view and idles the looper so the list lays it out. The row's
     * child index is its position minus the first visible position.
     */
    private static View firstRow(ListView list) {
        list.setSelection(list.getHeaderViewsCount());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    /**
     * Walks the view tree depth first and clicks every TextView whose text equals the given text,
     * not just the first.
     */
    private static void clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** The car parks near the user in 杭州市, on a device whose only map app is mapPackage. */
    private Activity carParksWith(String mapPackage) {
        // Stores the city and coordinates the screen searches around, then installs a package
        // under the given name so that the screen finds that map app.
        SharedPreferencesUtil.save(app, "MAPCITY", "杭州市");
        SharedPreferencesUtil.save(app, "MAPLAT", "30.274084");
        SharedPreferencesUtil.save(app, "MAPLNG", "120.15507");
        PackageInfo map = new PackageInfo();
        map.packageName = mapPackage;
        shadowOf(app.getPackageManager()).installPackage(map);
        Intent intent = new Intent(app, CarParkAndGasStationActivity.class).putExtra("type", 1);
        return Robolectric.buildActivity(CarParkAndGasStationActivity.class, intent).setup().get();
    }
}
