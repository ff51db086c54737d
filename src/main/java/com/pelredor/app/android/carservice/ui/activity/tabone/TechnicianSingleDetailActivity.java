/*
 * Shows one technician's profile: header figures, skills, work history and reviews, with a link to
 * the full review page. onCreate reads techId from the extras, starts the detail request and binds
 * three adapters to lists owned by this activity. onSuccess parses the reply, appends the reviews
 * to judgeList and calls setTechnicianDetail. That method fills the header, splits the skill and
 * work-history strings into their lists, hides sections that have no data and notifies the
 * adapters. All three lists are only ever appended to.
 */
package com.pelredor.app.android.carservice.ui.activity.tabone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.bean.JudgeListBean;
import com.pelredor.app.android.carservice.bean.TechnicianDetailBean;
import com.pelredor.app.android.carservice.bean.json.JSONBean;
import com.pelredor.app.android.carservice.ui.activity.BaseTiltleBarActivity;
import com.pelredor.app.android.carservice.ui.adapter.TechnicianCommendAdapter;
import com.pelredor.app.android.carservice.ui.adapter.TechnicianWorkSkillAdapter;
import com.pelredor.app.android.carservice.ui.view.circularimage.CircularImage;
import com.pelredor.app.android.carservice.ui.widget.CustomListView;
import com.pelredor.app.android.carservice.ui.widget.CustomProgressDialog;
import com.pelredor.app.android.carservice.utils.ActivityUtil;
import com.pelredor.app.android.carservice.utils.ToastUtil;
import com.pelredor.app.android.carservice.utils.glide.GlideUtil;
import com.pelredor.app.android.carservice.utils.xutils.API;
import com.pelredor.app.android.carservice.utils.xutils.XutilsHttpUtilListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

//技师详情
public class TechnicianSingleDetailActivity extends BaseTiltleBarActivity implements XutilsHttpUtilListener {
    /**
     * Holds this activity as a Context; it is used for inflating, dialogs, requests and toasts,
     * and cast to Activity when opening the review page.
     */
    private Context TAG;
    @ViewInject(R.id.id_scrollview)
   private ScrollView id_scrollview;
    @ViewInject(R.id.id_head)
    private CircularImage id_head;
    @ViewInject(R.id.id_name)
    private TextView id_name;
    @ViewInject(R.id.id_ratingbar)
    private RatingBar id_ratingbar;
    @ViewInject(R.id.id_item_score)
    private TextView id_item_score;
    @ViewInject(R.id.id_worknum)
    private TextView id_worknum;
    @ViewInject(R.id.id_ordernum)
    private TextView id_ordernum;
    @ViewInject(R.id.id_commendnum)
    private TextView id_commendnum;
    @ViewInject(R.id.id_work_history)
    private CustomListView id_work_history;
    @ViewInject(R.id.id_work_history_ll)
    private LinearLayout id_work_history_ll;
    @ViewInject(R.id.id_skill_show)
    private CustomListView id_skill_show;
    @ViewInject(R.id.id_skill_show_ll)
    private LinearLayout id_skill_show_ll;
    @ViewInject(R.id.id_commend)
    private CustomListView id_commend;
    @ViewInject(R.id.id_morecommend)
    private TextView id_morecommend;

