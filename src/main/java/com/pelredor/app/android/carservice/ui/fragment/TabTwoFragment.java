/*
 * Shows a two-level goods category browser: first-level categories in a list and the selected
 * one's second-level categories in a grid. On creation it requests the first level. That response
 * marks the first entry selected and requests its children. Tapping a list row selects it and
 * requests its children; tapping a grid cell opens ShopListActivity for that category. onSuccess
 * tells the two response kinds apart by flag, and failures leave both lists unchanged.
 */
package com.pelredor.app.android.carservice.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.bean.GoodsCatBean;
import com.pelredor.app.android.carservice.bean.json.JSONBean;
import com.pelredor.app.android.carservice.ui.activity.tabtwo.GoodsSearchActivity;
import com.pelredor.app.android.carservice.ui.activity.tabtwo.ShopListActivity;
import com.pelredor.app.android.carservice.ui.adapter.TabTwoGridViewAdapter;
import com.pelredor.app.android.carservice.ui.adapter.TabTwoListViewAdapter;
import com.pelredor.app.android.carservice.utils.ActivityUtil;
import com.pelredor.app.android.carservice.utils.xutils.API;
import com.pelredor.app.android.carservice.utils.xutils.XutilsHttpUtilListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 商店
 */
public class TabTwoFragment extends Fragment implements AdapterView.OnItemClickListener, XutilsHttpUtilListener {
    /**
     * Cached across onCreateView calls so that setup and the initial query run once per fragment
     * instance.
     */
    private View view;
    private Context TAG;
    @ViewInject(R.id.id_tab2_lv)
    private ListView mListView;
    @ViewInject(R.id.id_tab2_gv)
    private GridView mGridView;

    private TabTwoListViewAdapter firstAdapter;
    private TabTwoGridViewAdapter secondAdapter;


    private final int QUERYFIRSTGOODSCAT = 1;//查询一级品目
    private final int QUERYSECONDGOODSCAT = 2;//查询二级品目


    /**
     * Both lists are shared with their adapters and are only cleared and refilled, never
     * reassigned.
     */
    private List<GoodsCatBean> firstCatList = new ArrayList<>();
    private List<GoodsCatBean> secondCatList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The first-level query is issued only on first creation, so returning to this tab does
        // not refetch categories.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_tab2, null);
            x.view().inject(this, view);
            TAG = getActivity();
            initAdapter();
            initEvent();
            queryGoodsCat("");
        }

        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null)
            parent.removeView(view);

        return view;
    }

    /**
     * An empty catId requests the first level with "0" and no parent id under flag 1. Any other
     * catId requests its children with "1" under flag 2.
     */
    private void queryGoodsCat(String catId) {
        if (TextUtils.isEmpty(catId)) {
            API.queryGoodsCat(TAG, "0", "", "1", this, QUERYFIRSTGOODSCAT, false);
        } else {
            API.queryGoodsCat(TAG, "1", catId, "1", this, QUERYSECONDGOODSCAT, false);
        }
    }

    @Event(value = R.id.id_tab2_search_rl)
    private void toSearch(View view) {
        ActivityUtil.StartActivity(((Activity) TAG), GoodsSearchActivity.class);
    }

    private void initEvent() {
        mListView.setOnItemClickListener(this);
        mGridView.setOnItemClickListener(this);
    }

    /**
     * 加载适配器
     */
    private void initAdapter() {
        firstAdapter = new TabTwoListViewAdapter(TAG, firstCatList);
        mListView.setAdapter(firstAdapter);

        secondAdapter = new TabTwoGridViewAdapter(TAG, secondCatList);
        mGridView.setAdapter(secondAdapter);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // One listener serves both views, so the clicked view is found by comparing parent with
        // mListView.
        if (parent == mListView) {//一级列表
            // Single selection: every row is cleared before the tapped one is marked.
            for (int i = 0; i < firstCatList.size(); i++) {
                firstCatList.get(i).setChecked(false);
            }
            firstCatList.get(position).setChecked(true);
            firstAdapter.notifyDataSetChanged();
            queryGoodsCat(firstCatList.get(position).getCatId());
        } else {//二级列表
            Bundle bundle = new Bundle();
            // ShopListActivity receives the tapped category's id and display name as extras.
            bundle.putString("catId", secondCatList.get(position).getCatId());
            bundle.putString("catName", secondCatList.get(position).getCatName());
            ActivityUtil.StartActivity((Activity) TAG, ShopListActivity.class, bundle);
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, int flag) {

    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback, int flag) {

    }

    @Override
    public void onFinished(int flag) {

    }

    @Override
    public void onSuccess(JSONBean result, int flag) {
        switch (flag) {
            case QUERYFIRSTGOODSCAT:
                if (result.getResult() == 1) {
                    // A successful response replaces the whole first-level list.
                    if (firstCatList.size() > 0) {
                        firstCatList.clear();
                    }
                    firstCatList.addAll(JSON.parseArray(result.getData(), GoodsCatBean.class));
                    firstAdapter.notifyDataSetChanged();
                    // The first entry is marked selected to match the automatic child query for it
                    // just below.
                    for (int i = 0; i < firstCatList.size(); i++) {
                        if (i == 0){
                            firstCatList.get(i).setChecked(true);
                        }else{
                            firstCatList.get(i).setChecked(false);
                        }
                    }
                    // An empty first-level response issues no child query, so the grid keeps its
                    // previous content.
                    if (firstCatList.size() > 0) {
                        queryGoodsCat(firstCatList.get(0).getCatId());
                    }
                }
                break;
            case QUERYSECONDGOODSCAT:
                if (result.getResult() == 1) {
                    if (secondCatList.size() > 0) {
                        secondCatList.clear();
                    }
                    // Each second-level response replaces the grid's content; a late response for
                    // an earlier tap can overwrite a newer one.
                    secondCatList.addAll(JSON.parseArray(result.getData(), GoodsCatBean.class));
                    secondAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onNetError(int flag) {

    }
}
