/*
 * Shows a list of point changes, one item_myscore row per ScoreBean, with signed amount,
 * description and time. A type of "0" prefixes the amount with minus and "1" with plus. Empty
 * fields show 数据错误. Rows are reused through a ViewHolder filled by xUtils injection, and no clicks
 * are handled.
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
import com.pelredor.app.android.carservice.bean.ScoreBean;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyScoreAdapter extends BaseAdapter {
    private Context context;
    private List<ScoreBean> scoreList;
    private LayoutInflater layoutInflater;

    public MyScoreAdapter(Context context, List<ScoreBean> scoreList) {
        this.context = context;
        this.scoreList = scoreList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return scoreList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates and injects only for a new row. A recycled row reuses the holder kept in its
        // tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_myscore, null);
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ScoreBean scoreBean = scoreList.get(position);
        if (TextUtils.isEmpty(scoreBean.getNum())) {
            viewHolder.id_num.setText("数据错误");
        } else {
            // When num is non-empty, type must not be null or equals throws. For example, type "0"
            // with num "30" shows "-30", and type "1" shows "+30".
            if(scoreBean.getType().equals("0")){
                viewHolder.id_num.setText("-"+scoreBean.getNum());
            }else if(scoreBean.getType().equals("1")){
                viewHolder.id_num.setText("+"+scoreBean.getNum());
            }
        }

        if (TextUtils.isEmpty(scoreBean.getContent())) {
            viewHolder.id_name.setText("数据错误");
        } else {
            viewHolder.id_name.setText(scoreBean.getContent());
        }

        // Reads the same bean again through the list. The result equals using scoreBean.
        if (TextUtils.isEmpty(scoreList.get(position).getAddTime())) {
            viewHolder.id_time.setText("数据错误");
        } else {
            viewHolder.id_time.setText(scoreList.get(position).getAddTime());
        }

        return convertView;
    }


    /**
     * Holds the three text views injected from the row layout's ids.
     */
    class ViewHolder {
        @ViewInject(R.id.id_num)
        private TextView id_num;
        @ViewInject(R.id.id_name)
        private TextView id_name;
        @ViewInject(R.id.id_time)
        private TextView id_time;
    }
}
