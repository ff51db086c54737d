/*
 * Lists a technician's account records, each row showing a description, a time and a signed
 * amount, all taken as strings from the bean at that position. Rows reuse their views through a
 * ViewHolder cached in the view tag. An empty field shows a fixed placeholder text instead.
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
import com.pelredor.app.android.carservice.bean.TechnicianAccountDetailBean;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TechnicianAccountDetailAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference; getCount and getView read this same list.
     */
    private List<TechnicianAccountDetailBean> accountList;
    private LayoutInflater layoutInflater;

    public TechnicianAccountDetailAdapter(Context context, List<TechnicianAccountDetailBean> accountList) {
        this.context = context;
        this.accountList = accountList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return accountList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position rather than the record itself.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        // Inflates and injects only when no recycled row is offered; a recycled row gets its
        // holder from the tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.item_technicianaccountdetail, null);
            x.view().inject(viewHolder, view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        TechnicianAccountDetailBean technicianAccountDetailBean = accountList.get(i);
        if (TextUtils.isEmpty(technicianAccountDetailBean.getContent())) {
            viewHolder.id_title.setText("数据错误");
        } else {
            viewHolder.id_title.setText(technicianAccountDetailBean.getContent());
        }
        if (TextUtils.isEmpty(technicianAccountDetailBean.getAddTime())) {
            viewHolder.id_time.setText("数据错误");
        } else {
            viewHolder.id_time.setText(technicianAccountDetailBean.getAddTime());
        }
        // The sign depends on the type: "0" prefixes a minus and "1" a plus, so value "50" with
        // type "0" shows -50. An empty value shows the placeholder text, and the type is not read
        // at all.
        if (TextUtils.isEmpty(technicianAccountDetailBean.getValue())) {
            viewHolder.id_money.setText("数据错误");
        } else {
            if (technicianAccountDetailBean.getType().equals("0")) {
                viewHolder.id_money.setText("-" + technicianAccountDetailBean.getValue());
            } else if (technicianAccountDetailBean.getType().equals("1")) {
                viewHolder.id_money.setText("+" + technicianAccountDetailBean.getValue());
            }
        }
        return view;
    }

    class ViewHolder {
        @ViewInject(R.id.id_title)
        private TextView id_title;
        @ViewInject(R.id.id_time)
        private TextView id_time;
        @ViewInject(R.id.id_money)
        private TextView id_money;
    }
}
