package com.app.alltools;

import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import android.content.Context;

import com.calrovel.xxx.webapp.openapi.OpenApiUrl;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 公共工具和全局数据.
 */
public class PublicUtils {

	/** 邀请信息, built at login */
	public static String InvitInfo = "";
	/** "组织ID：..." */
	public static String organizeID = "";
	public static String OrgName = "";
	/** 入职日期 yyyy-MM-dd, "" when unknown */
	public static String indudate = "";
	/** true after a real (not demo) login */
	public static boolean userType = false;

	/** 屏幕信息 */
	public static int width;
	public static int height;
	public static float density;
	public static int densityDpi;

	/** 推广链接; the promotion screen appends the user's code after "refe=" once. */
	public static String erwei_content = OpenApiUrl.getBaseUrl() + "/reg.html?refe=";
	/** 默认分享内容 */
	public static String content = "“微工资”智能工资核算APP，轻松办公，快来下载使用吧！";
	/** 微信 AppID / AppSecret for sharing */
	public static String AppID = "YOUR_WX_APP_ID";
	public static String AppSecret = "YOUR_WX_APP_SECRET";

	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * Lower-case hex MD5 of the UTF-8 bytes of text.
	 */
	public static String MD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Lower-case pinyin initial of each character; other characters are kept, letters
	 * lower-cased. "张" gives "z", "A" gives "a", "3" gives "3".
	 */
	public static String getSpells(String chars) {
		if (chars == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (char c : chars.toCharArray()) {
			String[] pinyin = null;
			try {
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
			} catch (Exception e) {
				pinyin = null;
			}
			if (pinyin != null && pinyin.length > 0 && pinyin[0].length() > 0) {
				sb.append(Character.toLowerCase(pinyin[0].charAt(0)));
			} else {
				sb.append(Character.toLowerCase(c));
			}
		}
		return sb.toString();
	}

	/**
	 * Relative text for a date "yyyy-MM-dd HH:mm:ss" (or "yyyy-MM-dd HH:mm", "yyyy-MM-dd"):
	 * "刚刚", "N分钟前", "N小时前", "N天前" (under 30 days), else the date "yyyy-MM-dd". Text that
	 * does not parse is returned as it is.
	 */
	public static String refreshUpdatedAtValue(String createdate) {
		if (createdate == null) {
			return "";
		}
		Date date = null;
		String[] patterns = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };
		for (String p : patterns) {
			try {
				date = new SimpleDateFormat(p, Locale.CHINA).parse(createdate.trim());
				break;
			} catch (ParseException e) {
				date = null;
			}
		}
		if (date == null) {
			return createdate;
		}
		long diff = System.currentTimeMillis() - date.getTime();
		long minute = 60 * 1000L;
		long hour = 60 * minute;
		long day = 24 * hour;
		if (diff < minute) {
			return "刚刚";
		} else if (diff < hour) {
			return diff / minute + "分钟前";
		} else if (diff < day) {
			return diff / hour + "小时前";
		} else if (diff < 30 * day) {
			return diff / day + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}

	public static int dp2px(Context context, int dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * 11-digit mainland mobile number starting 13-19.
	 */
	public static boolean isMobile(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	/**
	 * 全角转半角: full-width characters (and the ideographic space) become their half-width forms.
	 */
	public static String ToDBC(String input) {
		if (input == null) {
			return null;
		}
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
				c[i] = (char) (c[i] - 0xFEE0);
			}
		}
		return new String(c);
	}
}
