/*
 * Supplies the grid of licence plate province abbreviations from Constant.PROVINCIAL_REFERRED.
 * Every cell is built up front as a TextView in the public tvList, and getView returns those same
 * instances. The current value passed to the constructor decides which cell starts highlighted.
 * Later highlighting is left to the dialog, which recolors cells through tvList.
 */
package com.pelredor.app.android.carservice.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.config.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * 车牌省份简称格子（Constant.PROVINCIAL_REFERRED），给 ProvincialReferedDialog 用。
 * <p/>
 * tvList 的下标要和对话框对上：对话框点第 position 格时把 tvList.get(position + 1) 标蓝，
 * 结果取 PROVINCIAL_REFERRED[position]。GridView 量尺寸时还会多要一次第 0 格，所以下标 0 留给
 * 那一次“多出来的格子”，格子 position 的 TextView 放在 position + 1。
 * <p/>
 * 为了让这个对应关系不随 GridView 量几次、复用哪个 convertView 而变，所有格子在构造时一次建好，
 * getView 永远把 tvList.get(position + 1) 交给 GridView（34 个小格子，一屏放得下，不需要复用）。
 * 下标 0 是一个不显示的备用格子，对话框重置颜色时碰到它也无妨。
 * 当前值（打开对话框时输入框里的简称）在建格子时标蓝；之后的高亮全由对话框来改，
 * getView 不再改颜色，免得重新布局时把用户点的高亮冲掉。
 */
public class ProvincialReferedAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * 下标 0：GridView 量尺寸那一次的备用格子；下标 position + 1：第 position 格。
     */
    public List<TextView> tvList = new ArrayList<TextView>();

    /**
     * currentValue is matched with equals against each abbreviation, so a null value or one not in
     * the array leaves every cell unhighlighted.
     */
    public ProvincialReferedAdapter(Context context, String currentValue) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        // The spare cell is added first, so the abbreviation at array index i lands at tvList
        // index i + 1.
        tvList.add(createCell("", false));
        for (int i = 0; i < Constant.PROVINCIAL_REFERRED.length; i++) {
            String value = Constant.PROVINCIAL_REFERRED[i];
            tvList.add(createCell(value, value.equals(currentValue)));
        }
    }

    /**
     * Both the background and the text color are set in each branch, so a cell's starting look
     * depends only on the selected flag.
     */
    private TextView createCell(String value, boolean selected) {
        TextView textView = (TextView) layoutInflater.inflate(R.layout.item_provincialrefered, null);
        textView.setText(value);
        if (selected) {
            textView.setBackgroundColor(context.getResources().getColor(R.color.blue));
            textView.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            textView.setBackgroundResource(R.drawable.shape_square_gray_white_bg);
            textView.setTextColor(context.getResources().getColor(R.color.text_color));
        }
        return textView;
    }

    @Override
    public int getCount() {
        // The count comes from the array, not from tvList, which is one longer because of the
        // spare cell; position + 1 therefore never runs past the end.
        return Constant.PROVINCIAL_REFERRED.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the abbreviation itself, the same value the dialog takes as the result for that
        // position.
        return Constant.PROVINCIAL_REFERRED[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 不用 convertView：每格固定是自己的 TextView，tvList 的下标才一直对得上
        return tvList.get(position + 1);
    }
}
