/*
 * Creates loading dialogs that show a spinning image from layout_customerprogressdialog. Both
 * methods inflate a fresh layout on each call, start the animation on its image, and wrap the view
 * with id dialog_view in a Dialog styled customerprogress_dialog. Showing and dismissing the
 * dialog is left to the caller. The overload taking a message shows that text and ignores the back
 * key; the overload without one hides the text and can be cancelled.
 */
package com.pelredor.app.android.carservice.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelredor.app.android.carservice.R;

/**
 * 加载进度圈
 */
public class CustomProgressDialog {

    /**
     * Holds no state, so one instance can build any number of dialogs.
     */
    public CustomProgressDialog() {
    }

    /**
     * msg is shown exactly as given; each call returns a new Dialog, so callers must keep the
     * reference to dismiss it.
     */
    public Dialog getProgressDialog(Context context,String msg) {
        //真正的加载进度圈视图
        View layout = LayoutInflater.from(context).inflate(R.layout.layout_customerprogressdialog,
                null);// 得到加载view
        //layout
        LinearLayout layoutDialogView = (LinearLayout) layout.findViewById(R.id.dialog_view);
        //图片
        ImageView imageView = (ImageView) layout.findViewById(R.id.layout_customerprogressdialog_iv);
        //文字
        TextView loadingText = (TextView) layout.findViewById(R.id.layout_customerprogressdialog_tv);

        // 加载动画
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
                context, R.anim.customerprogressdialog_animation);
        // 使用ImageView显示动画
        imageView.startAnimation(hyperspaceJumpAnimation);
        //设置文字
        loadingText.setText(msg);
        // 创建自定义样式dialog
        Dialog loadingDialog = new Dialog(context, R.style.customerprogress_dialog);
        //不可以用“返回键”取消
        loadingDialog.setCancelable(false);
        // 设置布局
        loadingDialog.setContentView(layoutDialogView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        // FILL_PARENT is the older name of MATCH_PARENT, so the view is sized to fill the dialog
        // window.
        return loadingDialog;
    }

    /**
     * Hiding the label with GONE rather than INVISIBLE frees its space, leaving only the image.
     */
    public Dialog getProgressDialog(Context context){
        //真正的加载进度圈视图
        View layout = LayoutInflater.from(context).inflate(R.layout.layout_customerprogressdialog,
                null);// 得到加载view
        //layout
        LinearLayout layoutDialogView = (LinearLayout) layout.findViewById(R.id.dialog_view);
        //图片
        ImageView imageView = (ImageView) layout.findViewById(R.id.layout_customerprogressdialog_iv);
        //文字
        TextView loadingText = (TextView) layout.findViewById(R.id.layout_customerprogressdialog_tv);
        //隐藏文字
        loadingText.setVisibility(View.GONE);
        // 加载动画
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
                context, R.anim.customerprogressdialog_animation);
        // 使用ImageView显示动画
        imageView.startAnimation(hyperspaceJumpAnimation);
        // 创建自定义样式dialog
        Dialog loadingDialog = new Dialog(context, R.style.customerprogress_dialog);
        //可以用“返回键”取消
        loadingDialog.setCancelable(true);
        // 设置布局
        loadingDialog.setContentView(layoutDialogView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        // Being cancelable, this dialog may already have been closed by the back key when the
        // caller later dismisses it.
        return loadingDialog;
    }
}
