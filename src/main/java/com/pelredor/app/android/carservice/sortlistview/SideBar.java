/*
 * Draws the 27 entries of LETTERS in equal-height rows filling the view, and maps a touch position
 * to a row index. While the finger is down, each move into a new valid row updates choose and
 * calls the listener once with that letter. It also shows the letter in the optional TextView and
 * redraws with that row highlighted. Lifting or cancelling resets choose to -1, hides the TextView
 * and redraws.
 */
package com.pelredor.app.android.carservice.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧字母索引条：从上到下画 A–Z 和 #，手指按住滑动时报告手指下的字母，并在 setTextView 给的
 * TextView 里放大显示（松手后隐藏）。
 */
public class SideBar extends View {

    /**
     * This array fixes both the row height and which letter a touch maps to, so adding or removing
     * an entry changes both.
     */
    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /** 当前手指下的字母下标，-1 为没有 */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView textDialog;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** 用于显示当前字母的 TextView */
    public void setTextView(TextView textDialog) {
        this.textDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        float singleHeight = (float) getHeight() / LETTERS.length;
        float density = getResources().getDisplayMetrics().density;
        // Text size is 80% of a row's height, capped at 12dp. For example, a 540px view gives 20px
        // rows and so size 16px, but on density 1 the 12px cap wins.
        paint.setTextSize(Math.min(singleHeight * 0.8f, 12 * density));
        for (int i = 0; i < LETTERS.length; i++) {
            // Colour and bold are set for every row because the one Paint is shared; otherwise the
            // highlight would carry into the rows drawn after it.
            if (i == choose) {
                paint.setColor(Color.parseColor("#3399ff"));
                paint.setFakeBoldText(true);
            } else {
                paint.setColor(Color.parseColor("#666666"));
                paint.setFakeBoldText(false);
            }
            // 文字在各自格子里垂直居中
            float baseline = singleHeight * i + singleHeight / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(LETTERS[i], width / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Row index from the touch Y. For example, Y 95 in a 540px view gives 95/540*27 = 4.75,
        // truncated to 4, letter E. The cast truncates toward zero, so a point just above the top
        // still maps to 0; indexes outside 0..26 are ignored below.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                if (textDialog != null) {
                    textDialog.setVisibility(View.INVISIBLE);
                }
                invalidate();
                break;
            default:
                // Reporting only on a change keeps the listener from firing on every move within
                // the same row.
                if (index != choose && index >= 0 && index < LETTERS.length) {
                    choose = index;
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    if (textDialog != null) {
                        textDialog.setText(LETTERS[index]);
                        textDialog.setVisibility(View.VISIBLE);
                    }
                    invalidate();
                }
                break;
        }
        // Always consuming the event keeps the following move and up events coming to this view.
        return true;
    }

    /**
     * 触摸的字母改变时回调
     */
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
