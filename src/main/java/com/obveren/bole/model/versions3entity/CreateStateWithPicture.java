/*
 * Extends CreateStateNoPicture with a list of ImageItem pictures, kept by reference exactly as
 * passed to setImageViewList.
 */
package com.obveren.bole.model.versions3entity;

import com.obveren.bole.utils.pictureutils.ImageItem;
import java.util.List;

public class CreateStateWithPicture extends CreateStateNoPicture {
	private List<ImageItem> imageViewList;

	public List<ImageItem> getImageViewList() {
		return imageViewList;
	}

	public void setImageViewList(List<ImageItem> imageViewList) {
		this.imageViewList = imageViewList;
	}
}
