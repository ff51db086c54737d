/*
 * Holds one tab's icon drawable id, title and active color resource id; BottomNavigationBar reads
 * them through package-private getters when it builds and paints tabs.
 */
package com.pelredor.app.android.carservice.ui.view.bottomnavigationbar;

/**
 * 底部导航的一项：图标、标题和选中时的颜色（颜色资源 id）。
 */
public class BottomNavigationItem {

    private int iconRes;
    private String title;
    /** 颜色资源 id（如 R.color.blue），绘制时再由 getResources().getColor 解析 */
    private int activeColorRes;

    public BottomNavigationItem(int iconRes, String title) {
        this.iconRes = iconRes;
        this.title = title;
    }

    /**
     * @param colorResId 颜色资源 id，不是颜色值
     */
    public BottomNavigationItem setActiveColor(int colorResId) {
        // Returns this, so the call can be chained onto the constructor when passing the item to
        // addItem.
        this.activeColorRes = colorResId;
        return this;
    }

    int getIconRes() {
        return iconRes;
    }

    String getTitle() {
        return title;
    }

    int getActiveColorRes() {
        return activeColorRes;
    }
}
