/*
 * Shows the host store's photos in a grid. When its view is created, the fragment reads the store
 * detail already held by the hosting TechnicianStoreDetailActivity and parses its imgList JSON
 * string into image beans. It then hands them to an inner adapter that builds one fixed-height,
 * center-cropped ImageView per cell. When the parsed list is empty, the no-data layout is shown
 * instead. The fragment only works inside that activity, because initData casts getActivity() to
 * it.
 */
package com.pelredor.app.android.carservice.ui.activity.tabone.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.bean.GoodsDetailImageBean;
import com.pelredor.app.android.carservice.bean.TechnicianStoreDetailBean;
import com.pelredor.app.android.carservice.ui.activity.tabone.TechnicianStoreDetailActivity;
import com.pelredor.app.android.carservice.utils.DensityUtil;
import com.pelredor.app.android.carservice.utils.glide.GlideUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 门店详情 - 相册：门店图片的宫格，数据取自宿主 TechnicianStoreDetailActivity 已加载的门店详情
 * （imgList）。
 */
public class StoreGalleryFragment extends Fragment {
    /**
     * Both views are filled by the xUtils injection in onCreateView, so they stay null until that
     * call has run.
     */
    @ViewInject(R.id.id_gv)
    private GridView id_gv;
    @ViewInject(R.id.id_nodata_ll)
    private LinearLayout id_nodata_ll;

    /**
     * Owned by the fragment and read directly by GalleryAdapter. It is cleared and refilled on
     * every initData call, so a recreated view never shows the same images twice.
     */
    private List<GoodsDetailImageBean> imageList = new ArrayList<>();

    public StoreGalleryFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store_gallery, container, false);
        // Injection has to come before initData, which uses id_gv and id_nodata_ll.
        x.view().inject(this, view);
        initData();
        return view;
    }

    private void initData() {
        imageList.clear();
        TechnicianStoreDetailBean storeDetailBean =
                ((TechnicianStoreDetailActivity) getActivity()).getTechnicianStoreDetailBean();
        // A null detail or an empty imgList skips parsing and leaves the list empty. A non-empty
        // string is handed straight to fastjson's parseArray as a JSON array of image beans.
        if (storeDetailBean != null && !TextUtils.isEmpty(storeDetailBean.getImgList())) {
            imageList.addAll(JSON.parseArray(storeDetailBean.getImgList(), GoodsDetailImageBean.class));
        }
        id_gv.setAdapter(new GalleryAdapter());
        // For example, an imgList with three entries gives a list of size 3, so the grid shows and
        // the placeholder is GONE; with zero entries the placeholder is VISIBLE.
        id_nodata_ll.setVisibility(imageList.size() > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * 每格一张图，固定高度，居中裁剪
     */
    class GalleryAdapter extends BaseAdapter {
        /**
         * Converted once per adapter from 100 dp to pixels, so every cell has the same height
         * whatever the image size. It uses getActivity(), so the adapter must be created while the
         * fragment is attached.
         */
        private final int itemHeight = DensityUtil.dp2px(getActivity(), 100);

        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public Object getItem(int i) {
            return imageList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ImageView imageView;
            // Only a new cell gets its layout params and scale type set. A recycled view is
            // already an ImageView configured this way, so it is just cast back.
            if (view == null) {
                imageView = new ImageView(getActivity());
                imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                imageView = (ImageView) view;
            }
            String url = imageList.get(i).getImgUrl();
            // An empty URL sets the placeholder resource, which also replaces any picture left on
            // a recycled cell.
            if (TextUtils.isEmpty(url)) {
                imageView.setImageResource(R.mipmap.pic_empty);
            } else {
                // Any non-empty URL is loaded through GlideUtil with 300 by 300 passed as the
                // size.
                GlideUtil.loadNetImage(getActivity(), imageView, url, 300, 300);
            }
            return imageView;
        }
    }
}
