/*
 * Shows the logged-in user's cart as two lists, real goods and fict items, and lets the user tick
 * items, change quantities, delete them or check out. onResume calls initData, which calls
 * queryShoppingCar; onSuccess then passes the reply to setShoppingCarData, which refills
 * realGoodsList and fictList in place so the adapters built in initAdapter show the new rows. The
 * adapters call back into sub, add, realCheck, virtualCheck and shoppingCarEditNum. Quantity
 * changes and deletions go to the server, and each success asks for the cart again, so the
 * server's copy is what gets shown. Tick marks live only on the client and are cleared on every
 * reload.
 */
package com.pelredor.app.android.carservice.ui.activity.tabthree;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.application.MyApplication;
import com.pelredor.app.android.carservice.bean.ShoppingCarBean;
import com.pelredor.app.android.carservice.bean.ShoppingCarRealGoodsListBean;
import com.pelredor.app.android.carservice.bean.ShoppingCarfictListBean;
import com.pelredor.app.android.carservice.bean.json.JSONBean;
import com.pelredor.app.android.carservice.inter.ShoppingCarEditNumListener;
import com.pelredor.app.android.carservice.inter.ShoppingCarSubAddCheckListener;
import com.pelredor.app.android.carservice.ui.activity.BaseActivity;
import com.pelredor.app.android.carservice.ui.activity.LoginActivity;
import com.pelredor.app.android.carservice.ui.activity.TabActivity;
import com.pelredor.app.android.carservice.ui.activity.tabtwo.GoodsOrderConfirmActivity;
import com.pelredor.app.android.carservice.ui.adapter.TabThreeRealAdapter;
import com.pelredor.app.android.carservice.ui.adapter.TabThreeVirtualAdapter;
import com.pelredor.app.android.carservice.ui.dialog.OkCancleMoreDialog;
import com.pelredor.app.android.carservice.ui.dialog.ShoppingCarEditNumDialog;
import com.pelredor.app.android.carservice.ui.widget.CustomListView;
import com.pelredor.app.android.carservice.ui.widget.CustomProgressDialog;
import com.pelredor.app.android.carservice.utils.ActivityUtil;
import com.pelredor.app.android.carservice.utils.ToastUtil;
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
import org.xutils.x;

/**
 *购物车
 */

