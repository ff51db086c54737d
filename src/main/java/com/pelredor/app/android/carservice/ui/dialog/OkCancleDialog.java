/*
 * Builds and at once shows a centred confirm dialog with a message and optional ok and cancel
 * labels from the caller. Both buttons go through the single onClick switch to an okCancleListener
 * that receives the Dialog itself. Closing the dialog is therefore the listener's job, and the
 * class has no other entry point.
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
import android.widget.TextView;

import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.utils.DensityUtil;

public class OkCancleDialog implements View.OnClickListener {

    private Context context;
    private Dialog dialog;
    private TextView content, cancle, ok;
    private String contentString;
    private String okString;
    private String cancleString;
    /**
     * Called by both buttons, so it has to be non-null.
     */
    private okCancleListener listener;

    public OkCancleDialog(Context context, String content, String ok, String cancle, okCancleListener listener) {
        this.context = context;
        this.contentString = content;
        this.okString = ok;
        this.cancleString = cancle;
        this.listener = listener;
        setDialog();
    }

    private void setDialog() {
        dialog = new Dialog(context, R.style.no_frame_dialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_okcancle, null);
        content = (TextView) contentView.findViewById(R.id.id_content);
        content.setOnClickListener(this);
        cancle = (TextView) contentView.findViewById(R.id.id_cancle);
        cancle.setOnClickListener(this);
        ok = (TextView) contentView.findViewById(R.id.id_ok);
        ok.setOnClickListener(this);
        content.setText(contentString);
        // A null or empty label leaves the layout's default button text in place. The same holds
        // for cancel below.
        if (!TextUtils.isEmpty(okString)) {
            ok.setText(okString);
        }
        if (!TextUtils.isEmpty(cancleString)) {
            cancle.setText(cancleString);
        }
        dialog.setContentView(contentView);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.getDecorView().setPadding(DensityUtil.dp2px(context, 50), 0, DensityUtil.dp2px(context, 50), 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
        // Touching outside does nothing, so the user has to answer with a button or the back key.
        dialog.setCanceledOnTouchOutside(false);
        // The cast requires an Activity context. Nothing is shown while that Activity is
        // finishing.
        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        // The message view also routes clicks here but matches no case, so tapping it has no
        // effect.
        switch (v.getId()) {
            case R.id.id_cancle:
                // No dismiss happens here or below. The listener must call dialog.dismiss() itself
                // for the dialog to close.
                listener.cancle(dialog);
                break;
            case R.id.id_ok:
                listener.ok(dialog);
                break;
        }
    }


    public interface okCancleListener {
        void ok(Dialog dialog);

        void cancle(Dialog dialog);
    }
}
