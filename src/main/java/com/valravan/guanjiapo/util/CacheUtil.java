/*
 * Measures, formats and deletes app cache data on disk. getFileSize walks a directory tree adding
 * up file lengths, and formatSize turns the byte count into a short string; getFormattedSize
 * chains the two. The clear methods remove the WebView databases, the WebView cache folders and
 * the internal and external cache directories through two recursive delete helpers.
 */
package com.valravan.guanjiapo.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.math.BigDecimal;

/**
 * app 缓存工具类
 */
public class CacheUtil {
    /**
     * 获取文件或包下所有文件的大小
     *
     * @param f 文件夹
     * @return 文件大小
     */
    public static long getFileSize(File f) {
        // For a plain file or an unreadable path, listFiles returns null and the resulting
        // exception is caught, so the size comes out as 0 or as whatever was summed before the
        // failure.
        long size = 0;
        try {
            File files[] = f.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    size = size + getFileSize(files[i]);
                } else {
                    size = size + files[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 格式文件大小之间的转换，1024为换算系数，返回的单位是KB、MB、GB、TB
     */
    public static String formatSize(double size) {
        // Steps up by 1024 at each unit: 1536 gives kb = 1.5, which is under 1024, so the result
        // is "1.50KB", rounded half-up to two decimals.
        double kb = size / 1024;
        if (kb < 1) {
            // Below 1024 the byte count is returned as a whole number with no unit suffix.
            return (int) size + "";
        }
        double mb = kb / 1024;
        if (mb < 1) {
            BigDecimal bg = new BigDecimal(Double.toString(kb)).setScale(2, BigDecimal.ROUND_HALF_UP);
            return bg.toPlainString() + "KB";
        }
        double gb = mb / 1024;
        if (gb < 1) {
            BigDecimal bg = new BigDecimal(Double.toString(mb)).setScale(2, BigDecimal.ROUND_HALF_UP);
            return bg.toPlainString() + "MB";
        }
        double tb = gb / 1024;
        if (tb < 1) {
            BigDecimal bg = new BigDecimal(Double.toString(gb)).setScale(2, BigDecimal.ROUND_HALF_UP);
            return bg.toPlainString() + "GB";
        }
        BigDecimal bg = new BigDecimal(tb).setScale(2, BigDecimal.ROUND_HALF_UP);
        return bg.toPlainString() + "TB";
    }

    /**
     * 清除WebView缓存
     */
    public static void clearWebViewCache(Activity activity) {
        //删除WebView数据库
        try {
            // Failures deleting these two WebView databases are printed and then ignored, so the
            // directory cleanup below still runs.
            activity.deleteDatabase("webview.db");
            activity.deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
        //WebView 缓存文件
        File appCacheDir = new File(activity.getFilesDir().getAbsolutePath() + "/webcache");
        Log.e(activity.getClass().getSimpleName(), "appCacheDir path=" + appCacheDir.getAbsolutePath());

        File webviewCacheDir = new File(activity.getCacheDir().getAbsolutePath() + "/webviewCache");
        Log.e(activity.getClass().getSimpleName(), "webviewCacheDir path=" + webviewCacheDir.getAbsolutePath());

        //删除webview 缓存目录
        if (webviewCacheDir.exists()) {
            // deleteFile removes children first, then the directory itself, so the folder is gone
            // afterwards and not merely emptied.
            deleteFile(webviewCacheDir, activity);
        }
        //删除webview 缓存 缓存目录
        if (appCacheDir.exists()) {
            deleteFile(appCacheDir, activity);
        }
    }

    /**
     * 清除app缓存
     */
    public static void clearAppCache(Context context) {
        // Deletes the contents and then the cache directory itself.
        deleteRecursively(context.getCacheDir());
    }

    /**
     * 递归删除文件或目录
     */
    public static void deleteFile(File f, Activity activity) {
        // Works depth-first; each file's own delete result is ignored, so one failure does not
        // stop the rest of the tree.
        Log.i(f.getName(), "delete file path=" + f.getAbsolutePath());

        if (f.exists()) {//判断是否存在
            if (f.isFile()) {//判断是否是文件
                f.delete();
            } else if (f.isDirectory()) {//否则如果它是一个目录
                File[] files = f.listFiles();//声明目录下所有的文件 files[];
                for (int i = 0; i < files.length; i++) {//遍历目录下所有的文件
                    deleteFile(files[i], activity);//把每个文件用这个方法进行迭代
                }
            }
            f.delete();
        } else {
            Log.e(f.getName(), "delete file no exists " + f.getAbsolutePath());
        }
    }

    /**
     * 返回文件或包大小
     */
    public static String getFormattedSize(File file) {
        return formatSize(getFileSize(file));
    }

    /**
     * API Level 8，可删除外部缓存
     */
    @TargetApi(8)
    public static void clearExternalCache(Context context) {
        // 只有存储卡存在并能读写才能删除cache
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Runs only when external storage is mounted read-write, per the
            // Environment.MEDIA_MOUNTED check.
            deleteRecursively(context.getExternalCacheDir());
        }
    }

    /**
     * 遍历删除目录下的文件
     */
    private static boolean deleteRecursively(File fileOrDirectory) {
        // Stops and returns false at the first child that cannot be deleted, leaving the later
        // siblings and the parent in place.
        if (fileOrDirectory != null && fileOrDirectory.isDirectory())
            for (String child : fileOrDirectory.list())
                if (!deleteRecursively(new File(fileOrDirectory, child)))
                    return false;

        return fileOrDirectory.delete();
    }
}
