/*
 * Same as ImageLoader1 but with bk_head as the placeholder for loading, empty-URI and failed
 * images; each getImageLoader call returns the singleton and replaces the static option objects.
 */
package com.dornezo.myview;

import android.graphics.Bitmap;

import com.ralsaro.yytsalaryv3.R;

import opensource.component.imageloader.core.DisplayImageOptions;
import opensource.component.imageloader.core.ImageLoader;
import opensource.component.imageloader.core.SaveImageOptions;
import opensource.component.imageloader.core.display.RoundedBitmapDisplayer;

public class ImageViewLoaderHttps {
	public static ImageLoader imageLoader;
	public static SaveImageOptions mSaveOptions;
	public static DisplayImageOptions mOptions;

	/**
	 * mOptions is null until this has run, and each call builds fresh option objects rather than
	 * reusing earlier ones.
	 */
	public static ImageLoader getImageLoader() {
		imageLoader = ImageLoader.getInstance();
		mSaveOptions = new SaveImageOptions.Builder().medule("img").extraDir("image/").build();
		mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.bk_head).showImageForEmptyUri(R.drawable.bk_head).showImageOnFail(R.drawable.bk_head).cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true).displayer(new RoundedBitmapDisplayer(6)).bitmapConfig(Bitmap.Config.RGB_565).saveImageOptions(mSaveOptions).build();
		return imageLoader;
	}
}
