/*
 * Shows every service as a grid of named icons and opens the matching screen on tap.
 * initAllCatalogAdapter sets the names and icons by position, and initEvent maps the same
 * positions, 0 to 10, to target activities. Three service positions open BeautyCleaningActivity
 * with a "type" of 1, 2 or 3. The car park and gas station positions open
 * CarParkAndGasStationActivity with a "type" of 1 or 2.
 */
package com.pelredor.app.android.carservice.ui.activity.tabone;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.ui.activity.BaseTiltleBarActivity;
import com.pelredor.app.android.carservice.ui.activity.tabfour.MyCarActivity;
import com.pelredor.app.android.carservice.ui.adapter.TabOneGridViewAdapter;
import com.pelredor.app.android.carservice.utils.ActivityUtil;

import org.xutils.view.annotation.ViewInject;

/**
 * Has no network calls or state beyond the grid, which is filled once in onCreate.
 */
public class IndexAllCatalogActivity extends BaseTiltleBarActivity {
    @ViewInject(R.id.id_gv)
    private GridView id_gv;
    private Context TAG;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseTitleBarContentView(R.layout.activity_index_all_catalog);
        setBaseTitleBarCenterText("全部服务");
        TAG = IndexAllCatalogActivity.this;
        initAllCatalogAdapter();
        initEvent();
    }

    //事件监听
    private void initEvent() {
        // Click positions must match the order of nameArray and picArray. Reordering one without
        // the other opens the wrong screen.
        id_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //美容清洗
                if (i == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 1);
                    ActivityUtil.StartActivity((Activity) TAG, BeautyCleaningActivity.class, bundle);
                }
                //维修保养
                if (i == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 2);
                    ActivityUtil.StartActivity((Activity) TAG, BeautyCleaningActivity.class, bundle);
                }
                //功能升级
                if (i == 2) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 3);
                    ActivityUtil.StartActivity((Activity) TAG, BeautyCleaningActivity.class, bundle);
                }
                //积分兑换
                if (i == 3) {
                    ActivityUtil.StartActivity((Activity) TAG, PointsRedemptionActivity.class);
                }
                //优惠券
                if (i == 4) {
                    ActivityUtil.StartActivity((Activity) TAG, CouponActivity.class);
                }
                //停车场
                if (i == 5) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 1);
                    ActivityUtil.StartActivity((Activity) TAG, CarParkAndGasStationActivity.class, bundle);
                }
                //加油站
                if (i == 6) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 2);
                    ActivityUtil.StartActivity((Activity) TAG, CarParkAndGasStationActivity.class, bundle);
                }
                //违章查询
                if (i == 7) {
                    ActivityUtil.StartActivity((Activity) TAG, CarIllegalInquiryActivity.class);
                }
                //我的爱车
                if (i == 8) {
                    ActivityUtil.StartActivity((Activity) TAG, MyCarActivity.class);
                }
                //道路救援
                if (i == 9) {
                    ActivityUtil.StartActivity((Activity) TAG, RoadsideAssistanceActivity.class);
                }
                //故障显示
                if (i == 10) {
                    ActivityUtil.StartActivity((Activity) TAG, FaultDisplayActivity.class);
                }
            }
        });
    }

    private void initAllCatalogAdapter() {
        // Both arrays hold 11 entries in the same order, one per grid cell. Index i here is the
        // position handled in initEvent.
        String[] nameArray = new String[]{"美容清洗", "维修保养", "功能升级", "积分换购", "优惠券", "停车场", "加油站", "违章查询", "我的爱车", "道路救援", "故障显示"};
        Integer[] picArray = new Integer[]{R.mipmap.beautycleaning, R.mipmap.maintenance, R.mipmap.featureupgrades, R.mipmap.pointsredemption, R.mipmap.coupon,
                R.mipmap.carpark, R.mipmap.gasstation, R.mipmap.illegalinquiry, R.mipmap.mycar, R.mipmap.roadsideassistance, R.mipmap.faultdisplay};
        TabOneGridViewAdapter mAdapter = new TabOneGridViewAdapter(TAG, nameArray, picArray, 50);
        id_gv.setAdapter(mAdapter);
    }
}
