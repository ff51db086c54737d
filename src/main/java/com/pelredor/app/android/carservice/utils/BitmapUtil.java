/*
 * Shrinks bitmaps by re-encoding them as JPEG at falling quality until the data fits about 100 KB,
 * and decodes raw resources in RGB_565.
 */
package com.pelredor.app.android.carservice.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具类
 */
public class BitmapUtil {

    /**
     * 压缩后的目标大小（KB）
     */
    private static final int MAX_SIZE_KB = 100;

    /**
     * 质量压缩：按 JPEG 从质量 100 开始，每次降 10，直到不超过约 100KB（最低质量 10）。
     * 传入 null（图片解码失败）时返回 null。
     *
     * @param image
     * @return
     */
    public static Bitmap compressImage(Bitmap image) {
        if (image == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Integer division counts whole KB, so anything under 101 × 1024 bytes passes; quality
        // runs 100, 90 … 10, at most ten encodings, and stops at 10 even if still too large.
        while (baos.size() / 1024 > MAX_SIZE_KB && quality > 10) {
            // Clears the previous attempt so the size check sees only the newest encoding.
            baos.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
        // Decodes a new bitmap from the compressed bytes; the input bitmap is left as it is.
        return BitmapFactory.decodeStream(bais, null, null);
    }

    /**
     * 以 RGB_565 读取资源图片，比默认的 ARGB_8888 省一半内存
     *
     * @param context
     * @param resId
     * @return
     */
    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        InputStream is = context.getResources().openRawResource(resId);
        try {
            // The finally block closes the stream whether decoding succeeds or throws.
            return BitmapFactory.decodeStream(is, null, options);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
