/*
 * Shows one or more image URLs as a full-screen, swipeable gallery in a popup. setPopupWindow
 * splits a comma-separated URL string into imgList and builds one Glide-loaded ImageView per
 * entry. It then wires a ViewPager whose adapter pages through ivList and whose listener keeps the
 * "current/total" counter in step. The window actually displayed is the separate popWindow built
 * in initPopupWindow, which any touch on its content closes. The context must be an Activity,
 * because it is cast to one, and the URL string must not be null.
 */
package com.pelredor.app.android.carservice.ui.popupwindow.gallery;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelredor.app.android.carservice.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示一个或多个图片弹出细节图片集合
 */

public class ShowMorePicturePopUpWindow extends PopupWindow {
    /**
     * Rebuilt on each setPopupWindow call; its size is the total shown in the page counter.
     */
    private List<String> imgList = new ArrayList<>();
    /**
     * One view per imgList entry, in the same order; the adapter adds and removes these exact
     * instances.
     */
    private List<ImageView> ivList;
    private Context context;
    private View parentView;
    private PopupWindow popWindow;
    private ViewPager mViewPager;
    private TextView number_change;

    public ShowMorePicturePopUpWindow(Context context,View parentView) {
        this.context = context;
        this.parentView = parentView;
    }

    /**
     * position is the zero-based page to open on, so it should be below the number of entries.
     */
    public void setPopupWindow(String imgUrl,int position){
        View contentView = ((Activity)context).getLayoutInflater().inflate(R.layout.popupwindow_showmorepicture, null);
        /***************对图片集合imgList进行赋值*********************************/
        imgList.clear();
        // For "a.jpg,b.jpg" this yields two entries; String.split drops trailing empty pieces, so
        // "a.jpg," gives one, but "a,,b" keeps an empty middle entry.
        if(imgUrl.contains(",")){//表示多张图片
            String[] imgArray = imgUrl.split(",");
            for(int j = 0 ; j < imgArray.length;j++){
                imgList.add(imgArray[j]);
            }
        }else{//表示一张图片
            imgList.add(imgUrl);
        }


        ivList = new ArrayList<>();

        for (int i = 0; i < imgList.size(); i++) {
            ImageView imageView = new ImageView(context);
            // Empty entries still get a page, just a blank ImageView with no placeholder.
            if(!TextUtils.isEmpty(imgList.get(i))){
                Glide
                        .with(context)
                        .load(imgList.get(i))
                        .placeholder(R.mipmap.pic_empty)//占位图
                        .error(R.mipmap.pic_error)//异常图片
                        .into(imageView);
            }
            ivList.add(imageView);
        }

        mViewPager = (ViewPager) contentView.findViewById(R.id.showbigimage_popupwindos_vp);

        number_change= (TextView) contentView.findViewById(R.id.showbigimage_popupwindos_number_change);

        /****************图片页数显示******************/
        number_change.setText("1" + "/" + imgList.size());

        mViewPager.setAdapter(new ShowMorePicturePopUpWindow.MyPagerAdapter());
        mViewPager.setOnPageChangeListener(new ShowMorePicturePopUpWindow.MyOnPageChangeListener());
        // Runs after the adapter is attached, since the pager needs a page count before it can
        // move to position.
        mViewPager.setCurrentItem(position);

        initPopupWindow((Activity) context, contentView);
    }

    /**
     * 初始化弹出窗口
     * @param context
     * @param contentView
     */
    private void initPopupWindow(Activity context, View contentView) {
        // Full-screen and focusable (last argument true), so it takes input from the screen below
        // while open.
        popWindow = new PopupWindow(contentView,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, true);
        popWindow.setBackgroundDrawable(context.getResources().getDrawable(
                R.color.white));
        popWindow.showAtLocation(parentView, Gravity.BOTTOM,
                0, 0);
        /**
         * 触摸弹出内容时 popWindow消失
         */
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Dismisses on the first touch event that reaches the content view; the null and
                // isShowing checks stop later events in the same gesture from dismissing again.
                if (((popWindow!=null) && popWindow.isShowing())) {
                    popWindow.dismiss();// 这里必须要执行关闭操作
                }
                return false;
            }
        });
    }
    /**
     * ViewPage数据适配器
     */
    class MyPagerAdapter extends PagerAdapter {
        /**
         * Pages are the prebuilt ivList views themselves, so instantiateItem returns the view as
         * its key and isViewFromObject is a plain identity check.
         */
        @Override
        public int getCount() {
            return ivList.size();
        }

        // 过来的View是否和返回的对象有关系
        @Override
        public boolean isViewFromObject(View v, Object o) {
            return v == o;
        }

        // 删除每次需要显示的
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(ivList.get(position));
        }

        // 指定对象显示在ViewPager中的位置
        // 就是将哪个View加入到ViewPager中
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(ivList.get(position));
            return ivList.get(position);
        }
    }

    /**
     * ViewPage监听器
     */
    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int state, float arg1, int arg2) {
        }

        @Override
        // 某个页面被选中
        public void onPageSelected(int position) {
            // position is zero-based, so the second of three images reads "2/3".
            number_change.setText((position+1)+ "/" + imgList.size());
        }
    }

}
