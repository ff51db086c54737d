/*
 * Shows one service product's detail page. onCreate reads goodsId from the intent extras, sets up
 * an empty image carousel and comment list, and then requests the product detail. onSuccess
 * dispatches each reply by its request tag: a successful detail reply is parsed into
 * serviceGoodsDetailBean and rendered by setDetailData, which rebuilds the carousel, refills
 * judgeList (the list behind the adapter) and parses the default technician. A technician picked
 * in ServiceGoodsTechnicianActivity comes back through onActivityResult and replaces
 * serviceTechnicianBean. buy then packs the goods and that technician into JSON strings for the
 * confirm screen. Collect and add-to-cart replies only show a toast with the server message.
 */
package com.pelredor.app.android.carservice.ui.activity.tabone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.application.MyApplication;
import com.pelredor.app.android.carservice.bean.GoodsDetailImageBean;
import com.pelredor.app.android.carservice.bean.JudgeListBean;
import com.pelredor.app.android.carservice.bean.ServiceGoodsDetailBean;
import com.pelredor.app.android.carservice.bean.ServiceTechnicianBean;
import com.pelredor.app.android.carservice.bean.json.JSONBean;
import com.pelredor.app.android.carservice.ui.activity.BaseTiltleBarActivity;
import com.pelredor.app.android.carservice.ui.activity.tabthree.ShoppingCarActivity;
import com.pelredor.app.android.carservice.ui.activity.tabtwo.GoodsDetailCommendActivity;
import com.pelredor.app.android.carservice.ui.adapter.GoodsDetailCommendAdapter;
import com.pelredor.app.android.carservice.ui.adapter.ViewPagerAdapter;
import com.pelredor.app.android.carservice.ui.dialog.OkDialog;
import com.pelredor.app.android.carservice.ui.view.circularimage.CircularImage;
import com.pelredor.app.android.carservice.ui.widget.CustomListView;
import com.pelredor.app.android.carservice.ui.widget.CustomProgressDialog;
import com.pelredor.app.android.carservice.utils.ActivityUtil;
import com.pelredor.app.android.carservice.utils.ScreenUtil;
import com.pelredor.app.android.carservice.utils.SharedPreferencesUtil;
import com.pelredor.app.android.carservice.utils.ToastUtil;
import com.pelredor.app.android.carservice.utils.glide.GlideUtil;
import com.pelredor.app.android.carservice.utils.xutils.API;
import com.pelredor.app.android.carservice.utils.xutils.XutilsHttpUtilListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Also acts as the OkDialog listener: that dialog is created only when the detail request fails,
 * and its OK button closes this page.
 */
