/*
 * Holds a static list of selected ImageItem and a static int max shared by every caller, and
 * decodes image files downsampled by powers of two.
 */
package com.obveren.bole.utils.pictureutils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 已选图片及图片压缩
 */
public class Bimp {

	public static int max = 0;
	public static List<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();

	private static final int MAX_SIZE = 1000;

	/**
	 * 按2的倍数缩小，使宽高都不超过1000px
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		InputStream in = new BufferedInputStream(new FileInputStream(path));
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions and spends the stream, hence the reopen below.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int sampleSize = 1;
		// Example: 3000x2000 goes 1, then 2 (1500 still too wide), then 4 (750x500). An
		// undecodable file leaves the sizes at -1, so the sample size stays 1.
		while (options.outWidth / sampleSize > MAX_SIZE || options.outHeight / sampleSize > MAX_SIZE) {
			sampleSize *= 2;
		}
		in = new BufferedInputStream(new FileInputStream(path));
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		return bitmap;
	}
}
