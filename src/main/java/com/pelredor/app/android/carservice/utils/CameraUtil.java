/*
 * Creates timestamped photo files in a subdirectory of the shared pictures directory, turns
 * gallery Uris into file paths, and decodes images at reduced size. getSmallBitmap reads only the
 * image bounds first, picks a power-of-two sample size from them, then decodes again.
 */
package com.pelredor.app.android.carservice.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 拍照与相册图片工具类
 */
public class CameraUtil {

    /**
     * 照片存放在外部存储公共图片目录下的这个子目录中
     */
    private static final String PICTURE_DIR = "CXX";

    /**
     * 创建一个用于保存拍照结果的空文件，文件名带时间戳，如 JPEG_20240101_120000_123.jpg
     *
     * @return
     * @throws IOException 目录无法创建或文件无法创建时
     */
    public static File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), PICTURE_DIR);
        // isDirectory is checked first so a directory that already exists is not treated as a
        // mkdirs failure.
        if (!storageDir.isDirectory() && !storageDir.mkdirs()) {
            throw new IOException("无法创建目录 " + storageDir.getAbsolutePath());
        }
        // createTempFile inserts a generated part between prefix and suffix and creates the empty
        // file, so calls within the same second still get distinct names.
        return File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", storageDir);
    }

    /**
     * 由相册返回的 Uri 得到图片文件路径：file 类型的 Uri 直接取路径，
     * 其余的查询 MediaStore 的 DATA 列；查不到时返回 null
     *
     * @param uri
     * @param context
     * @return
     */
    public static String getFilePathFromContentUri(Uri uri, Context context) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        // A null cursor leaves path null.
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    // getColumnIndex returns -1 when the provider has no DATA column; path then
                    // stays null.
                    if (columnIndex >= 0) {
                        path = cursor.getString(columnIndex);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * 按目标宽高缩小读取图片（inSampleSize 取 2 的幂，使宽高都不小于目标）
     *
     * @param filePath
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public static Bitmap getSmallBitmap(String filePath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds only outWidth and outHeight are filled; no pixels are allocated.
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;
        // Doubles while the halved size still meets both targets: 4000×3000 toward 480×800 gives
        // 2, since dividing by 4 leaves height 750 below 800.
        while (width / (inSampleSize * 2) >= reqWidth && height / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
