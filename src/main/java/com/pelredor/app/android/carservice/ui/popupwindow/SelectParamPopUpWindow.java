/*
 * Shows a bottom sheet where the user picks a value for each goods parameter and a quantity, then
 * adds the goods to the cart or buys them. The caller builds the window with the current
 * selections, quantity and price, then must call setPopupWindow, which inflates, shows, finds the
 * views and fills them in that order. Each parameter fills one of three prepared rows, and each
 * option tap goes through setTvBgDefault, which highlights the option, stores its value in value1,
 * value2 or value3 and requests a new price. The price response and every quantity change are
 * reported through SelectedParamsListener, and the cart and buy buttons pass the window to that
 * listener.
 */
package com.pelredor.app.android.carservice.ui.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.bean.GoodsDetailBean;
import com.pelredor.app.android.carservice.bean.GoodsDetailParamListBean;
import com.pelredor.app.android.carservice.bean.GoodsDetailPriceBean;
import com.pelredor.app.android.carservice.bean.json.JSONBean;
import com.pelredor.app.android.carservice.ui.widget.FlowLayout;
import com.pelredor.app.android.carservice.utils.DensityUtil;
import com.pelredor.app.android.carservice.utils.ScreenUtil;
import com.pelredor.app.android.carservice.utils.ToastUtil;
import com.pelredor.app.android.carservice.utils.glide.GlideUtil;
import com.pelredor.app.android.carservice.utils.xutils.API;
import com.pelredor.app.android.carservice.utils.xutils.XutilsHttpUtilListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;

public class SelectParamPopUpWindow extends PopupWindow implements View.OnClickListener, XutilsHttpUtilListener {
    /**
     * Request code passed to API.queryGoodsPrice; onSuccess uses it to pick out the price
     * response.
     */
    private final int QUERYGOODSPRICE = 1;
    private Context context;
    private PopupWindow popWindow;
    private View contentView;
    private View parentView;
    private List<GoodsDetailParamListBean> paramList;
    /**
     * value1, value2 and value3 hold the selected option for rows 0, 1 and 2; they start as the
     * caller's values and are overwritten on each tap.
     */
    private String value1;
    private String value2;
    private String value3;
    /**
     * Selected quantity; the minus and plus buttons keep it between 1 and the current stock.
     */
    private int number;
    private GoodsDetailBean goodsDetailBean;
    private GoodsDetailPriceBean goodsDetailPriceBean;
    /**
     * llList, llNameList and mvgList are parallel lists indexed by parameter row 0 to 2, filled
     * once in initView.
     */
    private List<LinearLayout> llList = new ArrayList<>();
    private List<TextView> llNameList = new ArrayList<>();
    private List<FlowLayout> mvgList = new ArrayList<>();
    private EditText id_number;
    private TextView id_stocknumber;
    private TextView id_goodsname;
    private ImageView id_goodsimage;
    private TextView id_goodsprice;
    /**
     * Option views for rows 0, 1 and 2, in the order they were added, so a view's position matches
     * the id it was given in initData.
     */
    private List<TextView> tvList1 = new ArrayList<>();
    private List<TextView> tvList2 = new ArrayList<>();
    private List<TextView> tvList3 = new ArrayList<>();
    private SelectedParamsListener selectedParamsListener;
    private String priceId;
    private String price;

    /**
     * Only stores its arguments; nothing is shown until setPopupWindow is called.
     */
    public SelectParamPopUpWindow(Context context, View parentView, List<GoodsDetailParamListBean> paramList, String value1, String value2, String value3, int number, GoodsDetailBean goodsDetailBean, GoodsDetailPriceBean goodsDetailPriceBean, SelectedParamsListener selectedParamsListener) {
        this.context = context;
        this.parentView = parentView;
        this.paramList = paramList;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.number = number;
        this.goodsDetailBean = goodsDetailBean;
        this.goodsDetailPriceBean = goodsDetailPriceBean;
        this.selectedParamsListener = selectedParamsListener;
    }

    public void setPopupWindow() {
        contentView = ((Activity) context).getLayoutInflater().inflate(R.layout.popupwindow_selectparam, null);
        // The window is shown first and then filled; this works because contentView is already
        // inflated, so the views exist before initView looks them up.
        initPopupWindow();
        initView();
        initData();
    }

