/*
 * Shows a paged list of goods for one of three top-level categories, chosen by the intent's "type"
 * extra, and lets the user narrow it to a sub-category through a side popup. Startup reads the
 * type, asks for the sub-categories under parentCatId and starts a list refresh. Refresh and
 * load-more both go through queryFictGoods with the current catId, pageNo and level, and
 * onSuccess, onError and onNetError route each reply by its request code. The popup shares
 * secondCatList, and picking an item or 全部 changes catId and level and then reloads from page one.
 * While the popup is up the activity window is dimmed, and it is restored on dismiss.
 */
package com.pelredor.app.android.carservice.ui.activity.tabone;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.bean.GoodsCatBean;
import com.pelredor.app.android.carservice.bean.GoodsListBean;
import com.pelredor.app.android.carservice.bean.json.JSONBean;
import com.pelredor.app.android.carservice.ui.activity.BaseTiltleBarActivity;
import com.pelredor.app.android.carservice.ui.adapter.BeautyCleaningPopupWindowLvAdapter;
import com.pelredor.app.android.carservice.ui.adapter.MWGLvAdapter;
import com.pelredor.app.android.carservice.utils.ScreenUtil;
import com.pelredor.app.android.carservice.utils.xutils.API;
import com.pelredor.app.android.carservice.utils.xutils.XutilsHttpUtilListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

import zrc.util.ZrcListViewInit;
import zrc.widget.ZrcListView;

/**
 * function:美容清洗
 */
