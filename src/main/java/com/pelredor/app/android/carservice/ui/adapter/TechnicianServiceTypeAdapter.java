/*
 * Displays the booked service types, each as one text line combining a name and an amount. Rows
 * are built with the view-holder pattern, using xUtils injection on creation and the view tag on
 * reuse. If either field is empty, the whole line shows the error text, so a partial entry such as
 * a name with no amount is never displayed.
 */
package com.pelredor.app.android.carservice.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.bean.ServiceListBean;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * <p/>
 * 预约的服务类型格子适配类（只展示）：服务名称和金额。用于预约确认、预约详情（用户端和技师端）。
 */
public class TechnicianServiceTypeAdapter extends BaseAdapter {
    private Context context;
    private List<ServiceListBean> serviceList;
    private LayoutInflater layoutInflater;

    public TechnicianServiceTypeAdapter(Context context, List<ServiceListBean> serviceList) {
        this.context = context;
        this.serviceList = serviceList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return serviceList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the ServiceListBean itself.
        return serviceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // A row is inflated and injected only when no recycled view is offered, and the holder
            // goes into the tag.
            convertView = layoutInflater.inflate(R.layout.item_technicianservicetype, null);
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ServiceListBean serviceListBean = serviceList.get(position);
        // The check covers both fields together; an empty amount alone is enough to replace the
        // whole line with the error text.
        if (TextUtils.isEmpty(serviceListBean.getTypeName()) || TextUtils.isEmpty(serviceListBean.getServiceAmount())) {
            viewHolder.id_content.setText("数据错误");
        } else {
            // 例如 "洗车 30元"
            viewHolder.id_content.setText(serviceListBean.getTypeName() + " " + serviceListBean.getServiceAmount() + "元");
        }
        return convertView;
    }

    class ViewHolder {
        @ViewInject(R.id.id_content)
        private TextView id_content;
    }
}
