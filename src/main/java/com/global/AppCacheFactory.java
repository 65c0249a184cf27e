/*
 * A cache factory created with the name "tu123". ExtraDir holds relative subdirectory names, and
 * getWallpaper appends "wallpaper/" to getAppDir's result.
 */
package com.global;

import com.calrovel.sdk.core.cache.RockyCacheFactory;

/**
 * APP缓存管理.
 * 
 */
public class AppCacheFactory extends RockyCacheFactory {

	public AppCacheFactory() {	
		super("tu123");
	}
	
	/**
	 * 额外的目录.
	 */
	public interface ExtraDir {
		/**
		 * 相册目录.
		 */
		String ALBUM = "album/";
		
		/**
		 * 头像目录.
		 */
		String USERS = "users/";
		
		/**
		 * 正常图片目录.
		 */
		String IMAGE = "image/";
		
		/**
		 * 广告目录.
		 */
		String ADS = "ads/";
	}
	public String getWallpaper(){
		return getAppDir()+"wallpaper/";
	}
}
