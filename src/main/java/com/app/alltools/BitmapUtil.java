package com.app.alltools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.graphics.Bitmap;

/**
 * 图片工具.
 */
public class BitmapUtil {

	/**
	 * Writes the bitmap as JPEG (quality 100) to file, creating its folder; true on success.
	 */
	public static boolean saveImg(Bitmap bitmap, File file) throws IOException {
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} finally {
			out.flush();
			out.close();
		}
	}
}
