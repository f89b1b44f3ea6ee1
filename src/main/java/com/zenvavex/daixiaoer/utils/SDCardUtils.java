/*
 * Both methods try the external private folder first and fall back to internal storage. Either
 * way, they return an absolute path.
 */
package com.zenvavex.daixiaoer.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Paths of the app's private folders, on external storage when it is mounted.
 */
public class SDCardUtils {

    private static boolean isSDCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getSDCardPrivateFilesDir(Context context) {
        File dir = isSDCardMounted() ? context.getExternalFilesDir(null) : null;
        // getExternalFilesDir can return null even when storage is mounted. This null check covers
        // both unmounted storage and a failed lookup.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    public static String getSDCardPrivateCacheDir(Context context) {
        File dir = isSDCardMounted() ? context.getExternalCacheDir() : null;
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }
}
