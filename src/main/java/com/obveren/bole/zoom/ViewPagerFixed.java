/*
 * Wraps both of ViewPager's touch entry points so an IllegalArgumentException from the base
 * handling is dropped and the event is reported as unhandled or not intercepted; any other
 * exception still propagates.
 */
package com.obveren.bole.zoom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 多点触控缩放图片时，ViewPager会因手指索引错误抛出IllegalArgumentException，这里将其吞掉
 */
public class ViewPagerFixed extends ViewPager {

	public ViewPagerFixed(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
