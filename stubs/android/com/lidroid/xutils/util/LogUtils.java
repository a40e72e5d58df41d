// Stand-in for xUtils 2's LogUtils: android.util.Log with a tag made of the prefix and the calling class.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    public static boolean allowD = true;
    public static String customTagPrefix = "";

    public static void e(String content) {
        String caller = new Throwable().getStackTrace()[1].getClassName();
        Log.e(customTagPrefix + caller.substring(caller.lastIndexOf('.') + 1), content);
    }
}
