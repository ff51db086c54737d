/*
 * Turns the goods list in the "goodsInfo" JSON extra into an order confirmation screen and submits
 * it. onCreate binds the adapter, and initData parses goodsInfo to total the item count and price
 * locally. orderData then asks the server for a default address and coupon. The address and coupon
 * can also be replaced with values returned from AddressActivity (codes 100) or
 * CouponComfirmActivity (codes 200). Every coupon change recomputes allGoodsDiscountPrice from
 * allGoodsPrice. okConfirm needs an address before it submits. A successful submit opens
 * PayActivity with the new orderId and the discounted price, then closes this screen.
 */
package com.pelredor.app.android.carservice.ui.activity.tabtwo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.application.MyApplication;
import com.pelredor.app.android.carservice.bean.AddressBean;
import com.pelredor.app.android.carservice.bean.CouponBean;
import com.pelredor.app.android.carservice.bean.GoodsDetailBean;
import com.pelredor.app.android.carservice.bean.json.JSONBean;
import com.pelredor.app.android.carservice.ui.activity.BaseTiltleBarActivity;
import com.pelredor.app.android.carservice.ui.activity.tabfour.AddressActivity;
import com.pelredor.app.android.carservice.ui.adapter.GoodsOrderConfirmAdapter;
import com.pelredor.app.android.carservice.ui.widget.CustomListView;
import com.pelredor.app.android.carservice.ui.widget.CustomProgressDialog;
import com.pelredor.app.android.carservice.utils.ActivityUtil;
import com.pelredor.app.android.carservice.utils.ToastUtil;
import com.pelredor.app.android.carservice.utils.xutils.API;
import com.pelredor.app.android.carservice.utils.xutils.XutilsHttpUtilListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 确认订单 <br/>
 */
public class GoodsOrderConfirmActivity extends BaseTiltleBarActivity implements XutilsHttpUtilListener {

    /** 全局上下文 **/
    private Context TAG;
    /** 圆形进度条 **/
    private Dialog customProgressDialog;
    /** 价格格式化浮点 **/
    private DecimalFormat df;
    /** 订单ID **/
    private String orderId;
    /** 从上个界面传递过来的商品参数 **/
    private String goodsInfo;
    /**
     * Read from the start intent and sent as a string with both orderData and submitOrder.
     */
    private int flag;
    /** 收货地址bean **/
    private AddressBean addressBean;
    /** 优惠券bean **/
    private CouponBean couponBean;
    /** 列表adapter **/
    private GoodsOrderConfirmAdapter goodsOrderConfirmAdapter;

    /** 收货地址相关 **/
    @ViewInject(R.id.id_name)
    private TextView id_name;
    @ViewInject(R.id.id_address)
    private TextView id_address;

    /** 优惠券相关 **/
    @ViewInject(R.id.id_couponcanusernum)
    private TextView id_couponcanusernum;
    @ViewInject(R.id.id_haveusercoupon)
    private TextView id_haveusercoupon;

    /** 订单商品数量总价 **/
    @ViewInject(R.id.id_totalnumandprice)
    private TextView id_totalnumandprice;

    /** 商品列表 **/
    @ViewInject(R.id.id_clv)
    private CustomListView id_clv;

    /** 用户留言 **/
    @ViewInject(R.id.id_message_et)
    private EditText id_message_et;

    /** 请求标识 **/
    private final int ORDERDATA = 1;
    /**
     * ORDERDATA and SUBMITORDER come back as the flag argument, which tells the two kinds of
     * response apart in onSuccess.
     */
    private final int SUBMITORDER = 2;

    /** 商品业务数据 **/
    private List<GoodsDetailBean> goodsDetailList;
    /** 总数量 **/
    private int allGoodsNumber;
    /** 优惠卷数量 **/
    private int couponNumber;
    /**
     * Lets couponNumber be taken only from the first coupon that setCouponData sees. Later coupon
     * choices update the rule and the reduction but keep that count.
     */
    private boolean couponIsFirst;
    /** 总价 **/
    private Double allGoodsPrice;
    /**
     * Equal to allGoodsPrice when no coupon is set, otherwise allGoodsPrice minus the coupon's
     * reduceAmount. This value is what is submitted and passed on to payment.
     */
    private Double allGoodsDiscountPrice;

