/*
 * Account page for the logged-in technician. onCreate stores this instance in the static
 * technicianAccountListener and requests the account through API.queryMyAccount with the logged-in
 * user id. onSuccess parses a result of 1 into technicianAccountBean, and setData fills the five
 * text views, showing a placeholder error text for any empty field. Code holding the static
 * listener can call technicianAccount() to run the query again. The withdraw button checks the
 * current balance before starting TechnicianApplyCashActivity with it, and the title bar's right
 * text opens TechnicianAccountDetailActivity.
 */
package com.pelredor.app.android.carservice.ui.activity.tabfour;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.application.MyApplication;
import com.pelredor.app.android.carservice.bean.TechnicianAccountBean;
import com.pelredor.app.android.carservice.bean.json.JSONBean;
import com.pelredor.app.android.carservice.inter.TechnicianAccountListener;
import com.pelredor.app.android.carservice.ui.activity.BaseTiltleBarActivity;
import com.pelredor.app.android.carservice.ui.widget.CustomProgressDialog;
import com.pelredor.app.android.carservice.utils.ActivityUtil;
import com.pelredor.app.android.carservice.utils.ToastUtil;
import com.pelredor.app.android.carservice.utils.xutils.API;
import com.pelredor.app.android.carservice.utils.xutils.XutilsHttpUtilListener;

import org.xutils.common.Callback;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 *         我的账户
 */
public class TechnicianAccountActivity extends BaseTiltleBarActivity implements XutilsHttpUtilListener, TechnicianAccountListener {
    /**
     * Set to the newest instance in onCreate and never reset in this class, so it holds the last
     * created instance.
     */
    public static TechnicianAccountListener technicianAccountListener = null;
    @ViewInject(R.id.id_account)
    private TextView id_account = null;
    @ViewInject(R.id.id_canapply)
    private TextView id_canapply = null;
    @ViewInject(R.id.id_incomenow)
    private TextView id_incomenow = null;
    @ViewInject(R.id.id_incometotal)
    private TextView id_incometotal = null;
    @ViewInject(R.id.id_totalapply)
    private TextView id_totalapply = null;
    private Context TAG = null;
    private Dialog customProgressDialog = null;
    private final int QUERYMYACCOUNT = 1;
    /**
     * Null until the first successful reply; applycash checks for that, while setData expects it
     * to be set.
     */
    private TechnicianAccountBean technicianAccountBean = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseTitleBarContentView(R.layout.activity_technician_account);
        setBaseTitleBarCenterText("我的账户");
        setBaseTitleBarRightText("账户明细");
        TAG = this;
        technicianAccountListener = this;
        customProgressDialog = new CustomProgressDialog().getProgressDialog(TAG);
        queryMyAccount();
    }

    /**
     * 查询我的账户
     */
    private void queryMyAccount() {
        customProgressDialog.show();
        // Shows the dialog on every call, including re-queries made through technicianAccount().
        API.queryMyAccount(TAG, MyApplication.getLoginUserId(), this, QUERYMYACCOUNT, false);
    }

    /**
     * Called only from onSuccess after the bean is assigned; it reads the bean without a null
     * check.
     */
    private void setData() {
        if (TextUtils.isEmpty(technicianAccountBean.getIncomeTotal())) {
            id_incometotal.setText("数据错误");
        } else {
            id_incometotal.setText(technicianAccountBean.getIncomeTotal());
        }

        // incomeCurr drives two views: the withdrawable-amount line with a currency prefix and the
        // main account figure.
        if (TextUtils.isEmpty(technicianAccountBean.getIncomeCurr())) {
            id_canapply.setText("数据错误");
            id_account.setText("数据错误");
        } else {
            id_canapply.setText("可提现金额￥" + technicianAccountBean.getIncomeCurr());
            id_account.setText(technicianAccountBean.getIncomeCurr());
        }

        if (TextUtils.isEmpty(technicianAccountBean.getIncomeCurr())) {
            id_canapply.setText("数据错误");
        } else {
            id_canapply.setText("可提现金额￥" + technicianAccountBean.getIncomeCurr());
        }

        if (TextUtils.isEmpty(technicianAccountBean.getIncomeNow())) {
            id_incomenow.setText("数据错误");
        } else {
            id_incomenow.setText(technicianAccountBean.getIncomeNow());
        }

        if (TextUtils.isEmpty(technicianAccountBean.getTotalCash())) {
            id_totalapply.setText("数据错误");
        } else {
            id_totalapply.setText(technicianAccountBean.getTotalCash());
        }
    }

    @Override
    public void onClick(View v) {
        // The parent handles its own title bar clicks first; this switch adds only the right-side
        // text.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_titlebar_right_ll:
                ActivityUtil.StartActivity((Activity) TAG, TechnicianAccountDetailActivity.class);
                break;
        }
    }

    @Event(R.id.applycash)
    private void applycash(View view) {
        // 账户数据尚未加载成功时按数据错误处理
        if (technicianAccountBean == null || TextUtils.isEmpty(technicianAccountBean.getIncomeCurr())) {
            ToastUtil.customToastShortError(TAG, "数据错误");
        } else {
            // parseDouble throws NumberFormatException on non-numeric text, and nothing here
            // catches it. Example: "12.50" gives 12.5, which is above 0 and is passed on as
            // "money"; "0" or a negative value shows the insufficient-balance toast.
            Double balance = Double.parseDouble(technicianAccountBean.getIncomeCurr());
            if (balance > 0) {
                Bundle bundle = new Bundle();
                bundle.putDouble("money", balance);
                ActivityUtil.StartActivity((Activity) TAG, TechnicianApplyCashActivity.class, bundle);
            } else {
                ToastUtil.customToastShortError(TAG, "余额不足");
            }
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex, int flag) {

    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback, int flag) {
        customProgressDialog.dismiss();
    }

    @Override
    public void onFinished(int flag) {

    }

    @Override
    public void onSuccess(JSONBean result, int flag) {
        // Dismissed for any reply, before the flag or result is checked.
        customProgressDialog.dismiss();
        switch (flag) {
            case QUERYMYACCOUNT:
                if (1 == result.getResult()) {
                    // A result other than 1 keeps the previous bean and the text views unchanged.
                    technicianAccountBean = JSON.parseObject(result.getData(), TechnicianAccountBean.class);
                    setData();
                }
                break;
        }
    }

    @Override
    public void onNetError(int flag) {
        customProgressDialog.dismiss();
    }

    @Override
    public void technicianAccount() {
        queryMyAccount();
    }
}
