/*
 * Shows the same confirm dialog as the plain two-button version, with a message, optional labels
 * and no cancel on outside touch. Each callback also carries an int type fixed at construction.
 * This lets one okCancleMoreListener tell several prompts apart. The constructor builds and shows
 * the dialog in one step, and button clicks flow through onClick to the listener along with the
 * Dialog, which the listener must close.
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

public class OkCancleMoreDialog implements View.OnClickListener {

    private Context context;
    private Dialog dialog;
    private TextView content, cancle, ok;
    private String contentString;
    private String okString;
    private String cancleString;
    private okCancleMoreListener listener;
    /**
     * The dialog never reads this. It is passed unchanged to whichever callback fires.
     */
    private int type;

    public OkCancleMoreDialog(Context context, String content, String ok, String cancle, okCancleMoreListener listener, int type) {
        this.context = context;
        this.contentString = content;
        this.okString = ok;
        this.cancleString = cancle;
        this.listener = listener;
        this.type = type;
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
        // An empty or null label keeps the layout's default text, and the same applies to the
        // cancel label.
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
        // Touching outside does not close the dialog, so only a button or the back key ends it.
        dialog.setCanceledOnTouchOutside(false);
        // The cast requires an Activity context. Nothing is shown once that Activity is finishing.
        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the cancel and ok ids have cases. The message view is also registered but falls
        // through silently.
        switch (v.getId()) {
            case R.id.id_cancle:
                // The dialog is not dismissed here. The listener gets it together with type and
                // decides whether to close it.
                listener.cancle(dialog, type);
                break;
            case R.id.id_ok:
                listener.ok(dialog, type);
                break;
        }
    }


    public interface okCancleMoreListener {
        void ok(Dialog dialog, int type);

        void cancle(Dialog dialog, int type);
    }
}
