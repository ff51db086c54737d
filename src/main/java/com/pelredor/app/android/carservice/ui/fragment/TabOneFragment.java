/*
 * Builds the home tab: on first creation it inflates the layout once, binds views through xUtils
 * injection, fills the eight-entry shortcut grid, wires its clicks, shows the stored city and may
 * offer an update prompt. Every onResume requests home data with the stored coordinates and city,
 * and onSuccess routes the INDEXDATA flag to setIndexData. setIndexData parses three JSON arrays
 * into the list fields and rebuilds the deals row, the technician list and the ad pager. A
 * progress dialog shown on the first resume is closed by the success, error and network-error
 * callbacks, and the static cityUpdateListener lets code outside the fragment reach cityUpdate.
 */
package com.pelredor.app.android.carservice.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.application.MyApplication;
import com.pelredor.app.android.carservice.bean.GoodsBean;
import com.pelredor.app.android.carservice.bean.IndexTechnicianBean;
import com.pelredor.app.android.carservice.bean.cycleviewpager.ADInfo;
import com.pelredor.app.android.carservice.bean.json.JSONBean;
import com.pelredor.app.android.carservice.inter.CityUpdateListener;
import com.pelredor.app.android.carservice.ui.activity.TabActivity;
import com.pelredor.app.android.carservice.ui.activity.tabone.BeautyCleaningActivity;
import com.pelredor.app.android.carservice.ui.activity.tabone.CarParkAndGasStationActivity;
import com.pelredor.app.android.carservice.ui.activity.tabone.CityActivity;
import com.pelredor.app.android.carservice.ui.activity.tabone.CouponActivity;
import com.pelredor.app.android.carservice.ui.activity.tabone.DiscountZoneActivity;
import com.pelredor.app.android.carservice.ui.activity.tabone.IndexAllCatalogActivity;
import com.pelredor.app.android.carservice.ui.activity.tabone.PointsRedemptionActivity;
import com.pelredor.app.android.carservice.ui.activity.tabone.RepairHistoryActivity;
import com.pelredor.app.android.carservice.ui.activity.tabone.TechnicianAreaActivity;
import com.pelredor.app.android.carservice.ui.activity.tabtwo.GoodsDetailActivity;
import com.pelredor.app.android.carservice.ui.adapter.TabOneGridViewAdapter;
import com.pelredor.app.android.carservice.ui.adapter.TabOneListViewAdapter;
import com.pelredor.app.android.carservice.ui.dialog.OkCancleDialog;
import com.pelredor.app.android.carservice.ui.view.cycleviewpager.CycleViewPager;
import com.pelredor.app.android.carservice.ui.view.cycleviewpager.SetViewPager;
import com.pelredor.app.android.carservice.ui.widget.CustomGridView;
import com.pelredor.app.android.carservice.ui.widget.CustomListView;
import com.pelredor.app.android.carservice.ui.widget.CustomProgressDialog;
import com.pelredor.app.android.carservice.utils.ActivityUtil;
import com.pelredor.app.android.carservice.utils.AppUtil;
import com.pelredor.app.android.carservice.utils.SharedPreferencesUtil;
import com.pelredor.app.android.carservice.utils.glide.GlideUtil;
import com.pelredor.app.android.carservice.utils.xutils.API;
import com.pelredor.app.android.carservice.utils.xutils.XutilsHttpUtilListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TabOneFragment extends Fragment implements XutilsHttpUtilListener, CityUpdateListener {

    private View view;

    /**
     * Host activity, set once in onCreateView; it serves as the Context everywhere and is cast to
     * Activity for navigation, so it is null until the first onCreateView.
     */
    private Context TAG;

    @ViewInject(R.id.id_city_tv)
    private TextView id_city_tv;

    @ViewInject(R.id.id_tab1_gv)
    private CustomGridView id_tab1_gv;

    @ViewInject(R.id.id_tab1_deals_ll)
    private LinearLayout id_tab1_deals_ll;

    @ViewInject(R.id.id_tab1_clv)
    private CustomListView id_tab1_clv;

    /**
     * Request flag passed to API.indexData and matched in onSuccess; responses carrying any other
     * flag are ignored.
     */
    private final int INDEXDATA = 1; //首页数据

    /**
     * Click handlers built in initDeals look up goods by row index, so this list must keep the
     * same order as the rows made from it.
     */
    private List<GoodsBean> goodsBeanList = new ArrayList<GoodsBean>(); //今日特惠数据
    private List<ADInfo> indexAdList = new ArrayList<ADInfo>(); //首页广告图数据
    private List<IndexTechnicianBean> indexTechnicianList = new ArrayList<IndexTechnicianBean>();
    /**
     * Makes the progress dialog appear only on the first onResume; later resumes still refresh the
     * data, but without the dialog.
     */
    private boolean isFirst = true;

    private LayoutInflater layoutInflater;

    private Dialog customProgressDialog;

    //监听位置更新
    public static CityUpdateListener cityUpdateListener;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The inflated view is cached in the field, so all setup runs once per fragment instance
        // and later onCreateView calls reuse the same views and listeners.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_tab1, null);
            TAG = getActivity();
            customProgressDialog= new CustomProgressDialog().getProgressDialog(TAG);
            // The static field always points at the most recently created instance of this
            // fragment.
            cityUpdateListener = this;
            // Injection must run before initGridView and initEvent, which use id_tab1_gv; called
            // earlier, they would see null fields.
            x.view().inject(this, view);
            layoutInflater = LayoutInflater.from(TAG);
            initGridView();
            initEvent();
            initData();
        }

        // The cached view may still be attached to the container it was given before, and the
        // framework throws if it adds a child that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void initData() {
        cityUpdate();
        // When MyApplication.isUpdate is set, an OkCancleDialog is built with the update text; ok
        // dismisses it and opens MyApplication.updatePath in a browser, while cancel only
        // dismisses it.
        if (MyApplication.isUpdate) {
            new OkCancleDialog(TAG, "更新内容：" + MyApplication.updateTitle, "更新", "取消", new OkCancleDialog.okCancleListener() {
                @Override
                public void ok(Dialog dialog) {
                    dialog.dismiss();
                    AppUtil.openBrowser(TAG, MyApplication.updatePath);
                }

                @Override
                public void cancle(Dialog dialog) {
                    dialog.dismiss();
                }
            });
        }
    }

    private void initEvent() {
        id_tab1_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions follow the nameArray order in initGridView: 0 to 2 open
                // BeautyCleaningActivity with type 1, 2 or 3, 3 and 4 open points and coupons, 5
                // and 6 open CarParkAndGasStationActivity with type 1 or 2, and 7 opens the full
                // catalog. Reordering the arrays means changing this mapping too.
                if (i == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 1);
                    ActivityUtil.StartActivity((Activity) TAG, BeautyCleaningActivity.class, bundle);
                }
                if (i == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 2);
                    ActivityUtil.StartActivity((Activity) TAG, BeautyCleaningActivity.class, bundle);
                }
                if (i == 2) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 3);
                    ActivityUtil.StartActivity((Activity) TAG, BeautyCleaningActivity.class, bundle);
                }
                if (i == 3) {
                    ActivityUtil.StartActivity((Activity) TAG, PointsRedemptionActivity.class);
                }
                if (i == 4) {
                    ActivityUtil.StartActivity((Activity) TAG, CouponActivity.class);
                }
                if (i == 5) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 1);
                    ActivityUtil.StartActivity((Activity) TAG, CarParkAndGasStationActivity.class, bundle);
                }
                if (i == 6) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 2);
                    ActivityUtil.StartActivity((Activity) TAG, CarParkAndGasStationActivity.class, bundle);
                }
                if (i == 7) {
                    ActivityUtil.StartActivity((Activity) TAG, IndexAllCatalogActivity.class);
                }
            }
        });
    }

    /**
     * 处理首页数据
     *
     * @param jsonBean
     */
    private void setIndexData(JSONBean jsonBean) {
        // Only result 1 is handled; any other result leaves the lists and views showing the
        // previous data.
        if (jsonBean.getResult() == 1) {
            try {
                JSONObject jsonObject = new JSONObject(jsonBean.getData());

                // getString throws JSONException when a key is absent, and the catch then skips
                // every later section. For example, a response without "technician" refreshes the
                // deals but leaves technicians and ad images untouched.
                String goodsList = jsonObject.getString("goodsList");
                // An empty string keeps the old list and row; a literal "[]" is not empty, so it
                // clears the list and initDeals removes every row.
                if (!TextUtils.isEmpty(goodsList)) {
                    if (goodsBeanList.size() > 0) {
                        goodsBeanList.clear();
                    }
                    goodsBeanList.addAll(JSON.parseArray(goodsList, GoodsBean.class));
                    initDeals();
                }

                // Same clear-and-refill pattern as goods, feeding the technician list adapter.
                String technician = jsonObject.getString("technician");
                if (!TextUtils.isEmpty(technician)) {
                    if (indexTechnicianList.size() > 0) {
                        indexTechnicianList.clear();
                    }
                    indexTechnicianList.addAll(JSON.parseArray(technician, IndexTechnicianBean.class));
                    initEngineer();
                }

                // Ad images are parsed into ADInfo and handed to the cycle pager.
                String imgList = jsonObject.getString("imgList");
                if (!TextUtils.isEmpty(imgList)) {
                    if (indexAdList.size() > 0) {
                        indexAdList.clear();
                    }
                    indexAdList.addAll(JSON.parseArray(imgList, ADInfo.class));
                    initViewPager();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化技师数据
     */
    private void initEngineer() {
        // A new adapter is created on every refresh rather than notifying the old one.
        id_tab1_clv.setAdapter(new TabOneListViewAdapter(TAG, indexTechnicianList, false, 0));
    }

    /**
     * 初始化今日优惠数据
     */
    private void initDeals() {
        // Rows are removed first because onResume fetches data on every resume; without this, each
        // refresh would append a duplicate set.
        id_tab1_deals_ll.removeAllViews();
        for (int i = 0; i < goodsBeanList.size(); i++) {
            View view = layoutInflater.inflate(R.layout.item_tabone_detals, null);
            LinearLayout id_ll = (LinearLayout) view.findViewById(R.id.id_ll);
            ImageView id_item_iv = (ImageView) view.findViewById(R.id.id_item_iv);
            TextView id_item_price = (TextView) view.findViewById(R.id.id_item_price);
            TextView id_item_oldprice = (TextView) view.findViewById(R.id.id_item_oldprice);
            if (!TextUtils.isEmpty(goodsBeanList.get(i).getIndexImg())) {
                GlideUtil.loadNetImage(TAG, id_item_iv, goodsBeanList.get(i).getIndexImg(), 200, 200);
            }
            // A missing discount price is shown as "￥0" instead of a bare currency sign.
            if (TextUtils.isEmpty(goodsBeanList.get(i).getDiscountPrice())) {
                id_item_price.setText("￥0");
            } else {
                id_item_price.setText("￥" + goodsBeanList.get(i).getDiscountPrice());
            }
            if (TextUtils.isEmpty(goodsBeanList.get(i).getOldPrice())) {
                id_item_oldprice.setText("￥0");
            } else {
                id_item_oldprice.setText("￥" + goodsBeanList.get(i).getOldPrice());
            }
            // setFlags replaces the paint's whole flag set rather than adding one flag.
            id_item_oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线
            // The row's id is set to its list index, and the click handler reads it back: the
            // third row gets id 2 and opens goodsBeanList.get(2). This overwrites the layout id,
            // so R.id.id_ll no longer finds the row.
            id_ll.setId(i);
            id_tab1_deals_ll.addView(view);
            id_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("goodsId", goodsBeanList.get(view.getId()).getGoodsId());
                    ActivityUtil.StartActivity((Activity) TAG, GoodsDetailActivity.class, bundle);
                }
            });
        }
    }

    /**
     * 初始化GridView
     */
    private void initGridView() {

        // Both arrays have eight entries and are matched by index, and their order defines the
        // positions handled in initEvent.
        String[] nameArray = {"美容清洗", "维修保养", "功能升级", "积分换购", "优惠券", "停车场", "加油站", "更多应用"};
        Integer[] picArray = {R.mipmap.beautycleaning, R.mipmap.maintenance, R.mipmap.featureupgrades, R.mipmap.pointsredemption, R.mipmap.coupon, R.mipmap.carpark, R.mipmap.gasstation, R.mipmap.allcatalog};
        id_tab1_gv.setAdapter(new TabOneGridViewAdapter(TAG, nameArray, picArray, 50));
    }

    /**
     * 初始化图片
     */
    private void initViewPager() {
        // The pager fragment is looked up in the activity's platform FragmentManager, not the
        // support or child manager, so it must be registered there under
        // fragment_cycle_viewpager_content.
        CycleViewPager instance = (CycleViewPager) getActivity().getFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content);
        new SetViewPager(getActivity(), instance, indexAdList); //设置广告图数据
    }

    /**
     * 获取首页数据
     */
    private void getIndexJsonData() {
        // Coordinates come from MyApplication, and the city sent is the id stored under
        // MAPCITY_AID, while cityUpdate displays the name stored under MAPCITY.
        String lng = MyApplication.getLng();
        String lat = MyApplication.getLat();
        String city = SharedPreferencesUtil.readString(TAG, "MAPCITY_AID");
        API.indexData(TAG, lng, lat, city, this, INDEXDATA, true);
    }


    /**
     * Cancellation and completion do nothing; the dialog is closed only in onSuccess, onError and
     * onNetError.
     */
    @Override
    public void onCancelled(Callback.CancelledException cex, int flag) {

    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback, int flag) {
        dialogDismiss();
    }

    @Override
    public void onFinished(int flag) {

    }

    @Override
    public void onSuccess(JSONBean result, int flag) {
        // The dialog is closed before the flag is checked, so any successful response closes it,
        // whatever the result code.
        dialogDismiss();
        switch (flag) {
            case INDEXDATA:
                setIndexData(result);
                break;
            default:
                break;
        }
    }

    @Override
    public void onNetError(int flag) {
        dialogDismiss();
    }


    @Event(R.id.id_repair_history_ll)
    private void repairHistory(View view) {
        // RepairHistoryActivity opens only when checkIsLogin returns true.
        if (ActivityUtil.checkIsLogin((Activity) TAG)) {
            ActivityUtil.StartActivity((Activity) TAG, RepairHistoryActivity.class);
        }
    }

    @Event(R.id.id_more_discount_tv)
    private void moreDiscount(View view) {
        ActivityUtil.StartActivity((Activity) TAG, DiscountZoneActivity.class);
    }

    @Event(R.id.id_technician_area_tv)
    private void technicianArea(View view) {
        ActivityUtil.StartActivity((Activity) TAG, TechnicianAreaActivity.class);
    }

    @Event(R.id.id_city_ll)
    private void toCity(View view) {
        ActivityUtil.StartActivity((Activity) TAG, CityActivity.class);
    }

    @Override
    public void cityUpdate() {
        // Runs once from initData and again whenever the static cityUpdateListener is invoked,
        // re-reading the saved city name each time.
        String cityName = SharedPreferencesUtil.readString(TAG, "MAPCITY");
        id_city_tv.setText(cityName);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog is shown only on the first resume, but the data request below runs on every
        // resume.
        if (isFirst) {
            dialogShowing();
            isFirst = false;
        }
        getIndexJsonData();
    }


    //对话框显示
    private void dialogShowing() {
        // The dialog is shown or hidden only while TabActivity.selectedPosition is 0. This keeps it
        // from appearing over or vanishing from another tab.
        if (TabActivity.selectedPosition == 0) {
            if (customProgressDialog != null && !customProgressDialog.isShowing()) {
                customProgressDialog.show();
            }
        }
    }

    //对话框关闭
    private void dialogDismiss() {
        if (TabActivity.selectedPosition == 0) {
            if (customProgressDialog != null && customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
        }
    }
}
