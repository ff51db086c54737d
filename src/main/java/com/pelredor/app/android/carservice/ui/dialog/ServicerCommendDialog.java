/*
 * Builds and shows a centered rating dialog for one technician, filled with the avatar and
 * nickname from the passed bean, and sends the star rating through API.addJudge. The class is its
 * own click listener and its own HTTP callback, so the request's outcome comes back to onSuccess,
 * onError or onNetError here. A separate progress dialog is shown just before the request and
 * dismissed by each of those three callbacks. Only onSuccess also closes the rating dialog. The
 * context must be an Activity, because setup casts it to check isFinishing.
 */
package com.pelredor.app.android.carservice.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.application.MyApplication;
import com.pelredor.app.android.carservice.bean.IndexTechnicianBean;
import com.pelredor.app.android.carservice.bean.json.JSONBean;
import com.pelredor.app.android.carservice.ui.view.circularimage.CircularImage;
import com.pelredor.app.android.carservice.ui.widget.CustomProgressDialog;
import com.pelredor.app.android.carservice.utils.DensityUtil;
import com.pelredor.app.android.carservice.utils.ToastUtil;
import com.pelredor.app.android.carservice.utils.glide.GlideUtil;
import com.pelredor.app.android.carservice.utils.xutils.API;
import com.pelredor.app.android.carservice.utils.xutils.XutilsHttpUtilListener;

import org.xutils.common.Callback;

/**
 * 评论对话框
 */

public class ServicerCommendDialog implements View.OnClickListener,XutilsHttpUtilListener {
    /**
     * The rating dialog itself; it is created in setDialog and dismissed by the close icon or by
     * any server reply.
     */
    private Dialog dialog;
    /**
     * Progress dialog created once per instance in the constructor and reused for every submit.
     */
    private Dialog customProgressDialog;
    private RatingBar id_rb;
    private Context context;
    /**
     * Action code sent with the request and echoed to every callback; the callbacks here never
     * check it.
     */
    private final int ADDJUDGE = 0;
    private IndexTechnicianBean indexTechnicianBean;
    private ImageView id_dismiss;

    public ServicerCommendDialog(Context context, IndexTechnicianBean indexTechnicianBean){
        this.context = context;
        customProgressDialog = new CustomProgressDialog().getProgressDialog(context);
        this.indexTechnicianBean = indexTechnicianBean;
        setDialog();
    }

    private void setDialog(){
        dialog = new Dialog(context, R.style.no_frame_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_servicer_commend, null);
        CircularImage id_head = (CircularImage) view.findViewById(R.id.id_head);
        // The avatar is only loaded when a head URL is present; otherwise the view is left
        // untouched.
        if (!TextUtils.isEmpty(indexTechnicianBean.getHead())){
            GlideUtil.loadNetImage(context,id_head,indexTechnicianBean.getHead(),200,200);
        }
        TextView id_name = (TextView) view.findViewById(R.id.id_name);
        // An empty nickname shows a fixed placeholder text instead of a blank name.
        if (TextUtils.isEmpty(indexTechnicianBean.getNickName())){
            id_name.setText("数据错误");
        }else {
            id_name.setText(indexTechnicianBean.getNickName());
        }
        id_rb = (RatingBar) view.findViewById(R.id.id_rb);
        TextView id_submit = (TextView) view.findViewById(R.id.id_submit);
        id_submit.setOnClickListener(this);
        id_dismiss = (ImageView) view.findViewById(R.id.id_dismiss);
        id_dismiss.setOnClickListener(this);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // The 50dp horizontal padding on the decor view, combined with a MATCH_PARENT width,
        // insets the dialog from both screen edges.
        dialogWindow.getDecorView().setPadding(DensityUtil.dp2px(context,50),0,DensityUtil.dp2px(context,50),0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
        dialog.setCanceledOnTouchOutside(true);
        // The cast assumes an Activity context; if that Activity is already finishing, the dialog
        // is built but never shown.
        if (!((Activity)context).isFinishing()){
            dialog.show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.id_submit:
                float score = id_rb.getRating();
                // A rating of 0, meaning no star was picked, shows an error toast and returns
                // without sending anything.
                if (score <= 0){
                    ToastUtil.customToastShortError(context,"请先评分");
                    return;
                }
                judge();
                break;
            case R.id.id_dismiss:
                dialog.dismiss();
                break;
        }
    }

    private void judge() {
        // The rating is sent as its float string, so 3.5 stars becomes "3.5", together with a
        // fixed comment text; the rater is the logged-in user id and the target is the bean's user
        // id.
        float score = id_rb.getRating();
        String content = "服务顾问评价";
        customProgressDialog.show();
        API.addJudge(context,"",MyApplication.getLoginUserId(),indexTechnicianBean.getUserId(),"1",String.valueOf(score),content,
                "",this,ADDJUDGE,false);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, int action) {

    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback, int action) {
        // Only the progress dialog closes on error, so the rating dialog stays open and the user
        // can submit again.
        customProgressDialog.dismiss();
    }

    @Override
    public void onFinished(int action) {

    }

    @Override
    public void onSuccess(JSONBean result, int action) {
        // Both dialogs close on any reply; a result of 1 shows the server message as a success
        // toast, and any other value shows it as an error toast.
        dialog.dismiss();
        customProgressDialog.dismiss();
        if (result.getResult() == 1){
            ToastUtil.customToastShortSuccess(context,result.getMsg());
        }else {
            ToastUtil.customToastShortError(context,result.getMsg());
        }
    }

    @Override
    public void onNetError(int action) {
        // Handled like onError: the rating dialog stays open.
        customProgressDialog.dismiss();
    }
}
