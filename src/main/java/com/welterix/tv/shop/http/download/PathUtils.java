/*
 * Resolves a per-app cache subdirectory, preferring external cache storage when it is usable,
 * creates it when absent and restricts its permissions before returning it.
 */
package com.welterix.tv.shop.http.download;

import android.content.Context;
import android.os.Environment;

import com.welterix.tv.shop.utils.LogUtils;

import java.io.File;

public class PathUtils {

    /**
     * 获取目录
     *
     * @param context context
     * @return cache directory
     */
    public static File getDirectory(Context context, String rootDir){
        String cachePath = context.getApplicationContext().getCacheDir().getAbsolutePath();
        // External cache wins when storage is mounted or built in and getExternalCacheDir is
        // non-null; otherwise the internal cache path set above stays.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            if (context.getApplicationContext().getExternalCacheDir() != null) {
                cachePath = context.getApplicationContext().getExternalCacheDir().getAbsolutePath();
            }
        }

        File rootF = new File(cachePath + File.separator + rootDir);
        // A mkdirs failure is only logged; the File is returned whether or not it exists. Example:
        // rootDir "apk" gives <cache>/apk.
        if (!rootF.exists()) {
            boolean mkdirs = rootF.mkdirs();
            LogUtils.e("" + mkdirs);
        }
        // Keeps the directory and its files to this app alone (owner read-write-execute).
        String cmd = "chmod 700 -R " + rootF.getPath();
        CmdUtils.execCmd(cmd);
        return rootF;
    }

}
