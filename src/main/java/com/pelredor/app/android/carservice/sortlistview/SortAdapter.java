/*
 * Binds a list of car beans to rows that each show an image and a name, with a letter header on
 * the first row of each first-letter group. getView takes a row's section, the first char of its
 * firstLetter, and asks getPositionForSection for the first row with that char. The header appears
 * only when that position is the row itself. updateListView swaps the whole list. The two
 * package-private hooks, getItemLayout and getImage, let a subclass change the row layout and the
 * image source.
 */
package com.pelredor.app.android.carservice.sortlistview;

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
 * 选择车辆页按首字母排好序的汽车品牌列表（像通讯录）：每个字母的第一行上方显示这个字母。
 * 列表须已按 firstLetter 排好序（SelectCarActivity 用 PinyinComparator 排序）。
 */
public class SortAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * The reference is kept as passed, not copied. If its contents change elsewhere,
     * notifyDataSetChanged must be called for the rows to follow.
     */
    private List<TechnicianCarBean> list;

    public SortAdapter(Context context, List<TechnicianCarBean> list) {
        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * 搜索框过滤后换成新的列表并刷新
     *
     * @param list
     */
    public void updateListView(List<TechnicianCarBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * 返回这一行的 TechnicianCarBean（过滤后 position 指的是当前显示的列表）
     */
    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are inflated once and then recycled with their holder in the tag, so each call
        // below sets every field's visibility or content again.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating with a null parent means the row layout's root layout parameters are not
            // applied.
            convertView = layoutInflater.inflate(getItemLayout(), null);
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        TechnicianCarBean carBean = list.get(position);
        // 这一行是它那个字母的第一行时，显示字母标题
        int section = getSectionForPosition(position);
        // The header shows only on the first row with its letter. For example, sorted firstLetters
        // A, A, B give headers on rows 0 and 2, since row 1's search for 'A' returns 0. In an
        // unsorted list, later rows of a split group get no header. Each lookup is a linear scan.
        if (section != -1 && position == getPositionForSection(section)) {
            viewHolder.id_catalog.setVisibility(View.VISIBLE);
            viewHolder.id_catalog.setText(carBean.getFirstLetter());
        } else {
            viewHolder.id_catalog.setVisibility(View.GONE);
        }
        // A null or empty image URL shows the placeholder instead of starting a network load.
        if (TextUtils.isEmpty(getImage(carBean))) {
            viewHolder.id_item_iv.setImageResource(R.mipmap.pic_empty);
        } else {
            GlideUtil.loadNetImage(context, viewHolder.id_item_iv, getImage(carBean), 200, 200);
        }
        if (TextUtils.isEmpty(carBean.getName())) {
            viewHolder.id_item_name.setText("数据错误");
        } else {
            viewHolder.id_item_name.setText(carBean.getName());
        }
        return convertView;
    }

    /**
     * 第 position 行的首字母（firstLetter 的第一个字符），没有首字母时为 -1
     */
    private int getSectionForPosition(int position) {
        String firstLetter = list.get(position).getFirstLetter();
        if (TextUtils.isEmpty(firstLetter)) {
            return -1;
        }
        // Returns the char as its int code, for example 65 for 'A', which is the same form
        // getPositionForSection compares against.
        return firstLetter.charAt(0);
    }

    /** 行布局：品牌行 */
    int getItemLayout() {
        return R.layout.item_sort;
    }

    /** 行图片：品牌标志 */
    String getImage(TechnicianCarBean carBean) {
        return carBean.getLogo();
    }

    /**
     * 首字母为 section 的第一行的位置，没有这个字母时返回 -1（右侧字母条用它跳到该字母）
     *
     * @param section 字母，如 'A'
     */
    public int getPositionForSection(int section) {
        // Scans from the top and returns the first match, so later rows with the same letter are
        // never returned; an empty list gives -1.
        for (int i = 0; i < list.size(); i++) {
            String firstLetter = list.get(i).getFirstLetter();
            if (!TextUtils.isEmpty(firstLetter) && firstLetter.charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    class ViewHolder {
        @ViewInject(R.id.id_catalog)
        private TextView id_catalog;
        @ViewInject(R.id.id_item_iv)
        private ImageView id_item_iv;
        @ViewInject(R.id.id_item_name)
        private TextView id_item_name;
    }
}
