package zrc.widget;

import android.view.View;

/**
 * Stand-in for ZrcListView's header type, written from this app's callers:
 * the view ZrcListView shows above the rows while refreshing.
 */
public interface Headable {
    /** 放进列表头部的视图 */
    View getView();

    /** 显示状态文字 */
    void showText(CharSequence text);
}
