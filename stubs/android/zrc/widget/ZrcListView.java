package zrc.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * Stand-in for ZrcListView (zrc.widget), written from this app's callers: a ListView with a
 * refresh header and a load-more footer.
 * <ul>
 * <li>refresh() shows the header "正在刷新..." and calls the refresh listener on the main thread;
 * setRefreshSuccess(msg) and setRefreshFail(msg) show msg for a moment, then hide the header.</li>
 * <li>After startLoadMore(), reaching the last row (checked on scroll and after each layout)
 * shows the footer "正在加载..." and calls the load-more listener once; setLoadMoreSuccess()
 * ends that load, stopLoadMore() turns load-more off.</li>
 * <li>Item click and long-click positions are adapter positions (header not counted).</li>
 * </ul>
 */
public class ZrcListView extends ListView {

    private static final String REFRESHING = "正在刷新...";
    private static final String LOADING = "正在加载...";
    /** 刷新结果文字显示的时间 */
    private static final long RESULT_SHOW_MS = 800;

    /** 开始刷新 / 开始加载更多 */
    public interface OnStartListener {
        void onStart();
    }

    public interface OnItemClickListener {
        void onItemClick(ZrcListView parent, View view, int position, long id);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(ZrcListView parent, View view, int position, long id);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    /** 头部、底部的容器：内容隐藏时高度为0 */
    private final FrameLayout headerBox;
    private final FrameLayout footerBox;
    private Headable headable;
    private Footable footable;
    private OnStartListener refreshListener;
    private OnStartListener loadMoreListener;
    private boolean refreshing;
    private boolean loadMoreOn;
    private boolean loading;
    private int topInAnim;
    private int bottomInAnim;
    private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;
    private int lastFirst = -1;
    private int lastLast = -1;

    private final Runnable hideHeader = new Runnable() {
        @Override
        public void run() {
            showHeader(null);
        }
    };

    public ZrcListView(Context context) {
        this(context, null);
    }

    public ZrcListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerBox = new FrameLayout(context);
        footerBox = new FrameLayout(context);
        // The header and footer are plain list header and footer views that are only shown or
        // hidden. There is no pull gesture here, so refresh() is the only way to start a refresh.
        // In ZrcListView, pulling the list down past the header starts one.
        addHeaderView(headerBox, null, false);
        addFooterView(footerBox, null, false);
        setHeaderDividersEnabled(false);
        setFooterDividersEnabled(false);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                scrollState = state;
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                int last = first + visible - 1;
                // 滚动时新露出的行播放进入动画
                if (scrollState != SCROLL_STATE_IDLE && lastFirst >= 0) {
                    if (first < lastFirst) {
                        animateRows(first, lastFirst - 1, topInAnim);
                    }
                    if (last > lastLast) {
                        animateRows(lastLast + 1, last, bottomInAnim);
                    }
                }
                lastFirst = first;
                lastLast = last;
                checkLoadMore(first, visible);
            }
        });
    }

    public void setHeadable(Headable headable) {
        this.headable = headable;
        headerBox.removeAllViews();
        headerBox.addView(headable.getView());
        showHeader(refreshing ? REFRESHING : null);
    }

    public void setFootable(Footable footable) {
        this.footable = footable;
        footerBox.removeAllViews();
        footerBox.addView(footable.getView());
        showFooter(loading);
    }

    /** 从上方滚入的行的动画 */
    public void setItemAnimForTopIn(int anim) {
        topInAnim = anim;
    }

    /** 从下方滚入的行的动画 */
    public void setItemAnimForBottomIn(int anim) {
        bottomInAnim = anim;
    }

    public void setOnRefreshStartListener(OnStartListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreStartListener(OnStartListener listener) {
        loadMoreListener = listener;
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int index = position - getHeaderViewsCount();
                if (index >= 0 && index < dataCount()) {
                    listener.onItemClick(ZrcListView.this, view, index, id);
                }
            }
        });
    }

    public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
        super.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                int index = position - getHeaderViewsCount();
                return index >= 0 && index < dataCount()
                        && listener.onItemLongClick(ZrcListView.this, view, index, id);
            }
        });
    }

    /** 开始刷新：显示头部，并在主线程调用刷新监听 */
    public void refresh() {
        refreshing = true;
        handler.removeCallbacks(hideHeader);
        showHeader(REFRESHING);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (refreshListener != null) {
                    refreshListener.onStart();
                }
            }
        });
    }

    /** 刷新结束：短暂显示msg后隐藏头部 */
    public void setRefreshSuccess(String msg) {
        refreshing = false;
        showHeader(msg);
        handler.removeCallbacks(hideHeader);
        handler.postDelayed(hideHeader, RESULT_SHOW_MS);
    }

    /** 刷新失败：同样短暂显示msg后隐藏头部 */
    public void setRefreshFail(String msg) {
        setRefreshSuccess(msg);
    }

    /** 打开加载更多 */
    public void startLoadMore() {
        loadMoreOn = true;
        loading = false;
        showFooter(false);
    }

    /** 本次加载更多结束，可以再次加载 */
    public void setLoadMoreSuccess() {
        loading = false;
        showFooter(false);
    }

    /** 关闭加载更多 */
    public void stopLoadMore() {
        loadMoreOn = false;
        loading = false;
        showFooter(false);
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        checkLoadMore(getFirstVisiblePosition(), getChildCount());
    }

    /** 加载更多已打开、没在加载、没在刷新，且最后一行数据已显示时，开始加载 */
    private void checkLoadMore(int first, int visible) {
        if (!loadMoreOn || loading || refreshing) {
            return;
        }
        int count = dataCount();
        if (count <= 0 || first + visible < getHeaderViewsCount() + count) {
            return;
        }
        loading = true;
        // 不在布局过程中改动视图或调用监听
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!loading) {
                    return;
                }
                showFooter(true);
                loadMoreListener.onStart();
            }
        });
    }

    /** 适配器里的数据行数（不含头部、底部） */
    private int dataCount() {
        return getCount() - getHeaderViewsCount() - getFooterViewsCount();
    }

    /** text为null时隐藏头部 */
    private void showHeader(CharSequence text) {
        if (headable == null) {
            return;
        }
        if (text == null) {
            headable.getView().setVisibility(View.GONE);
        } else {
            headable.showText(text);
            headable.getView().setVisibility(View.VISIBLE);
        }
    }

    private void showFooter(boolean show) {
        if (footable == null) {
            return;
        }
        if (show) {
            footable.showText(LOADING);
            footable.getView().setVisibility(View.VISIBLE);
        } else {
            footable.getView().setVisibility(View.GONE);
        }
    }

    private void animateRows(int from, int to, int anim) {
        if (anim == 0) {
            return;
        }
        for (int position = from; position <= to; position++) {
            View child = getChildAt(position - getFirstVisiblePosition());
            if (child != null) {
                child.startAnimation(AnimationUtils.loadAnimation(getContext(), anim));
            }
        }
    }
}
