/*
 * Reads the primary external storage path, and reports usable only when the state is exactly
 * MEDIA_MOUNTED, so read-only media counts as unusable.
 */
package com.obveren.bole.utils;

import android.os.Environment;

/**
 * SD卡路径及状态
 */
public class StorageHelper {

    /**
     * SD卡根目录，结尾不带"/"
     */
    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * SD卡是否可用
     */
    public static boolean IsCanUseSdCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