    private Dialog customProgressDialog;
    private TechnicianWorkSkillAdapter technicianWorkHistoryAdapter;
    private TechnicianWorkSkillAdapter technicianSkillShowAdapter;
    private TechnicianCommendAdapter technicianCommendAdapter;
    /**
     * Shared with the work-history adapter; filled from the comma-separated work-experience
     * string.
     */
    private List<String> workHistoryList=new ArrayList<>();
    /**
     * Shared with the skill adapter; filled from the comma-separated skills string.
     */
    private List<String> skillShowList=new ArrayList<>();
    /**
     * Shared with the review adapter; each successful detail reply appends to it.
     */
    private List<JudgeListBean> judgeList=new ArrayList<>();
    private final int TECHNICIANDETAIL=1;
    //技师详情
    private TechnicianDetailBean technicianDetailBean;
    private String techId;
    /**
     * A separately inflated layout, not this screen's content view, handed only to the review
     * adapter.
     */
    private View parentView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseTitleBarContentView(R.layout.activity_technician_single_detail);
        setBaseTitleBarCenterText("技师详情");
        TAG = this;
        // Inflated with a null parent, so it is not attached to this activity's view tree.
        parentView= LayoutInflater.from(TAG).inflate(R.layout.activity_technician_detail,null);
        customProgressDialog=new CustomProgressDialog().getProgressDialog(TAG);
        // The intent must carry extras with a "techId" string, which is used for the request and
        // the review page.
        techId=getIntent().getExtras().getString("techId");
        Log.e("techId",techId);
        // The request starts before the adapters exist; setTechnicianDetail relies on them having
        // been created by the time the reply is handled.
        technicianDetail();
        initAdapter();

    }

    //技师详情查询
    private void technicianDetail(){
        customProgressDialog.show();
        API.technicianDetail(TAG,techId,this,TECHNICIANDETAIL,false);
    }

    //设置维修师信息
    private void setTechnicianDetail() {
        //头像
        if(TextUtils.isEmpty(technicianDetailBean.getHead())){
            // With no head URL a bundled placeholder image is shown.
            id_head.setImageResource(R.mipmap.head_temp);
        }else{
            GlideUtil.loadNetImage(TAG,id_head,technicianDetailBean.getHead(),200,200);
        }
        if(!TextUtils.isEmpty(technicianDetailBean.getNickName())){
            id_name.setText(technicianDetailBean.getNickName());
        }else{
            id_name.setText("匿名");
        }
        if(!TextUtils.isEmpty(technicianDetailBean.getJudgeStar())){
            id_ratingbar.setRating(Float.parseFloat(technicianDetailBean.getJudgeStar()));
            id_item_score.setText(technicianDetailBean.getJudgeStar());
        }else{
            id_ratingbar.setRating(0);
            id_item_score.setText("0");
        }
        if(!TextUtils.isEmpty(technicianDetailBean.getWorkingYears())){
            id_worknum.setText(technicianDetailBean.getWorkingYears()+"年");
        }else{
            id_worknum.setText("0年");
        }
        if(!TextUtils.isEmpty(technicianDetailBean.getOrderNum())){
            id_ordernum.setText(technicianDetailBean.getOrderNum());
        }else{
            id_ordernum.setText("0");
        }
        if(!TextUtils.isEmpty(technicianDetailBean.getJudgeNum())){
            id_commendnum.setText(technicianDetailBean.getJudgeNum());
        }else{
            id_commendnum.setText("0");
        }

        //技能展示
        String  skillsDisplay=technicianDetailBean.getSkillsDisplay();
        if(TextUtils.isEmpty(skillsDisplay)){
            id_skill_show_ll.setVisibility(View.GONE);
        }else{
            // Splits on commas, e.g. "brakes,tyres" gives two rows; String.split drops trailing
            // empty pieces, so "a,b," also gives two.
            String[] skillDisplayArray=skillsDisplay.split(",");
            for(int i=0;i<skillDisplayArray.length;i++){
                skillShowList.add(skillDisplayArray[i]);
            }
            technicianSkillShowAdapter.notifyDataSetChanged();
        }
        //工作经历
        String workHistory=technicianDetailBean.getWorkExperience();
        if(TextUtils.isEmpty(workHistory)){
            id_work_history_ll.setVisibility(View.GONE);
        }else{
            String[] workHistoryArray=workHistory.split(",");
            for(int i=0;i<workHistoryArray.length;i++){
                workHistoryList.add(workHistoryArray[i]);
            }
           technicianWorkHistoryAdapter.notifyDataSetChanged();
        }

        //技师评论
        if(judgeList.size()>3){
            id_morecommend.setVisibility(View.VISIBLE);
        }else{
            id_morecommend.setVisibility(View.GONE);
        }
        // Refreshes the review list, which onSuccess filled before calling this method.
        technicianCommendAdapter.notifyDataSetChanged();
        // Scrolls back to the top after the lists have grown.
        id_scrollview.smoothScrollTo(0, 0);
    }

    private void initAdapter(){
        technicianWorkHistoryAdapter=new TechnicianWorkSkillAdapter(TAG,workHistoryList);
        id_work_history.setAdapter(technicianWorkHistoryAdapter);

        technicianSkillShowAdapter=new TechnicianWorkSkillAdapter(TAG,skillShowList);
        id_skill_show.setAdapter(technicianSkillShowAdapter);

        // The review adapter also gets parentView, the detached layout inflated in onCreate.
        technicianCommendAdapter=new TechnicianCommendAdapter(TAG,judgeList,parentView);
        id_commend.setAdapter(technicianCommendAdapter);

    }

    //更多评论
    @Event(R.id.id_morecommend)
    private void morecommend(View v){
        Bundle bundle = new Bundle();
        // The review page gets only the technician id.
        bundle.putString("techId", techId);
        ActivityUtil.StartActivity((Activity) TAG, TechnicianCommendActivity.class, bundle);
    }


    @Override
    public void onSuccess(JSONBean jsonbean, int mark) {
        // Dismissed before the mark is checked, so any reply closes the dialog.
        customProgressDialog.dismiss();
        switch (mark){
            case TECHNICIANDETAIL:
                if(jsonbean.getResult()==1){
                    technicianDetailBean= JSON.parseObject(jsonbean.getData(),TechnicianDetailBean.class);
                    // Reviews arrive as a JSON array string inside the detail; they are added
                    // before setTechnicianDetail so its size check counts them.
                    judgeList.addAll(JSON.parseArray(technicianDetailBean.getJudgeList(),JudgeListBean.class));
                    setTechnicianDetail();
                }else{
                    // On a failed result only the server's message is shown, and the lists stay as
                    // they were.
                    ToastUtil.toastShort(TAG,jsonbean.getMsg());
                }
                break;
        }
    }

    @Override
    public void onFinished(int mark) {

    }

    @Override
    public void onCancelled(Callback.CancelledException cex, int mark) {

    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback, int mark) {
        // Only closes the dialog; the screen keeps whatever it already showed.
        customProgressDialog.dismiss();
    }

    @Override
    public void onNetError(int mark) {
        // Same handling as onError.
        customProgressDialog.dismiss();
    }


}
