/*
 * Binds a list of TechnicianCarBean to grid cells that show a logo image and a name, using the
 * view-holder pattern. A cell is inflated and injected by xUtils once, and its holder is then kept
 * in the view's tag so recycled cells skip both steps. An empty logo shows a placeholder image and
 * an empty name shows an error text. getItem returns the position rather than the bean, so callers
 * read the list themselves.
 */
package com.pelredor.app.android.carservice.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.bean.TechnicianCarBean;
import com.pelredor.app.android.carservice.utils.glide.GlideUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * <p/>
 * 选择车辆页的热门品牌格子（品牌标志 + 品牌名）。点选由 SelectCarActivity 的
 * OnItemClickListener 处理，它按 position 直接取同一个列表。
 */
public class SelectCarGridViewAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Held by reference and never copied, so changes to the caller's list appear after
     * notifyDataSetChanged; the list must not be null, because getCount calls size() on it.
     */
    private List<TechnicianCarBean> hotCarList;

    public SelectCarGridViewAdapter(Context context, List<TechnicianCarBean> hotCarList) {
        this.context = context;
        this.hotCarList = hotCarList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return hotCarList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the TechnicianCarBean, so getItemAtPosition on the grid
        // yields an Integer.
        return position;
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
            // Inflated with a null parent, so the grid supplies the cell's layout params; the
            // holder is stored in the tag afterwards so the else branch can recover it on reuse.
            convertView = layoutInflater.inflate(R.layout.item_selectcar_gridview, null);
            // Fills the holder's @ViewInject fields from the new cell; this must happen before the
            // fields are read below.
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        TechnicianCarBean carBean = hotCarList.get(position);
        // Both branches set the image, so a recycled cell never keeps the previous car's logo
        // while Glide loads the new one at 200x200.
        if (TextUtils.isEmpty(carBean.getLogo())) {
            viewHolder.id_item_iv.setImageResource(R.mipmap.pic_empty);
        } else {
            GlideUtil.loadNetImage(context, viewHolder.id_item_iv, carBean.getLogo(), 200, 200);
        }
        // The same rule applies to the name: the text is always overwritten, with the error text
        // when the name is empty.
        if (TextUtils.isEmpty(carBean.getName())) {
            viewHolder.id_item_tv.setText("数据错误");
        } else {
            viewHolder.id_item_tv.setText(carBean.getName());
        }
        return convertView;
    }

    class ViewHolder {
        @ViewInject(R.id.id_item_iv)
        private ImageView id_item_iv;
        @ViewInject(R.id.id_item_tv)
        private TextView id_item_tv;
    }
}
