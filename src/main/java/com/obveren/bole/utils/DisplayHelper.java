/*
 * Returns the current display width in pixels from the context's resources.
 */
package com.obveren.bole.utils;

import android.content.Context;

public class DisplayHelper {

    /**
     * 屏幕宽度（px）
     */
    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
