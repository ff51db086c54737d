/*
 * Measures a ListView at its full content height. Because the list then never scrolls itself,
 * setSelection scrolls the nearest enclosing ScrollView to the chosen row instead.
 */
package com.pelredor.app.android.carservice.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * 放在 ScrollView 里的 ListView：按全部行的高度测量，不再自己滚动。
 */
public class CustomListView extends ListView {

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The shift keeps the size within the bits a MeasureSpec leaves for size. AT_MOST lets the
        // list settle on its content height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    /**
     * 列表自己不滚动，所以让外层的 ScrollView 把这一行滚到顶部。
     */
    @Override
    public void setSelection(int position) {
        super.setSelection(position);
        // Only rows that are currently attached as children can be found this way; any other
        // position gives null and nothing scrolls.
        View row = getChildAt(position - getFirstVisiblePosition());
        if (row == null) {
            return;
        }
        int top = row.getTop();
        View view = this;
        // Adds each ancestor's top to convert the row offset into the first ScrollView's
        // coordinates, e.g. row top 120 in a list at 300 inside a layout at 40 scrolls to 460;
        // without a ScrollView ancestor nothing happens.
        while (view.getParent() instanceof View) {
            top += view.getTop();
            view = (View) view.getParent();
            if (view instanceof ScrollView) {
                view.scrollTo(0, top);
                return;
            }
        }
    }
}
