/*
 * Lets the user pick a province, then a city, then a county from one list, and returns the joined
 * address to the caller. onCreate asks for the provinces. Each successful reply fills one list,
 * sets `type` to that level and installs a fresh adapter. A tap uses `type` to pick the tapped
 * item, extends `address` and asks for the next level. A county tap returns the address and its
 * aid with result code 100 and closes the screen. A reply whose result is not 1 shows its message
 * as a toast. The error and cancel callbacks do nothing, so the list stays on its current level.
 */
package com.pelredor.app.android.carservice.ui.activity.tabfour;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.bean.PCBean;
import com.pelredor.app.android.carservice.bean.json.JSONBean;
import com.pelredor.app.android.carservice.ui.activity.BaseTiltleBarActivity;
import com.pelredor.app.android.carservice.utils.ToastUtil;
import com.pelredor.app.android.carservice.utils.xutils.API;
import com.pelredor.app.android.carservice.utils.xutils.XutilsHttpUtilListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PcActivity extends BaseTiltleBarActivity implements XutilsHttpUtilListener, AdapterView.OnItemClickListener {

    private Context TAG;// 上下文
    @ViewInject(R.id.id_lv)
    private ListView id_lv;
    private LayoutInflater layoutInflater;
    private final int QUERYPROVINCES = 0x01;
    private final int QUERYCITY = 0x02;
    private final int QUERYCOUNTY = 0x03;
    private List<PCBean> provincesList = new ArrayList<>();
    private List<PCBean> cityList = new ArrayList<>();
    private List<PCBean> countyList = new ArrayList<>();
    /**
     * 0 means provinces, 1 cities and 2 counties. The value changes only when a reply succeeds, so
     * a tap made while a request is pending still acts on the level on screen.
     */
    private int type = 0;
    /**
     * Names joined by single spaces, such as "P C K" for province, city and county.
     */
    private String address = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseTitleBarContentView(R.layout.activity_pc);
        setBaseTitleBarCenterText("选择省市区");
        TAG = this;
        id_lv.setOnItemClickListener(this);
        layoutInflater = LayoutInflater.from(TAG);
        queryProvinces();
    }

    /**
     * 查询省份
     */
    private void queryProvinces() {
        API.queryProvinces(TAG, this, QUERYPROVINCES, true);
    }

    /**
     * 查询城市
     */
    private void queryCity(String pid) {
        API.queryCitys(TAG, pid, this, QUERYCITY, true);
    }

    /**
     * 查询县
     */
    private void queryCounty(String pid) {
        API.queryAreas(TAG, pid, this, QUERYCOUNTY, true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.id_lv:
                if (type == 0) {//省
                    // Tapping a province starts the address over, so only the new province name is
                    // left.
                    address = "";
                    address = address + provincesList.get(position).getAname();
                    // The aid of the tapped province is sent as the parent id of the cities to
                    // fetch.
                    queryCity(provincesList.get(position).getAid());
                } else if (type == 1) {//市
                    // Relies on the province name already being in address from the previous
                    // level. Only that first name is kept, so a city tapped earlier whose counties
                    // never came is dropped.
                    address = address.split(" ")[0] + " " + cityList.get(position).getAname();
                    queryCounty(cityList.get(position).getAid());
                } else {//区
                    // For example, "P C" becomes "P C K" for county K.
                    address = address + " " + countyList.get(position).getAname();
                    String aid = countyList.get(position).getAid();
                    // The Intent only carries data back. setResult starts nothing, so only its
                    // extras reach the caller.
                    Intent intent = new Intent(PcActivity.this, AddAddressActivity.class);
                    intent.putExtra("address", address);
                    intent.putExtra("aid", aid);
                    // The caller receives result code 100 together with the "address" and "aid"
                    // extras.
                    setResult(100, intent);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, int what) {

    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback, int what) {

    }

    @Override
    public void onFinished(int what) {

    }

    @Override
    public void onNetError(int what) {

    }

    @Override
    public void onSuccess(JSONBean jsonBean, int what) {
        switch (what) {
            case QUERYPROVINCES:
                if (jsonBean.getResult() == 1) {
                    // Each reply replaces the level's list rather than adding to it.
                    if (provincesList.size() > 0) {
                        provincesList.clear();
                    }
                    provincesList.addAll(JSON.parseArray(jsonBean.getData(), PCBean.class));
                    // `type` is set before the new adapter is attached, so getCount and getView
                    // read this level's list.
                    type = 0;
                    // A new adapter is attached for every level, and it reads whichever list
                    // `type` points to.
                    id_lv.setAdapter(new PcAdapter());
                } else {
                    ToastUtil.toastShort(TAG, jsonBean.getMsg());
                }
                break;
            case QUERYCITY:
                if (jsonBean.getResult() == 1) {
                    if (cityList.size() > 0) {
                        cityList.clear();
                    }
                    cityList.addAll(JSON.parseArray(jsonBean.getData(), PCBean.class));
                    type = 1;
                    id_lv.setAdapter(new PcAdapter());
                } else {
                    ToastUtil.toastShort(TAG, jsonBean.getMsg());
                }
                break;
            case QUERYCOUNTY:
                if (jsonBean.getResult() == 1) {
                    if (countyList.size() > 0) {
                        countyList.clear();
                    }
                    countyList.addAll(JSON.parseArray(jsonBean.getData(), PCBean.class));
                    type = 2;
                    id_lv.setAdapter(new PcAdapter());
                } else {
                    ToastUtil.toastShort(TAG, jsonBean.getMsg());
                }
                break;
        }
    }

    /**
     * 适配器
     */
    class PcAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // This picks the size of the active list by `type`, in the same order as getView and
            // onItemClick.
            return type == 0 ? provincesList.size() : type == 1 ? cityList.size() : countyList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the bean, because onItemClick reads the lists by position
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Recycled rows reuse their holder, which is stored in the view tag, so each layout is
            // inflated once.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.item_city, null);
                // Fills the annotated TextView field of the holder from the inflated row.
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (type == 0) {
                viewHolder.id_item_tv.setText(provincesList.get(position).getAname());
            } else if (type == 1) {
                viewHolder.id_item_tv.setText(cityList.get(position).getAname());
            } else {
                viewHolder.id_item_tv.setText(countyList.get(position).getAname());
            }
            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.id_item_tv)
            private TextView id_item_tv;

        }
    }
}