    /**
     * The totals start at zero because initData adds to them rather than setting them. orderId
     * stays empty until a submit succeeds.
     */
    public GoodsOrderConfirmActivity() {
        goodsDetailList = new ArrayList<GoodsDetailBean>();
        allGoodsNumber = 0;
        couponNumber = 0;
        couponIsFirst = true;
        allGoodsPrice = 0.0;
        allGoodsDiscountPrice = 0.0;
        flag = 0;
        orderId = "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseTitleBarContentView(R.layout.activity_goods_order_confirm);
        setBaseTitleBarCenterText("确认订单");
        /** 全局上下文 **/
        TAG = this;
        // Created before orderData, which calls show() on it.
        customProgressDialog = new CustomProgressDialog().getProgressDialog(TAG);
        // Formats prices with at least one integer digit and exactly two decimals. For example, 28
        // prints as "28.00" and 0.5 as "0.50".
        df = new DecimalFormat("######0.00");
        flag = getIntent().getExtras().getInt("flag");
        // The start intent must carry extras with "flag" and a "goodsInfo" JSON array. Everything
        // below parses or forwards that string.
        goodsInfo = getIntent().getExtras().getString("goodsInfo");
        Log.e("goodsInfo", goodsInfo);
        // The order matters. The adapter must exist before initData notifies it, and initData must
        // set allGoodsPrice before the orderData response calls setCouponData.
        initAdapter();
        initData();
        orderData();
    }

    /** 订单UI数据 **/
    private void orderData() {
        customProgressDialog.show();
        API.orderData(TAG, MyApplication.getLoginUserId(), String.valueOf(flag), goodsInfo, this, ORDERDATA, false);
    }

    /** 初始化数据 **/
    private void initData() {
        // Totals quantity and price × quantity across the items. For example, item A at price
        // "12.5" × num "2" and item B at "3" × "1" give allGoodsNumber 3 and allGoodsPrice 28.0. A
        // goodsNum or goodsPrice that is not numeric throws NumberFormatException.
        goodsDetailList.addAll(JSON.parseArray(goodsInfo, GoodsDetailBean.class));
        for (int i = 0; i < goodsDetailList.size(); i++) {
            allGoodsNumber = allGoodsNumber + Integer.parseInt(goodsDetailList.get(i).getGoodsNum());
            allGoodsPrice = allGoodsPrice + Double.parseDouble(goodsDetailList.get(i).getGoodsPrice())
                    * Integer.parseInt(goodsDetailList.get(i).getGoodsNum());
        }
        goodsOrderConfirmAdapter.notifyDataSetChanged();
        // Before any coupon is applied, the discounted price equals the full price.
        allGoodsDiscountPrice = allGoodsPrice;
    }

    /** 初始化Adapter **/
    private void initAdapter() {
        goodsOrderConfirmAdapter = new GoodsOrderConfirmAdapter(TAG, goodsDetailList);
        id_clv.setAdapter(goodsOrderConfirmAdapter);
    }

    /** 确认订单 **/
    @Event(value = { R.id.id_confirm_tv })
    private void okConfirm(View v) {
        // Submitting is blocked until addressBean is set, either by the orderData response or by
        // AddressActivity.
        if (addressBean == null) {
            ToastUtil.customToastShortError(TAG, "请先选择收货地址");
        } else {
            // An empty coupon id is sent when no coupon is selected.
            String couponsId = "";
            if (couponBean != null) {
                couponsId = couponBean.getCouponsId();
            }
            customProgressDialog.show();
            // Sends both the full price and the discounted price, the trimmed user message, the
            // fixed platform string "Android", and the original goodsInfo JSON.
            API.submitOrder(TAG, MyApplication.getLoginUserId(), addressBean.getAddressId(), String.valueOf(flag),
                    String.valueOf(allGoodsPrice), String.valueOf(allGoodsDiscountPrice), id_message_et.getText()
                            .toString().trim(), "Android", couponsId, goodsInfo, this, SUBMITORDER, false);
        }
    }

    /** 优惠券 **/
    @Event(value = { R.id.id_coupon_ll })
    private void couponLl(View v) {
        // Request code 200 matches the coupon branch in onActivityResult, which also requires
        // result code 200.
        Intent intent = new Intent(TAG, CouponComfirmActivity.class);
        intent.putExtra("goodsInfo", goodsInfo);
        startActivityForResult(intent, 200);
    }

