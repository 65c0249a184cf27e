/*
 * Returns the ImageLoader singleton and rebuilds static options like ImageViewLoaderHttps, except
 * that the rounded displayer gets 120 instead of 6, giving much stronger rounding.
 */
package com.dornezo.myview;

import android.graphics.Bitmap;

import com.ralsaro.yytsalaryv3.R;

import opensource.component.imageloader.core.DisplayImageOptions;
import opensource.component.imageloader.core.ImageLoader;
import opensource.component.imageloader.core.SaveImageOptions;
import opensource.component.imageloader.core.display.RoundedBitmapDisplayer;

public class RoundImageviewHttpLoader {
	public static ImageLoader imageLoader;
	public static SaveImageOptions mSaveOptions;
	public static DisplayImageOptions mOptions;

	/**
	 * mSaveOptions and mOptions are reassigned on every call and are null until the first call.
	 */
	public static ImageLoader getImageLoader() {
		imageLoader = ImageLoader.getInstance();
		mSaveOptions = new SaveImageOptions.Builder().medule("img").extraDir("image/").build();
		mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.bk_head).showImageForEmptyUri(R.drawable.bk_head).showImageOnFail(R.drawable.bk_head).cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true).displayer(new RoundedBitmapDisplayer(120)).bitmapConfig(Bitmap.Config.RGB_565).saveImageOptions(mSaveOptions).build();
		return imageLoader;
	}
}
