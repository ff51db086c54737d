/*
 * Backs a list of AMap points of interest with one row per PoiItem, showing name, province plus
 * city, phone and distance. getView fills each row through a ViewHolder that xUtils populates from
 * the row layout and caches in the view's tag, so recycled rows skip inflation and lookup. Each
 * row has two buttons that are enabled or greyed out per item. The phone button opens
 * DialTelDialog with this adapter as its callback. The navigation button passes the item to
 * toOpenMap, which hands the destination to the AMap app or, failing that, the Baidu Maps app.
 */
package com.pelredor.app.android.carservice.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.inter.DiaTelListener;
import com.pelredor.app.android.carservice.ui.dialog.DialTelDialog;
import com.pelredor.app.android.carservice.utils.SharedPreferencesUtil;
import com.pelredor.app.android.carservice.utils.ToastUtil;

import java.net.URISyntaxException;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//停车场、加油站、附近加油站Adapter
public class CarParkAndGasStationAdapter extends BaseAdapter implements DiaTelListener {
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Rows map one to one to this list. The reference is held, not copied, so later changes to the
     * list show once the adapter is notified.
     */
    private List<PoiItem> poiItems;

    public CarParkAndGasStationAdapter(Context context, List<PoiItem> poiItems) {
        this.context = context;
        this.poiItems = poiItems;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return poiItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the PoiItem, so callers must index poiItems to
        // reach the data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflation and view injection happen only for a fresh row. A recycled row gets its holder
        // back from the tag set below.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_carpark_gasstation, null);
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every field is rewritten on each bind, because a recycled row still shows the previous
        // item's values.
        viewHolder.id_item_title.setText(poiItems.get(position).getTitle());
        viewHolder.id_item_address.setText(poiItems.get(position).getProvinceName() + poiItems.get(position).getCityName());
        // A null or empty phone shows 暂无, greys the dial button and removes its listener, so a
        // recycled row cannot dial the number of the item it showed before.
        if (TextUtils.isEmpty(poiItems.get(position).getTel())) {
            viewHolder.id_item_tel.setText("暂无");
            viewHolder.id_dialtel.setBackgroundResource(R.drawable.shape_round_white_gray_bg);
            viewHolder.id_dialtel.setTextColor(context.getResources().getColor(R.color.gray));
            viewHolder.id_dialtel.setId(position);
            viewHolder.id_dialtel.setOnClickListener(null);
        } else {
            viewHolder.id_item_tel.setText(poiItems.get(position).getTel());
            viewHolder.id_dialtel.setBackgroundResource(R.drawable.shape_round_blue_white_bg);
            viewHolder.id_dialtel.setTextColor(context.getResources().getColor(R.color.blue));
            viewHolder.id_dialtel.setId(position);
            // The listener captures the final position directly, unlike the navigation listener,
            // which reads the view id.
            viewHolder.id_dialtel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new DialTelDialog(context, poiItems.get(position).getTel(), 0, CarParkAndGasStationAdapter.this);
                }
            });
        }
        // getDistance() is treated as metres and divided without rounding. For example, 2350 shows
        // as "2.35Km" and 1234 as "1.234Km".
        viewHolder.id_item_distance.setText(String.valueOf(poiItems.get(position).getDistance() / 1000.0) + "Km");
        // A coordinate of exactly 0 on either axis counts as no location, so navigation is greyed
        // out for that item. getLatLonPoint() must be non-null here.
        if (poiItems.get(position).getLatLonPoint().getLongitude() != 0 && poiItems.get(position).getLatLonPoint().getLatitude() != 0) {
            viewHolder.id_nav.setBackgroundResource(R.drawable.shape_round_blue_white_bg);
            viewHolder.id_nav.setTextColor(context.getResources().getColor(R.color.blue));
            // The row position is stored in the view id so the click handler below can find the
            // item through v.getId().
            viewHolder.id_nav.setId(position);
            viewHolder.id_nav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The province and city pair serves as the destination name, and the province
                    // alone becomes Baidu's region parameter.
                    toOpenMap(poiItems.get(v.getId()).getProvinceName() + poiItems.get(v.getId()).getCityName(), poiItems.get(v.getId()).getProvinceName(), poiItems.get(v.getId()).getLatLonPoint());
                }
            });
        } else {
            viewHolder.id_nav.setBackgroundResource(R.drawable.shape_round_white_gray_bg);
            viewHolder.id_nav.setTextColor(context.getResources().getColor(R.color.gray));
            viewHolder.id_nav.setId(position);
            viewHolder.id_nav.setOnClickListener(null);
        }

        return convertView;
    }

    @Override
    public void diaTelListener(int position) {
    }

    class ViewHolder {
        @ViewInject(R.id.id_item_title)
        private TextView id_item_title;
        @ViewInject(R.id.id_item_address)
        private TextView id_item_address;
        @ViewInject(R.id.id_item_tel)
        private TextView id_item_tel;
        @ViewInject(R.id.id_dialtel)
        private TextView id_dialtel;
        @ViewInject(R.id.id_item_distance)
        private TextView id_item_distance;
        @ViewInject(R.id.id_nav)
        private TextView id_nav;
    }

    /**
     * 调用高德或百度地图导航
     */
    private void toOpenMap(String address, String province, LatLonPoint poi) {
        try {
            // These coordinates come from preferences: the user's own position, Baidu's origin.
            // Both apps navigate to the tapped POI's coordinates (AMap's gcj02).
            String lng = SharedPreferencesUtil.readString(context, "MAPLNG");
            String lat = SharedPreferencesUtil.readString(context, "MAPLAT");
            // Baidu reads latitude first, so the origin is built as "lat,lng". For example, stored
            // values 30.5 and 114.3 give "30.5,114.3".
            String latlng = lat + "," + lng;
            // AMap is preferred. Baidu is tried only when the AMap package is absent, and a toast
            // is shown when neither is installed.
            if (isAppInstalled("com.autonavi.minimap")) {
                // Intent.getIntent parses the string as an intent URI. A malformed string throws
                // URISyntaxException, which is handled below.
                Intent intent = Intent.getIntent("androidamap://navi?sourceApplication=amap&poiname=" + address + "&lat=" + poi.getLatitude() + "&lon=" + poi.getLongitude() + "&dev=1&style=2");
                context.startActivity(intent);
            } else if (isAppInstalled("com.baidu.BaiduMap")) {
                // The #Intent;...;end suffix makes the parser build an intent with the bdapp
                // scheme aimed at the Baidu package. coord_type=gcj02 tells Baidu which datum the
                // AMap coordinates use.
                Intent intent = Intent.getIntent("intent://map/direction?origin=latlng:" + latlng + "|name:当前位置&destination=latlng:" + poi.getLatitude() + "," + poi.getLongitude() + "|name:" + address + "&coord_type=gcj02&mode=driving&region=" + province + "&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                context.startActivity(intent);
            } else {
                ToastUtil.customToastShortError(context, "你还未安装地图客户端");
            }

        } catch (URISyntaxException e) {
            // A URI that fails to parse shows the same message as having no map app installed.
            ToastUtil.customToastShortError(context, "你还未安装地图客户端");
            e.printStackTrace();
        }

    }

    private boolean isAppInstalled(String packageName) {
        // Installation is judged by whether the package manager knows the package.
        try {
            // Flags 0 requests no extra package details, since only whether the lookup succeeds
            // matters.
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
