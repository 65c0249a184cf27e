// Stand-in for com.king.photo's Bimp: the shared list of pictures picked in AlbumActivity.
package com.king.photo.util;

import java.util.ArrayList;

public class Bimp {
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
