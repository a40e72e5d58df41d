/*
 * Keeps all the zoom and pan behaviour of ZoomImageView, adding only a one-argument constructor.
 */
package com.obveren.bole.zoom;

import android.content.Context;

import com.obveren.bole.view.ZoomImageView;

/**
 * 图片浏览页中可缩放的图片
 */
public class PhotoView extends ZoomImageView {

	public PhotoView(Context context) {
		super(context);
	}
}
