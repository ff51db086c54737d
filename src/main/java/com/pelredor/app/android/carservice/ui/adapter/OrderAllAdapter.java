/*
 * Binds a list of orders to rows that show the order number, a status label, the first product's
 * image and name, and one action panel chosen by the numeric order status: 5 a pay panel, 0 and 1
 * a receipt panel, 2 a review panel. The product data arrives as JSON text inside each order and
 * is parsed again on every bind. Buttons remember their row because the list position is written
 * into their view id, and the click handlers read it back to index the order list. Confirm-receipt
 * and delete clicks open a yes/no dialog that reports back to this adapter. The adapter then
 * forwards the order id and an action code to the listener given at construction.
 */
package com.pelredor.app.android.carservice.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.application.MyApplication;
import com.pelredor.app.android.carservice.bean.GoodsDetailBean;
import com.pelredor.app.android.carservice.bean.OrderAllBean;
import com.pelredor.app.android.carservice.inter.OrderAllDeleteConfirmListener;
import com.pelredor.app.android.carservice.ui.activity.tabfour.OrderCommendActivity;
import com.pelredor.app.android.carservice.ui.activity.tabfour.OrderDetailActivity;
import com.pelredor.app.android.carservice.ui.activity.tabfour.WlActivity;
import com.pelredor.app.android.carservice.ui.activity.tabtwo.GoodsDetailActivity;
import com.pelredor.app.android.carservice.ui.activity.tabtwo.PayActivity;
import com.pelredor.app.android.carservice.ui.dialog.OkCancleMoreTypeDialog;
import com.pelredor.app.android.carservice.utils.ActivityUtil;
import com.pelredor.app.android.carservice.utils.glide.GlideUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Also serves as the dialog callback, so the action type and row position handed to each
 * OkCancleMoreTypeDialog come back here in ok and cancle.
 */
public class OrderAllAdapter extends BaseAdapter implements OkCancleMoreTypeDialog.OkCancleMoreTypeListener {

    private Context context;
    /**
     * Held by reference, not copied. getCount, getView and the click and dialog handlers all index
     * it by position, so a position stored at bind time must still point to the same order when a
     * click or dialog answer arrives.
     */
    private List<OrderAllBean> orderList;
    private LayoutInflater layoutInflater;
    /**
     * Receives the order id and the dialog's action code from ok: 1 for delete, 2 for confirm
     * receipt.
     */
    private OrderAllDeleteConfirmListener orderAllDeleteConfirmListener;

    /**
     * The context must be an Activity, because every click handler casts it to Activity to start
     * the next screen.
     */
    public OrderAllAdapter(Context context, List<OrderAllBean> orderList, OrderAllDeleteConfirmListener orderAllDeleteConfirmListener) {
        this.context = context;
        this.orderList = orderList;
        this.orderAllDeleteConfirmListener = orderAllDeleteConfirmListener;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return orderList.size();
    }

