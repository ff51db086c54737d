package com.pelredor.app.android.carservice.ui.view.cycleviewpager;

import android.app.Fragment;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelredor.app.android.carservice.bean.cycleviewpager.ADInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:ViewPager图片轮播控件（平台 Fragment）。
 * 循环模式下 views 比 infos 多两张：首位放最后一张、末位放第一张（见 SetViewPager），
 * 停在第 0 页时跳到倒数第 2 页，停在最后一页时跳到第 1 页，从而无限循环。
 */
public class CycleViewPager extends Fragment {

    private FrameLayout rootView;
    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    private final List<ImageView> indicators = new ArrayList<>();

    /**
     * Owned copies filled by setData; in cycle mode views holds two more entries than infos.
     */
    private final List<ImageView> views = new ArrayList<>();
    private final List<ADInfo> infos = new ArrayList<>();
    private ImageCycleViewListener listener;
    /**
     * One adapter instance is kept across view re-creation and is attached again to each new
     * ViewPager in bindData.
     */
    private final ViewAdapter adapter = new ViewAdapter();

    /** 是否循环 */
    private boolean isCycle = false;
    /** 是否自动轮播 */
    private boolean isWheel = false;
    /** 轮播间隔（毫秒） */
    private int time = 5000;
    /** 在 onResume 与 onPause 之间为 true */
    private boolean resumed = false;
    /** 用户正在拖动时不自动翻页 */
    private boolean dragging = false;
    /** 圆点指示器是否居中（默认靠右） */
    private boolean indicatorCenter = false;

    /**
     * Created in onCreateView, so scheduleWheel and stopWheel do nothing before the first view
     * exists.
     */
    private CycleViewPagerHandler handler;

