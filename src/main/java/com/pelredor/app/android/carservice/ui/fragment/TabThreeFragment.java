/*
 * Shows the logged-in user's shopping cart as two lists, one of physical goods and one of virtual
 * goods, and lets the user tick items, change quantities, delete ticked items and go on to order
 * confirmation. Every onResume checks the login state and, if logged in, requests the cart.
 * onSuccess routes each response by the integer flag sent with its request: a query rebuilds both
 * lists, and a successful update or delete triggers a fresh query. Both adapters hold the same
 * list objects this fragment clears and refills, so every change is followed by
 * notifyDataSetChanged. The total covers only ticked physical goods, and every reload resets all
 * ticks.
 */
package com.pelredor.app.android.carservice.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * 购物车
 */
public class TabThreeFragment extends Fragment implements XutilsHttpUtilListener, ShoppingCarSubAddCheckListener, OkCancleMoreDialog.okCancleMoreListener ,ShoppingCarEditNumListener{
    /**
     * Cached across onCreateView calls so that view injection, the progress dialog and the
     * adapters are set up only once per fragment instance.
     */
    private View view;
    /**
     * Holds the host Activity and is used as the Context for requests, dialogs and toasts; it is
     * cast to Activity when starting other screens.
     */
    private Context TAG;
    private Dialog customProgressDialog;


    @ViewInject(R.id.id_bottom_ll)
    private LinearLayout id_bottom_ll;
    @ViewInject(R.id.id_real_clv)
    private CustomListView id_real_clv;
    @ViewInject(R.id.id_virtual_clv)
    private CustomListView id_virtual_clv;
    @ViewInject(R.id.id_allchecked)
    private ImageView id_allchecked;
    @ViewInject(R.id.id_totalprice)
    private TextView id_totalprice;
    @ViewInject(R.id.id_nodata_ll)
    private LinearLayout id_nodata_ll;
    @ViewInject(R.id.id_scrollview)
    private ScrollView id_scrollview;
    @ViewInject(R.id.id_delete_ll)
    private LinearLayout id_delete_ll;
    @ViewInject(R.id.id_nodata)
    private TextView id_nodata;


    /**
     * Latest parsed cart response; its physical and virtual lists arrive as JSON strings that
     * setShoppingCarData parses.
     */
    private ShoppingCarBean shoppingCarBean;//购物车实体

    /**
     * Request identifiers passed to API calls and echoed back to onSuccess and the error
     * callbacks, so they must stay distinct.
     */
    private final int QUERYSHOPPINGCAR = 1;//查询购物车
    private final int UPDATESHOPPINGCAR = 2;//修改购物车
    private final int DELCARGOODS = 3;//删除购物车物品