public class BeautyCleaningActivity extends BaseTiltleBarActivity implements XutilsHttpUtilListener {
    /**
     * Holds this activity as the Context passed to the API calls, adapters and list setup; it is
     * assigned in onCreate before any of them run.
     */
    private Context TAG;
    private View parentView;
    private PopupWindow popWindow;
    private View contentView;
    /**
     * Starts as parentCatId. A popup item replaces it with that sub-category's id, and 全部 restores
     * it.
     */
    private String catId;  //类别id(编码)
    private String parentCatId;
    /**
     * Request codes passed to API and handed back as the way argument of each callback, so one
     * listener can tell the goods reply from the category reply.
     */
    private final int QUERYFICTGOODS = 1;
    private final int QUERYSECONDGOODSCAT = 2;
    /**
     * Page being requested, counting from 1. Refresh resets it, loadMore raises it, and a failed
     * load-more lowers it back.
     */
    private int pageNo = 1;
    /**
     * Sent with every goods query: 0 while the whole top-level category is shown, 1 once a
     * sub-category is picked in the popup.
     */
    private int level = 0;
    private int type = 1; //1 美容清洗 2 维修保养 3 功能升级
    private List<GoodsListBean> goodsList = new ArrayList<>();
    /**
     * Sub-categories under parentCatId, filled by the category reply and shared with the popup's
     * adapter; their checked flags mark the current choice.
     */
    private List<GoodsCatBean> secondCatList = new ArrayList<>();
    @ViewInject(R.id.id_zlv)
    private ZrcListView id_zlv;
    @ViewInject(R.id.id_nodata)
    private TextView id_nodata;
    @ViewInject(R.id.id_nodata_ll)
    private LinearLayout id_nodata_ll;
    private MWGLvAdapter mAdapter;
    /**
     * Used only to delay the load-more success signal by one second.
     */
    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseTitleBarContentView(R.layout.activity_repair_history);
        setBaseTitleBarRightText("全部>");
        TAG = this;
        // initData runs first so that catId and parentCatId are set before initListView starts the
        // first refresh and queryGoodsCat sends parentCatId.
        initData();
        initListView();
        // Loaded once here, so a popup opened before this reply arrives shows an empty list.
        queryGoodsCat();  //获取商品类型
    }

    private void initData() {
        // The title bar's right button, which opens the popup and is attached to this window,
        // anchors popWindow.showAtLocation.
        parentView = findViewById(R.id.layout_titlebar_right_ll);
        // The intent must carry extras. A type other than 1–3 leaves parentCatId null and the
        // center title unset.
        type = getIntent().getExtras().getInt("type");
        if (type == 1) {
            parentCatId = "1";
            setBaseTitleBarCenterText("美容清洗");
        } else if (type == 2) {
            parentCatId = "2";
            setBaseTitleBarCenterText("维修保养");
        } else if (type == 3) {
            parentCatId = "3";
            setBaseTitleBarCenterText("功能升级");
        }
        catId = parentCatId;
        id_nodata.setText("暂无商品");
        id_nodata.setVisibility(View.VISIBLE);
    }

    /**
     * The current catId, pageNo and level together decide which page of which category is asked
     * for, and the reply comes back under QUERYFICTGOODS.
     */
    private void queryFictGoods() {
        API.queryFictGoods(TAG, String.valueOf(catId), String.valueOf(pageNo), String.valueOf(level), this, QUERYFICTGOODS, false);
    }

    //查询分类
    private void queryGoodsCat() {
        // The reply lands in the QUERYSECONDGOODSCAT branch of onSuccess.
        API.queryGoodsCat(TAG, "1", parentCatId, "0", this, QUERYSECONDGOODSCAT, true);
    }

    private void initListView() {
        handler = new Handler();
        new ZrcListViewInit(TAG, id_zlv, true);
        id_zlv.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                refresh();
            }
        });
        id_zlv.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                loadMore();
            }
        });
        mAdapter = new MWGLvAdapter(TAG, goodsList);
        id_zlv.setAdapter(mAdapter);
        id_zlv.refresh(); // 主动开始下拉刷新
    }

    private void refresh() {
        pageNo = 1;
        queryFictGoods();
    }

    /**
     * Leaves catId and level alone, so the next page comes from the same category filter as the
     * rows already shown.
     */
    public void loadMore() {
        pageNo++;
        queryFictGoods();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_titlebar_right_ll:
                initPopupWindow();
                break;
            case R.id.id_dismiss:
                // popWindow is created only by initPopupWindow, and this button lives inside the
                // popup's layout.
                popWindow.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(JSONBean result, int way) {
        switch (way) {
            // On the first page the old rows are dropped and the pull-down ends. On later pages
            // load-more is reported done after a one-second delay.
            case QUERYFICTGOODS:
                if (pageNo == 1) {
                    if (goodsList.size() > 0) {
                        goodsList.clear();
                        // Shown empty until this page's rows arrive; a refusal adds none.
                        mAdapter.notifyDataSetChanged();
                        id_nodata_ll.setVisibility(View.VISIBLE);
                        id_zlv.setVisibility(View.GONE);
                    }
                    id_zlv.setRefreshSuccess("加载成功"); // 通知加载成功
                    // Turns load-more back on after each successful refresh, because the page
                    // check below or an earlier failure may have stopped it.
                    id_zlv.startLoadMore();
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            id_zlv.setLoadMoreSuccess();
                        }
                    }, 1000);
                }

                // Rows are appended, so page 2 follows page 1 in goodsList, and the empty view is
                // toggled by the total count rather than by this page's count.
                if (result.getResult() == 1) {
                    goodsList.addAll(JSON.parseArray(result.getData(), GoodsListBean.class));
                    mAdapter.notifyDataSetChanged();
                    if (goodsList.size() > 0) {
                        id_nodata_ll.setVisibility(View.GONE);
                        id_zlv.setVisibility(View.VISIBLE);
                    } else {
                        id_nodata_ll.setVisibility(View.VISIBLE);
                        id_zlv.setVisibility(View.GONE);
                    }
                    // Treats a page as ten rows, so a short total means nothing more to load. For
                    // example, on pageNo 2 with 17 rows in all, 17 < 20 and load-more stops.
                    if (goodsList.size() < pageNo * 10) {
                        id_zlv.stopLoadMore();
                    }
                }
                break;
            case QUERYSECONDGOODSCAT:
                if (result.getResult() == 1) {
                    // Each reply replaces the whole sub-category list and clears every checked
                    // flag, so no item starts marked as chosen.
                    if (secondCatList.size() > 0) {
                        secondCatList.clear();
                    }
                    secondCatList.addAll(JSON.parseArray(result.getData(), GoodsCatBean.class));
                    if (secondCatList.size() > 0) {
                        for (int i = 0; i < secondCatList.size(); i++) {
                            secondCatList.get(i).setChecked(false);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback, int way) {
        // Only goods requests change the list state; a failed category request leaves
        // secondCatList as it was.
        if (way == QUERYFICTGOODS) {
            if (pageNo == 1) {
                id_zlv.setRefreshFail("加载失败");
            } else {
                // Undoes the increment from loadMore so the next load-more asks for the same page
                // again; for example, a failed page 3 sets pageNo back to 2.
                pageNo--;
                id_zlv.stopLoadMore();
            }
        }
    }

    @Override
    public void onCancelled(org.xutils.common.Callback.CancelledException cex, int way) {

    }

    @Override
    public void onFinished(int way) {

    }

    @Override
    public void onNetError(int way) {
        // Handled like onError: a first-page failure ends the pull-down with 加载失败, and a later
        // page rolls pageNo back.
        if (way == QUERYFICTGOODS) {
            if (pageNo == 1) {
                id_zlv.setRefreshFail("加载失败");
            } else {
                pageNo--;
                id_zlv.stopLoadMore();
            }
        }
    }

    private void initPopupWindow() {
        // A new popup and list adapter are built each time the title button is pressed, and both
        // read the shared secondCatList.
        int width = ScreenUtil.getScreenWidth(TAG);
        int height = ScreenUtil.getScreenHeight(TAG);
        int statusHeight = ScreenUtil.getStatusHeight(TAG);
        contentView = getLayoutInflater().inflate(R.layout.popupwindow_beautycleaning, null);
        contentView.findViewById(R.id.id_dismiss).setOnClickListener(this);
        final TextView id_all = (TextView) contentView.findViewById(R.id.id_all);
        id_all.setOnClickListener(this);
        ListView id_lv = (ListView) contentView.findViewById(R.id.id_lv);
        BeautyCleaningPopupWindowLvAdapter catAdapter = new BeautyCleaningPopupWindowLvAdapter(TAG, secondCatList);
        id_lv.setAdapter(catAdapter);
        // The popup is two thirds of the screen wide, full height below the status bar, and
        // focusable. For example, a 1080×1920 screen with a 60-pixel status bar gives 720×1860.
        popWindow = new PopupWindow(contentView, width * 2 / 3, height - statusHeight, true);
        popWindow.setBackgroundDrawable(getResources().getDrawable(R.color.white));
        popWindow.setAnimationStyle(R.style.leftAnimationFade);
        popWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
        ColorDrawable cd = new ColorDrawable(0x000000);
        popWindow.setBackgroundDrawable(cd);
        // Dims the activity to 40% while the popup is up. The dismiss listener below restores full
        // opacity whichever way the popup closes, including 全部, an item pick and the id_dismiss
        // button.
        WindowManager.LayoutParams lpp = getWindow().getAttributes();
        lpp.alpha = 0.4f;
        getWindow().setAttributes(lpp);
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
        // Replaces the listener set on id_all above. 全部 clears the filter back to parentCatId at
        // level 0, unchecks every sub-category and reloads from page 1.
        id_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
                catId = parentCatId;
                if (secondCatList.size() > 0) {
                    for (int i = 0; i < secondCatList.size(); i++) {
                        secondCatList.get(i).setChecked(false);
                    }
                }
                setBaseTitleBarRightText("全部>");
                level = 0;
                refresh();
            }
        });
        id_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the chosen id first. The chosen item then becomes the only checked one,
                // its name followed by > becomes the title button text, and the list reloads page
                // 1 at level 1.
                catId = secondCatList.get(position).getCatId();
                if (secondCatList.size() > 0) {
                    for (int i = 0; i < secondCatList.size(); i++) {
                        secondCatList.get(i).setChecked(false);
                    }
                }
                secondCatList.get(position).setChecked(true);
                setBaseTitleBarRightText(secondCatList.get(position).getCatName() + ">");
                popWindow.dismiss();
                level = 1;
                refresh();
            }
        });
    }
}
