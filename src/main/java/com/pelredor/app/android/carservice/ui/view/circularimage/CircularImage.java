/*
 * Draws the normal ImageView content into an offscreen layer and then erases everything outside a
 * centered circle. The circle path is rebuilt on each size change, and onDraw wraps super.onDraw
 * with saveLayer and restoreToCount so the erase affects only this view's pixels.
 */
package com.pelredor.app.android.carservice.ui.view.circularimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：照常绘制 ImageView 的内容（任何 Drawable、任何 scaleType），再把圆外部分擦掉。
 * setImageResource 与 Glide 设置的 Drawable 都走 ImageView 自己的绘制，所以都会被裁成圆形。
 */
public class CircularImage extends ImageView {

    /** 圆以外的区域（反向填充），用 DST_OUT 擦除，边缘抗锯齿 */
    private final Path outsidePath = new Path();
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircularImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The inverse fill type makes the path cover everything except the circle, which is
        // exactly the area to erase.
        outsidePath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
        // DST_OUT clears destination pixels wherever the path paints, leaving the circle's
        // interior untouched.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        outsidePath.reset();
        // The circle fits the shorter side; a 100x60 view gets center (50, 30) and radius 30, so
        // the wider sides are cut.
        outsidePath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A zero-sized view has nothing to draw, and this also avoids making an empty layer.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // 在离屏图层里绘制原图，再擦掉圆外部分，最后合成到画布上
        int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        canvas.drawPath(outsidePath, erasePaint);
        canvas.restoreToCount(count);
    }
}
