/*
 * Shows a centred dialog asking whether to dial a phone number, and on confirm places the call and
 * reports a position back to a DiaTelListener. The constructor builds and shows the dialog at once
 * and then wires both buttons, so no other call is needed. The same number feeds the prompt text
 * and the tel: URI.
 */
package com.pelredor.app.android.carservice.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.inter.DiaTelListener;
import com.pelredor.app.android.carservice.utils.DensityUtil;

public class DialTelDialog {

    private Context context;
    private Dialog dialog;
    private String telphone;
    private DiaTelListener diaTelListener;
    /**
     * Not read by the dialog itself; it is handed back unchanged to the listener, so one listener
     * can serve many list rows.
     */
    private int position;

    public DialTelDialog(Context context, String telphone, int position, DiaTelListener diaTelListener) {
        this.context = context;
        this.telphone = telphone;
        this.position = position;
        this.diaTelListener = diaTelListener;
        setDialog();
    }


    private void setDialog() {
        dialog = new Dialog(context, R.style.no_frame_dialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_dialtel, null);
        TextView id_ok = (TextView) contentView.findViewById(R.id.id_ok);
        TextView id_cancle = (TextView) contentView.findViewById(R.id.id_cancle);
        TextView id_content = (TextView) contentView.findViewById(R.id.id_content);
        id_content.setText("是否拨打" + telphone);
        dialog.setContentView(contentView);
        Window dialogWindow = dialog.getWindow();
        // 50 dp of side padding on the decor view keeps the MATCH_PARENT-wide window clear of the
        // screen edges.
        dialogWindow.getDecorView().setPadding(DensityUtil.dp2px(context, 50), 0, DensityUtil.dp2px(context, 50), 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
        dialog.setCanceledOnTouchOutside(true);
        // The cast means context must be an Activity. A finishing Activity gets no dialog, but the
        // buttons are still wired below.
        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }
        initEvent(id_cancle, id_ok);
    }

    private void initEvent(TextView id_cancle, TextView id_ok) {
        id_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        id_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // ACTION_CALL places the call directly instead of opening the dialer, which
                // Android allows only with the call-phone permission.
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + telphone));
                context.startActivity(intent);
                dialog.dismiss();
                // Runs after the call intent starts and the dialog closes. Cancel only dismisses
                // and never reaches the listener.
                diaTelListener.diaTelListener(position);
            }
        });

    }

}
