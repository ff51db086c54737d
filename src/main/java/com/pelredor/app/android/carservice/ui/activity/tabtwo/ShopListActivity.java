/*
 * Shows a paged, sortable list of goods for one category or search keyword, and lets the user
 * report an empty result to the platform. onCreate reads catId, catName and keyword from the
 * intent extras, then wires the pull-to-refresh list, the four sort tabs and the search box.
 * Refresh, load-more, sort taps and search all set pageNo and then call queryGoods. The reply
 * comes back through the XutilsHttpUtilListener callbacks, and onSuccess picks its branch by the
 * QUERYGOODS or FEEDBACK flag. pageNo is the shared state: onSuccess clears the list only when it
 * is 1, and the error callbacks roll it back after a failed load-more.
 */
package com.pelredor.app.android.carservice.ui.activity.tabtwo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.application.MyApplication;
import com.pelredor.app.android.carservice.bean.GoodsListBean;
import com.pelredor.app.android.carservice.bean.json.JSONBean;
import com.pelredor.app.android.carservice.ui.activity.BaseActivity;
import com.pelredor.app.android.carservice.ui.adapter.GoodsListAdapter;
import com.pelredor.app.android.carservice.ui.widget.CustomProgressDialog;
import com.pelredor.app.android.carservice.utils.ActivityUtil;
import com.pelredor.app.android.carservice.utils.StringUtil;
import com.pelredor.app.android.carservice.utils.ToastUtil;
import com.pelredor.app.android.carservice.utils.xutils.API;
import com.pelredor.app.android.carservice.utils.xutils.XutilsHttpUtilListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import zrc.util.ZrcListViewInit;
import zrc.widget.ZrcListView;

public class ShopListActivity extends BaseActivity implements XutilsHttpUtilListener, View.OnClickListener, ZrcListView.OnItemClickListener {

    @ViewInject(R.id.id_recommend)
    private TextView id_recommend;

    @ViewInject(R.id.id_price)
    private TextView id_price;

    @ViewInject(R.id.id_salenum)
    private TextView id_salenum;

    @ViewInject(R.id.id_commend)
    private TextView id_commend;

    @ViewInject(R.id.id_price_iv)
    private ImageView id_price_iv;

    @ViewInject(R.id.id_nodata_message)
    private TextView id_nodata_message;

    @ViewInject(R.id.id_feedback)
    private TextView id_feedback;

    @ViewInject(R.id.id_zlv)
    private ZrcListView id_zlv;

    @ViewInject(R.id.id_nodata_ll)
    private LinearLayout id_nodata_ll;

    @ViewInject(R.id.id_data_ll)
    private LinearLayout id_data_ll;

    @ViewInject(R.id.id_et)
    private EditText id_et;

    /**
     * Request flags passed to the API calls and echoed back to onSuccess, whose switch uses them
     * to tell a goods reply from a feedback reply.
     */
    private final int QUERYGOODS = 1;
    private final int FEEDBACK = 2;

    private Context TAG;
    private Dialog customProgressDialog;
    private GoodsListAdapter mAdapter;
    /**
     * Sort tab labels, filled by initData in the same order as the positions 0 to 3 that
     * setDefaultTextView takes.
     */
    private List<TextView> textViewList = new ArrayList<>();
    /**
     * Backing list shared with mAdapter; onSuccess clears and appends to it in place, so the
     * adapter keeps seeing the same instance.
     */
    private List<GoodsListBean> shopList = new ArrayList<>();
    private Handler handler;