    /** 返回结果 <br/> requestCode:判断是哪个页面返回的数据 <br/> resultCode:判断是哪个发送过来的数据 **/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no data leaves the current address and coupon as they were.
        if (data != null) {
            /** 收货地址返回处理 **/
            if (requestCode == 100 && resultCode == 100) {
                addressBean = (AddressBean) data.getSerializableExtra("addressBean");
                if (addressBean != null) {
                    setAddressData();
                }
            }
            /** 优惠券返回处理 **/
            if (requestCode == 200 && resultCode == 200) {
                couponBean = (CouponBean) data.getSerializableExtra("couponBean");
                if (couponBean != null) {
                    setCouponData();
                }
            }
        }
    }

    /** 收货地址 **/
    @Event(value = { R.id.id_address_ll })
    private void addressLl(View v) {
        // Request code 100 matches the address branch in onActivityResult, which also requires
        // result code 100.
        Intent intent = new Intent(TAG, AddressActivity.class);
        intent.putExtra("type", 1);
        startActivityForResult(intent, 100);
    }

    /** 设置地址数据 **/
    private void setAddressData() {
        // The name, phone and full address are shown only when all six fields are non-empty.
        // Otherwise the prompt text is shown and the address line is cleared.
        if (!TextUtils.isEmpty(addressBean.getName()) && !TextUtils.isEmpty(addressBean.getPhone())
                && !TextUtils.isEmpty(addressBean.getPname()) && !TextUtils.isEmpty(addressBean.getCname())
                && !TextUtils.isEmpty(addressBean.getAname()) && !TextUtils.isEmpty(addressBean.getAddress())) {
            id_name.setText(addressBean.getName() + "  " + addressBean.getPhone());
            id_address.setText(addressBean.getPname() + " " + addressBean.getCname() + " " + addressBean.getAname()
                    + " " + addressBean.getAddress());
        } else {
            id_name.setText("请选择收货地址");
            id_address.setText("");
        }
    }

    /** 设置优惠券数据 **/
    private void setCouponData() {
        // Recomputed from the full price each time, so coupons never stack. For example, with a
        // total of 100, a coupon with reduceAmount "20" gives 80, and switching to one with "30"
        // gives 70, not 50.
        allGoodsDiscountPrice = allGoodsPrice;
        if (couponBean == null) {
            id_couponcanusernum.setVisibility(View.GONE);
        } else {
            if (couponIsFirst) {
                // couponBean's num is parsed once, on the first coupon. The label keeps showing
                // that count afterwards.
                couponNumber = Integer.parseInt(couponBean.getNum());
                couponIsFirst = false;
            }
            id_couponcanusernum.setVisibility(View.VISIBLE);
            id_couponcanusernum.setText(couponNumber + "张可用");
            id_haveusercoupon.setText(couponBean.getUseRule());
            allGoodsDiscountPrice = allGoodsPrice - Double.parseDouble(couponBean.getReduceAmount());
        }
        // For example, 3 items at a discounted 28 show as "共3件，总价28.00元".
        id_totalnumandprice.setText("共" + allGoodsNumber + "件，总价" + df.format(allGoodsDiscountPrice) + "元");
    }

    /** 取消 **/
    @Override
    public void onCancelled(CancelledException cancelledException, int flag) {

    }

    /** 请求错误 **/
    @Override
    public void onError(Throwable throwable, boolean isOnCallback, int flag) {
        customProgressDialog.dismiss();
    }

    /** 结束 **/
    @Override
    public void onFinished(int flag) {

    }

    /** 请求成功 返回数据 **/
    @Override
    public void onSuccess(JSONBean jsonBean, int flag) {
        customProgressDialog.dismiss();
        /** 分类 **/
        switch (flag) {
        case ORDERDATA:
            // The screen cannot be used without the server data, so a result other than 1 shows
            // the message and closes the activity.
            if (jsonBean.getResult() == 1) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonBean.getData());
                    // JSONObject.getString throws JSONException when the key is absent. The catch
                    // below then skips the rest, including the coupon and total display.
                    String address = jsonObject.getString("address");
                    if (!TextUtils.isEmpty(address)) {
                        addressBean = JSON.parseObject(address, AddressBean.class);
                        if (addressBean != null) {
                            setAddressData();
                        }
                    }
                    String coupons = jsonObject.getString("coupons");
                    if (!TextUtils.isEmpty(coupons)) {
                        couponBean = JSON.parseObject(coupons, CouponBean.class);
                    }
                    // Called even when no coupon came back: it hides the coupon count and still
                    // writes the total line.
                    setCouponData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtil.customToastShortError(TAG, jsonBean.getMsg());
                finish();
            }
            break;
        case SUBMITORDER:
            if (jsonBean.getResult() == 1) {
                try {
                    ToastUtil.customToastShortSuccess(TAG, jsonBean.getMsg());
                    // Set on MyApplication before PayActivity is opened.
                    MyApplication.payType = 1;
                    orderId = new JSONObject(jsonBean.getData()).getString("orderId");
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", orderId);
                    bundle.putDouble("price", allGoodsDiscountPrice);
                    // Uses the first item's name, so goodsDetailList must not be empty here.
                    bundle.putString("goodsName", goodsDetailList.get(0).getGoodsName());
                    bundle.putInt("type", 0);
                    ActivityUtil.StartActivity((Activity) TAG, PayActivity.class, bundle);
                    // Closes the confirmation screen after opening payment, so going back does not
                    // return to an order that was already submitted.
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtil.customToastShortError(TAG, jsonBean.getMsg());
            }
            break;
        }
    }

    /** 网络错误 **/
    @Override
    public void onNetError(int flag) {
        // Only the dialog is closed. The entered address, coupon and message stay, so the user can
        // submit again.
        customProgressDialog.dismiss();
    }

}
