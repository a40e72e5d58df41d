/*
 * Plain holder for one picture: a local file path, a decoded Bitmap and a remote URL, each set
 * independently and null until set.
 */
package com.obveren.bole.utils.pictureutils;

import android.graphics.Bitmap;

public class ImageItem {
	private String imagePath;
	private Bitmap bitmap;
	private String urlPath;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public String getUrlPath() {
		return urlPath;
	}

	public void setUrlPath(String urlPath) {
		this.urlPath = urlPath;
	}
}