    private String keyword = "";
    /**
     * Page being requested, starting at 1; page 1 means a fresh load that replaces the list
     * instead of appending to it.
     */
    private int pageNo = 1;
    private String catId;
    private String catName;
    private int orderBy = 0; //排序 0推荐/综合 1价格升序 2价格降序 3销量降序 4评论降序
    /**
     * Decides the next price order on a tap of the price tab, and is flipped on each tap. Example:
     * starting at 1, the first tap sends orderBy 2 and sets this to 0; the next tap sends orderBy
     * 1 and sets it back to 1.
     */
    private int pricePress = 1;//1第一次降序，0第一次升序

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_list);
        x.view().inject(this);
        TAG = this;
        customProgressDialog = new CustomProgressDialog().getProgressDialog(TAG);
        // getExtras() must be non-null here, so callers have to start this activity with a Bundle;
        // a missing key makes getString return null.
        catId = getIntent().getExtras().getString("catId");
        catName = getIntent().getExtras().getString("catName");
        keyword = getIntent().getExtras().getString("keyword");
        // initListView runs first because it creates the adapter and starts the first refresh;
        // initData and initEvent only wire the tabs and the search box.
        initListView();
        initData();
        initEvent();
    }

    private void initEvent() {
        id_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on the IME send action or a hardware Enter key; event is null for plain
                // IME actions, hence the null check before reading its key code.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // An empty box still triggers a query, sent with an empty keyword.
                    keyword = id_et.getText().toString().trim();
                    refresh();
                }
                // Returning false leaves the action unconsumed, so the system's default handling
                // still runs.
                return false;
            }
        });
    }

    private void initData() {
        textViewList.add(id_recommend);
        textViewList.add(id_price);
        textViewList.add(id_salenum);
        textViewList.add(id_commend);
    }

    private void queryGoods() {
        // orderBy and pageNo are sent as strings, and the QUERYGOODS flag routes the reply back
        // into onSuccess.
        API.queryGoods(TAG, catId, keyword, String.valueOf(orderBy), String.valueOf(pageNo), this, QUERYGOODS, false);
    }

    private void setDefaultTextView(int position) {
        // Every tab is reset to the normal text colour before the chosen one is highlighted, and
        // the price arrow is hidden unless the price branch below shows it again.
        for (int i = 0; i < textViewList.size(); i++) {
            textViewList.get(i).setTextColor(getResources().getColor(R.color.text_color));
        }
        textViewList.get(position).setTextColor(getResources().getColor(R.color.blue));
        id_price_iv.setVisibility(View.GONE);
        if (position == 0) {
            orderBy = 0;
        } else if (position == 1) {
            if (pricePress == 0) {
                orderBy = 1;
                pricePress = 1;
                id_price_iv.setImageResource(R.mipmap.shop_gray_up_arrow);
            } else {
                orderBy = 2;
                pricePress = 0;
                id_price_iv.setImageResource(R.mipmap.shop_bule_down_arrow);
            }
            id_price_iv.setVisibility(View.VISIBLE);
        } else if (position == 2) {
            orderBy = 3;
        } else if (position == 3) {
            orderBy = 4;
        }
        // Any sort change restarts at page 1, so onSuccess replaces the current list rather than
        // appending to it.
        pageNo = 1;
        queryGoods();
    }

    /**
     * 初始化ListView
     */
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
        id_zlv.setOnItemClickListener(this);
        mAdapter = new GoodsListAdapter(TAG, shopList);
        id_zlv.setAdapter(mAdapter);
        // Called only after both start listeners and the adapter are set, so the initial refresh
        // has them in place.
        id_zlv.refresh();
    }

    /**
     * 刷新
     */
    private void refresh() {
        pageNo = 1;
        queryGoods();
    }

    /**
     * 加载更多
     */
    public void loadMore() {
        // pageNo is advanced before the request; onError and onNetError step it back if that page
        // fails.
        pageNo++;
        queryGoods();
    }

    @Event(R.id.id_left_back)
    private void leftBack(View view) {
        finish();
    }

    @Event(R.id.id_recommend)
    private void recommend(View view) {
        setDefaultTextView(0);

    }

    @Event(R.id.id_price)
    private void price(View view) {
        setDefaultTextView(1);

    }

    @Event(R.id.id_salenum)
    private void salenum(View view) {
        setDefaultTextView(2);

    }

    @Event(R.id.id_commend)
    private void commend(View view) {
        setDefaultTextView(3);

    }

    @Override
    public void onCancelled(Callback.CancelledException cex, int flag) {

    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback, int flag) {
        customProgressDialog.dismiss();
        // A failure on page 1 replaces the list with the error panel and hides the feedback link.
        // A failed later page only undoes the pageNo increment, so the next load-more asks for the
        // same page again.
        if (pageNo == 1) {
            id_data_ll.setVisibility(View.GONE);
            id_nodata_ll.setVisibility(View.VISIBLE);
            id_nodata_message.setText("服务器错误，请稍后再试");
            id_feedback.setVisibility(View.GONE);
            id_feedback.setOnClickListener(null);
            id_zlv.setRefreshFail("加载失败");
        } else {
            pageNo--;
            id_zlv.stopLoadMore();
        }
    }

    @Override
    public void onFinished(int flag) {

    }

    @Override
    public void onSuccess(JSONBean jsonBean, int flag) {
        customProgressDialog.dismiss();
        switch (flag) {
            case QUERYGOODS:
                // Page 1 replaces the list: old items are cleared before the new ones are added,
                // and the list is told to start load-more again.
                if (pageNo == 1) {
                    if (shopList.size() > 0) {
                        shopList.clear();
                    }
                    id_zlv.setRefreshSuccess("加载成功");
                    id_zlv.startLoadMore();
                } else {
                    // Later pages report load-more success after a one-second delay, posted
                    // through the handler created in initListView.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            id_zlv.setLoadMoreSuccess();
                        }
                    }, 1000);
                }
                if (jsonBean.getResult() == 1) {
                    shopList.addAll(JSON.parseArray(jsonBean.getData(), GoodsListBean.class));
                    mAdapter.notifyDataSetChanged();
                    // The check assumes 10 items per page, so a total below pageNo*10 means the
                    // last page came back short. Example: after page 2 with 15 items in total, 15
                    // < 20 stops further load-more.
                    if (shopList.size() < pageNo * 10) {
                        id_zlv.stopLoadMore();
                    }
                } else {
                    // When result is not 1 nothing is added; on page 1 the list was already
                    // cleared, so the empty panel below is shown.
                    ToastUtil.customToastShortError(TAG, jsonBean.getMsg());
                }

                // The keyword is saved to search history on every goods reply that reaches
                // onSuccess, whatever its result.
                if (!TextUtils.isEmpty(keyword)) {
                    StringUtil.saveSearchHistory(TAG, keyword);
                }
                if (shopList.size() > 0) {
                    id_data_ll.setVisibility(View.VISIBLE);
                    id_nodata_ll.setVisibility(View.GONE);
                    id_feedback.setOnClickListener(null);
                } else {
                    id_data_ll.setVisibility(View.GONE);
                    id_nodata_ll.setVisibility(View.VISIBLE);
                    id_nodata_message.setText("暂无商品，是否反馈给平台");
                    id_feedback.setVisibility(View.VISIBLE);
                    id_feedback.setOnClickListener(this);
                }
                break;
            case FEEDBACK:
                customProgressDialog.dismiss();
                if (jsonBean.getResult() == 1) {
                    ToastUtil.customToastShortSuccess(TAG, jsonBean.getMsg());
                } else {
                    ToastUtil.customToastShortError(TAG, jsonBean.getMsg());
                }
                break;
        }
    }

    @Override
    public void onNetError(int flag) {
        customProgressDialog.dismiss();
        // Same recovery as onError, but with a network message on page 1.
        if (pageNo == 1) {
            id_data_ll.setVisibility(View.GONE);
            id_nodata_ll.setVisibility(View.VISIBLE);
            id_nodata_message.setText("网络错误");
            id_feedback.setVisibility(View.GONE);
            id_feedback.setOnClickListener(null);
            id_zlv.setRefreshFail("加载失败");
        } else {
            pageNo--;
            id_zlv.stopLoadMore();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_feedback:
                // Feedback is sent only for a logged-in user; TAG is this activity, so the cast
                // holds.
                if (ActivityUtil.checkIsLogin((Activity) TAG)) {
                    customProgressDialog.show();
                    String content;
                    // The message names the category when no keyword was searched, otherwise it
                    // names the keyword.
                    if (TextUtils.isEmpty(keyword)) {
                        content = "用户" + MyApplication.getNickName() + "在分类" + catName + "中未搜索到商品";
                    } else {
                        content = "用户" + MyApplication.getNickName() + "未搜索到商品" + keyword;
                    }
                    API.feedBack(TAG, content, MyApplication.getLoginUserId(), this, FEEDBACK, false);
                }
                break;
        }
    }

    @Override
    public void onItemClick(ZrcListView parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // position indexes shopList directly, and only the goods id is passed on to
        // GoodsDetailActivity.
        bundle.putString("goodsId", shopList.get(position).getGoodsId());
        ActivityUtil.StartActivity((Activity) TAG, GoodsDetailActivity.class, bundle);
    }
}
