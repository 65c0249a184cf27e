// Part of the stand-in for the com.king.photo album picker: one picture of the device's
// image store (its MediaStore id and file path).
package com.king.photo.util;

public class ImageItem {
	private final long imageId;
	private final String imagePath;

	public ImageItem(long imageId, String imagePath) {
		this.imageId = imageId;
		this.imagePath = imagePath;
	}

	public long getImageId() {
		return imageId;
	}

	public String getImagePath() {
		return imagePath;
	}
}
