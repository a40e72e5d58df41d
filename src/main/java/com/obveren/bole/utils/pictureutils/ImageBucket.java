/*
 * Plain data holder for a named group of ImageItem entries and a count.
 */
package com.obveren.bole.utils.pictureutils;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
