/*
 * Shows a full-width bottom dialog with a grid filled by ProvincialReferedAdapter. Tapping a cell
 * restyles every cell in the adapter's tvList, highlights the chosen one and records the matching
 * Constant.PROVINCIAL_REFERRED entry. OK passes that string to the listener and closes the dialog,
 * while cancel or an outside touch only closes it. selectedResult is the one piece of state shared
 * between grid taps and the OK button.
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
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.config.Constant;
import com.pelredor.app.android.carservice.ui.adapter.ProvincialReferedAdapter;

import java.util.List;

public class ProvincialReferedDialog implements AdapterView.OnItemClickListener, View.OnClickListener{

    private Context context;
    private TextView id_cancle, id_ok;
    private GridView id_gv;
    private Dialog dialog;
    private provincialReferedListener listener;
    private ProvincialReferedAdapter mAdapter;
    private String currentString;
    /**
     * It stays at this initial empty value until a cell is tapped, so pressing OK first reports it
     * unchanged.
     */
    private String selectedResult = "";// 最后的结果

    public ProvincialReferedDialog(Context context, String currentString, provincialReferedListener listener) {
        this.context = context;
        this.listener = listener;
        this.currentString = currentString;
        setDialog();
    }

    private void setDialog() {
        dialog = new Dialog(context, R.style.no_frame_dialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_provincialrefered, null);
        id_cancle = (TextView) contentView.findViewById(R.id.id_cancle);
        id_cancle.setOnClickListener(this);
        id_ok = (TextView) contentView.findViewById(R.id.id_ok);
        id_ok.setOnClickListener(this);
        id_gv = (GridView) contentView.findViewById(R.id.id_gv);
        mAdapter = new ProvincialReferedAdapter(context, currentString);
        id_gv.setAdapter(mAdapter);
        id_gv.setOnItemClickListener(this);
        dialog.setContentView(contentView);
        Window dialogWindow = dialog.getWindow();
        // With zero padding, MATCH_PARENT width and bottom gravity, the dialog spans the full
        // screen width at the bottom and uses the buttomAnimationFade window animation.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setWindowAnimations(R.style.buttomAnimationFade);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;//设置宽高
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(lp);
        // An outside touch closes the dialog without calling the listener, just like cancel.
        dialog.setCanceledOnTouchOutside(true);
        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<TextView> tvList = mAdapter.tvList;
        // Every cell is reset before one is highlighted, so after repeated taps only the latest
        // choice stays blue.
        for (int i = 0; i < tvList.size(); i++) {
            tvList.get(i).setBackgroundResource(R.drawable.shape_square_gray_white_bg);
            tvList.get(i).setTextColor(context.getResources().getColor(R.color.text_color));
        }
        // The highlight uses tvList index position+1, while the result uses
        // PROVINCIAL_REFERRED[position]. For example, tapping grid position 2 colours
        // tvList.get(3) and stores PROVINCIAL_REFERRED[2]. Any change to how the adapter fills
        // tvList has to keep this offset in step.
        tvList.get(position+1).setBackgroundColor(context.getResources().getColor(R.color.blue));
        tvList.get(position+1).setTextColor(context.getResources().getColor(R.color.white));
        selectedResult = Constant.PROVINCIAL_REFERRED[position];
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_cancle:
                dialog.dismiss();
                break;
            case R.id.id_ok:
                // The listener receives the result before the dialog is dismissed.
                listener.provincialReferedResult(selectedResult);
                dialog.dismiss();
                break;
        }
    }


    public interface provincialReferedListener {
        void provincialReferedResult(String string);
    }

}
