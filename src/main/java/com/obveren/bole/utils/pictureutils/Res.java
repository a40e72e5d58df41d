/*
 * Resolves resource ids from names at runtime through getIdentifier. init must run first or the
 * getters fail on null resources, and an unknown name yields 0.
 */
package com.obveren.bole.utils.pictureutils;

import android.content.Context;
import android.content.res.Resources;

/**
 * 按名称取资源id
 */
public class Res {

	private static Resources resources;
	private static String packageName;

	public static void init(Context context) {
		resources = context.getResources();
		packageName = context.getPackageName();
	}

	public static int getWidgetID(String name) {
		return resources.getIdentifier(name, "id", packageName);
	}

	public static int getLayoutID(String name) {
		return resources.getIdentifier(name, "layout", packageName);
	}

	public static int getDimenID(String name) {
		return resources.getIdentifier(name, "dimen", packageName);
	}
}
