/*
 * Shows one goods item and lets the user pick its parameters, buy it, add it to the cart or
 * collect it. onCreate reads goodsId, binds the review adapter and requests the detail. The
 * QUERYGOODSDETAIL reply fills goodsDetailBean, and setDetailData then fills the views, image
 * pager, review list and paramList. It also picks a default value for up to three parameters and
 * requests the price for that choice. The QUERYGOODSPRICE reply sets goodsDetailPriceBean, price
 * and priceId, which the buy and cart paths read. The parameter popup reports choices through
 * selectedParams, toBuy and addCar, and every request made here replies through onSuccess keyed by
 * its flag.
 */
package com.pelredor.app.android.carservice.ui.activity.tabtwo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.application.MyApplication;
import com.pelredor.app.android.carservice.bean.GoodsDetailBean;
import com.pelredor.app.android.carservice.bean.GoodsDetailImageBean;
import com.pelredor.app.android.carservice.bean.GoodsDetailParamListBean;
import com.pelredor.app.android.carservice.bean.GoodsDetailPriceBean;
import com.pelredor.app.android.carservice.bean.JudgeListBean;
import com.pelredor.app.android.carservice.bean.json.JSONBean;
import com.pelredor.app.android.carservice.ui.activity.BaseTiltleBarActivity;
import com.pelredor.app.android.carservice.ui.activity.tabthree.ShoppingCarActivity;
import com.pelredor.app.android.carservice.ui.adapter.GoodsDetailCommendAdapter;
import com.pelredor.app.android.carservice.ui.adapter.ViewPagerAdapter;
import com.pelredor.app.android.carservice.ui.dialog.OkDialog;
import com.pelredor.app.android.carservice.ui.popupwindow.SelectParamPopUpWindow;
import com.pelredor.app.android.carservice.ui.widget.CustomListView;
import com.pelredor.app.android.carservice.ui.widget.CustomProgressDialog;
import com.pelredor.app.android.carservice.utils.ActivityUtil;
import com.pelredor.app.android.carservice.utils.ScreenUtil;
import com.pelredor.app.android.carservice.utils.StringUtil;
import com.pelredor.app.android.carservice.utils.ToastUtil;
import com.pelredor.app.android.carservice.utils.glide.GlideUtil;
import com.pelredor.app.android.carservice.utils.xutils.API;
import com.pelredor.app.android.carservice.utils.xutils.XutilsHttpUtilListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class GoodsDetailActivity extends BaseTiltleBarActivity implements XutilsHttpUtilListener, SelectParamPopUpWindow.SelectedParamsListener,OkDialog.OkListener {

    private Dialog customProgressDialog;
    /**
     * The activity itself used as Context; it is cast back to Activity for navigation and login
     * checks.
     */
    private Context TAG;

    /**
     * A second, detached inflation of the same layout, handed to the review adapter and to each
     * SelectParamPopUpWindow.
     */
    private View parentView;

    /**
     * Null until the detail reply arrives; the click handlers and openSelectParamPopUpWindow
     * return early while it is null.
     */
    private GoodsDetailBean goodsDetailBean;
    /**
     * Set by the price reply or by the popup's selectedParams, and read for stock and price in
     * toBuy and addCar.
     */
    private GoodsDetailPriceBean goodsDetailPriceBean;

    private String goodsId;

    /**
     * Request flags passed with each API call so onSuccess can tell the replies apart.
     */
    private final int QUERYGOODSDETAIL = 1;//查询商品详情
    private final int QUERYGOODSPRICE = 2;//查询商品价格
    private final int COLLECTGOODS = 3;//收藏商品
    private final int ADDTOSHOPPINGCAR=4;//添加到购物车

    @ViewInject(R.id.id_sv)
    private ScrollView id_sv;

    @ViewInject(R.id.id_vp)
    private ViewPager id_vp;
    @ViewInject(R.id.id_vp_ll)
    private FrameLayout id_vp_ll;
    @ViewInject(R.id.id_ivnum)
    private TextView id_ivnum;

    @ViewInject(R.id.id_goodsname)
    private TextView id_goodsname;
    @ViewInject(R.id.id_goodsprice)
    private TextView id_goodsprice;
    @ViewInject(R.id.id_salenum)
    private TextView id_salenum;
    @ViewInject(R.id.id_goodcommendpercent)
    private TextView id_goodcommendpercent;
    @ViewInject(R.id.id_goodcommendpercent_name)
    private TextView id_goodcommendpercent_name;
    @ViewInject(R.id.id_goodcommendnumber)
    private TextView id_goodcommendnumber;

    @ViewInject(R.id.id_goodsparams)
    private TextView id_goodsparams;

    @ViewInject(R.id.id_clv)
    private CustomListView id_clv;

    /**
     * These lists are kept as fixed instances because the adapters hold them, so each is cleared
     * and refilled on new data.
     */
    private List<GoodsDetailImageBean> imageList = new ArrayList<>();
    private List<ImageView> imageViewList = new ArrayList<>();
    private List<JudgeListBean> judgeList = new ArrayList<>();
    private GoodsDetailCommendAdapter mAdapter;
    private List<GoodsDetailParamListBean> paramList = new ArrayList<>();

    /**
     * Chosen values for the first three entries of paramList, by position; empty or null means
     * that slot has no choice.
     */
    private String value1;
    private String value2;
    private String value3;

    private String priceId;//当前商品的价格id
    /**
     * Starts at 1 and is replaced by the popup's quantity; toBuy and addCar compare it with the
     * stock count.
     */
    private int number = 1;//当前选择的商品的件数
    private String price;//商品的价格

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseTitleBarContentView(R.layout.activity_goods_detail);
        setBaseTitleBarCenterText("商品详情");
        TAG = this;
        // The starting intent must carry extras with a "goodsId" string.
        goodsId = getIntent().getExtras().getString("goodsId");
        // Inflated with a null root, so this view is not attached to the screen.
        parentView = LayoutInflater.from(TAG).inflate(R.layout.activity_goods_detail, null);
        customProgressDialog = new CustomProgressDialog().getProgressDialog(TAG);
        // The adapter is bound before the detail query because setDetailData notifies it.
        initAdapter();
        queryGoodsDetail();
    }

    /**
     * 查询商品详情
     */
    private void queryGoodsDetail() {
        customProgressDialog.show();
        API.queryGoodsDetail(TAG, goodsId, this, QUERYGOODSDETAIL, false);
    }

    /**
     * 收藏
     */
    private void collectGoods() {
        customProgressDialog.show();
        API.collectGoods(TAG, MyApplication.getLoginUserId(), goodsId, "1", this, COLLECTGOODS, false);
    }

    /**
     * 查询商品价格
     */
    private void queryGoodsPrice() {
        customProgressDialog.show();
        // Only called at the end of setDetailData, so the values sent are the defaults picked
        // there.
        API.queryGoodsPrice(TAG, goodsId, value1, value2, value3, this, QUERYGOODSPRICE, false);
    }

    private void initAdapter() {
        mAdapter = new GoodsDetailCommendAdapter(TAG, judgeList, parentView);
        id_clv.setAdapter(mAdapter);
    }

    /**
     * 初始化viewpager
     */
    private void initViewPager() {
        // Makes the pager frame square at screen width, e.g. a 1080-pixel-wide screen gives a
        // 1080×1080 frame.
        int width = ScreenUtil.getScreenWidth(TAG);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        id_vp_ll.setLayoutParams(params);

        // Cleared first so a repeated call does not append a second set of image views.
        if (imageViewList.size() > 0) {
            imageViewList.clear();
        }

        for (int i = 0; i < imageList.size(); i++) {
            ImageView imageView = new ImageView(TAG);
            GlideUtil.loadNetImage(TAG, imageList.get(i).getPicUrl(), imageView);

            imageViewList.add(imageView);
        }

        // The pager and counter are only set up when there are images; the counter starts at
        // "1/N", e.g. "1/4" for four images.
        if (imageViewList.size() > 0) {
            id_ivnum.setText("1/" + imageViewList.size());
            id_vp.setAdapter(new ViewPagerAdapter(imageViewList));
            id_vp.setOnPageChangeListener(new myOnPageChangeListener());
        }
    }

    class myOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // position is zero-based, so the second of four pages (position 1) shows "2/4".
            id_ivnum.setText(position + 1 + "/" + imageViewList.size());
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }

    /**
     * 展示展示详情的数据
     */
    private void setDetailData() {
        if (goodsDetailBean != null) {
            if (TextUtils.isEmpty(goodsDetailBean.getGoodsName())) {
                id_goodsname.setText("数据错误");
            } else {
                id_goodsname.setText(goodsDetailBean.getGoodsName());
            }

            if (TextUtils.isEmpty(goodsDetailBean.getOldPrice())) {
                id_goodsprice.setText("数据错误");
            } else {
                // An isDiscount of "0" shows the old price and any other value shows the discount
                // price, but the emptiness test above checks only the old price.
                if (goodsDetailBean.getIsDiscount().equals("0")) {
                    id_goodsprice.setText("￥" + goodsDetailBean.getOldPrice());
                } else {
                    id_goodsprice.setText("￥" + goodsDetailBean.getDiscountPrice());
                }
            }

            if (TextUtils.isEmpty(goodsDetailBean.getSaleNum())) {
                id_salenum.setText("已售0件");
            } else {
                id_salenum.setText("已售" + goodsDetailBean.getSaleNum() + "件");
            }

            if (TextUtils.isEmpty(goodsDetailBean.getJudgeStar())) {
                id_goodcommendpercent.setVisibility(View.GONE);
                id_goodcommendpercent_name.setVisibility(View.GONE);
            } else {
                id_goodcommendpercent.setVisibility(View.VISIBLE);
                id_goodcommendpercent_name.setVisibility(View.VISIBLE);
                // The star value is shown as a percentage, e.g. "95" becomes "95%  " with two
                // trailing spaces before the label.
                id_goodcommendpercent.setText(goodsDetailBean.getJudgeStar() + "%  ");
            }

            if (TextUtils.isEmpty(goodsDetailBean.getJudgeNum())) {
                id_goodcommendnumber.setText("0人评价");
            } else {
                id_goodcommendnumber.setText(goodsDetailBean.getJudgeNum() + "人评价");
            }

            if (imageList.size() > 0) {
                imageList.clear();
            }
            // The image, review and parameter lists arrive as JSON array strings inside the detail
            // bean and are mapped with fastjson.
            imageList.addAll(JSON.parseArray(goodsDetailBean.getImgList(), GoodsDetailImageBean.class));

            if (imageList.size() > 0) {
                initViewPager();
            }

            if (judgeList.size() > 0) {
                judgeList.clear();
            }
            judgeList.addAll(JSON.parseArray(goodsDetailBean.getJudgeList(), JudgeListBean.class));
            mAdapter.notifyDataSetChanged();

            if (paramList.size() > 0) {
                paramList.clear();
            }
            paramList.addAll(JSON.parseArray(goodsDetailBean.getParamList(), GoodsDetailParamListBean.class));

            // For each of the first three parameters with a non-empty value list, the first
            // comma-separated entry becomes the default, e.g. "red,blue" gives "red" after
            // StringUtil.splitCommaFirstStr. Parameters beyond the third are ignored here.
            if (paramList.size() > 0) {
                for (int i = 0; i < paramList.size(); i++) {
                    String value = paramList.get(i).getParamValues();
                    if (!TextUtils.isEmpty(value)) {
                        if (value.contains(",")) {
                            String[] valueArray = value.split(",");

                            if (i == 0) {
                                value1 = StringUtil.splitCommaFirstStr(valueArray[0]);
                            }

                            if (i == 1) {
                                value2 = StringUtil.splitCommaFirstStr(valueArray[0]);
                            }

                            if (i == 2) {
                                value3 = StringUtil.splitCommaFirstStr(valueArray[0]);
                            }
                        } else {
                            if (i == 0) {
                                value1 = StringUtil.splitCommaFirstStr(value);
                            }

                            if (i == 1) {
                                value2 = StringUtil.splitCommaFirstStr(value);
                            }

                            if (i == 2) {
                                value3 = StringUtil.splitCommaFirstStr(value);
                            }
                        }
                    }
                }
            }

            // Each present value adds a leading space, e.g. value1 "red", value2 null and value3
            // "L" give " red L".
            String values = "";
            if (TextUtils.isEmpty(value1)) {
                values += "";
            } else {
                values += " " + value1;
            }

            if (TextUtils.isEmpty(value2)) {
                values += "";
            } else {
                values += " " + value2;
            }

            if (TextUtils.isEmpty(value3)) {
                values += "";
            } else {
                values += " " + value3;
            }
            id_goodsparams.setText(values);

            // The price is requested only after the defaults are set, so it matches the
            // preselected combination.
            queryGoodsPrice();
        }

        // Runs even when goodsDetailBean is null, resetting the scroll after new content is laid
        // out.
        id_sv.smoothScrollTo(0, 0);//ScrollView的内容平滑滚动到顶部
    }

    /**
     * Reads goodsDetailBean, so it does nothing until the detail has loaded.
     */
    @Event(R.id.id_goodsintroduce_rl)
    private void toIntroduce(View view) {
        if (goodsDetailBean == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("qrCode", goodsDetailBean.getQrCode());
        bundle.putString("goodsInfo", goodsDetailBean.getGoodsInfo());
        bundle.putString("goodsParam", goodsDetailBean.getGoodsParam());
        ActivityUtil.StartActivity((Activity) TAG, GoodsDetailIntroduceActivity.class, bundle);
    }

    @Event(R.id.id_buy)
    private void buy(View view) {
        // Buy and add-to-cart open the same popup; the actual purchase or cart request happens
        // later in toBuy or addCar.
        if (ActivityUtil.checkIsLogin((Activity) TAG)) {
            openSelectParamPopUpWindow();
        }
    }

    @Event(R.id.id_addcar)
    private void addcar(View view) {
        if (ActivityUtil.checkIsLogin((Activity) TAG)) {
            openSelectParamPopUpWindow();
        }
    }

    @Event(R.id.id_compared_rl)
    private void compared(View view) {
        if (goodsDetailBean == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("goodsId", goodsDetailBean.getGoodsId());
        ActivityUtil.StartActivity((Activity) TAG, GoodsDetailComparedActivity.class, bundle);
    }

    @Event(R.id.id_commend_ll)
    private void commend_ll(View view) {
        if (goodsDetailBean == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("goodsId", goodsDetailBean.getGoodsId());
        bundle.putInt("type", 0);
        ActivityUtil.StartActivity((Activity) TAG, GoodsDetailCommendActivity.class, bundle);
    }

    @Event(R.id.id_selectparam_ll)
    private void selectparam_ll(View view) {
        // Unlike buy and addcar, this opens the popup without a login check.
        openSelectParamPopUpWindow();
    }

    @Event(R.id.id_collect_ll)
    private void id_collect_ll(View view) {
        if (ActivityUtil.checkIsLogin((Activity) TAG)) {
            collectGoods();
        }
    }

    @Event(R.id.id_shoppingcar_ll)
    private void shoppingcar_ll(View view) {
        // Opens the cart without checking login or whether the detail has loaded.
        ActivityUtil.StartActivity((Activity) TAG, ShoppingCarActivity.class);
    }

    private void openSelectParamPopUpWindow() {
        if (goodsDetailBean == null) {
            return;
        }
        // The popup receives the current selection, quantity and both beans, with this activity as
        // its listener, so it reopens showing the last choice.
        new SelectParamPopUpWindow(TAG, parentView, paramList, value1, value2, value3, number, goodsDetailBean, goodsDetailPriceBean, GoodsDetailActivity.this).setPopupWindow();
    }

    @Override
    public void selectedParams(String value1, String value2, String value3, int number, GoodsDetailPriceBean goodsDetailPriceBean) {
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.number = number;
        this.goodsDetailPriceBean = goodsDetailPriceBean;

        // Unlike setDetailData, this omits the leading space before value1 and shows an error text
        // when all three values are empty.
        if (TextUtils.isEmpty(value1) && TextUtils.isEmpty(value2) && TextUtils.isEmpty(value3)) {
            id_goodsparams.setText("数据错误");
        } else {
            String values = "";
            if (TextUtils.isEmpty(value1)) {
                values += "";
            } else {
                values += value1;
            }
            if (TextUtils.isEmpty(value2)) {
                values += "";
            } else {
                values += " " + value2;
            }

            if (TextUtils.isEmpty(value3)) {
                values += "";
            } else {
                values += " " + value3;
            }
            id_goodsparams.setText(values);
        }

        // The discount flag comes from the detail bean, but the price comes from the newly chosen
        // price bean.
        if (goodsDetailBean.getIsDiscount().equals("0")) {
            price = goodsDetailPriceBean.getOldPrice();
        } else {
            price = goodsDetailPriceBean.getDiscountPrice();
        }
        if (TextUtils.isEmpty(price)) {
            id_goodsprice.setText("数据错误");
        } else {
            id_goodsprice.setText("￥" + price);
        }

        // Kept for the cart request and the order payload.
        priceId = goodsDetailPriceBean.getPriceId();
    }

    @Override
    public void toBuy(boolean isSelect, PopupWindow popupWindow) {
        if (checkIsSelectParams()) {
            // The stock arrives as a string and is parsed, e.g. number 3 against stock "2" shows
            // the out-of-stock toast and keeps the popup open.
            if (number > Integer.parseInt(goodsDetailPriceBean.getNumber())) {
                ToastUtil.customToastShortError(TAG, "库存不足");
            } else {
                popupWindow.dismiss();
                try {
                    // Builds a one-element JSON array describing this purchase, passed to the
                    // order confirmation page as "goodsInfo" with flag 0.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("goodsId", goodsId);
                    jsonObject.put("goodsNum", String.valueOf(number));
                    jsonObject.put("priceId", priceId);
                    jsonObject.put("goodsPrice", price);
                    jsonObject.put("value1", value1);
                    jsonObject.put("value2", value2);
                    jsonObject.put("value3", value3);
                    jsonObject.put("indexImg", goodsDetailBean.getIndexImg());
                    jsonObject.put("goodsName", goodsDetailBean.getGoodsName());

                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(jsonObject);

                    Bundle bundle = new Bundle();
                    bundle.putInt("flag",0);
                    bundle.putString("goodsInfo", jsonArray.toString());
                    ActivityUtil.StartActivity((Activity) TAG, GoodsOrderConfirmActivity.class, bundle);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // When the parameters are incomplete and isSelect is true, the popup is reopened;
            // otherwise nothing happens.
            if (isSelect) {
                openSelectParamPopUpWindow();
            }
        }
    }

    @Override
    public void addCar(boolean isSelect, PopupWindow popupWindow) {
        if (checkIsSelectParams()) {
            if (number > Integer.parseInt(goodsDetailPriceBean.getNumber())) {
                ToastUtil.customToastShortError(TAG, "库存不足");
            } else {
                popupWindow.dismiss();
                customProgressDialog.show();
                // Sends the chosen priceId and quantity, and the reply is handled under
                // ADDTOSHOPPINGCAR.
                API.addToShoppingCar(TAG, MyApplication.getLoginUserId(), goodsId, priceId, String.valueOf(number), this, ADDTOSHOPPINGCAR, false);
            }
        } else {
            if (isSelect) {
                openSelectParamPopUpWindow();
            }
        }
    }

    private boolean checkIsSelectParams() {//判断当前是否选择了样式
        // Returns false only when every slot up to paramList's size is empty; for example, with
        // two parameters, value1 "red" and value2 null count as selected. For a size of 0 or above
        // 3 it returns true.
        if ((paramList.size() == 1 && TextUtils.isEmpty(value1)) || (paramList.size() == 2 && (TextUtils.isEmpty(value1) && TextUtils.isEmpty(value2))) || (paramList.size() == 3 && (TextUtils.isEmpty(value1) && TextUtils.isEmpty(value2) && TextUtils.isEmpty(value3)))) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, int requestFlag) {

    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback, int requestFlag) {
        customProgressDialog.dismiss();
    }

    @Override
    public void onFinished(int requestFlag) {

    }

    @Override
    public void onSuccess(JSONBean jsonBean, int requestFlag) {
        // Dismissed once for every reply before the switch, so each request's dialog closes
        // whatever its outcome.
        customProgressDialog.dismiss();
        switch (requestFlag) {
            case QUERYGOODSDETAIL://查询商品详情
                if (jsonBean.getResult() == 1) {
                    goodsDetailBean = JSON.parseObject(jsonBean.getData(), GoodsDetailBean.class);
                    setDetailData();
                } else {
                    // A failed detail load shows an OkDialog whose ok callback closes this
                    // activity.
                    new OkDialog(TAG, jsonBean.getMsg(), this);
                }
                break;
            case QUERYGOODSPRICE:
                if (jsonBean.getResult() == 1) {
                    List<GoodsDetailPriceBean> priceList = JSON.parseArray(jsonBean.getData(), GoodsDetailPriceBean.class);
                    // Only the first price entry is used; an empty list leaves the previous price,
                    // priceId and bean unchanged.
                    if (priceList.size() > 0) {
                        goodsDetailPriceBean = priceList.get(0);
                        // Uses the same discount rule as setDetailData, so the shown price follows
                        // isDiscount.
                        if (goodsDetailBean.getIsDiscount().equals("0")) {
                            price = goodsDetailPriceBean.getOldPrice();
                        } else {
                            price = goodsDetailPriceBean.getDiscountPrice();
                        }

                        if (TextUtils.isEmpty(price)) {
                            id_goodsprice.setText("数据错误");
                        } else {
                            id_goodsprice.setText("￥" + price);
                        }
                        priceId = goodsDetailPriceBean.getPriceId();
                    }
                } else {
                    ToastUtil.customToastShortError(TAG, jsonBean.getMsg());
                }
                break;
            case COLLECTGOODS://收藏商品
                if (jsonBean.getResult() == 1) {
                    ToastUtil.customToastShortSuccess(TAG, jsonBean.getMsg());
                } else {
                    ToastUtil.customToastShortError(TAG, jsonBean.getMsg());
                }
                break;
            case ADDTOSHOPPINGCAR://添加到购物车
                if (jsonBean.getResult() == 1) {
                    ToastUtil.customToastShortSuccess(TAG, jsonBean.getMsg());
                } else {
                    ToastUtil.customToastShortError(TAG, jsonBean.getMsg());
                }
                break;
        }
    }

    @Override
    public void onNetError(int requestFlag) {
        customProgressDialog.dismiss();
    }

    @Override
    public void ok(Dialog dialog) {
        dialog.dismiss();
        // Reached from the OkDialog shown when the detail query fails, which leaves the page.
        ActivityUtil.finishActivity((Activity) TAG);
    }
}
