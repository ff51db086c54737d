/*
 * Shows a modal, centered dialog for editing a cart item's quantity, starting from the number
 * passed in. The minus and plus buttons step goodsNum within 1 to 200, and a TextWatcher tracks
 * typed text and caps any value above 200. setGoodsNumber keeps the EditText in step with goodsNum
 * by writing the number back and moving the cursor to the end. Cancel and OK only notify the
 * listener and pass it the dialog, so dismissing it is left to the caller.
 */
package com.pelredor.app.android.carservice.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.pelredor.app.android.carservice.R;
import com.pelredor.app.android.carservice.utils.DensityUtil;

/**
 * 商品数量编辑对话框
 */

public class ShoppingCarEditNumDialog implements View.OnClickListener{
    private Dialog dialog;
    private Context context;
    private EditText id_goodsnum;
    private TextView cancle;
    private TextView ok;
    private TextView content;
    /**
     * Current quantity; the constructor replaces the default of 1 with the caller's value.
     */
    private int goodsNum = 1;  //商品数量

    private ShoppingcarEditNumListener listener;

    /**
     * Both callbacks get the dialog so the caller decides when to dismiss it; ok also gets the
     * final quantity.
     */
    public interface ShoppingcarEditNumListener{
        void cancle(Dialog dialog);
        void ok(Dialog dialog, int goodsNum);
    }

    public ShoppingCarEditNumDialog(Context context, int num, ShoppingcarEditNumListener listener){
        this.context = context;
        this.listener = listener;
        goodsNum = num;
        setDialog();
    }
    private void setDialog() {
        dialog = new Dialog(context, R.style.no_frame_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_shoppingcareditnum, null);
        cancle = (TextView) view.findViewById(R.id.id_cancle);
        cancle.setOnClickListener(this);
        ok = (TextView) view.findViewById(R.id.id_ok);
        ok.setOnClickListener(this);
        view.findViewById(R.id.id_sub).setOnClickListener(this);
        view.findViewById(R.id.id_add).setOnClickListener(this);
        id_goodsnum = (EditText) view.findViewById(R.id.id_goodsnum);
         // Writes the starting quantity before the watcher is attached in initEvent, so this first
         // write is never capped.
         setGoodsNumber();
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.getDecorView().setPadding(DensityUtil.dp2px(context,50),0,DensityUtil.dp2px(context,50),0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
        // Touches outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false);
        if (!((Activity)context).isFinishing()){
            dialog.show();
        }
        initEvent();
    }

    private void initEvent() {
        id_goodsnum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text leaves goodsNum at its last value. For example, typing 350 sets
                // goodsNum to 200 and rewrites the field; that rewrite fires this watcher again
                // with "200", which takes the else branch and stops the loop.
                String num = id_goodsnum.getText().toString().trim();
                if (!TextUtils.isEmpty(num)){
                    if (Integer.parseInt(num) > 200){
                        goodsNum = 200;
                        setGoodsNumber();
                    }else {
                        goodsNum = Integer.parseInt(num);
                    }
                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.id_sub:
                // Minus stops at 1: from 2 it goes to 1, and at 1 nothing changes.
                if (goodsNum >=2){
                    goodsNum --;
                    setGoodsNumber();
                }
                break;
            case R.id.id_add:
                // Plus stops at 200: 199 becomes 200, and at 200 nothing changes.
                if (goodsNum<200){
                    goodsNum ++;
                    setGoodsNumber();
                }

                break;
            case R.id.id_cancle:
                listener.cancle(dialog);
                break;
            case R.id.id_ok:
                String num = id_goodsnum.getText().toString().trim();
                // A cleared field falls back to 1; otherwise goodsNum already holds the last value
                // seen by the watcher, and setGoodsNumber rewrites the field to match before the
                // value is reported.
                if (TextUtils.isEmpty(num)){
                    goodsNum = 1;
                }
                setGoodsNumber();
                listener.ok(dialog,goodsNum);
                break;
        }
    }
    private void setGoodsNumber(){
        id_goodsnum.setText(String.valueOf(goodsNum));
        // Puts the cursor after the last digit so further typing appends to the number.
        id_goodsnum.setSelection(id_goodsnum.getText().toString().trim().length());
    }

}