    private final Runnable wheelRunnable = new Runnable() {
        @Override
        public void run() {
            if (viewPager == null || views.size() <= 1) {
                return;
            }
            int current = normalize(viewPager.getCurrentItem());
            int next = current + 1;
            // Without cycling, moving past the last page wraps back to page 0 with a visible
            // scroll.
            if (!isCycle && next >= views.size()) {
                next = 0;
            }
            viewPager.setCurrentItem(next, true);
            // The runnable reschedules itself, so auto-advance continues until stopWheel removes
            // it.
            scheduleWheel();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        handler = new CycleViewPagerHandler(getActivity());
        rootView = new FrameLayout(getActivity());

        viewPager = new ViewPager(getActivity());
        viewPager.setId(ViewCompat.generateViewId());
        rootView.addView(viewPager, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        indicatorLayout = new LinearLayout(getActivity());
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        int pad = dp(8);
        indicatorLayout.setPadding(pad, pad, pad, pad);
        // The gravity is chosen from indicatorCenter here, so setIndicatorCenter called before the
        // view exists still takes effect.
        rootView.addView(indicatorLayout, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                indicatorCenter ? Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL : Gravity.BOTTOM | Gravity.RIGHT));

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setIndicator(realIndex(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    // Stopping the timer while dragging means the pager never auto-advances under
                    // the user's finger.
                    dragging = true;
                    stopWheel();
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // 停稳后处理首尾的替身页
                    int current = viewPager.getCurrentItem();
                    int target = normalize(current);
                    if (target != current) {
                        // The jump is made without animation so the swap to the matching real page
                        // is not visible.
                        viewPager.setCurrentItem(target, false);
                    }
                    if (dragging) {
                        dragging = false;
                        // After a drag ends, the timer restarts with the full interval.
                        scheduleWheel();
                    }
                }
            }
        });
        // This applies data that setData stored before any view existed.
        bindData();
        return rootView;
    }

    public void setCycle(boolean isCycle) {
        this.isCycle = isCycle;
    }

    public boolean isCycle() {
        return isCycle;
    }

    /**
     * @param views    要显示的图片；循环时首尾各多一张替身
     * @param infos    广告数据，与真实页一一对应
     * @param listener 点击回调
     */
    public void setData(List<ImageView> views, List<ADInfo> infos, ImageCycleViewListener listener) {
        // The caller's lists are copied, so later changes to them are not seen until setData is
        // called again.
        this.views.clear();
        this.views.addAll(views);
        this.infos.clear();
        this.infos.addAll(infos);
        this.listener = listener;
        for (int i = 0; i < views.size(); i++) {
            final int position = i;
            // Each click listener captures the page position and maps it to an infos index at
            // click time; infos must hold realCount entries or get throws. With 3 infos, page 0
            // maps to ((0-1)%3+3)%3 = 2 and page 4 maps to 0.
            views.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CycleViewPager.this.listener != null) {
                        int index = realIndex(position);
                        CycleViewPager.this.listener.onImageClick(CycleViewPager.this.infos.get(index), index, v);
                    }
                }
            });
        }
        bindData();
    }

    public void setWheel(boolean isWheel) {
        this.isWheel = isWheel;
        if (isWheel) {
            // The timer is (re)started, but scheduleWheel still posts only while resumed and not
            // dragging.
            scheduleWheel();
        } else {
            stopWheel();
        }
    }

    public void setTime(int time) {
        // The interval is in milliseconds, and a running timer is restarted so the new value
        // applies at once.
        this.time = time;
        if (isWheel) {
            scheduleWheel();
        }
    }

    /** 圆点指示器在底部居中显示 */
    public void setIndicatorCenter() {
        indicatorCenter = true;
        // When the view already exists, the layout params are updated in place; otherwise
        // onCreateView reads the flag.
        if (indicatorLayout != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) indicatorLayout.getLayoutParams();
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            indicatorLayout.setLayoutParams(params);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // The timer runs only after resumed is true, because scheduleWheel checks that flag.
        scheduleWheel();
    }

    @Override
    public void onPause() {
        // The flag is cleared before stopping, so nothing called later in this state can post the
        // runnable again.
        resumed = false;
        stopWheel();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        stopWheel();
        // 卸下适配器，让图片离开旧的 ViewPager，视图重建时才能再次添加
        viewPager.setAdapter(null);
        // With viewPager null, bindData returns early and a queued wheelRunnable exits until a new
        // view is created.
        viewPager = null;
        indicatorLayout = null;
        indicators.clear();
        super.onDestroyView();
    }

    /** 把数据装进已创建的 ViewPager 和指示器（视图尚未创建时在 onCreateView 中再装） */
    private void bindData() {
        if (viewPager == null) {
            return;
        }
        // Notifying first, together with POSITION_NONE in the adapter, makes an attached pager
        // rebuild every page from the new list.
        adapter.notifyDataSetChanged();
        if (viewPager.getAdapter() == null) {
            viewPager.setAdapter(adapter);
        }
        // The dots are rebuilt on every bind so their count always equals realCount.
        indicatorLayout.removeAllViews();
        indicators.clear();
        int count = realCount();
        int size = dp(6);
        int margin = dp(3);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, 0, margin, 0);
            indicatorLayout.addView(dot, params);
            indicators.add(dot);
        }
        int start = isCycle && views.size() > 2 ? 1 : 0;
        viewPager.setCurrentItem(start, false);
        setIndicator(realIndex(start));
        // The timer restarts with a full interval after every rebind.
        scheduleWheel();
    }

    /** 真实页数：循环时去掉首尾两张替身 */
    private int realCount() {
        if (isCycle) {
            // The max guard keeps the count at 0 when fewer than two views are given in cycle
            // mode.
            return Math.max(views.size() - 2, 0);
        }
        return views.size();
    }

    /** 页位置 → infos 下标；循环时第 0 页是最后一张，最后一页是第一张 */
    private int realIndex(int position) {
        if (!isCycle) {
            return position;
        }
        int count = realCount();
        if (count == 0) {
            return 0;
        }
        // Java's % can be negative, so count is added before the second modulo; position 1 maps to
        // index 0.
        return ((position - 1) % count + count) % count;
    }

    /** 循环时把替身页换成对应的真实页位置 */
    private int normalize(int position) {
        if (!isCycle || views.size() <= 2) {
            return position;
        }
        if (position == 0) {
            return views.size() - 2;
        }
        if (position == views.size() - 1) {
            return 1;
        }
        return position;
    }

    private void setIndicator(int index) {
        for (int i = 0; i < indicators.size(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // The current dot is opaque white and the others are white at about half alpha; a new
            // oval drawable is created for each dot on every call.
            dot.setColor(i == index ? 0xFFFFFFFF : 0x80FFFFFF);
            indicators.get(i).setImageDrawable(dot);
        }
    }

    private void scheduleWheel() {
        if (handler == null) {
            return;
        }
        // Removing first ensures that at most one wheelRunnable is ever pending.
        handler.removeCallbacks(wheelRunnable);
        if (isWheel && resumed && !dragging && views.size() > 1) {
            handler.postDelayed(wheelRunnable, time);
        }
    }

    private void stopWheel() {
        if (handler != null) {
            handler.removeCallbacks(wheelRunnable);
        }
    }

    private int dp(float dp) {
        // Rounds dp to the nearest pixel using the display density; for example 6dp at density 2
        // gives 12.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class ViewAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // As in ViewPagerAdapter, the ImageView itself is attached, so it must not already
            // have another parent.
            View view = views.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // 换数据后让 ViewPager 重新取所有页
            return POSITION_NONE;
        }
    }

    /**
     * 轮播图点击回调
     */
    public interface ImageCycleViewListener {
        /**
         * @param info      被点击页对应的广告
         * @param position  它在 infos 中的下标
         * @param imageView 被点击的图片
         */
        void onImageClick(ADInfo info, int position, View imageView);
    }
}
