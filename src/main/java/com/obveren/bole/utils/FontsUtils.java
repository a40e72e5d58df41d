/*
 * Lazily loads a font from the app's assets and caches it in a static field, so later calls reuse
 * the same Typeface object. Each getter has its own cache slot, and both load the same font file.
 */
package com.obveren.bole.utils;

import android.content.Context;
import android.graphics.Typeface;

public class FontsUtils {
    private static Typeface single = null;//创建一个私有化的单利模式的字体对象
    private static Typeface single2 = null;//创建一个私有化的单利模式的字体对象
    private FontsUtils(){}
    public static Typeface getTypeface(Context context){
        if(single == null){
            single = Typeface.createFromAsset(context.getApplicationContext().getAssets(),
                    "fonts/HYQiHei-50S.otf");//设置字体
        }
        return single;
    }

    public static Typeface getTypeface2(Context context){
        if(single2 == null){
            single2 = Typeface.createFromAsset(context.getApplicationContext().getAssets(),
                    "fonts/HYQiHei-50S.otf");//设置字体
        }
        return single2;
    }

}
