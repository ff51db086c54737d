package com.pelredor.app.android.carservice.utils.glide;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelredor.app.android.carservice.R;

import java.io.File;

/**
 * Glide工具类
 */

public class GlideUtil {

    /**
     * 根据URL 本地加载图片
     *
     * @param URL
     * @param imageView
     */
    public static void loadNetImage(Context con, String URL, ImageView imageView) {
        // A null or empty URL starts no request, so the view keeps whatever it showed and no
        // placeholder appears.
        if (!TextUtils.isEmpty(URL)) {
            // The request is bound to the lifecycle of con. RESULT caches the final,
            // center-cropped image on disk rather than the source.
            Glide.with(con).load(URL)
                    .placeholder(R.mipmap.pic_empty)  //设置占位图片
                    .error(R.mipmap.pic_error) // 设置错误图片
                    .dontAnimate()  //不显示动画效果
                    .diskCacheStrategy(DiskCacheStrategy.RESULT) // 将资源解码写入磁盘
                    .centerCrop().into(imageView);
        }
    }

    /**
     * 根据URL 本地加载图片
     *
     * @param width
     * @param height
     */
    public static void loadNetImage(Context con, ImageView imageView, String url, int width, int height) {
        if (!TextUtils.isEmpty(url)) {
            // override decodes to width by height pixels before centerCrop fills that box; for
            // example, 200 and 100 give a 200x100 bitmap.
            Glide.with(con).load(url)
                    .placeholder(R.mipmap.pic_empty)  //设置占位图片
                    .error(R.mipmap.pic_error) // 设置错误图片
                    .override(width, height)
                    .dontAnimate() //不显示动画效果
                    .diskCacheStrategy(DiskCacheStrategy.RESULT) // 将资源解码写入磁盘
                    .centerCrop()
                    .into(imageView);
        }
    }


    /**
     * 加载本地图片
     *
     * @param con
     * @param path
     * @param imageView
     */
    public static void loadSDCardImage(Context con, String path, ImageView imageView) {
        // The path is wrapped in a File; if the file cannot be loaded, the error image is shown.
        if (!TextUtils.isEmpty(path)) {
            Glide.with(con)
                    .load(new File(path))
                    .placeholder(R.mipmap.pic_empty)  //设置占位图片
                    .error(R.mipmap.pic_error) // 设置错误图片
                    .dontAnimate() //不显示动画效果
                    .diskCacheStrategy(DiskCacheStrategy.RESULT) // 将资源解码写入磁盘
                    .centerCrop()
                    .into(imageView);
        }
    }

    /**
     * 加载本地图片
     *
     * @param con
     * @param tfile
     * @param imageView
     */
    public static void loadSDCardImage(Context con, File tfile, ImageView imageView, int width, int height) {
        // Only null is checked here; the file is passed on as given.
        if (tfile != null) {
            Glide.with(con)
                    .load(tfile)
                    .placeholder(R.mipmap.pic_empty)  //设置占位图片
                    .error(R.mipmap.pic_error) // 设置错误图片
                    .override(width, height)
                    .dontAnimate() //不显示动画效果
                    .diskCacheStrategy(DiskCacheStrategy.RESULT) // 将资源解码写入磁盘
                    .centerCrop()
                    .into(imageView);
        }
    }


    /**
     * 加载本地图片
     *
     * @param context
     * @param resourcesId
     * @param imageView
     */
    public static void loadDrawableImage(Context context, int resourcesId, ImageView imageView) {
        // There is no guard, so every call starts a request for resourcesId.
        Glide.with(context)
                .load(resourcesId)
                .placeholder(R.mipmap.pic_empty)  //设置占位图片
                .error(R.mipmap.pic_error) // 设置错误图片
                .dontAnimate() //不显示动画效果
                .diskCacheStrategy(DiskCacheStrategy.RESULT) // 将资源解码写入磁盘
                .centerCrop()
                .into(imageView);
    }

    /**
     * 加载本地图片
     *
     * @param resourcesId
     * @param imageView
     */
    public static void loadDrawableImage(Context mContext, int resourcesId, ImageView imageView, int width, int height) {
        // Same as the overload above, but decoded to width by height pixels.
        Glide.with(mContext)
                .load(resourcesId)
                .placeholder(R.mipmap.pic_empty)  //设置占位图片
                .error(R.mipmap.pic_error) // 设置错误图片
                .override(width, height)
                .dontAnimate() //不显示动画效果
                .diskCacheStrategy(DiskCacheStrategy.RESULT) // 将资源解码写入磁盘
                .centerCrop()
                .into(imageView);
    }

}
