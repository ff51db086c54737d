package zrc.widget;

import android.view.View;

/**
 * Stand-in for ZrcListView's footer type, written from this app's callers:
 * the view ZrcListView shows below the rows while loading more.
 */
public interface Footable {
    /** 放进列表底部的视图 */
    View getView();

    /** 显示状态文字 */
    void showText(CharSequence text);
}
