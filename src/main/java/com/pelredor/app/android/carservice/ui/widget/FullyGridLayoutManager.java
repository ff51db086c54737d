/*
 * Makes a grid RecyclerView take the height of all its rows, so it can sit inside a scroll
 * container with every item shown. Auto-measure is switched off so RecyclerView calls this
 * onMeasure, which binds and measures every item at an equal column width. A row is as tall as its
 * tallest item, including margins and decoration insets.
 */
package com.pelredor.app.android.carservice.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 放在 ScrollView 里的网格 RecyclerView：测量时逐行量出每个条目，把所有行的总高度作为自身高度，
 * 使全部条目都显示出来。每个条目占一格。
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    /**
     * Reused for every item so measuring allocates no rects.
     */
    private final Rect decorInsets = new Rect();

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /** 关闭 RecyclerView 的自动测量，改用下面的 onMeasure */
    @Override
    public boolean isAutoMeasureEnabled() {
        return false;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int spanCount = getSpanCount();
        // Integer division drops the remainder: 1000 px with padding 10 + 10 and 3 spans gives 326
        // px cells, leaving 2 px unused.
        int cellWidth = (widthSize - getPaddingLeft() - getPaddingRight()) / spanCount;

        int totalHeight = 0;
        int rowHeight = 0;
        int itemCount = getItemCount();
        for (int i = 0; i < itemCount; i++) {
            // Every item is created and bound on each measure pass, so the cost grows with the
            // item count.
            View view = recycler.getViewForPosition(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            calculateItemDecorationsForChild(view, decorInsets);
            int horizontal = lp.leftMargin + lp.rightMargin + decorInsets.left + decorInsets.right;
            int vertical = lp.topMargin + lp.bottomMargin + decorInsets.top + decorInsets.bottom;
            int childWidthSpec = ViewGroup.getChildMeasureSpec(
                    View.MeasureSpec.makeMeasureSpec(cellWidth, View.MeasureSpec.EXACTLY), horizontal, lp.width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), vertical, lp.height);
            view.measure(childWidthSpec, childHeightSpec);
            rowHeight = Math.max(rowHeight, view.getMeasuredHeight() + vertical);
            // Returned right after measuring so later layout can reuse the view.
            recycler.recycleView(view);
            // 一行结束（或最后一个条目）时累加行高
            if (i % spanCount == spanCount - 1 || i == itemCount - 1) {
                // With 3 spans and 7 items, rows close after indices 2, 5 and 6; the last, partial
                // row still counts.
                totalHeight += rowHeight;
                rowHeight = 0;
            }
        }

        int height = totalHeight + getPaddingTop() + getPaddingBottom();
        // EXACTLY overrides the content height; AT_MOST caps it.
        if (heightMode == View.MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == View.MeasureSpec.AT_MOST) {
            height = Math.min(height, heightSize);
        }
        setMeasuredDimension(widthSize, height);
    }
}
