package com.calrovel.sdk.common.util;

import java.util.Locale;

import android.net.Uri;

/**
 * 通用工具类.
 */
public class CommonUtils {
	
	/**
	 * <p>
	 * 是否是SDK提供方的网站。
	 * </p>
	 * 
	 * @param url 网络地址
	 * @return true 表示是，false表示否
	 */
	public static boolean isWo2bHost(String url) {
		String host = getHost(url);
		// Null only when no host is parsed; empty input gives <Unknown>, which never matches.
		if (null == host) {
			return false;
		}
		String domain = "sdkvendor.example";
		// Locale.US keeps case folding independent of the device locale.
		host = host.toLowerCase(Locale.US);
		// The leading dot matches subdomains but not names merely ending in the same letters.
		return host.equals(domain) || host.endsWith("." + domain);
	}
	
	/**
	 * <p>
	 * 获取网络地址的HOST信息，最常见是网站的域名信息。
	 * </p>
	 * 
	 * <p>
	 * 由于Uri.parse不能解析所有协议的网络地址host值，对于解析失败的网络地址先不支持。<br/>
	 * </p>
	 * 
	 * 
	 * @param url 网络URL地址
	 * @return 如果URL=null或URL长度=0，返回值为<Unknown>标志；解析不到host时返回null
	 */
	public static String getHost(String url) {
		if(null == url || 0 == url.length()) {
			return "<Unknown>";
		}
		
		String host = Uri.parse(url).getHost();
		return host;
	}
	
}
