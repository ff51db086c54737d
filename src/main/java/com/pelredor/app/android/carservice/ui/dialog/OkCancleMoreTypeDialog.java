/*
 * Shows the shared confirm layout with a message and optional ok and cancel labels. Both callbacks
 * also receive two ints fixed at construction, a type and a position, so a single
 * OkCancleMoreTypeListener can handle, for example, several actions across many list rows.
 * Construction builds and shows the dialog in one step. Every click then goes through onClick,
 * which forwards the Dialog so the listener can dismiss it.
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

public class OkCancleMoreTypeDialog implements View.OnClickListener {

    private Context context;
    private Dialog dialog;
    private TextView content, cancle, ok;
    private String contentString;
    private String okString;
    private String cancleString;
    private OkCancleMoreTypeListener listener;
    private int type;
    /**
     * Like type, this is only stored and echoed to the listener, and the dialog attaches no
     * meaning to it.
     */
    private int position;

    public OkCancleMoreTypeDialog(Context context, String content, String ok, String cancle, OkCancleMoreTypeListener listener,
                                  int type, int position) {
        this.context = context;
        this.contentString = content;
        this.okString = ok;
        this.cancleString = cancle;
        this.listener = listener;
        this.type = type;
        this.position = position;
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
        // An empty or null label keeps the text from the layout, and cancel follows the same rule.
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
        // Touching outside has no effect, so the user has to pick a button or use back.
        dialog.setCanceledOnTouchOutside(false);
        // The cast requires an Activity context. A finishing Activity is skipped so no dialog is
        // attached to it.
        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two button ids are handled. Clicks on the registered message view match no case
        // and are ignored.
        switch (v.getId()) {
            case R.id.id_cancle:
                // Nothing here closes the dialog. The listener is responsible for calling dismiss
                // on the dialog it receives.
                listener.cancle(dialog, type, position);
                break;
            case R.id.id_ok:
                listener.ok(dialog, type, position);
                break;
        }
    }


    public interface OkCancleMoreTypeListener {
        void ok(Dialog dialog, int type, int position);

        void cancle(Dialog dialog, int type, int position);
    }
}
