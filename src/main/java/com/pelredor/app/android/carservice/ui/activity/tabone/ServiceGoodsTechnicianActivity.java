/*
 * Lets the user pick a technician for a service goods item and hands the choice back to the
 * caller. onCreate reads goodsId, typeId and storeId, binds the inner adapter and queries
 * technicians near the stored map position. A successful reply refills serviceTechnicianBeanList,
 * which the adapter reads directly. Tapping a row returns that technician bean with result code
 * 100 and finishes, which is the code ServiceGoodsDetailConfirmActivity checks for.
 */
package com.pelredor.app.android.carservice.ui.activity.tabone;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.bean.ServiceTechnicianBean;
import com.pelredor.app.android.carservice.bean.json.JSONBean;
import com.pelredor.app.android.carservice.ui.activity.BaseTiltleBarActivity;
import com.pelredor.app.android.carservice.ui.view.circularimage.CircularImage;
import com.pelredor.app.android.carservice.ui.widget.CustomProgressDialog;
import com.pelredor.app.android.carservice.utils.SharedPreferencesUtil;
import com.pelredor.app.android.carservice.utils.ToastUtil;
import com.pelredor.app.android.carservice.utils.glide.GlideUtil;
import com.pelredor.app.android.carservice.utils.xutils.API;
import com.pelredor.app.android.carservice.utils.xutils.XutilsHttpUtilListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 服务商品技师选择页面
 */
public class ServiceGoodsTechnicianActivity extends BaseTiltleBarActivity implements XutilsHttpUtilListener {
    /**
     * Holds this activity, used as the Context for the dialog, preferences, the API call and image
     * loading.
     */
    private Context TAG;
    private Dialog customProgressDialog;
    @ViewInject(R.id.id_lv)
    private ListView id_lv;

    private String goodsId;
    private String typeId;
    private String storeId;
    private ListViewAdapter mAdapter;
    /**
     * The inner adapter reads this list directly, so it is cleared and refilled in place.
     */
    private List<ServiceTechnicianBean> serviceTechnicianBeanList = new ArrayList<>();
    //查询技师
    private final int QUERYFICTTECHNICIAN = 0X01;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseTitleBarContentView(R.layout.activity_service_goods_technician);
        setBaseTitleBarCenterText("选择技师");
        TAG = this;
        customProgressDialog = new CustomProgressDialog().getProgressDialog(TAG);
        goodsId = getIntent().getExtras().getString("goodsId");
        typeId = getIntent().getExtras().getString("typeId");
        storeId = getIntent().getExtras().getString("storeId");
        initAdapter();
        queryFictTechnician();
    }

    private void initAdapter() {
        mAdapter = new ListViewAdapter();
        id_lv.setAdapter(mAdapter);
    }

    /**
     * Shows the progress dialog, which the onSuccess, onError and onNetError callbacks dismiss.
     */
    private void queryFictTechnician() {
        customProgressDialog.show();
        String mapLng = SharedPreferencesUtil.readString(TAG, "MAPLNG");
        String mapLat = SharedPreferencesUtil.readString(TAG, "MAPLAT");
        // If either coordinate is missing, both are sent as "0": a stored longitude with an empty
        // latitude still sends "0","0".
        if (TextUtils.isEmpty(mapLng) || TextUtils.isEmpty(mapLat)) {
            mapLng = "0";
            mapLat = "0";
        }
        // QUERYFICTTECHNICIAN tags this request for onSuccess.
        API.queryFictTechnician(TAG, goodsId, typeId, storeId, mapLng, mapLat, ServiceGoodsTechnicianActivity.this, QUERYFICTTECHNICIAN, false);
    }


    @Override
    public void onCancelled(Callback.CancelledException cex, int flag) {

    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback, int flag) {
        customProgressDialog.dismiss();
    }

    @Override
    public void onFinished(int flag) {

    }

    @Override
    public void onSuccess(JSONBean result, int flag) {
        customProgressDialog.dismiss();
        switch (flag) {
            case QUERYFICTTECHNICIAN:
                // A result of 1 replaces the whole list with the parsed data; any other value
                // keeps the old rows and shows the server message.
                if (result.getResult() == 1) {
                    if (serviceTechnicianBeanList.size() > 0) {
                        serviceTechnicianBeanList.clear();
                    }
                    // data must be a JSON array of technician objects.
                    serviceTechnicianBeanList.addAll(JSON.parseArray(result.getData(), ServiceTechnicianBean.class));
                    mAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.customToastShortError(TAG, result.getMsg());
                }
                break;


        }
    }

    @Override
    public void onNetError(int flag) {
        customProgressDialog.dismiss();
    }

    /**
     * getItem returns the position rather than the bean, so rows fetch their data from
     * serviceTechnicianBeanList by index.
     */
    class ListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return serviceTechnicianBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses a recycled row through the ViewHolder kept in its tag; xUtils fills the holder's
         * annotated fields from the inflated row.
         */
        @Override
        public View getView(int i, View view, ViewGroup parent) {
            ViewHolder mViewHolder;
            if (view == null) {
                mViewHolder = new ViewHolder();
                view = getLayoutInflater().inflate(R.layout.item_servicegoods_technician, null);
                x.view().inject(mViewHolder, view);
                view.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) view.getTag();
            }
            // The head image is loaded only when a URL is present.
            if (!TextUtils.isEmpty(serviceTechnicianBeanList.get(i).getHead())) {
                GlideUtil.loadNetImage(TAG, mViewHolder.id_head, serviceTechnicianBeanList.get(i).getHead(), 200, 200);
            }
            if (!TextUtils.isEmpty(serviceTechnicianBeanList.get(i).getNickName())) {
                mViewHolder.id_item_name.setText(serviceTechnicianBeanList.get(i).getNickName());
            } else {
                mViewHolder.id_item_name.setText("匿名");
            }
            // Appends "km" to the distance string, so "3.2" shows "3.2km"; an empty distance shows
            // "0km".
            if (!TextUtils.isEmpty(serviceTechnicianBeanList.get(i).getDistance())) {
                mViewHolder.id_distance.setText(serviceTechnicianBeanList.get(i).getDistance() + "km");
            } else {
                mViewHolder.id_distance.setText("0km");
            }
            // Both the store name and the week are needed; otherwise the row shows "数据错误".
            if (TextUtils.isEmpty(serviceTechnicianBeanList.get(i).getStoreName()) || TextUtils.isEmpty(serviceTechnicianBeanList.get(i).getWeek())) {
                mViewHolder.id_item_week.setText("数据错误");
            } else {
                mViewHolder.id_item_week.setText(serviceTechnicianBeanList.get(i).getStoreName() + "(" + serviceTechnicianBeanList.get(i).getWeek() + ")");
            }
            // A new listener is set on each bind, so a reused row returns the bean for its current
            // position. The key "serviceTechnicianBean" and result code 100 must match what the
            // confirm screen reads.
            mViewHolder.id_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.putExtra("serviceTechnicianBean", serviceTechnicianBeanList.get(i));
                    setResult(100, intent);
                    finish();
                }
            });
            return view;
        }

        /**
         * Its fields are filled by x.view().inject from the ids in item_servicegoods_technician.
         */
        class ViewHolder {
            @ViewInject(R.id.id_head)
            private CircularImage id_head;
            @ViewInject(R.id.id_item_week)
            private TextView id_item_week;
            @ViewInject(R.id.id_item_name)
            private TextView id_item_name;
            @ViewInject(R.id.id_distance)
            private TextView id_distance;
            @ViewInject(R.id.id_ll)
            private LinearLayout id_ll;
        }
    }
}
