package zrc.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Part of the ZrcListView stand-in, written from this app's callers: what SimpleHeader and
 * SimpleFooter show, one centred line of text with a small dot in the circle colour before it.
 */
class SimpleStatusView extends TextView {

    SimpleStatusView(Context context) {
        super(context);
        int pad = dp(12);
        setPadding(pad, pad, pad, pad);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setCompoundDrawablePadding(dp(6));
    }

    /** 圆点颜色 */
    public void setCircleColor(int color) {
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(color);
        dot.setSize(dp(8), dp(8));
        setCompoundDrawablesWithIntrinsicBounds(dot, null, null, null);
    }

    public View getView() {
        return this;
    }

    public void showText(CharSequence text) {
        setText(text);
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
