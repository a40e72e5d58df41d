/*
 * Process-wide static state: num starts at 9, and activityList is one shared mutable list of
 * activities.
 */
package com.obveren.bole.utils.pictureutils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {
	
	public static int num = 9;
	public static List<Activity> activityList = new ArrayList<Activity>();

}