    private TabThreeRealAdapter tabThreeRealAdapter;
    /**
     * Shared with tabThreeRealAdapter, so it is only cleared and refilled, never reassigned; a new
     * list object would leave the adapter showing the old one.
     */
    private List<ShoppingCarRealGoodsListBean> realGoodsList = new ArrayList<>();//真实商品列表
    /**
     * Recomputed from zero by setPrice on every change of ticks or data.
     */
    private double totalPrice = 0;
    private TabThreeVirtualAdapter tabThreeVirtualAdapter;
    private List<ShoppingCarfictListBean> fictList = new ArrayList<>();//虚拟商品列表
    /**
     * Comma-joined carGoodsIds of ticked items, for example "a,b,c", built by delete() and read
     * later by ok() once the user confirms.
     */
    private String idSpan = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation and injection run only on the first call; later calls reuse the same view and
        // its state.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_tab3, null);
            x.view().inject(this, view);
            TAG = getActivity();
            customProgressDialog = new CustomProgressDialog().getProgressDialog(TAG);
            initAdapter();
        }

        // A View can have only one parent, so the cached view is detached from its previous
        // container before it is returned for reattachment.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null)
            parent.removeView(view);

        return view;
    }


    /**
     * 初始化数据
     */
    private void initData() {
        // When logged out, the empty-state panel is shown, and its text doubles as the login
        // button handled by toLogin.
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
        // Reloading on every resume refreshes the cart after returning from login or order
        // confirmation.
        initData();
    }

    /**
     * 查询购物车中数据
     */
    private void queryShoppingCar() {
        // The response arrives in onSuccess under QUERYSHOPPINGCAR.
        API.queryShoppingCar(TAG, MyApplication.getLoginUserId(), this, QUERYSHOPPINGCAR, false);
    }

    /**
     * 修改购物车中商品数量
     * param carGoodsId            购物车商品ID
     * param type                  修改类型
     * param number                数量
     */
    private void updateShoppingCar(String carGoodsId, String type, int number) {
        // The dialog shown here is dismissed in the UPDATESHOPPINGCAR branch of onSuccess, or
        // when the request fails.
        dialogShowing();
        API.updateShoppingCar(TAG, carGoodsId, type, String.valueOf(number), this, UPDATESHOPPINGCAR, false);
    }

    /**
     * 设置是否全选
     */
    private void setCheckData() {

        // Counts ticked physical goods to decide the all-ticked icon. With an empty list, 0 equals
        // size 0, so the ticked icon is shown.
        int checkNum = 0;
        for (int i = 0; i < realGoodsList.size(); i++) {
            if (realGoodsList.get(i).isChecked()) {
                checkNum++;
            }
        }
        if (checkNum == realGoodsList.size()) {//如果被选中商品的数量等于总个数
            id_allchecked.setImageResource(R.mipmap.checkbox_red_yes);
        } else {
            id_allchecked.setImageResource(R.mipmap.checkbox_red_no);
        }
        setPrice();

    }

    /**
     * 查询数据赋值
     */
    private void setShoppingCarData() {
        // The server sends each list as a JSON string; an empty string empties and hides that
        // section without parsing.
        if (TextUtils.isEmpty(shoppingCarBean.getFictList())) {
            fictList.clear();
            id_virtual_clv.setVisibility(View.GONE);
        } else {
            id_virtual_clv.setVisibility(View.VISIBLE);
            if (fictList.size() > 0) {
                fictList.clear();
            }
            // Parsed items replace the old ones and are all unticked, so a reload never keeps
            // earlier selections.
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
            realGoodsList.clear();
            id_real_clv.setVisibility(View.GONE);
            id_bottom_ll.setVisibility(View.GONE);
        } else {
            id_real_clv.setVisibility(View.VISIBLE);
            if (realGoodsList.size() > 0) {
                realGoodsList.clear();
            }
            // An empty string was handled above; a non-empty string is parsed, and an empty array
            // falls through to the hide branch below.
            realGoodsList.addAll(JSON.parseArray(shoppingCarBean.getGoodsList(), ShoppingCarRealGoodsListBean.class));
            for (int i = 0; i < realGoodsList.size(); i++) {
                realGoodsList.get(i).setChecked(false);
                id_real_clv.setVisibility(View.VISIBLE);
                id_bottom_ll.setVisibility(View.VISIBLE);
            }
            if (realGoodsList.size() > 0) {
                tabThreeRealAdapter.notifyDataSetChanged();
            } else {
                id_real_clv.setVisibility(View.GONE);
                id_bottom_ll.setVisibility(View.GONE);
            }

            // Every item was just unticked, so the all-ticked icon is reset and the total is
            // recomputed, which gives 0.
            id_allchecked.setImageResource(R.mipmap.checkbox_red_no);
            setPrice();
        }

        // The scroll area and delete button stay visible if either list has items; only when both
        // are empty does the "no goods" panel appear.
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
     * 设置被选中商品的最终价格
     */
    private void setPrice() {
        // Sums price times quantity over ticked physical goods. Price is oldPrice when isDiscount
        // is "0" and discountPrice otherwise. Example: oldPrice "12.5" and goodsNumber "2" add
        // 25.0. Prices and counts are strings, so a non-numeric value throws
        // NumberFormatException.
        totalPrice = 0;
        for (int i = 0; i < realGoodsList.size(); i++) {
            if (realGoodsList.get(i).isChecked()) {
                if (realGoodsList.get(i).getIsDiscount().equals("0")) {
                    Log.e("discount", "普通商品");
                    totalPrice = totalPrice + (Double.parseDouble(realGoodsList.get(i).getOldPrice()) * Integer.parseInt(realGoodsList.get(i).getGoodsNumber()));
                } else {
                    Log.e("discount", "促销商品");

                    totalPrice = totalPrice + Double.parseDouble(realGoodsList.get(i).getDiscountPrice()) * Integer.parseInt(realGoodsList.get(i).getGoodsNumber());
                }
            }
        }
        // The double is concatenated as is, so 25 shows as "总计：25.0".
        id_totalprice.setText("总计：" + (totalPrice));
    }

    private void initAdapter() {
        // The virtual adapter reports ticks to this fragment through virtualCheck.
        tabThreeVirtualAdapter = new TabThreeVirtualAdapter(TAG, fictList, this);
        id_virtual_clv.setAdapter(tabThreeVirtualAdapter);

        // The physical-goods adapter gets this fragment twice: as the add/subtract/tick listener
        // and as the edit-quantity listener.
        tabThreeRealAdapter = new TabThreeRealAdapter(TAG, realGoodsList, this , this);
        id_real_clv.setAdapter(tabThreeRealAdapter);
    }

    @Event(value = R.id.id_nodata)
    private void toLogin(View view) {
        // Only a logged-out user is sent to LoginActivity from the empty-state text.
        if (MyApplication.getIsLogin()) {
            if (TabActivity.tabListener != null)
                ;
        } else {
            ActivityUtil.StartActivity((Activity) TAG, LoginActivity.class);
        }
    }

    @Event(value = R.id.id_allchecked)
    private void allchecked(View view) {
        if (realGoodsList.size() > 0) {
            int checkNum = 0;
            for (int i = 0; i < realGoodsList.size(); i++) {
                if (realGoodsList.get(i).isChecked()) {
                    checkNum++;
                }
            }
            if (checkNum == realGoodsList.size()) {//如果被选中商品的数量等于总个数
                for (int i = 0; i < realGoodsList.size(); i++) {
                    realGoodsList.get(i).setChecked(false);
                }
                id_allchecked.setImageResource(R.mipmap.checkbox_red_no);
            } else {
                for (int i = 0; i < realGoodsList.size(); i++) {
                    realGoodsList.get(i).setChecked(true);
                }
                id_allchecked.setImageResource(R.mipmap.checkbox_red_yes);
            }
            tabThreeRealAdapter.notifyDataSetChanged();
            setPrice();
        }
    }

    @Event(value = R.id.id_topay)
    private void topay(View view) {
        int checkNum = 0;
        try {
            for (int i = 0; i < realGoodsList.size(); i++) {
                if (realGoodsList.get(i).isChecked()) {
                    checkNum++;
                }
            }
            if (checkNum > 0) {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < realGoodsList.size(); i++) {
                    if (realGoodsList.get(i).isChecked()) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("goodsId", realGoodsList.get(i).getGoodsId());
                        jsonObject.put("goodsNum", realGoodsList.get(i).getGoodsNumber());
                        jsonObject.put("priceId", realGoodsList.get(i).getPriceId());
                        if (realGoodsList.get(i).getIsDiscount().equals("0")) {
                            jsonObject.put("goodsPrice", realGoodsList.get(i).getOldPrice());
                        } else {
                            jsonObject.put("goodsPrice", realGoodsList.get(i).getDiscountPrice());
                        }
                        jsonObject.put("value1",realGoodsList.get(i).getValue1() );
                        jsonObject.put("value2", realGoodsList.get(i).getValue2());
                        jsonObject.put("value3", realGoodsList.get(i).getValue3());
                        jsonObject.put("indexImg",realGoodsList.get(i).getIndexImg() );
                        jsonObject.put("goodsName", realGoodsList.get(i).getGoodsName());
                        jsonArray.put(jsonObject);
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putInt("flag", 1);
                // The array travels as a string, so the receiving screen must parse it again.
                bundle.putString("goodsInfo", jsonArray.toString());
                ActivityUtil.StartActivity((Activity) TAG, GoodsOrderConfirmActivity.class, bundle);
            } else {
                ToastUtil.customToastShortError(TAG, "请先选择商品");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Event(value = R.id.id_delete_ll)
    private void delete(View view) {
        int checkNum = 0;
        idSpan = "";
        for(int i = 0 ; i < realGoodsList.size() ; i++){
            if(realGoodsList.get(i).isChecked()){
                checkNum ++;
                if(TextUtils.isEmpty(idSpan)){
                    idSpan = realGoodsList.get(i).getCarGoodsId();
                }else{
                    idSpan = idSpan + "," + realGoodsList.get(i).getCarGoodsId();
                }
            }
        }
        for(int i = 0 ; i < fictList.size() ; i++){
            if(fictList.get(i).isChecked()){
                checkNum ++;
                if(TextUtils.isEmpty(idSpan)){
                    idSpan = fictList.get(i).getCarGoodsId();
                }else{
                    idSpan = idSpan + "," + fictList.get(i).getCarGoodsId();
                }
            }
        }
        if(checkNum == 0){
            ToastUtil.customToastShortError(TAG , "请先勾选商品");
        }else{
            // Confirmation type 1 is the value ok() checks before sending the delete request.
            new OkCancleMoreDialog(TAG, "是否删除选中的商品？", "是", "否", this , 1);
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, int flag) {

    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback, int flag) {
        dialogDismiss();
    }

    @Override
    public void onFinished(int flag) {

    }

    @Override
    public void onSuccess(JSONBean result, int flag) {
        // Query results refresh the screen. Update and delete results close the progress dialog
        // and, on success, re-query, so the counts and prices shown come from the server and are
        // not patched locally.
        switch (flag) {
            case QUERYSHOPPINGCAR:
                if (result.getResult() == 1) {
                    // A null parse result leaves the current lists as they are.
                    shoppingCarBean = JSON.parseObject(result.getData(), ShoppingCarBean.class);
                    if (shoppingCarBean != null) {
                        setShoppingCarData();
                    }
                } else {
                    ToastUtil.customToastShortError(TAG, result.getMsg());
                }
                break;
            case UPDATESHOPPINGCAR:
                dialogDismiss();
                if (result.getResult() == 1) {
                    queryShoppingCar();
                } else {
                    ToastUtil.customToastShortError(TAG, result.getMsg());
                }
                break;
            case DELCARGOODS:
                dialogDismiss();
                if (result.getResult() == 1) {
                    queryShoppingCar();
                } else {
                    ToastUtil.customToastShortError(TAG, result.getMsg());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onNetError(int flag) {
        dialogDismiss();
    }

    /**
     * 减1
     */
    @Override
    public void sub(String carGoodsId) {
        // Subtracting one uses update type "2" with quantity 1; adding uses type "1".
        updateShoppingCar(carGoodsId, "2", 1);
    }

    /**
     * 加1
     */
    @Override
    public void add(String carGoodsId) {
        updateShoppingCar(carGoodsId, "1", 1);
    }


    /**
     * 真实商品
     */
    @Override
    public void realCheck(int position) {
        // Flips one physical item's tick, then setCheckData refreshes the all-ticked icon and the
        // total.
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

    @Override
    public void virtualCheck(int position) {
        // Virtual ticks only mark items for deletion; they affect neither the total nor the
        // all-ticked icon.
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
     * 确定
     */
    @Override
    public void ok(Dialog dialog, int type) {
        // Type 1 is the delete confirmation from delete(). The request uses the idSpan built
        // there, and its response is handled under DELCARGOODS.
        dialog.dismiss();
        if(type == 1){
            dialogShowing();
            API.delCarGoods(TAG, idSpan, this, DELCARGOODS, false);
        }

    }

    /**
     * 取消
     */
    @Override
    public void cancle(Dialog dialog, int type) {
        dialog.dismiss();
    }

    /**
     * 修改购物车中商品的数量
     */
    @Override
    public void shoppingCarEditNum(final  int position) {
        // Opens the quantity editor with the item's current count. Confirming sends update type
        // "3" with the number chosen in the dialog, and the response re-queries the cart.
        new ShoppingCarEditNumDialog(TAG, Integer.parseInt(realGoodsList.get(position).getGoodsNumber()), new ShoppingCarEditNumDialog.ShoppingcarEditNumListener() {
            @Override
            public void ok(Dialog dialog, int number) {
                dialog.dismiss();
                dialogShowing();
                updateShoppingCar(realGoodsList.get(position).getCarGoodsId(), "3", number);
            }

            @Override
            public void cancle(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }


    /**
     * The progress dialog is shown and dismissed only while TabActivity.selectedPosition is 2.
     */
    private void dialogShowing() {
        if (TabActivity.selectedPosition == 2) {
            if (customProgressDialog != null || !customProgressDialog.isShowing()) {
                customProgressDialog.show();
            }
        }
    }

    /**
     * Closes the dialog opened for update and delete requests; it is called from onSuccess and
     * from both failure callbacks.
     */
    private void dialogDismiss() {
        if (TabActivity.selectedPosition == 2) {
            if (customProgressDialog != null || customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
        }
    }
}
