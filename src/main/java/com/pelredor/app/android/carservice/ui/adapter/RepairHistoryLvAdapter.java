/*
 * Adapts a list of RepairHistoryBean to a ListView with one row per record. Each row shows the
 * record's nickname, add time, address and content, and any empty field shows the error text
 * instead.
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
import com.pelredor.app.android.carservice.bean.RepairHistoryBean;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * des ：维修服务listview的adapter
 */
public class RepairHistoryLvAdapter extends BaseAdapter {

    private Context                context;
    private List<RepairHistoryBean> repairHistoryList;
    /**
     * Created once from the context and reused to inflate every row.
     */
    private LayoutInflater         layoutInflater;

    public RepairHistoryLvAdapter(Context context,
                                  List<RepairHistoryBean> repairHistoryList) {
        this.context = context;
        this.repairHistoryList = repairHistoryList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // One row per record; an empty list gives an empty ListView.
        return repairHistoryList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position boxed as an Integer rather than the bean at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // A row is inflated and its holder injected only for a fresh view; recycled views get
        // their holder back from the tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.item_repairhistory, null);
            x.view().inject(viewHolder, view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // The bean is fetched by position, which ListView keeps below getCount, i.e. the list
        // size.
        RepairHistoryBean repairHistoryBean = repairHistoryList.get(i);
        // Every field is set in both branches, so a recycled row never shows text from the record
        // it displayed before.
        if (TextUtils.isEmpty(repairHistoryBean.getNickName())){
            viewHolder.id_name.setText("数据错误");
        }else {
            viewHolder.id_name.setText(repairHistoryBean.getNickName());
        }

        if (TextUtils.isEmpty(repairHistoryBean.getAddTime())){
            viewHolder.id_time.setText("数据错误");
        }else {
            viewHolder.id_time.setText(repairHistoryBean.getAddTime());
        }

        if (TextUtils.isEmpty(repairHistoryBean.getAddress())){
            viewHolder.id_address.setText("数据错误");
        }else {
            viewHolder.id_address.setText(repairHistoryBean.getAddress());
        }

        if (TextUtils.isEmpty(repairHistoryBean.getContent())){
            viewHolder.id_content.setText("数据错误");
        }else {
            viewHolder.id_content.setText(repairHistoryBean.getContent());
        }
        return view;
    }

    /**
     * Its fields are injected by xUtils from item_repairhistory; all four ids must exist in that
     * layout.
     */
    class ViewHolder {
        @ViewInject(R.id.id_name)
        private TextView id_name;
        @ViewInject(R.id.id_time)
        private TextView id_time;
        @ViewInject(R.id.id_address)
        private TextView id_address;
        @ViewInject(R.id.id_content)
        private TextView id_content;
    }
}
