/*
 * Turns a list of WlDataBean records into rows for a list widget, each row showing an icon, the
 * record's content text and its time. getView reuses recycled rows through a ViewHolder whose
 * three view fields xUtils fills once per inflated row. Only the row at position 0 gets the blue
 * "yes" checkbox image.
 */
package com.pelredor.app.android.carservice.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.bean.WlDataBean;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class WlAdapter extends BaseAdapter {
	/**
	 * Only a reference to the caller's list is stored, so changes to that list appear once the
	 * widget refreshes.
	 */
	private List<WlDataBean> wlList;
	private LayoutInflater layoutInflater;
	private Context context;

	public WlAdapter(Context context, List<WlDataBean> wlList) {
		this.context = context;
		this.wlList = wlList;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return wlList.size();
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
		// A new row is inflated without a parent, its holder is injected and kept as the tag, and
		// recycled rows read that tag back.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_wl, null);
			x.view().inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final WlDataBean wlDataBean = wlList.get(position);
		// Both branches set an image, so a recycled view that last showed row 0 does not keep the
		// "yes" icon on another row.
		if (position == 0) {
			viewHolder.id_iv.setImageResource(R.mipmap.checkbox_blue_yes);
		}else {
			viewHolder.id_iv.setImageResource(R.mipmap.checkbox_blue_no);
		}
		viewHolder.id_content.setText(wlDataBean.getContext());
		viewHolder.id_time.setText(wlDataBean.getTime());
		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.id_iv)
		private ImageView id_iv;
		@ViewInject(R.id.id_content)
		private TextView id_content;
		@ViewInject(R.id.id_time)
		private TextView id_time;
	}

}