    /**
     * Returns the position as a boxed Integer rather than the order, so a caller that wants the
     * bean must read the list.
     */
    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A recycled row reuses the holder kept in its tag. A new row is inflated, and xUtils
        // fills the holder's annotated fields by resource id.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.item_order, null);
            x.view().inject(viewHolder, view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final OrderAllBean orderAllBean = orderList.get(i);
        if (TextUtils.isEmpty(orderAllBean.getOrderId())) {
            viewHolder.id_ordernum.setText("数据错误");
        } else {
            viewHolder.id_ordernum.setText("订单编号：" + orderAllBean.getOrderId());
        }

        // Stays 0 when the status text is empty, so such a row still gets the status-0 handling
        // below: the receipt panel with its price but without buttons. A non-numeric status makes
        // parseInt throw NumberFormatException.
        int type = 0;
        if (TextUtils.isEmpty(orderAllBean.getOrderStatus())) {
            viewHolder.id_orderstatus.setText("数据错误");
        } else {
            viewHolder.id_orderstatus.setText(checkStatusName(Integer.parseInt(orderAllBean.getOrderStatus()), orderAllBean));
            type = Integer.parseInt(orderAllBean.getOrderStatus());
        }

        // Recycled rows keep the visibility from their last bind, so the status label, the delete
        // icon and all three panels are reset before the status decides which ones to show.
        viewHolder.id_orderstatus.setVisibility(View.VISIBLE);
        viewHolder.id_waitrecommend_delete.setVisibility(View.GONE);
        // A row whose status has no panel (3, 4) shows none of the three.
        viewHolder.id_waitpay_ll.setVisibility(View.GONE);
        viewHolder.id_receipt_ll.setVisibility(View.GONE);
        viewHolder.id_waitrecommend_ll.setVisibility(View.GONE);
        // Only the first product is shown. With an empty array the panels stay hidden and only the
        // row click below is set. With no goods text at all, not even the row click is set.
        if (!TextUtils.isEmpty(orderAllBean.getGoodsList())) {
            List<GoodsDetailBean> goodsList = JSON.parseArray(orderAllBean.getGoodsList(), GoodsDetailBean.class);
            if (goodsList.size() > 0) {
                final GoodsDetailBean goodsDetailBean = goodsList.get(0);
                if (!TextUtils.isEmpty(goodsDetailBean.getIndexImg())) {
                    GlideUtil.loadNetImage(context, viewHolder.id_goods_iv, goodsDetailBean.getIndexImg(), 200, 200);
                } else {
                    viewHolder.id_goods_iv.setImageResource(R.mipmap.pic_empty);
                }
                if (TextUtils.isEmpty(goodsDetailBean.getGoodsName())) {
                    viewHolder.id_goodsname.setText("数据错误");
                } else {
                    viewHolder.id_goodsname.setText(goodsDetailBean.getGoodsName());
                }
                // Status 5 (待付款) shows the pay panel, with the amount prefixed by ￥ and a pay
                // button.
                if (type == 5) {
                    viewHolder.id_waitpay_ll.setVisibility(View.VISIBLE);
                    viewHolder.id_receipt_ll.setVisibility(View.GONE);
                    viewHolder.id_waitrecommend_ll.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(orderAllBean.getOrderAmount())) {
                        viewHolder.id_waitpay_price.setText("数据错误");
                    } else {
                        viewHolder.id_waitpay_price.setText("￥" + orderAllBean.getOrderAmount());
                    }
                    // the view id carries the list position for the click handlers
                    viewHolder.id_topay.setId(i);
                    viewHolder.id_topay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //去付款
                            if (TextUtils.isEmpty(orderAllBean.getOrderAmount())) {
                                return;
                            }
                            // orderType "0" sets the shared MyApplication.payType to 2 and "1"
                            // sets it to 8. Any other value leaves whatever value was stored there
                            // before.
                            if (orderAllBean.getOrderType().equals("0")) {
                                MyApplication.payType = 2;
                            } else if (orderAllBean.getOrderType().equals("1")) {
                                MyApplication.payType = 8;
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("orderId", orderList.get(view.getId()).getOrderId());
                            // The amount must be numeric text here, because parseDouble throws on
                            // malformed input; an empty one (shown as 数据错误) does not go to pay.
                            bundle.putDouble("price", Double.parseDouble(orderAllBean.getOrderAmount()));
                            bundle.putString("goodsName", goodsDetailBean.getGoodsName());
                            bundle.putInt("type", 0);
                            ActivityUtil.StartActivity((Activity) context, PayActivity.class, bundle);
                        }
                    });
                }
                // Status 0 shows the receipt panel with its price only. Status 1 also shows the
                // logistics and confirm-receipt buttons.
                if (type == 0 || type == 1) {
                    //待收货
                    viewHolder.id_waitpay_ll.setVisibility(View.GONE);
                    viewHolder.id_receipt_ll.setVisibility(View.VISIBLE);
                    viewHolder.id_waitrecommend_ll.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(orderAllBean.getOrderAmount())) {
                        viewHolder.id_receipt_price.setText("数据错误");
                    } else {
                        viewHolder.id_receipt_price.setText("￥" + orderAllBean.getOrderAmount());
                    }
                    if (type == 0) {
                        viewHolder.id_receipt_wl.setVisibility(View.GONE);
                        viewHolder.id_receipt_ok.setVisibility(View.GONE);
                    } else {
                        viewHolder.id_receipt_wl.setVisibility(View.VISIBLE);
                        viewHolder.id_receipt_ok.setVisibility(View.VISIBLE);
                    }
                    viewHolder.id_receipt_ok.setId(i);
                    viewHolder.id_receipt_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //确认收货
                            new OkCancleMoreTypeDialog(context, "是否确定收货", "是", "否", OrderAllAdapter.this, 2, view.getId());
                        }
                    });
                    viewHolder.id_receipt_wl.setId(i);
                    viewHolder.id_receipt_wl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //物流
                            Bundle bundle = new Bundle();
                            // The logistics name, waybill and order id are read from the list at
                            // click time, using the position stored in the view id.
                            bundle.putString("wlName", orderList.get(view.getId()).getWlName());
                            bundle.putString("waybill", orderList.get(view.getId()).getWaybill());
                            bundle.putString("orderId", orderList.get(view.getId()).getOrderId());
                            ActivityUtil.StartActivity((Activity) context, WlActivity.class, bundle);
                        }
                    });

                }
                // Status 2 shows the review panel and puts the delete icon in place of the status
                // label. The review button shows for judgeStatus 0 or 1 and hides for 2.
                if (type == 2) {
                    //待评价
                    viewHolder.id_waitpay_ll.setVisibility(View.GONE);
                    viewHolder.id_receipt_ll.setVisibility(View.GONE);
                    viewHolder.id_waitrecommend_ll.setVisibility(View.VISIBLE);
                    viewHolder.id_orderstatus.setVisibility(View.GONE);
                    viewHolder.id_waitrecommend_delete.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(orderAllBean.getOrderAmount())) {
                        viewHolder.id_waitrecommend_price.setText("数据错误");
                    } else {
                        viewHolder.id_waitrecommend_price.setText("￥" + orderAllBean.getOrderAmount());
                    }
                    //是否评价 0未点评1已点评，追加2无需评价
                    if (!TextUtils.isEmpty(orderAllBean.getJudgeStatus())) {
                        int judge = Integer.parseInt(orderAllBean.getJudgeStatus());
                        if (judge == 0) {
                            //未点评
                            viewHolder.id_orderstatus.setText("待评价");
                            viewHolder.id_waitrecommend_commend.setVisibility(View.VISIBLE);
                        } else if (judge == 1) {
                            //追加点评
                            viewHolder.id_orderstatus.setText("追加评价");
                            viewHolder.id_waitrecommend_commend.setVisibility(View.VISIBLE);
                        } else if (judge == 2) {
                            //无需评价
                            viewHolder.id_orderstatus.setText("交易成功");
                            viewHolder.id_waitrecommend_commend.setVisibility(View.GONE);
                        }
                    }

                    viewHolder.id_waitrecommend_commend.setId(i);
                    //点评
                    viewHolder.id_waitrecommend_commend.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            bundle.putString("orderId", orderList.get(view.getId()).getOrderId());
                            // The review screen gets the order id, the first product's id and
                            // image, and a type of 0 for orderType "0" or 2 for "1". Any other
                            // order type sends no type.
                            bundle.putString("relatioId", goodsDetailBean.getGoodsId());
                            if (orderAllBean.getOrderType().equals("0")) {
                                bundle.putInt("type", 0);
                            } else if (orderAllBean.getOrderType().equals("1")) {
                                bundle.putInt("type", 2);
                            }
                            bundle.putString("indexImg", goodsDetailBean.getIndexImg());
                            ActivityUtil.StartActivity((Activity) context, OrderCommendActivity.class, bundle);
                        }
                    });
                    //再买一次
                    viewHolder.id_waitrecommend_rebuy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            bundle.putString("goodsId", goodsDetailBean.getGoodsId());
                            ActivityUtil.StartActivity((Activity) context, GoodsDetailActivity.class, bundle);
                        }

                    });
                    viewHolder.id_waitrecommend_delete.setId(i);
                    viewHolder.id_waitrecommend_delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Dialog type 1 marks delete, and the row position goes with it to ok.
                            new OkCancleMoreTypeDialog(context, "是否删除该订单", "是", "否", OrderAllAdapter.this, 1, view.getId());
                        }
                    });
                }
            }
            // Tapping the row opens the order detail screen with the order id and the order type.
            viewHolder.id_ll.setId(i);
            viewHolder.id_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", orderList.get(view.getId()).getOrderId());
                    bundle.putString("orderType", orderAllBean.getOrderType());
                    ActivityUtil.StartActivity((Activity)context, OrderDetailActivity.class,bundle);
                }
            });
        }
        return view;
    }

    /**
     * Maps a numeric status to a label: 0 待发货, 1 已发货, 3 交易关闭, 4 已取消, 5 待付款, and any other number
     * 数据错误. For status 2 the label follows judgeStatus, where any number other than 0 or 1 gives
     * 交易成功 and an empty value gives 数据错误. For example, status 2 with judgeStatus "1" yields 追加评价.
     */
    private String checkStatusName(int type, OrderAllBean orderAllBean) {
        String orderStatus = null;
        if (type == 0) {
            //待发货
            orderStatus = "待发货";
        } else if (type == 1) {
            //已发货
            orderStatus = "已发货";
        } else if (type == 2) {
            //交易成功
            if (!TextUtils.isEmpty(orderAllBean.getJudgeStatus())) {
                int judge = Integer.parseInt(orderAllBean.getJudgeStatus());
                if (judge == 0) {
                    orderStatus = "待评价";
                } else if (judge == 1) {
                    orderStatus = "追加评价";
                } else {
                    //无需评价
                    orderStatus = "交易成功";
                }
            } else {
                orderStatus = "数据错误";
            }
        } else if (type == 3) {
            //交易关闭
            orderStatus = "交易关闭";
        } else if (type == 4) {
            //已取消
            orderStatus = "已取消";
        } else if (type == 5) {
            //待付款
            orderStatus = "待付款";
        } else {
            orderStatus = "数据错误";
        }
        return orderStatus;
    }


    /**
     * Dismisses the dialog first, then looks up the order at the stored position and passes its id
     * and the dialog type to the listener. If the list has shrunk since the click, get throws
     * IndexOutOfBoundsException.
     */
    @Override
    public void ok(Dialog dialog, int type, int position) {
        //position 标识位置，type标识是哪个功能
        dialog.dismiss();
        orderAllDeleteConfirmListener.orderAllDo(orderList.get(position).getOrderId(), type);

    }

    /**
     * Cancel only dismisses the dialog, and nothing reaches the listener.
     */
    @Override
    public void cancle(Dialog dialog, int type, int position) {
        dialog.dismiss();
    }

    class ViewHolder {
        @ViewInject(R.id.id_ordernum)
        private TextView id_ordernum;
        @ViewInject(R.id.id_orderstatus)
        private TextView id_orderstatus;
        @ViewInject(R.id.id_goods_iv)
        private ImageView id_goods_iv;
        @ViewInject(R.id.id_goodsname)
        private TextView id_goodsname;
        @ViewInject(R.id.id_waitpay_price)
        private TextView id_waitpay_price;
        @ViewInject(R.id.id_waitpay_ll)
        private LinearLayout id_waitpay_ll;
        @ViewInject(R.id.id_topay)
        private TextView id_topay;
        @ViewInject(R.id.id_receipt_ll)
        private LinearLayout id_receipt_ll;
        @ViewInject(R.id.id_receipt_price)
        private TextView id_receipt_price;
        @ViewInject(R.id.id_receipt_ok)
        private TextView id_receipt_ok;
        @ViewInject(R.id.id_receipt_wl)
        private TextView id_receipt_wl;
        @ViewInject(R.id.id_waitrecommend_price)
        private TextView id_waitrecommend_price;
        @ViewInject(R.id.id_waitrecommend_commend)
        private TextView id_waitrecommend_commend;
        @ViewInject(R.id.id_waitrecommend_rebuy)
        private TextView id_waitrecommend_rebuy;
        @ViewInject(R.id.id_waitrecommend_ll)
        private LinearLayout id_waitrecommend_ll;

        /**
         * Visible only for status 2, where it takes the place of the status label.
         */
        @ViewInject(R.id.id_waitrecommend_delete)
        private ImageView id_waitrecommend_delete;
        @ViewInject(R.id.id_ll)
        private LinearLayout id_ll;

    }


}