    private void initPopupWindow() {
        int height = ScreenUtil.getScreenHeight(context);
        // Full width and three fifths of the screen height, e.g. 1152 px on a 1920 px screen; true
        // makes the window focusable.
        popWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, height * 3 / 5, true);
        popWindow.setBackgroundDrawable(context.getResources().getDrawable(R.color.white));
        popWindow.setAnimationStyle(R.style.buttomAnimationFade);
        popWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        // 0x000000 read as ARGB has zero alpha, so the white background set before showing is
        // replaced by a fully transparent one.
        ColorDrawable cd = new ColorDrawable(0x000000);
        popWindow.setBackgroundDrawable(cd);
        WindowManager.LayoutParams lpp = ((Activity) context).getWindow().getAttributes();
        // Dims the host window to 40% opacity while the sheet is open; the dismiss listener sets
        // it back to 1.
        lpp.alpha = 0.4f;
        ((Activity) context).getWindow().setAttributes(lpp);
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
                lp.alpha = 1f;
                ((Activity) context).getWindow().setAttributes(lp);
            }
        });
    }

    private void initView() {
        ImageView id_dismiss = (ImageView) contentView.findViewById(R.id.id_dismiss);
        id_dismiss.setOnClickListener(this);
        LinearLayout id_param1_ll = (LinearLayout) contentView.findViewById(R.id.id_param1_ll);
        TextView id_param1_name = (TextView) contentView.findViewById(R.id.id_param1_name);
        FlowLayout id_param1_mvg = (FlowLayout) contentView.findViewById(R.id.id_param1_mvg);
        LinearLayout id_param2_ll = (LinearLayout) contentView.findViewById(R.id.id_param2_ll);
        TextView id_param2_name = (TextView) contentView.findViewById(R.id.id_param2_name);
        FlowLayout id_param2_mvg = (FlowLayout) contentView.findViewById(R.id.id_param2_mvg);
        LinearLayout id_param3_ll = (LinearLayout) contentView.findViewById(R.id.id_param3_ll);
        TextView id_param3_name = (TextView) contentView.findViewById(R.id.id_param3_name);
        FlowLayout id_param3_mvg = (FlowLayout) contentView.findViewById(R.id.id_param3_mvg);
        // Rows are added in order 1, 2, 3, so list index i is parameter row i in initData,
        // setTvDefault and setTvBgDefault.
        llList.add(id_param1_ll);
        llList.add(id_param2_ll);
        llList.add(id_param3_ll);
        llNameList.add(id_param1_name);
        llNameList.add(id_param2_name);
        llNameList.add(id_param3_name);
        mvgList.add(id_param1_mvg);
        mvgList.add(id_param2_mvg);
        mvgList.add(id_param3_mvg);
        id_number = (EditText) contentView.findViewById(R.id.id_number);
        TextView id_sub = (TextView) contentView.findViewById(R.id.id_sub);
        id_sub.setOnClickListener(this);
        TextView id_add = (TextView) contentView.findViewById(R.id.id_add);
        id_add.setOnClickListener(this);
        TextView id_addcar = (TextView) contentView.findViewById(R.id.id_addcar);
        id_addcar.setOnClickListener(this);
        TextView id_buy = (TextView) contentView.findViewById(R.id.id_buy);
        id_buy.setOnClickListener(this);
        id_stocknumber = (TextView) contentView.findViewById(R.id.id_stocknumber);
        id_goodsname = (TextView) contentView.findViewById(R.id.id_goodsname);
        id_goodsprice = (TextView) contentView.findViewById(R.id.id_goodsprice);
        id_goodsimage = (ImageView) contentView.findViewById(R.id.id_goodsimage);
    }

    private void initData() {
        //商品名称
        if (TextUtils.isEmpty(goodsDetailBean.getGoodsName())) {
            id_goodsname.setText("数据错误");
        } else {
            id_goodsname.setText(goodsDetailBean.getGoodsName());
        }
        //商品图片
        if (!TextUtils.isEmpty(goodsDetailBean.getIndexImg())) {
            GlideUtil.loadNetImage(context, id_goodsimage, goodsDetailBean.getIndexImg(), 200, 200);
        }
        //商品价格
        setGoodsParams();
        id_number.setText(String.valueOf(number));
        //商品参数
        for (int i = 0; i < paramList.size(); i++) {
            llList.get(i).setVisibility(View.VISIBLE);
            llNameList.get(i).setText(paramList.get(i).getParamName());
            // Removes the row's old option views before adding the new ones.
            mvgList.get(i).removeAllViews();
            // A parameter with empty values keeps its visible name row but gets no options.
            if (!TextUtils.isEmpty(paramList.get(i).getParamValues())) {
                String paramValues = paramList.get(i).getParamValues();
                // Comma-separated values give one option each; a value with no comma is a single
                // option.
                if (paramValues.contains(",")) {
                    final String[] paramArray = paramValues.split(",");
                    for (int j = 0; j < paramArray.length; j++) {
                        TextView itemView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_selectparam, null);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.setMargins(DensityUtil.dp2px(context, 10f), 0, 0, 0);
                        itemView.setLayoutParams(params);
                        itemView.setText(paramArray[j]);
                        setTvDefault(i, paramArray[j], itemView);
                        // The id is the option's position in paramArray and in the row's view
                        // list, so the click handler reads it to find both. For example,
                        // "Red,Blue" gives ids 0 and 1, and tapping Blue calls setTvBgDefault(row,
                        // 1, "Blue").
                        itemView.setId(j);
                        // Copies the loop index into a final local so the click listener can use
                        // it.
                        final int row = i;
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                setTvBgDefault(row, view.getId(), paramArray[view.getId()]);
                            }
                        });
                        mvgList.get(i).addView(itemView);
                    }
                } else {
                    TextView itemView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_selectparam, null);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(DensityUtil.dp2px(context, 10f), 0, 0, 0);
                    itemView.setLayoutParams(params);
                    itemView.setText(paramValues);
                    setTvDefault(i, paramValues, itemView);
                    itemView.setId(i);
                    final int row = i;
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A single-value row has only one view in its list, so position 0 is
                            // passed.
                            setTvBgDefault(row, 0, paramValues);
                        }
                    });
                    mvgList.get(i).addView(itemView);
                }
            }
        }
    }

    /**
     * Adds itemView to the option list for its row and colours it white on red when value equals
     * that row's current selection, or in the normal text colour on gray otherwise. Index -1 and
     * index 0 both use row 0's list and value1.
     */
    private void setTvDefault(int index, String value, TextView itemView) {
        if (index == -1) {
            tvList1.add(itemView);
            if (value.equals(value1)) {
                itemView.setTextColor(context.getResources().getColor(R.color.white));
                itemView.setBackgroundResource(R.drawable.shape_square_red_bg);
            } else {
                itemView.setTextColor(context.getResources().getColor(R.color.text_color));
                itemView.setBackgroundResource(R.drawable.shape_square_gray_white_bg);
            }
        } else if (index == 0) {
            tvList1.add(itemView);
            if (value.equals(value1)) {
                itemView.setTextColor(context.getResources().getColor(R.color.white));
                itemView.setBackgroundResource(R.drawable.shape_square_red_bg);
            } else {
                itemView.setTextColor(context.getResources().getColor(R.color.text_color));
                itemView.setBackgroundResource(R.drawable.shape_square_gray_white_bg);
            }
        } else if (index == 1) {
            tvList2.add(itemView);
            if (value.equals(value2)) {
                itemView.setTextColor(context.getResources().getColor(R.color.white));
                itemView.setBackgroundResource(R.drawable.shape_square_red_bg);
            } else {
                itemView.setTextColor(context.getResources().getColor(R.color.text_color));
                itemView.setBackgroundResource(R.drawable.shape_square_gray_white_bg);
            }
        } else if (index == 2) {
            tvList3.add(itemView);
            if (value.equals(value3)) {
                itemView.setTextColor(context.getResources().getColor(R.color.white));
                itemView.setBackgroundResource(R.drawable.shape_square_red_bg);
            } else {
                itemView.setTextColor(context.getResources().getColor(R.color.text_color));
                itemView.setBackgroundResource(R.drawable.shape_square_gray_white_bg);
            }
        }
    }

    /**
     * Works like a radio group: it resets every option in the row to gray, highlights the view at
     * position, stores value as that row's selection and then requests the price for the new set
     * of values. The index mapping is the same as in setTvDefault.
     */
    private void setTvBgDefault(int index, int position, String value) {
        if (index == -1) {
            for (int s = 0; s < tvList1.size(); s++) {
                tvList1.get(s).setTextColor(context.getResources().getColor(R.color.text_color));
                tvList1.get(s).setBackgroundResource(R.drawable.shape_square_gray_white_bg);
            }
            tvList1.get(position).setTextColor(context.getResources().getColor(R.color.white));
            tvList1.get(position).setBackgroundResource(R.drawable.shape_square_red_bg);
            value1 = value;
        } else if (index == 0) {
            for (int s = 0; s < tvList1.size(); s++) {
                tvList1.get(s).setTextColor(context.getResources().getColor(R.color.text_color));
                tvList1.get(s).setBackgroundResource(R.drawable.shape_square_gray_white_bg);
            }
            tvList1.get(position).setTextColor(context.getResources().getColor(R.color.white));
            tvList1.get(position).setBackgroundResource(R.drawable.shape_square_red_bg);
            value1 = value;
        } else if (index == 1) {
            for (int s = 0; s < tvList2.size(); s++) {
                tvList2.get(s).setTextColor(context.getResources().getColor(R.color.text_color));
                tvList2.get(s).setBackgroundResource(R.drawable.shape_square_gray_white_bg);
            }
            tvList2.get(position).setTextColor(context.getResources().getColor(R.color.white));
            tvList2.get(position).setBackgroundResource(R.drawable.shape_square_red_bg);
            value2 = value;
        } else if (index == 2) {
            for (int s = 0; s < tvList3.size(); s++) {
                tvList3.get(s).setTextColor(context.getResources().getColor(R.color.text_color));
                tvList3.get(s).setBackgroundResource(R.drawable.shape_square_gray_white_bg);
            }
            tvList3.get(position).setTextColor(context.getResources().getColor(R.color.white));
            tvList3.get(position).setBackgroundResource(R.drawable.shape_square_red_bg);
            value3 = value;
        }
        queryGoodsPrice();
    }

    private void queryGoodsPrice() {
        // Sends the goods id with all three current values, so one request covers the whole
        // combination; the reply comes back in onSuccess.
        API.queryGoodsPrice(context, goodsDetailBean.getGoodsId(), value1, value2, value3, this, QUERYGOODSPRICE, false);
    }

    @Override
    public void onCancelled(Callback.CancelledException e, int what) {

    }

    @Override
    public void onError(Throwable t, boolean isOnCallback, int what) {

    }

    @Override
    public void onFinished(int what) {

    }

    @Override
    public void onSuccess(JSONBean jsonBean, int what) {
        switch (what) {
            case QUERYGOODSPRICE:
                // On success the first price bean replaces the current one, the price and stock
                // are refreshed, and the listener gets the new selection. An empty list leaves the
                // old price. Any result other than 1 shows the server's message as an error toast.
                if (jsonBean.getResult() == 1) {
                    List<GoodsDetailPriceBean> priceList = JSON.parseArray(jsonBean.getData(), GoodsDetailPriceBean.class);
                    if (priceList.size() > 0) {
                        goodsDetailPriceBean = priceList.get(0);
                        setGoodsParams();
                        selectedParamsListener.selectedParams(value1, value2, value3, number, goodsDetailPriceBean);
                    }
                } else {
                    ToastUtil.customToastShortError(context, jsonBean.getMsg());
                }
                break;
        }
    }

    @Override
    public void onNetError(int what) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_sub:
                // Never goes below 1; each change is reported to the listener right away.
                if (number > 1) {
                    number--;
                    id_number.setText(String.valueOf(number));
                    selectedParamsListener.selectedParams(value1, value2, value3, number, goodsDetailPriceBean);
                }
                break;

            case R.id.id_add:
                // The upper bound is the stock text of the current price bean parsed as an int,
                // e.g. with stock "5" and number 5 the tap does nothing.
                if (number < Integer.parseInt(goodsDetailPriceBean.getNumber())) {
                    number++;
                    id_number.setText(String.valueOf(number));
                    selectedParamsListener.selectedParams(value1, value2, value3, number, goodsDetailPriceBean);
                }
                break;
            case R.id.id_addcar:
                // The window is passed with false; it is not dismissed here.
                selectedParamsListener.addCar(false, popWindow);
                break;
            case R.id.id_buy:
                selectedParamsListener.toBuy(false, popWindow);
                break;
            case R.id.id_dismiss:
                popWindow.dismiss();
                break;
        }
    }

    /**
     * Fills the price and stock views and priceId from goodsDetailPriceBean and does nothing while
     * it is null. An isDiscount of "0" uses the old price and any other value uses the discount
     * price, so isDiscount "1" with discount "88" shows "￥88". An empty price or stock shows a
     * fixed placeholder text instead.
     */
    private void setGoodsParams() {
        if (goodsDetailPriceBean != null) {
            if (goodsDetailBean.getIsDiscount().equals("0")) {
                price = goodsDetailPriceBean.getOldPrice();
            } else {
                price = goodsDetailPriceBean.getDiscountPrice();
            }
            id_goodsprice.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(price)) {
                id_goodsprice.setText("数据错误");
            } else {
                id_goodsprice.setText("￥" + price);
            }

            id_stocknumber.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(goodsDetailPriceBean.getNumber())) {
                id_stocknumber.setText("数据错误");
            } else {
                id_stocknumber.setText("剩余：" + goodsDetailPriceBean.getNumber());
            }

            priceId = goodsDetailPriceBean.getPriceId();
        }

    }

    /**
     * selectedParams is called after each new price and each quantity change with the full current
     * selection. addCar and toBuy receive the window from the cart and buy buttons.
     */
    public interface SelectedParamsListener {
        void selectedParams(String value1, String value2, String value3, int number, GoodsDetailPriceBean goodsDetailPriceBean);

        void addCar(boolean isSelect, PopupWindow popupWindow);

        void toBuy(boolean isSelect, PopupWindow popupWindow);
    }
}
