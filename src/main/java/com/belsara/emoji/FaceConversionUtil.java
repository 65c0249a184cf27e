package com.belsara.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Emoji table and converter. The table is the asset file "emoji", one "tag,drawable name" per line
 * (e.g. "[微笑],emoji_1"); a tag found in a text is shown as its drawable, the text itself is kept.
 */
public class FaceConversionUtil {

	private static final String EMOJI_FILE = "emoji";
	private static final Pattern TAG = Pattern.compile("\\[[^\\[\\]]+\\]");

	private static FaceConversionUtil instance;

	/** Tag to drawable name, in file order. Empty until getFileText has run. */
	private final Map<String, String> emojiMap = new LinkedHashMap<String, String>();
	private boolean loaded = false;
	/** Side of an emoji image in px; 0 means 20 dp. */
	private int size = 0;

	private FaceConversionUtil() {
	}

	public static synchronized FaceConversionUtil getInstace() {
		if (instance == null) {
			instance = new FaceConversionUtil();
		}
		return instance;
	}

	/**
	 * Loads the emoji table once; later calls do nothing. The application calls it on a worker
	 * thread at start, and the other members load it themselves if it has not run yet.
	 */
	public synchronized void getFileText(Context context) {
		if (loaded) {
			return;
		}
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(context.getAssets().open(EMOJI_FILE), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				int comma = line.lastIndexOf(',');
				if (comma > 0) {
					emojiMap.put(line.substring(0, comma).trim(), line.substring(comma + 1).trim());
				}
			}
			loaded = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** Sets the side of the emoji images made from now on, in px. */
	public void setSize(int size) {
		this.size = size;
	}

	/** The tags of the table, in file order (the order of the emoji panel). */
	public List<String> getFaceKeys(Context context) {
		getFileText(context);
		return new ArrayList<String>(emojiMap.keySet());
	}

	/** Drawable id of a tag, or 0 when the tag is not in the table. */
	public int getFaceResId(Context context, String tag) {
		getFileText(context);
		String name = emojiMap.get(tag);
		if (name == null) {
			return 0;
		}
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	/**
	 * Returns the text with every known tag drawn as its emoji image of the set size. The
	 * characters are unchanged, so span offsets computed on the plain text still hold.
	 */
	public SpannableString getExpressionString(Context context, String str) {
		SpannableString spannable = new SpannableString(str);
		int side = size > 0 ? size : (int) (20 * context.getResources().getDisplayMetrics().density + 0.5f);
		Matcher matcher = TAG.matcher(str);
		while (matcher.find()) {
			Drawable drawable = getFaceDrawable(context, matcher.group(), side);
			if (drawable != null) {
				spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}

	/** The emoji image of a tag with the given side in px, or null when the tag is unknown. */
	public Drawable getFaceDrawable(Context context, String tag, int side) {
		int resId = getFaceResId(context, tag);
		if (resId == 0) {
			return null;
		}
		Drawable drawable = context.getResources().getDrawable(resId);
		drawable.setBounds(0, 0, side, side);
		return drawable;
	}
}
