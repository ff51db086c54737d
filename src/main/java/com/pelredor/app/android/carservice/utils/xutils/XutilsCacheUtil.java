/*
 * Stores response text in one file per URL under a cache directory below Constant.ROOTDIR and
 * reads it back. setUrlCache and readTextFile build the file name the same way from StringUtil.md5
 * of the URL, so text written under a URL is found again by the same URL. readTextFile returns the
 * text with every line ending in "\r\n", null when no file exists or reading fails, and "" for an
 * empty URL. clear removes the directory's files and then the directory itself.
 */
package com.pelredor.app.android.carservice.utils.xutils;

import android.text.TextUtils;

import com.pelredor.app.android.carservice.config.Constant;
import com.pelredor.app.android.carservice.utils.FileUtil;
import com.pelredor.app.android.carservice.utils.StringUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Xutils缓存工具类
 */
public class XutilsCacheUtil {

    /**
     * Directory holding the cache files; setUrlCache creates it on demand, so clear can delete it
     * at any time.
     */
    private static final String FILEPATH = Constant.ROOTDIR + "/cxxCache";

    /**
     * 设置缓存
     *
     * @param url
     */
    public static void setUrlCache(String url, String json) {
        // An empty url stores nothing, which matches readTextFile returning "" for an empty url.
        if (!TextUtils.isEmpty(url)) {
            if (!new File(FILEPATH).exists()) {
                FileUtil.createDir(FILEPATH);
            }
            // Must stay identical to the path built in readTextFile, or stored entries would never
            // be found.
            String path = FILEPATH + "/" + "_" + StringUtil.md5(url) + ".txt";
            File file = new File(path);
            // Once deleted, a write that then fails leaves no entry for this url, so later reads
            // return null rather than the older text.
            FileUtil.deleteFile(path);
            writeTextFile(file, json);
        }  //end if
    }

    /**
     * 获取缓存
     *
     * @param url
     * @return
     */
    public static String getUrlCache(String url) {
        // Delegates so that reads share the empty-url and missing-file handling of readTextFile.
        return readTextFile(url);
    }

    /**
     * 写
     *
     * @param file
     * @param text
     */
    public static void writeTextFile(File file, String text) {
        DataOutputStream out = null;
        try {
            out = new DataOutputStream(new FileOutputStream(file));
            // getBytes encodes with the platform default charset, and readTextInputStream decodes
            // with InputStreamReader's default, so both sides use the same charset on one device.
            out.write(text.getBytes());
            out.close();
        } catch (FileNotFoundException e) {
            // Failures are only printed; callers get no signal that the entry was not stored.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取缓存
     *
     * @param url
     */
    public static String readTextFile(String url) {
        String result = null;
        if (TextUtils.isEmpty(url)) {
            return "";
        }  //end if
        String path = FILEPATH + "/" + "_" + StringUtil.md5(url) + ".txt";
        File file = new File(path);
        if (file.exists()) {
            InputStream is;
            try {
                is = new FileInputStream(file);
                // If opening or reading throws, the exception is caught below and result stays
                // null.
                result = readTextInputStream(is);
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }  //end if
        return result;
    }

    public static String readTextInputStream(InputStream is)
            throws IOException {
        BufferedReader reader = null;
        StringBuffer strbuffer = new StringBuffer();
        String line;
        try {
            reader = new BufferedReader(new InputStreamReader(is));
            while ((line = reader.readLine()) != null) {
                // readLine strips line terminators, so each line gets "\r\n" back; a stored "a\nb"
                // is returned as "a\r\nb\r\n".
                strbuffer.append(line).append("\r\n");
            }
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
        return strbuffer.toString();
    }

    //清除缓存
    public static void clear() {
        File file = new File(FILEPATH);
        if (file.exists()) {
            // 目录非空时无法直接删除，先删除其中的缓存文件
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    // Only direct children are deleted; File.delete returns false for a non-empty
                    // subdirectory, and neither this result nor the final one is checked.
                    child.delete();
                }
            }
            file.delete();
        }
    }
}