public class ShoppingCarActivity extends BaseActivity implements XutilsHttpUtilListener, ShoppingCarSubAddCheckListener, OkCancleMoreDialog.okCancleMoreListener, ShoppingCarEditNumListener {
    /**
     * Holds this activity as a Context, set in onCreate. It is passed to the API calls, dialogs
     * and toasts, and cast to Activity for navigation.
     */
    private Context TAG;
    @ViewInject(R.id.id_real_clv)
    private CustomListView id_real_clv;
    @ViewInject(R.id.id_virtual_clv)
    private CustomListView id_virtual_clv;
    @ViewInject(R.id.id_nodata_ll)
    private LinearLayout id_nodata_ll;
    private View view;
    @ViewInject(R.id.id_scrollview)
    private ScrollView id_scrollview;
    @ViewInject(R.id.id_nodata)
    private TextView id_nodata;
    @ViewInject(R.id.id_delete_ll)
    private LinearLayout id_delete_ll;
    @ViewInject(R.id.id_allchecked)
    private ImageView id_allchecked;
    @ViewInject(R.id.id_totalprice)
    private TextView id_totalprice;
    @ViewInject(R.id.id_bottom_ll)
    private LinearLayout id_bottom_ll;
    private Dialog customProgressDialog;
    private ShoppingCarBean shoppingCarBean;
    /**
     * Request codes handed to each API call and handed back in onSuccess to pick the branch, so
     * the three values must stay distinct.
     */
    private final int QUERYSHOPPINGCAR = 1;
    private final int UPDATESHOPPINGCAR = 2;
    private final int DELCARGOODS = 3;
    private TabThreeRealAdapter tabThreeRealAdapter;
    /**
     * The same list instance is given to TabThreeRealAdapter in initAdapter, so it is cleared and
     * refilled, never reassigned; a new list would leave the adapter showing the old one.
     */
    private List<ShoppingCarRealGoodsListBean> realGoodsList = new ArrayList<ShoppingCarRealGoodsListBean>();
    /**
     * Recomputed from zero by setPrice on each call; only ticked real goods count toward it.
     */
    private double totalPrice = 0;
    private TabThreeVirtualAdapter tabThreeVirtualAdapter;
    private List<ShoppingCarfictListBean> fictList = new ArrayList<ShoppingCarfictListBean>();
    /**
     * Comma-joined carGoodsIds built by delete and sent by ok after the user confirms; for
     * example, ids "a" and "b" become "a,b".
     */
    private String idSpan = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_car);
        // Injection must run before any view field is used, since initAdapter reads id_real_clv
        // and id_virtual_clv just below.
        x.view().inject(this);
        TAG = this;
        // One progress dialog is shared by all requests: it is shown before each request and
        // dismissed in onSuccess, onError and onNetError.
        customProgressDialog = new CustomProgressDialog().getProgressDialog(TAG);
        // Adapters are created once here, and data is loaded later in onResume.
        initAdapter();
    }

    private void initData() {
        // Checked on every resume, so after the user logs in through LoginActivity and comes back,
        // the cart loads without a restart.
        if (MyApplication.getIsLogin()) {
            id_scrollview.setVisibility(View.VISIBLE);
            id_nodata_ll.setVisibility(View.GONE);
            queryShoppingCar();
        } else {
            id_scrollview.setVisibility(View.GONE);
            id_nodata_ll.setVisibility(View.VISIBLE);
            id_nodata.setText("暂未登录，点击登录");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume means returning from another screen, such as order
        // confirmation, shows the server's current cart.
        initData();
    }

    private void queryShoppingCar() {
        customProgressDialog.show();
        API.queryShoppingCar(TAG, MyApplication.getLoginUserId(), this, QUERYSHOPPINGCAR, false);
    }

    private void updateShoppingCar(String carGoodsId, String type, int count) {
        customProgressDialog.show();
        // The count is sent as a string; add passes type "1", sub passes "2", and
        // shoppingCarEditNum passes "3" with the chosen number.
        API.updateShoppingCar(TAG, carGoodsId, type, String.valueOf(count), this, UPDATESHOPPINGCAR, false);
    }

    /**
     * Counts the ticked real goods and shows the all-checked icon only when every item is ticked,
     * then refreshes the total; its only caller, realCheck, runs it only when the list is not
     * empty.
     */
    private void setCheckData() {
        int checkedCount = 0;
        for (int j = 0; j < realGoodsList.size(); j++) {
            if (realGoodsList.get(j).isChecked()) {
                checkedCount = checkedCount + 1;
            }
        }
        if (checkedCount == realGoodsList.size()) {
            id_allchecked.setImageResource(R.mipmap.checkbox_red_yes);
        } else {
            id_allchecked.setImageResource(R.mipmap.checkbox_red_no);
        }
        setPrice();

    }


    /**
     * Rebuilds both lists from the JSON strings in shoppingCarBean; an empty string clears the
     * list and hides its view, and each parsed item is set unticked, so every reload clears all
     * ticks.
     */
    private void setShoppingCarData() {
        if (TextUtils.isEmpty(shoppingCarBean.getFictList())) {
            id_virtual_clv.setVisibility(View.GONE);
            fictList.clear();
        } else {
            id_virtual_clv.setVisibility(View.VISIBLE);
            if (fictList.size() > 0) {
                fictList.clear();
            }
            // fastjson parses the JSON array string into beans that are appended to the list the
            // virtual adapter already holds.
            fictList.addAll(JSON.parseArray(shoppingCarBean.getFictList(), ShoppingCarfictListBean.class));
            for (int i = 0; i < fictList.size(); i++) {
                fictList.get(i).setChecked(false);
            }
            if (fictList.size() > 0) {
                tabThreeVirtualAdapter.notifyDataSetChanged();
            } else {
                id_virtual_clv.setVisibility(View.GONE);
            }
        }

        if (TextUtils.isEmpty(shoppingCarBean.getGoodsList())) {
            id_real_clv.setVisibility(View.GONE);
            id_bottom_ll.setVisibility(View.GONE);
            realGoodsList.clear();
        } else {
            id_real_clv.setVisibility(View.VISIBLE);
            if (realGoodsList.size() > 0) {
                realGoodsList.clear();
            }
            realGoodsList.addAll(JSON.parseArray(shoppingCarBean.getGoodsList(), ShoppingCarRealGoodsListBean.class));
            // Each item starts unticked so the total and the all-checked icon agree with what is
            // shown after a reload.
            for (int i = 0; i < realGoodsList.size(); i++) {
                realGoodsList.get(i).setChecked(false);
                id_real_clv.setVisibility(View.VISIBLE);
                id_bottom_ll.setVisibility(View.VISIBLE);
            }
            // A non-empty string can still parse to no items, so the list view and bottom bar are
            // hidden again in that case.
            if (realGoodsList.size() > 0) {
                tabThreeRealAdapter.notifyDataSetChanged();
            } else {
                id_real_clv.setVisibility(View.GONE);
                id_bottom_ll.setVisibility(View.GONE);
            }
            // With nothing ticked after a reload, the all-checked icon is reset and setPrice
            // brings the total to 0.
            id_allchecked.setImageResource(R.mipmap.checkbox_red_no);
            setPrice();
        }

        // When both lists are empty the no-data panel shows "no goods"; a tap on it reaches
        // toLogin, which does nothing while logged in.
        if (fictList.size() > 0 || realGoodsList.size() > 0) {
            id_scrollview.setVisibility(View.VISIBLE);
            id_nodata_ll.setVisibility(View.GONE);
            id_delete_ll.setVisibility(View.VISIBLE);
        } else {
            id_scrollview.setVisibility(View.GONE);
            id_nodata_ll.setVisibility(View.VISIBLE);
            id_delete_ll.setVisibility(View.GONE);
            id_nodata.setText("暂无商品");
        }
    }

    /**
     * Sums price times quantity over ticked real goods, using oldPrice when isDiscount is "0" and
     * discountPrice otherwise. For example, one item at oldPrice "10" with quantity "2" and one
     * discounted at "5.5" with quantity "1" give 25.5, shown as "总计：25.5". The strings are parsed
     * on each call, so a value that is not a number throws NumberFormatException.
     */
    private void setPrice() {
        totalPrice = 0;
        for (int i = 0; i < realGoodsList.size(); i++) {
            if (realGoodsList.get(i).isChecked()) {
                if (realGoodsList.get(i).getIsDiscount().equals("0")) {
                    totalPrice = totalPrice +
                            Double.parseDouble(realGoodsList.get(i).getOldPrice()) * Integer.parseInt(realGoodsList.get(i).getGoodsNumber());
                } else {
                    totalPrice = totalPrice +
                            Double.parseDouble(realGoodsList.get(i).getDiscountPrice()) * Integer.parseInt(realGoodsList.get(i).getGoodsNumber());
                }
            }
        }
        id_totalprice.setText("总计：" + totalPrice);
    }

    private void initAdapter() {
        // This activity is passed as the adapters' callback target, which is how row taps reach
        // sub, add, realCheck, virtualCheck and shoppingCarEditNum.
        tabThreeVirtualAdapter = new TabThreeVirtualAdapter(TAG, fictList, this);
        id_virtual_clv.setAdapter(tabThreeVirtualAdapter);
        tabThreeRealAdapter = new TabThreeRealAdapter(TAG, realGoodsList, this, this);
        id_real_clv.setAdapter(tabThreeRealAdapter);
    }

    /**
     * Opens the login screen only when the user is logged out; when logged in, both branches
     * return without doing anything.
     */
    @Event(R.id.id_nodata_ll)
    private void toLogin(View view) {
        if (MyApplication.getIsLogin()) {
            if (TabActivity.tabListener != null) {
                return;
            } else {
                return;
            }
        } else {
            ActivityUtil.StartActivity((Activity) TAG, LoginActivity.class);
        }
    }

    /**
     * Toggles every real good: if all are ticked, all become unticked; otherwise all become
     * ticked, so 2 of 3 ticked becomes 3 of 3. fictList is not touched, and an empty list does
     * nothing.
     */
    @Event(R.id.id_allchecked)
    private void allchecked(View view) {
        if (realGoodsList.size() > 0) {
            int checkedCount = 0;
            for (int j = 0; j < realGoodsList.size(); j++) {
                if (realGoodsList.get(j).isChecked()) {
                    checkedCount = checkedCount + 1;
                }
            }
            if (checkedCount == realGoodsList.size()) {
                for (int j = 0; j < realGoodsList.size(); j++) {
                    realGoodsList.get(j).setChecked(false);
                }
                id_allchecked.setImageResource(R.mipmap.checkbox_red_no);
            } else {
                for (int j = 0; j < realGoodsList.size(); j++) {
                    realGoodsList.get(j).setChecked(true);
                }
                id_allchecked.setImageResource(R.mipmap.checkbox_red_yes);
            }

            tabThreeRealAdapter.notifyDataSetChanged();
            setPrice();
        }
    }

    /**
     * Builds a JSON array of the ticked real goods, with the price chosen by the same isDiscount
     * rule as setPrice, and opens GoodsOrderConfirmActivity with flag 1 and the array as a string.
     * Fict items are never included. A JSONException is only logged, and no screen opens.
     */
    @Event(R.id.id_topay_tv)
    private void topay(View view) {
        int checkedCount = 0;
        try {
            for (int j = 0; j < realGoodsList.size(); j++) {
                if (realGoodsList.get(j).isChecked()) {
                    checkedCount = checkedCount + 1;
                }
            }
            if (checkedCount > 0) {
                JSONArray jsonArray = new JSONArray();
                for (int j = 0; j < realGoodsList.size(); j++) {
                    if (realGoodsList.get(j).isChecked()) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("goodsId", realGoodsList.get(j).getGoodsId());
                        jsonObject.put("goodsNum", realGoodsList.get(j).getGoodsNumber());
                        jsonObject.put("priceId", realGoodsList.get(j).getPriceId());
                        if (realGoodsList.get(j).getIsDiscount().equals("0")) {
                            jsonObject.put("goodsPrice", realGoodsList.get(j).getOldPrice());
                        } else {
                            jsonObject.put("goodsPrice", realGoodsList.get(j).getDiscountPrice());
                        }
                        jsonObject.put("value1", realGoodsList.get(j).getValue1());
                        jsonObject.put("value2", realGoodsList.get(j).getValue2());
                        jsonObject.put("value3", realGoodsList.get(j).getValue3());
                        jsonObject.put("indexImg", realGoodsList.get(j).getIndexImg());
                        jsonObject.put("goodsName", realGoodsList.get(j).getGoodsName());
                        jsonArray.put(jsonObject);
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putInt("flag", 1);
                bundle.putString("goodsInfo", jsonArray.toString());
                ActivityUtil.StartActivity((Activity) TAG, GoodsOrderConfirmActivity.class, bundle);
            } else {
                ToastUtil.customToastShortError(TAG, "请先选择商品");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Collects the ids of ticked items from both lists, real goods first, into idSpan, then asks
     * for confirmation with dialog type 1; the request itself is sent in ok.
     */
    @Event(R.id.id_delete_ll)
    private void delete(View view) {
        int checkedCount = 0;
        idSpan = "";
        for (int j = 0; j < realGoodsList.size(); j++) {
            if (realGoodsList.get(j).isChecked()) {
                checkedCount = checkedCount + 1;
                if (TextUtils.isEmpty(idSpan)) {
                    idSpan = realGoodsList.get(j).getCarGoodsId();
                } else {
                    idSpan = idSpan + "," + realGoodsList.get(j).getCarGoodsId();
                }
            }
        }
        for (int z = 0; z < fictList.size(); z++) {
            if (fictList.get(z).isChecked()) {
                checkedCount = checkedCount + 1;
                if (TextUtils.isEmpty(idSpan)) {
                    idSpan = fictList.get(z).getCarGoodsId();
                } else {
                    idSpan = idSpan + "," + fictList.get(z).getCarGoodsId();
                }
            }
        }
        if (checkedCount == 0) {
            ToastUtil.customToastShortError(TAG, "请先勾选商品");
        } else {
            new OkCancleMoreDialog(TAG, "是否删除选中的商品？", "是", "否", ShoppingCarActivity.this,
                    1);
        }
    }

    @Event(R.id.id_back)
    private void back(View view) {
        ActivityUtil.finishActivity((Activity) TAG);
    }


    @Override
    public void onCancelled(Callback.CancelledException cex, int type) {

    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback, int type) {
        customProgressDialog.dismiss();
    }

    @Override
    public void onFinished(int type) {

    }

    /**
     * Routes the reply by request code. A result of 1 on update or delete triggers a fresh query,
     * which redraws the lists and clears every tick; any other result shows the server message.
     */
    @Override
    public void onSuccess(JSONBean jsonBean, int type) {
        customProgressDialog.dismiss();
        switch (type) {
            case QUERYSHOPPINGCAR:
                if (jsonBean.getResult() == 1) {
                    // If parsing yields null, the screen keeps its previous contents.
                    shoppingCarBean = JSON.parseObject(jsonBean.getData(), ShoppingCarBean.class);
                    if (shoppingCarBean != null) {
                        setShoppingCarData();
                    }
                } else {
                    ToastUtil.customToastShortError(TAG, jsonBean.getMsg());
                }
                break;
            case UPDATESHOPPINGCAR:
                if (jsonBean.getResult() == 1) {
                    queryShoppingCar();
                } else {
                    ToastUtil.customToastShortError(TAG, jsonBean.getMsg());
                }
                break;
            case DELCARGOODS:
                if (jsonBean.getResult() == 1) {
                    queryShoppingCar();
                } else {
                    ToastUtil.customToastShortError(TAG, jsonBean.getMsg());
                }
                break;
        }
    }

    @Override
    public void onNetError(int type) {
        customProgressDialog.dismiss();
    }

    /**
     * 减
     *
     * @param carGoodsId
     */
    @Override
    public void sub(String carGoodsId) {
        // Decreases the quantity by one on the server; the new count appears only after the
        // follow-up query returns.
        updateShoppingCar(carGoodsId, "2", 1);
    }

    /**
     * 加
     *
     * @param carGoodsId
     */
    @Override
    public void add(String carGoodsId) {
        // Increases the quantity by one on the server, with the same reload-on-success path as
        // sub.
        updateShoppingCar(carGoodsId, "1", 1);
    }

    /**
     * Toggles the tick on the row at the adapter's position, then setCheckData updates the
     * all-checked icon and the total.
     */
    @Override
    public void realCheck(int position) {
        if (realGoodsList.size() > 0) {
            if (realGoodsList.get(position).isChecked()) {
                realGoodsList.get(position).setChecked(false);
            } else {
                realGoodsList.get(position).setChecked(true);
            }
            tabThreeRealAdapter.notifyDataSetChanged();
            setCheckData();
        }
    }

    /**
     * Toggles a fict item's tick without changing the total, because setPrice only sums real
     * goods; the tick matters only to delete.
     */
    @Override
    public void virtualCheck(int position) {
        if (fictList.size() > 0) {
            if (fictList.get(position).isChecked()) {
                fictList.get(position).setChecked(false);
            } else {
                fictList.get(position).setChecked(true);
            }
            tabThreeVirtualAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 确定删除商品
     *
     * @param dialog
     * @param type
     */
    @Override
    public void ok(Dialog dialog, int type) {
        dialog.dismiss();
        if (type == 1) {
            customProgressDialog.show();
            API.delCarGoods(TAG, idSpan, this, DELCARGOODS, false);
        }
    }

    @Override
    public void cancle(Dialog dialog, int type) {
        dialog.dismiss();
    }

    /**
     * Opens a dialog pre-filled with the row's current quantity; the number the user confirms is
     * sent with type "3" as the new count, not as a change. position is final so the inner
     * listener can read it.
     */
    @Override
    public void shoppingCarEditNum(final int position) {
        new ShoppingCarEditNumDialog(TAG, Integer.parseInt(realGoodsList.get(position).getGoodsNumber()), new ShoppingCarEditNumDialog.ShoppingcarEditNumListener() {
            @Override
            public void ok(Dialog dialog, int number) {
                dialog.dismiss();
                customProgressDialog.show();
                updateShoppingCar(realGoodsList.get(position).getCarGoodsId(), "3", number);
            }

            @Override
            public void cancle(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }
}
