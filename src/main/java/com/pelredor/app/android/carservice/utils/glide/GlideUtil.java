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
     * @param url
     * @param imageView
     */
    public static void loadNetImage(Context context, String url, ImageView imageView) {
        // A null or empty URL starts no request, so the view keeps whatever it showed and no
        // placeholder appears.
        if (!TextUtils.isEmpty(url)) {
            // The request is bound to the lifecycle of context. RESULT caches the final,
            // center-cropped image on disk rather than the source.
            Glide.with(context).load(url)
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
    public static void loadNetImage(Context context, ImageView imageView, String url, int width, int height) {
        if (!TextUtils.isEmpty(url)) {
            // override decodes to width by height pixels before centerCrop fills that box; for
            // example, 200 and 100 give a 200x100 bitmap.
            Glide.with(context).load(url)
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
     * @param path
     * @param imageView
     */
    public static void loadSDCardImage(Context context, String path, ImageView imageView) {
        // The path is wrapped in a File; if the file cannot be loaded, the error image is shown.
        if (!TextUtils.isEmpty(path)) {
            Glide.with(context)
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
     * @param context
     * @param file
     * @param imageView
     */
    public static void loadSDCardImage(Context context, File file, ImageView imageView, int width, int height) {
        // Only null is checked here; the file is passed on as given.
        if (file != null) {
            Glide.with(context)
                    .load(file)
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
    public static void loadDrawableImage(Context context, int resourcesId, ImageView imageView, int width, int height) {
        // Same as the overload above, but decoded to width by height pixels.
        Glide.with(context)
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
