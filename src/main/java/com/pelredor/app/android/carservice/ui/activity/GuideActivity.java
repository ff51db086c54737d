/*
 * Full-screen guide that shows four bundled images in a ViewPager and opens TabActivity when the
 * last image is tapped. onCreate inflates the layout, injects the pager and builds one ImageView
 * per image resource up front, and the adapter then only adds and removes those same views as
 * pages come and go. A page-change listener attaches the tap handler to the last view when that
 * page is selected; the handler starts TabActivity and finishes this one.
 */
package com.pelredor.app.android.carservice.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.utils.ActivityUtil;
import com.pelredor.app.android.carservice.utils.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 功能：引导页
 */

public class GuideActivity extends Activity {
    /**
     * Holds this activity itself, set in onCreate, used as the Context and cast back to Activity.
     */
    private Context TAG;

    @ViewInject(R.id.id_guide_vp)
    private ViewPager mViewPager;

    // 用来存放要显示的图片
    private List<Integer> picResource=new ArrayList<>();

    // 用来存放要显示的ViewPager
    private List<ImageView> viewPagerIvList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉标题,信息栏
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_guide);
        // 注解坑,声明的注解事件寻找控件必须在setContentView后面不然初始化报红
        x.view().inject(this);
        // Assigned before initViewPagerData, which passes it to every ImageView and every bitmap
        // load.
        TAG=this;
        initViewPagerData();
    }

    // 初始化ViewPager数据
    private void initViewPagerData() {
        // 赋值图集
        picResource.add(R.mipmap.guide_one);
        picResource.add(R.mipmap.guide_two);
        picResource.add(R.mipmap.guide_three);
        picResource.add(R.mipmap.guide_four);

        // One page per resource, so four resources give indexes 0 to 3. Each image goes through
        // BitmapUtil.readBitMap and compressImage and is stretched with FIT_XY to fill the page
        // whatever its aspect ratio.
        for(int i=0;i<picResource.size();i++){
            ImageView mImageView=new ImageView(TAG);
            mImageView.setImageBitmap(BitmapUtil.compressImage(BitmapUtil.readBitMap(TAG,picResource.get(i))));
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            viewPagerIvList.add(mImageView);
        }
        // 设置适配器
        mViewPager.setAdapter(new mViewPagerAdapter());
        // 页面变化监听器
        mViewPager.setOnPageChangeListener(new mOnPageChangeListener());
    }

    // 进入主界面
    private void toTabActivity(){
        ActivityUtil.StartActivity((Activity) TAG,TabActivity.class);
        // Finishing removes the guide from the back stack, so Back from TabActivity does not
        // return here.
        finish();
    }

    // ViewPager适配器
    private class mViewPagerAdapter extends PagerAdapter{

        @Override
        public int getCount() {
            return viewPagerIvList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The identity test works because instantiateItem returns the page view itself as its
            // key.
            return view==object;
        }

        /**
         * The views are kept in viewPagerIvList and reused; destroying a page only detaches the
         * view at that position.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager)container).removeView(viewPagerIvList.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(viewPagerIvList.get(position));
            return viewPagerIvList.get(position);
        }
    }

    // ViewPager变化监听器
    private class mOnPageChangeListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Only the last index gets the listener, which is index 3 with four images. The
            // listener stays attached after swiping back, so a later tap on that page still leaves
            // the guide.
            if(position==viewPagerIvList.size()-1){
                viewPagerIvList.get(position).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toTabActivity();
                    }
                });
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
