/*
 * Shows a centred dialog holding only an image, loaded through GlideUtil from the qrCode string
 * passed in. The constructor builds and shows it in one step. There are no buttons, so the user
 * closes it by touching outside or pressing back.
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
import android.widget.ImageView;

import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.utils.DensityUtil;
import com.pelredor.app.android.carservice.utils.glide.GlideUtil;

public class QrCodeDialog {

    private Context context;
    private Dialog dialog;
    private String qrCode;

    public QrCodeDialog(Context context, String qrCode) {
        this.context = context;
        this.qrCode = qrCode;
        setDialog();
    }


    private void setDialog() {
        dialog = new Dialog(context, R.style.no_frame_dialog);

        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_qrcode, null);
        ImageView qrCodeIv = (ImageView) contentView.findViewById(R.id.id_qrcode);
        GlideUtil.loadNetImage(context, qrCodeIv, qrCode,200,200);

        dialog.setContentView(contentView);

        Window dialogWindow = dialog.getWindow();
        // 50 dp of side padding keeps the MATCH_PARENT-wide window away from the screen edges.
        dialogWindow.getDecorView().setPadding(DensityUtil.dp2px(context, 50), 0, DensityUtil.dp2px(context, 50), 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);

        // Touching outside is the only on-screen way to close this dialog.
        dialog.setCanceledOnTouchOutside(true);
        // Context is cast and must be an Activity. Nothing shows while that Activity is finishing.
        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }
    }

}
