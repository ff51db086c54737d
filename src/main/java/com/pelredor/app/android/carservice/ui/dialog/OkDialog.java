/*
 * Shows a centred alert with a caller-supplied message and a single button that hands the Dialog
 * to an OkListener. The constructor builds and shows it immediately, and the listener is the only
 * place the dialog gets dismissed.
 */
package com.pelredor.app.android.carservice.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.utils.DensityUtil;

public class OkDialog implements View.OnClickListener {

    private Context context;
    private Dialog dialog;
    private TextView content, id_ok;
    private String contentString;
    private OkListener listener;

    public OkDialog(Context context, String content, OkListener listener) {
        this.context = context;
        this.contentString = content;
        this.listener = listener;
        setDialog();
    }

    private void setDialog() {
        dialog = new Dialog(context, R.style.no_frame_dialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_ok, null);
        content = (TextView) contentView.findViewById(R.id.id_content);
        id_ok = (TextView) contentView.findViewById(R.id.id_ok);
        id_ok.setOnClickListener(this);
        // The message is set as given, with no empty check, unlike the optional labels in the
        // two-button dialogs.
        content.setText(contentString);
        dialog.setContentView(contentView);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.getDecorView().setPadding(DensityUtil.dp2px(context, 50), 0, DensityUtil.dp2px(context, 50), 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
        // Touching outside never closes it, so the button or back is the only way out.
        dialog.setCanceledOnTouchOutside(false);
        // Context is cast and must be an Activity. Nothing shows while it is finishing.
        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        // id_ok is the only view with this listener. The switch never dismisses, so the callback
        // must close the dialog.
        switch (v.getId()) {
            case R.id.id_ok:
                listener.ok(dialog);
                break;
        }
    }


    public interface OkListener {
        void ok(Dialog dialog);
    }
}
