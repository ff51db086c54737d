/*
 * Shows a technician's profile, lets the user pick services and see their price, and then passes
 * the selection on to store selection. onCreate requests the technician's details and builds the
 * list adapters. The reply fills serviceList, judgeList and the tag and work-history lists those
 * adapters were given, and setTechnicianDetail renders them. Each tap on a service toggles it,
 * rebuilds the comma-joined serviceId and requests a new price, whose reply sets amount and
 * userAmount. The select-stores button packs the checked services, the price and the technician
 * into a TechnicianOrderBean for TechnicianSelectStoresActivity, and onSuccess tells the two
 * replies apart by TECHNICIANDETAIL and COUNTSERVICEPRICE.
 */
package com.pelredor.app.android.carservice.ui.activity.tabone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.application.MyApplication;
import com.pelredor.app.android.carservice.bean.JudgeListBean;
import com.pelredor.app.android.carservice.bean.ServiceListBean;
import com.pelredor.app.android.carservice.bean.TechnicianDetailBean;
import com.pelredor.app.android.carservice.bean.TechnicianOrderBean;
import com.pelredor.app.android.carservice.bean.json.JSONBean;
import com.pelredor.app.android.carservice.ui.activity.BaseTiltleBarActivity;
import com.pelredor.app.android.carservice.ui.adapter.SkillShowRvAdapter;
import com.pelredor.app.android.carservice.ui.adapter.TechnicianCommendAdapter;
import com.pelredor.app.android.carservice.ui.adapter.TechnicianWorkSkillAdapter;
import com.pelredor.app.android.carservice.ui.view.circularimage.CircularImage;
import com.pelredor.app.android.carservice.ui.widget.CustomListView;
import com.pelredor.app.android.carservice.ui.widget.CustomProgressDialog;
import com.pelredor.app.android.carservice.ui.widget.FullyGridLayoutManager;
import com.pelredor.app.android.carservice.utils.ActivityUtil;
import com.pelredor.app.android.carservice.utils.ToastUtil;
import com.pelredor.app.android.carservice.utils.glide.GlideUtil;
import com.pelredor.app.android.carservice.utils.xutils.API;
import com.pelredor.app.android.carservice.utils.xutils.XutilsHttpUtilListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class TechnicianDetailActivity extends BaseTiltleBarActivity implements XutilsHttpUtilListener
        , SkillShowRvAdapter.SkillShowRvOnItemClickListener {

    // 上下文环境
    private Context TAG;
    // 加载窗口
    private Dialog customProgressDialog;
    // 获取技师详情
    private final int TECHNICIANDETAIL = 1;
    // 计算服务价格
    private final int COUNTSERVICEPRICE = 2;
    // 技师Id
    private String techId;
    //服务Id
    private String serviceId;
    // 技师详情实体类
    private TechnicianDetailBean technicianDetailBean;
    // 技师头像
    @ViewInject(R.id.id_head)
    private CircularImage id_head;
    // 技师姓名
    @ViewInject(R.id.id_name)
    private TextView id_name;
    // 星级
    @ViewInject(R.id.id_ratingbar)
    private RatingBar id_ratingbar;
    // 评分
    @ViewInject(R.id.id_item_score)
    private TextView id_item_score;
    // 工作年数
    @ViewInject(R.id.id_worknum)
    private TextView id_worknum;
    // 订单数量
    @ViewInject(R.id.id_ordernum)
    private TextView id_ordernum;
    // 评论数量
    @ViewInject(R.id.id_commendnum)
    private TextView id_commendnum;
    // 可提供服务
    private List<ServiceListBean> serviceList = new ArrayList<>();
    // 选择的服务
    private List<ServiceListBean> selectServiceList = new ArrayList<>();
    // 展示RecycleView
    @ViewInject(R.id.id_skill_show_rv)
    private RecyclerView id_skill_show_rv;
    // 展示适配器
    private SkillShowRvAdapter skillShowRvAdapter;
    // 工作经历
    private List<String> workHistoryList = new ArrayList<>();
    // 技能展示 标题
    @ViewInject(R.id.id_skill_show_ll)
    private LinearLayout id_skill_show_ll;
    // 工作经历 标题
    @ViewInject(R.id.id_work_history_ll)
    private LinearLayout id_work_history_ll;
    // 工作经历
    @ViewInject(R.id.id_work_history)
    private CustomListView id_work_history;
    // 标签
    private List<String> skillShowList = new ArrayList<>();
    // 技能展示
    @ViewInject(R.id.id_skill_show)
    private CustomListView id_skill_show;
    // 评价
    private List<JudgeListBean> judgeList = new ArrayList<>();
    // 适配器
    private TechnicianWorkSkillAdapter technicianWorkHistoryAdapter;
    private TechnicianWorkSkillAdapter technicianSkillShowAdapter;
    private TechnicianCommendAdapter technicianCommendAdapter;
    // 更多评价
    @ViewInject(R.id.id_morecommend)
    private TextView id_morecommend;
    //用户评论
    @ViewInject(R.id.id_commend)
    private CustomListView id_commend;
    // 父布局
    private View parentView;
    //滚动
    @ViewInject(R.id.id_scrollview)
    private ScrollView id_scrollview;
    //vip
    @ViewInject(R.id.id_vip_price)
    private TextView id_vip_price;
    //总的
    @ViewInject(R.id.id_total_price)
    private TextView id_total_price;
    //金额
    private String amount;
    //会员金额
    private String userAmount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseTitleBarContentView(R.layout.activity_technician_detail);
        setBaseTitleBarCenterText("技师详情");

        TAG = this;
        // Inflating the layout a second time yields views that are not the ones on screen; only
        // the comment adapter receives them.
        parentView = LayoutInflater.from(TAG).inflate(R.layout.activity_technician_detail, null);
        customProgressDialog = new CustomProgressDialog().getProgressDialog(TAG);

        Bundle bundle = getIntent().getExtras();
        // techId is read once here and is used for the detail request, the price request and the
        // comment screen.
        techId = bundle.getString("techId");

        // The detail reply calls setTechnicianDetail, which notifies the three list adapters, so
        // initAdapter must have created them before that reply is handled.
        technicianDetail();
        initAdapter();

    }

    /**
     * 获取详情
     */
    private void technicianDetail() {
        customProgressDialog.show();
        // The reply comes back to onSuccess with what TECHNICIANDETAIL. A failure only dismisses
        // the dialog and leaves the page unfilled.
        API.technicianDetail(TAG, techId, this, TECHNICIANDETAIL, false);
    }

    /**
     * 显示技师信息
     */
    private void setTechnicianDetail() {
        // 技师头像
        if (TextUtils.isEmpty(technicianDetailBean.getHead())) {
            id_head.setImageResource(R.mipmap.head_temp);
        } else {
            GlideUtil.loadNetImage(TAG, id_head, technicianDetailBean.getHead(), 200, 200);
        }

        // 技师名字
        if (!TextUtils.isEmpty(technicianDetailBean.getNickName())) {
            id_name.setText(technicianDetailBean.getNickName());
        } else {
            id_name.setText("匿名");
        }

        // 技师评分
        if (!TextUtils.isEmpty(technicianDetailBean.getJudgeStar())) {
            // parseFloat throws NumberFormatException for a non-numeric star value; the same
            // string is shown beside the bar.
            id_ratingbar.setRating(Float.parseFloat(technicianDetailBean.getJudgeStar()));
            id_item_score.setText(technicianDetailBean.getJudgeStar());
        } else {
            id_ratingbar.setRating(0);
            id_item_score.setText("0");
        }

        // 工作年数
        if (!TextUtils.isEmpty(technicianDetailBean.getWorkingYears())) {
            id_worknum.setText(technicianDetailBean.getWorkingYears() + "年");
        } else {
            id_worknum.setText("0年");
        }

        // 订单数量
        if (!TextUtils.isEmpty(technicianDetailBean.getOrderNum())) {
            id_ordernum.setText(technicianDetailBean.getOrderNum());
        } else {
            id_ordernum.setText("0");
        }

        // 评论数量
        if (!TextUtils.isEmpty(technicianDetailBean.getJudgeNum())) {
            id_commendnum.setText(technicianDetailBean.getJudgeNum());
        } else {
            id_commendnum.setText("0");
        }

        // 显示服务类型
        // 初始化选项为未选中
        for (int i = 0; i < serviceList.size(); i++) {
            serviceList.get(i).setChecked(false);
        }
        // The recycler adapter is first created here, once the services are known, and is replaced
        // again on each tap.
        skillShowRvAdapter = new SkillShowRvAdapter(TAG, serviceList, this);
        id_skill_show_rv.setAdapter(skillShowRvAdapter);

        // 标签
        String skillsDisplay = technicianDetailBean.getSkillsDisplay();
        if (TextUtils.isEmpty(skillsDisplay)) {
            id_skill_show_ll.setVisibility(View.GONE);
        } else {
            // Tags are comma separated, so "A,B" adds two rows. split drops trailing empty
            // strings, so "A," adds one row, but ",A" keeps a leading empty entry.
            String[] skillDisplayArray = skillsDisplay.split(",");
            for (int i = 0; i < skillDisplayArray.length; i++) {
                // Items are appended rather than replaced, so handling a second detail reply would
                // add the tags again.
                skillShowList.add(skillDisplayArray[i]);
            }
            // 刷新标签文字
            technicianSkillShowAdapter.notifyDataSetChanged();
        }

        // 工作经历
        String workHistory = technicianDetailBean.getWorkExperience();
        if (TextUtils.isEmpty(workHistory)) {
            id_work_history_ll.setVisibility(View.GONE);
        } else {
            String[] workHistoryArray = workHistory.split(",");
            for (int i = 0; i < workHistoryArray.length; i++) {
                workHistoryList.add(workHistoryArray[i]);
            }
            // 刷新工作经历
            technicianWorkHistoryAdapter.notifyDataSetChanged();
        }

        //评论撑开
        if (judgeList.size() > 3) {
            id_morecommend.setVisibility(View.VISIBLE);
        } else {
            id_morecommend.setVisibility(View.GONE);
        }

        technicianCommendAdapter.notifyDataSetChanged();

        // 滑动到起始位置
        id_scrollview.smoothScrollTo(0, 0);

    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        // A three-column vertical grid for the service choices; the other sections use
        // CustomListView.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3);
        manager.setOrientation(OrientationHelper.VERTICAL);
        manager.setSmoothScrollbarEnabled(true);
        id_skill_show_rv.setLayoutManager(manager);
        // 工作经历
        technicianWorkHistoryAdapter = new TechnicianWorkSkillAdapter(TAG, workHistoryList);
        id_work_history.setAdapter(technicianWorkHistoryAdapter);

        // 展示标签
        technicianSkillShowAdapter = new TechnicianWorkSkillAdapter(TAG, skillShowList);
        id_skill_show.setAdapter(technicianSkillShowAdapter);

        // 评论
        technicianCommendAdapter = new TechnicianCommendAdapter(TAG, judgeList, parentView);
        id_commend.setAdapter(technicianCommendAdapter);
    }

    /**
     * 选择门店
     *
     * @param view 视图
     */
    @Event(R.id.id_selectstores)
    private void id_selectstores(View view) {
        // Clearing first means the list reflects only the current checked flags; the loop keeps
        // serviceList order.
        if (selectServiceList.size() > 0) {
            selectServiceList.clear();
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).isChecked()) {
                selectServiceList.add(serviceList.get(i));
            }
        }
        // amount and userAmount hold whatever the last successful price response set. Each toggle
        // clears amount until its own price arrives. serviceId is the string from the last toggle.
        if (selectServiceList.size() > 0) {
            // Even with services checked, moving on is blocked until a price reply has arrived for
            // the current selection.
            if (amount == null) {
                ToastUtil.customToastShortError(TAG, "未获取到价格");
                return;
            }
            Bundle bundle = new Bundle();
            // The bean carries the prices, the joined serviceId, techId and the technician's head
            // and nickname, and it is passed on together with the checked services.
            TechnicianOrderBean technicianOrderBean = new TechnicianOrderBean();
            technicianOrderBean.setAmount(amount);
            technicianOrderBean.setSource("Android");
            technicianOrderBean.setTechServiceId(serviceId);
            technicianOrderBean.setUserAmount(userAmount);
            technicianOrderBean.setTechId(techId);
            technicianOrderBean.setHead(technicianDetailBean.getHead());
            technicianOrderBean.setNickName(technicianDetailBean.getNickName());
            bundle.putInt("type", 2);
            bundle.putSerializable("technicianOrderBean", technicianOrderBean);
            bundle.putSerializable("selectServiceList", (Serializable) selectServiceList);
            ActivityUtil.StartActivity((Activity) TAG, TechnicianSelectStoresActivity.class, bundle);
        } else {
            ToastUtil.customToastShortError(TAG, "请选择服务类型");
        }
    }

    @Event(R.id.id_morecommend)
    private void morecommend(View view) {
        // Opens the full comment list for this technician, keyed by techId.
        Bundle bundle = new Bundle();
        bundle.putString("techId", techId);
        ActivityUtil.StartActivity((Activity) TAG, TechnicianCommendActivity.class, bundle);
    }

    @Override
    public void skillShowRvOnItemClick(int position) {
        // 检测是否登录
        if (!ActivityUtil.checkIsLogin(this)) {
            return;
        }
        if (serviceList.get(position).isChecked()) {
            // 当前正处于选中状态
            serviceList.get(position).setChecked(false);
        } else {
            // 当前正处于未选中状态
            serviceList.get(position).setChecked(true);
        }
        // 刷新列表
        skillShowRvAdapter = new SkillShowRvAdapter(TAG, serviceList, this);
        id_skill_show_rv.setAdapter(skillShowRvAdapter);

        // Reset before the rebuild, so ids from the previous selection do not linger.
        serviceId = "";
        // Joins the ids of checked services in list order: services 3 and 7 checked give "3,7",
        // one checked gives "3", and none leaves "".
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).isChecked()) {
                if (TextUtils.isEmpty(serviceId)) {
                    serviceId = serviceList.get(i).getServiceId();
                } else {
                    serviceId = serviceId + "," + serviceList.get(i).getServiceId();
                }
            }
        }
        // With nothing checked the server is sent "0", while the serviceId field stays "".
        // The price of the earlier selection no longer holds.
        amount = null;
        if (TextUtils.isEmpty(serviceId)) {
            countServicePrice("0");
        } else {
            countServicePrice(serviceId);
        }
    }

    /**
     * 计算价格
     */
    private void countServicePrice(String serviceId) {
        customProgressDialog.show();
        // The price depends on the technician, the joined service ids and the logged-in user; the
        // reply is handled under COUNTSERVICEPRICE.
        API.countServicePrice(TAG, techId, serviceId, MyApplication.getLoginUserId(),
                this, COUNTSERVICEPRICE, false);
    }

    @Override
    public void onSuccess(JSONBean jsonBean, int what) {
        customProgressDialog.dismiss();
        switch (what) {
            case TECHNICIANDETAIL:
                if (jsonBean.getResult() == 1) {
                    technicianDetailBean = JSON.parseObject(jsonBean.getData(), TechnicianDetailBean.class);
                    // The service and comment lists arrive as JSON strings inside the detail
                    // object and are parsed a second time here, then appended to the field lists.
                    serviceList.addAll(JSON.parseArray(technicianDetailBean.getServiceList(), ServiceListBean.class));
                    judgeList.addAll(JSON.parseArray(technicianDetailBean.getJudgeList(), JudgeListBean.class));
                    setTechnicianDetail();
                } else {
                    ToastUtil.toastShort(TAG, jsonBean.getMsg());
                }
                break;
            case COUNTSERVICEPRICE:
                if (jsonBean.getResult() == 1) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonBean.getData());
                        // getString throws JSONException if either key is missing. amount then
                        // stays null, and the select-stores button keeps refusing.
                        amount = jsonObject.getString("amount");
                        userAmount = jsonObject.getString("userAmount");
                        id_vip_price.setText("VIP会员" + userAmount + "元");
                        id_total_price.setText("总价" + amount + "元");
                        // Strings are compared exactly as given, so "80" and "80.0" count as
                        // different and the VIP line shows.
                        if (amount.equals(userAmount)) {
                            id_vip_price.setVisibility(View.GONE);
                        } else {
                            id_vip_price.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // After a failed price reply, amount stays null, so the selection cannot move
                    // on until a later tap gets a price.
                    ToastUtil.customToastShortError(TAG, jsonBean.getMsg());
                }
                break;
        }
    }

    @Override
    public void onNetError(int what) {
        // Errors only dismiss the dialog; after a failed price request, amount also stays null.
        customProgressDialog.dismiss();
    }

    @Override
    public void onError(Throwable throwable, boolean isOnCallback, int what) {
        customProgressDialog.dismiss();
    }

    @Override
    public void onFinished(int what) {

    }

    @Override
    public void onCancelled(Callback.CancelledException e, int what) {

    }
}
