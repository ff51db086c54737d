/*
 * Binds user messages to rows of item_message showing time, title and body. getView reuses a
 * recycled row's ViewHolder from its tag and sets each of the three text views from the
 * UserMessageBean at that position. It writes fixed fallback text for any empty field, so a
 * recycled row never keeps an earlier message's text.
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
import com.pelredor.app.android.carservice.bean.UserMessageBean;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MessageAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * The caller's list, read directly; getCount follows its current size.
     */
    private List<UserMessageBean> userMessageList;

    public MessageAdapter(Context context, List<UserMessageBean> userMessageList) {
        this.context = context;
        this.userMessageList = userMessageList;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return userMessageList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position, not the UserMessageBean.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // Only a missing view triggers inflation and xUtils injection of the holder's @ViewInject
        // fields; the holder then travels in the tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.item_message, null);
            x.view().inject(viewHolder, view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        UserMessageBean userMessageBean =userMessageList.get(i);

        if(TextUtils.isEmpty(userMessageBean.getAddTime())){
            viewHolder.id_time.setText("数据错误");
        }else{
            viewHolder.id_time.setText(userMessageBean.getAddTime());
        }

        if(TextUtils.isEmpty(userMessageBean.getTitle())){
            viewHolder.id_title.setText("数据错误");
        }else{
            viewHolder.id_title.setText(userMessageBean.getTitle());
        }

        if(TextUtils.isEmpty(userMessageBean.getMessage())){
            viewHolder.id_content.setText("数据错误");
        }else{
            viewHolder.id_content.setText(userMessageBean.getMessage());
        }

        return view;
    }

    /**
     * Holds the three text views, injected once per inflated row by their layout ids.
     */
    class ViewHolder {
        @ViewInject(R.id.id_time)
        private TextView id_time;
        @ViewInject(R.id.id_title)
        private TextView id_title;
        @ViewInject(R.id.id_content)
        private TextView id_content;
    }
}
