package com.pelredor.app.android.carservice.utils;

import java.io.File;

/**
 * 文件工具类
 */
public class FileUtil {

    /**
     * 创建目录（连同不存在的上级目录）
     *
     * @param path
     * @return 目录已存在或创建成功时为 true
     */
    public static boolean createDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * 删除文件；文件不存在时什么也不做
     *
     * @param path
     * @return 删除成功时为 true
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.isFile() && file.delete();
    }
}
