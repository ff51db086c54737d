/*
 * Implements a horizontal tab bar as a LinearLayout with equal-width tabs built in code, each an
 * icon above a title. Items are collected with addItem, and nothing appears until initialise()
 * rebuilds the tabs and selects firstSelectedPosition. Clicks go through selectTab, which repaints
 * every tab and then notifies the listener. The active tab uses its item's color resource, and the
 * others are tinted a fixed gray.
 */
package com.pelredor.app.android.carservice.ui.view.bottomnavigationbar;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部导航栏：每一项一个等宽的标签（图标在上、标题在下），选中项用它的颜色着色，其余为灰色。
 * 用法：addItem(...).setFirstSelectedPosition(n).initialise()。
 */
public class BottomNavigationBar extends LinearLayout {

    /** 固定模式：所有标签等宽、都显示标题 */
    public static final int MODE_FIXED = 1;

    /**
     * An opaque gray, applied as the tint for both the icon and the title of inactive tabs.
     */
    private static final int INACTIVE_COLOR = 0xFF999999;

    private final List<BottomNavigationItem> items = new ArrayList<>();
    private final List<View> tabViews = new ArrayList<>();
    private OnTabSelectedListener listener;
    private int mode = MODE_FIXED;
    private int firstSelectedPosition = 0;
    /**
     * -1 means no tab is selected; initialise resets it so the first selection fires onTabSelected
     * rather than onTabReselected.
     */
    private int selectedPosition = -1;

    public BottomNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public BottomNavigationBar addItem(BottomNavigationItem item) {
        // Items accumulate across calls; the views are created only by initialise.
        items.add(item);
        return this;
    }

    public BottomNavigationBar setFirstSelectedPosition(int position) {
        this.firstSelectedPosition = position;
        return this;
    }

    /**
     * 按已添加的项生成标签，并选中 firstSelectedPosition（会回调 onTabSelected）。
     */
    public void initialise() {
        // Clearing the views, the tab list and the selection makes a repeated initialise rebuild
        // from scratch rather than duplicating tabs.
        removeAllViews();
        tabViews.clear();
        selectedPosition = -1;
        for (int i = 0; i < items.size(); i++) {
            View tab = createTab(items.get(i));
            // This final copy of the index is what each click listener captures.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(position);
                }
            });
            tabViews.add(tab);
            // A width of 0 with weight 1 gives every tab an equal share of the bar's width.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // With no items there is nothing to select, so the listener is not called.
        if (!items.isEmpty()) {
            selectTab(firstSelectedPosition);
        }
    }

    private View createTab(BottomNavigationItem item) {
        Context context = getContext();
        LinearLayout tab = new LinearLayout(context);
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER);
        int pad = dp(6);
        tab.setPadding(0, pad, 0, pad);

        ImageView icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        icon.setImageResource(item.getIconRes());
        // The icon must be child 0 and the title child 1, because paintTab reads the children by
        // those indexes.
        tab.addView(icon, new LayoutParams(dp(24), dp(24)));

        TextView title = new TextView(context);
        title.setText(item.getTitle());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        title.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = dp(2);
        tab.addView(title, titleParams);
        return tab;
    }

    /**
     * 点击当前项 → onTabReselected；否则先 onTabUnselected(旧)，再 onTabSelected(新)。
     */
    private void selectTab(int position) {
        int old = selectedPosition;
        // A click on the current tab fires only onTabReselected, without repainting.
        if (old == position) {
            if (listener != null) {
                listener.onTabReselected(position);
            }
            return;
        }
        selectedPosition = position;
        // Every tab is repainted, so exactly one appears active after the change.
        for (int i = 0; i < tabViews.size(); i++) {
            paintTab(i, i == position);
        }
        if (listener != null) {
            // When old is -1, as after initialise, there is no previous tab to report.
            if (old != -1) {
                listener.onTabUnselected(old);
            }
            listener.onTabSelected(position);
        }
    }

    private void paintTab(int index, boolean active) {
        LinearLayout tab = (LinearLayout) tabViews.get(index);
        // The resource id is resolved on each paint; an item whose setActiveColor was never called
        // keeps id 0, which getColor cannot resolve.
        int color = active
                ? getResources().getColor(items.get(index).getActiveColorRes())
                : INACTIVE_COLOR;
        ((ImageView) tab.getChildAt(0)).setColorFilter(color, PorterDuff.Mode.SRC_IN);
        ((TextView) tab.getChildAt(1)).setTextColor(color);
        // setColorFilter above with SRC_IN recolors only the icon's opaque pixels, so the icon's
        // shape is kept in the tint color.
        tab.setSelected(active);
    }

    private int dp(float dp) {
        // Rounds to the nearest pixel; for example 24dp at density 1.5 gives (int)(36 + 0.5) = 36.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position);

        void onTabUnselected(int position);

        void onTabReselected(int position);
    }
}