public class ServiceGoodsDetailActivity extends BaseTiltleBarActivity implements XutilsHttpUtilListener, OkDialog.OkListener {
    /**
     * Holds this activity as a Context and is cast back to Activity for ActivityUtil calls, so it
     * must be assigned in onCreate before any dialog, request or click handler uses it.
     */
    private Context TAG;
    /**
     * Shown only by queryFictGoodsDetail, but onSuccess, onError and onNetError dismiss it for
     * every request tag.
     */
    private Dialog customProgressDialog;
    // 服务商品id
    private String goodsId;
    // 服务商品详情实体
    private ServiceGoodsDetailBean serviceGoodsDetailBean;
    // 服务商品技师实体
    private ServiceTechnicianBean serviceTechnicianBean;
    @ViewInject(R.id.id_clv)
    private CustomListView id_clv;
    @ViewInject(R.id.id_sv)
    private ScrollView id_sv;
    // 商品详情轮播图控件
    @ViewInject(R.id.id_vp)
    private ViewPager id_vp;
    // 轮播图容器
    @ViewInject(R.id.id_vp_ll)
    private FrameLayout id_vp_ll;
    // 商品名称
    @ViewInject(R.id.id_goodsname)
    private TextView id_goodsname;
    // 商品价格
    @ViewInject(R.id.id_goodsprice)
    private TextView id_goodsprice;
    // 商品好评率
    @ViewInject(R.id.id_goodcommendpercent)
    private TextView id_goodcommendpercent;
    // 商品好评模块字段
    @ViewInject(R.id.id_goodcommendpercent_name)
    private TextView id_goodcommendpercent_name;
    // 商品评论人数
    @ViewInject(R.id.id_goodcommendnumber)
    private TextView id_goodcommendnumber;
    // 评论适配器
    private GoodsDetailCommendAdapter mAdapter;
    // 评论列表
    private List<JudgeListBean> judgeList = new ArrayList<JudgeListBean>();
    // 父布局
    private View parentView;
    // 数据请求Flag的标志
    // 服务商品详情
    private final int QUERYFICTGOODSDETAIL = 1;
    // 用户收藏商品
    private final int COLLECTGOODS = 2;
    // 添加至购物车
    private final int ADDFICTTOSCAR = 3;
    // 服务技师模块
    @ViewInject(R.id.id_head)
    private CircularImage id_head;
    // 服务商品技师名称
    @ViewInject(R.id.id_item_name)
    private TextView id_item_name;
    // 服务商品技师所属门店
    @ViewInject(R.id.id_item_week)
    private TextView id_item_week;
    // 当前页码数量
    @ViewInject(R.id.id_ivnum)
    private TextView id_ivnum;
    // 距离当前门店
    @ViewInject(R.id.id_distance)
    private TextView id_distance;
    // 轮播图列表
    private List<GoodsDetailImageBean> imageList = new ArrayList<GoodsDetailImageBean>();
    // 轮播图引导视图
    private List<ImageView> imageViewList = new ArrayList<ImageView>();
    // 选择技师布局
    @ViewInject(R.id.id_technician_ll)
    private LinearLayout id_technician_ll;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating the content layout first lets the @ViewInject fields resolve before
        // initViewPager and initAdapter touch them.
        initBaseTitleBarContentView(R.layout.activity_servicegoods_detail);
        setBaseTitleBarCenterText("商品详情");
        TAG = this;
        // Must exist before queryFictGoodsDetail runs, because that method calls show() on it.
        customProgressDialog = new CustomProgressDialog().getProgressDialog(TAG);// 初始化数据加载窗口
        // Callers must launch this page with extras containing goodsId. The same id is sent with
        // every request and copied into the buy bundle.
        goodsId = getIntent().getExtras().getString("goodsId");
        // Inflates a separate copy of the layout that is never attached to the screen. It is used
        // only as the parent view handed to the comment adapter.
        parentView = LayoutInflater.from(TAG).inflate(
                R.layout.activity_servicegoods_detail, null);
        /*
         * 初始化轮播图模块
		 */
        initViewPager();
        // 初始化评论模块
        initAdapter();
        // 通过服务商品id查询服务商品信息
        queryFictGoodsDetail();
    }

    // 通过商品id查询服务商品信息
    private void queryFictGoodsDetail() {
        // 显示加载窗口
        customProgressDialog.show();
        // The saved map coordinates go with the detail request. If either one is missing, both are
        // sent as "0", so the server never gets a half-filled pair.
        String maplng = SharedPreferencesUtil.readString(TAG, "MAPLNG");
        String maplat = SharedPreferencesUtil.readString(TAG, "MAPLAT");
        if (TextUtils.isEmpty(maplng) || TextUtils.isEmpty(maplat)) {
            maplng = "0";
            maplat = "0";
        }
        // The reply arrives in onSuccess under QUERYFICTGOODSDETAIL.
        API.queryFictGoodsDetail(TAG, goodsId, maplng, maplat, this, QUERYFICTGOODSDETAIL, false);
    }

    // 用户收藏服务商品
    private void collectGoods() {
        // No progress dialog is shown for this request, but onSuccess still calls dismiss on it,
        // which is harmless.
        API.collectGoods(TAG, MyApplication.getLoginUserId(), goodsId, "2", this, COLLECTGOODS, false);
    }

    // 添加服务商品至对应的购物车
    private void addFictToSCar() {
        // The request is sent only when ActivityUtil.checkIsLogin passes for this activity.
        if (ActivityUtil.checkIsLogin((Activity) TAG)) {
            API.addFictToSCar(TAG, MyApplication.getLoginUserId(), goodsId, this, ADDFICTTOSCAR, false);
        }
    }

    // 设置商品数据（图片数据 名称 价格 好评率 评论人数 评论列表 技师）
    private void setDetailData() {
        // When the bean failed to parse, every view keeps its previous content and only the scroll
        // reset below runs.
        if (serviceGoodsDetailBean != null) {
            /* 处理商品基本信息 */
            // 商品名称
            if (TextUtils.isEmpty(serviceGoodsDetailBean.getGoodsName())) {
                // An empty name or price shows the placeholder "数据错误" instead of leaving the text
                // view blank.
                id_goodsname.setText("数据错误");
            } else {
                id_goodsname.setText(serviceGoodsDetailBean.getGoodsName());
            }
            // 商品价格
            if (TextUtils.isEmpty(serviceGoodsDetailBean.getGoodsPrice())) {
                id_goodsprice.setText("数据错误");
            } else {
                // For example, goodsPrice "99" is shown as "￥99".
                id_goodsprice.setText("￥"
                        + serviceGoodsDetailBean.getGoodsPrice());
            }
            /* 处理轮播图信息 */
            if (imageList.size() > 0) {
                // Clearing first keeps a repeated load from appending a second copy of the images.
                imageList.clear();
            }
            if (!TextUtils.isEmpty(serviceGoodsDetailBean.getImgList())) {
                // imgList arrives as a JSON array string, and fastjson turns it into
                // GoodsDetailImageBean items.
                imageList.addAll(JSON.parseArray(
                        serviceGoodsDetailBean.getImgList(), GoodsDetailImageBean.class));
            }
            // With zero images, initViewPager is not called again, so the pager is left as it was.
            if (imageList.size() > 0) {
                // 初始化轮播图
                initViewPager();
            }
            /* 处理评论信息 */
            // 商品评论 好评率
            if (TextUtils.isEmpty(serviceGoodsDetailBean.getJudgeStar())) {
                // With no rating, both the percentage and its label are hidden. For example,
                // judgeStar "98" is shown as "98%  ".
                id_goodcommendpercent.setVisibility(View.GONE);
                id_goodcommendpercent_name.setVisibility(View.GONE);
            } else {
                id_goodcommendpercent.setVisibility(View.VISIBLE);
                id_goodcommendpercent_name.setVisibility(View.VISIBLE);
                id_goodcommendpercent.setText(serviceGoodsDetailBean
                        .getJudgeStar() + "%  ");
            }
            // 评论人数
            if (TextUtils.isEmpty(serviceGoodsDetailBean.getJudgeNum())) {
                // For example, judgeNum "12" is shown as "12人评价"; an empty value shows "0人评价".
                id_goodcommendnumber.setText("0人评价");
            } else {
                id_goodcommendnumber
                        .setText(serviceGoodsDetailBean.getJudgeNum() + "人评价");
            }
            // 评论列表
            if (judgeList.size() > 0) {
                judgeList.clear();
            }
            // The list is refilled in place rather than replaced, because the adapter holds this
            // same instance from initAdapter. notifyDataSetChanged then redraws it.
            judgeList.addAll(JSON.parseArray(serviceGoodsDetailBean.getJudgeList(), JudgeListBean.class));
            mAdapter.notifyDataSetChanged();
            /* 处理技师部分信息 */
            if (TextUtils.isEmpty(serviceGoodsDetailBean.getTechnician())) {
                id_item_name.setText("数据错误");
                id_distance.setText("0km");
                id_item_week.setText("数据错误");
                id_technician_ll.setVisibility(View.GONE);
            } else {
                id_technician_ll.setVisibility(View.VISIBLE);
                // The technician comes as a nested JSON string. Storing the parsed bean lets buy
                // use this default without the user making a selection.
                serviceTechnicianBean = JSON.parseObject(serviceGoodsDetailBean.getTechnician(),ServiceTechnicianBean.class);
                setTechnicianData(serviceTechnicianBean);
            }
        }
        // Scrolls back to the top after the content is filled, so the page opens at the carousel.
        id_sv.smoothScrollTo(0,0);
    }

    /**
     * 设置技师数据 传入技师对象（空，带数据）
     */
    private void setTechnicianData(ServiceTechnicianBean serviceTechnicianBean) {
        // With no head URL, the avatar view keeps whatever image it already had.
        if (!TextUtils.isEmpty(serviceTechnicianBean.getHead())) {
            GlideUtil.loadNetImage(TAG, id_head,
                    serviceTechnicianBean.getHead(), 200, 200);
        }
        if (TextUtils.isEmpty(serviceTechnicianBean.getNickName())) {
            id_item_name.setText("数据错误");
        } else {
            id_item_name.setText(serviceTechnicianBean.getNickName());
        }

        if (TextUtils.isEmpty(serviceTechnicianBean.getDistance())) {
            id_distance.setText("数据错误");
        } else {
            // For example, distance "3.2" is shown as "3.2km".
            id_distance.setText(serviceTechnicianBean.getDistance() + "km");
        }

        // Both the store name and the week value are needed. For example, "A店" and "周一" are shown
        // as "A店(周一)".
        if (TextUtils.isEmpty(serviceTechnicianBean.getStoreName())
                || TextUtils.isEmpty(serviceTechnicianBean.getWeek())) {
            id_item_week.setText("数据错误");
        } else {
            id_item_week.setText(serviceTechnicianBean.getStoreName() + "("
                    + serviceTechnicianBean.getWeek() + ")");
        }
    }

    // 初始化评论列表适配器
    private void initAdapter() {
        // The adapter keeps a reference to judgeList, so setDetailData must mutate that list
        // rather than assign a new one.
        mAdapter = new GoodsDetailCommendAdapter(TAG, judgeList, parentView);
        id_clv.setAdapter(mAdapter);
    }

    /**
     * 初始化轮播图 按图片数量生成轮播页
     */
    private void initViewPager() {
        // 以屏幕宽度作为轮播图的边长
        int width = ScreenUtil.getScreenWidth(TAG);
        // 控制轮播图的高度
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        // The carousel container is made a square as wide as the screen. LinearLayout.LayoutParams
        // assumes the container's parent is a LinearLayout.
        id_vp_ll.setLayoutParams(params);
        if (imageViewList.size() > 0) {
            // Old page views are dropped so a rebuild holds exactly one ImageView per image.
            imageViewList.clear();
        }
        for (int i = 0; i < imageList.size(); i++) {
            ImageView imageView = new ImageView(TAG);
            // Each image is loaded into a new ImageView by GlideUtil.
            GlideUtil.loadNetImage(TAG, imageList.get(i).getPicUrl(), imageView);
            imageViewList.add(imageView);
        }
        if (imageViewList.size() > 0) {
            // The counter starts at the first page. For example, 3 images give "1/3". The adapter
            // and listener are attached only when at least one page exists.
            id_ivnum.setText("1/" + imageViewList.size());
            id_vp.setAdapter(new ViewPagerAdapter(imageViewList));
            id_vp.setOnPageChangeListener(new myOnPageChangeListener());
        }
    }

    /**
     * Only keeps the page counter in step with the visible carousel page.
     */
    class myOnPageChangeListener implements ViewPager.OnPageChangeListener {
        // 滚动
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        // 选中
        @Override
        public void onPageSelected(int position) {
            // position is zero-based, and the left-to-right evaluation adds the numbers before
            // building the string. For example, position 2 of 3 gives 2 + 1 = 3, so the text reads
            // "3/3".
            id_ivnum.setText(position + 1 + "/" + imageViewList.size());
        }

        // 滚动状态改变
        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }

    @Override
    public void onSuccess(JSONBean jsonBean, int tag) {
        // 关闭加载窗口
        customProgressDialog.dismiss();
        // Each tag matches one of the constants passed to the API calls above.
        switch (tag) {
            case QUERYFICTGOODSDETAIL:
                // 返回码状态在这里处理
                if (jsonBean.getResult() == 1) {
                    serviceGoodsDetailBean = JSON.parseObject(
                            jsonBean.getData(), ServiceGoodsDetailBean.class);
                    setDetailData();
                } else {
                    // The dialog reports back to this activity's ok() method.
                    new OkDialog(TAG, jsonBean.getMsg(), this);
                }
                break;
            case COLLECTGOODS:
                if (jsonBean.getResult() == 1) {
                    ToastUtil.customToastShortSuccess(TAG, jsonBean.getMsg());
                } else {
                    ToastUtil.customToastShortError(TAG, jsonBean.getMsg());
                }
                break;
            case ADDFICTTOSCAR:
                if (jsonBean.getResult() == 1) {
                    ToastUtil.customToastShortSuccess(TAG, jsonBean.getMsg());
                } else {
                    ToastUtil.customToastShortError(TAG, jsonBean.getMsg());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only the loading dialog is closed. No message is shown and the page keeps its current
     * content.
     */
    @Override
    public void onError(Throwable ex, boolean isOnCallback, int tag) {
        // 关闭加载窗口
        customProgressDialog.dismiss();
    }

    @Override
    public void onCancelled(org.xutils.common.Callback.CancelledException cex, int tag) {
    }

    @Override
    public void onFinished(int tag) {

    }

    /**
     * Same as onError: only the loading dialog is closed.
     */
    @Override
    public void onNetError(int tag) {
        // 关闭加载窗口
        customProgressDialog.dismiss();
    }

    @Override
    public void ok(Dialog dialog) {
        //数据错误
        dialog.dismiss();
        // The only OkDialog opened here is for a failed detail load, so confirming it leaves the
        // page.
        ActivityUtil.finishActivity((Activity)TAG);
    }

    @Event(R.id.id_introduce_tv)
    private void toIntroduce(View view) {
        // Clicks made before the detail has loaded are ignored.
        if (serviceGoodsDetailBean == null) {
            return;
        }
        Bundle mBundle = new Bundle();
        mBundle.putString("goodsInfo", serviceGoodsDetailBean.getGoodsInfo());
        ActivityUtil.StartActivity((Activity) TAG, ServiceGoodsDetailIntroduceActivity.class, mBundle);
    }

    /**
     * Buying needs a logged-in user and a technician with a non-empty storeTechId, either the
     * server default or one picked on the selection screen.
     */
    @Event(R.id.id_buy_tv)
    private void buy(View view) {
        // 判断用户是否登录
        if (ActivityUtil.checkIsLogin((Activity) TAG)) {
            if (serviceTechnicianBean == null) {
                // 选择技师为空，弹窗提示
                ToastUtil.customToastShortError(TAG, "请选择技师");
            } else if (TextUtils.isEmpty(serviceTechnicianBean.getStoreTechId())) {
                // 选择技师id为空，弹窗提示
                ToastUtil.customToastShortError(TAG, "请选择技师");
            } else {
                // If any put throws, the exception is only printed and no navigation happens.
                try {
                    // 申请Json对象，向页面传递商品和技师信息
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("goodsId", goodsId);
                    jsonObject.put("goodsPrice",serviceGoodsDetailBean.getGoodsPrice());
                    jsonObject.put("indexImg", serviceGoodsDetailBean.getIndexImg());
                    jsonObject.put("goodsName",serviceGoodsDetailBean.getGoodsName());
                    // 选择的技师信息Json对象
                    JSONObject technicianJson = new JSONObject();
                    technicianJson.put("head",serviceTechnicianBean.getHead());
                    technicianJson.put("nickName",serviceTechnicianBean.getNickName());
                    technicianJson.put("storeName",serviceTechnicianBean.getStoreName());
                    technicianJson.put("week",serviceTechnicianBean.getWeek());
                    technicianJson.put("userId",serviceTechnicianBean.getUserId());
                    technicianJson.put("storeTechId", serviceTechnicianBean.getStoreTechId());
                    JSONArray jsonArray = new JSONArray();
                    // The single product is wrapped in an array, so the confirm screen always
                    // receives the goods as a JSON array string.
                    jsonArray.put(jsonObject);
                    Bundle bundle = new Bundle();
                    bundle.putInt("flag", 0);
                    bundle.putString("typeId", serviceGoodsDetailBean.getTypeId());
                    bundle.putString("storeId", serviceGoodsDetailBean.getStoreId());
                    bundle.putString("goodsInfo", jsonArray.toString());
                    // 把技师信息传递到确认订单界面
                    bundle.putString("technicianInfo", technicianJson.toString());
                    ActivityUtil.StartActivity((Activity) TAG, ServiceGoodsDetailConfirmActivity.class, bundle);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Event(R.id.id_commend_ll)
    private void commend_ll(View view) {
        if (serviceGoodsDetailBean == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // 传递服务商品ID
        bundle.putString("goodsId", serviceGoodsDetailBean.getGoodsId());
        // 评论类型 1 商城 2 服务
        bundle.putInt("type", 2);
        ActivityUtil.StartActivity((Activity) TAG, GoodsDetailCommendActivity.class, bundle);
    }

    @Event(R.id.id_selecttechnician_ll)
    private void selecttechnician_ll(View view) {
        if (serviceGoodsDetailBean == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("goodsId",serviceGoodsDetailBean.getGoodsId());
        bundle.putString("typeId",serviceGoodsDetailBean.getTypeId());
        bundle.putString("storeId",serviceGoodsDetailBean.getStoreId());
        Intent mIntent = new Intent(this,ServiceGoodsTechnicianActivity.class);
        mIntent.putExtras(bundle);
        // Request code 100 must match the check in onActivityResult.
        startActivityForResult(mIntent,100);
    }

    @Event(R.id.id_addcar_ll)
    private void addcarLl(View view) {
        addFictToSCar();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is used only when the request code and result code are both 100 and data is
        // present; anything else keeps the current technician.
        if (data != null && requestCode ==100 && resultCode == 100){
            // The assignment comes before the null check, so a reply without this extra clears the
            // technician. buy will then ask the user to choose one again.
            serviceTechnicianBean = (ServiceTechnicianBean) data.getSerializableExtra("serviceTechnicianBean");
            if (serviceTechnicianBean != null) {
                setTechnicianData(serviceTechnicianBean);
            }
        }
    }

    /**
     * 收藏商品
     * 
     * @param view
     */
    @Event(R.id.id_collect_ll)
    private void collectLl(View view) {
        // The reply shows a success or error toast in onSuccess under COLLECTGOODS.
        collectGoods();
    }

    /**
     * 去购物车
     * 
     * @param view
     */
    @Event(R.id.id_shoppingcar_ll)
    private void shoppingcarLl(View view) {
        // 跳转到购物车界面
        ActivityUtil.StartActivity((Activity) TAG, ShoppingCarActivity.class);
    }
}
