package com.allavio.MyGestureLock.gesture;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * Keeps the gesture password: only a SHA-1 hash of the pattern is stored, in the
 * SharedPreferences file "gesture_lock".
 */
public class LockPatternUtils {

	private static final String PREFS_NAME = "gesture_lock";
	private static final String KEY_PATTERN = "pattern_hash";

	private final SharedPreferences prefs;

	public LockPatternUtils(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** The pattern as its cell numbers 0-8 (row * 3 + column), in drawing order, e.g. "0124". */
	public static String patternToString(List<LockPatternView.Cell> pattern) {
		StringBuilder sb = new StringBuilder();
		for (LockPatternView.Cell cell : pattern) {
			sb.append(cell.getRow() * 3 + cell.getColumn());
		}
		return sb.toString();
	}

	private static String hash(List<LockPatternView.Cell> pattern) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(patternToString(pattern).getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Saves the pattern as the gesture password, replacing any earlier one. */
	public void saveLockPattern(List<LockPatternView.Cell> pattern) {
		prefs.edit().putString(KEY_PATTERN, hash(pattern)).commit();
	}

	/** True when a password is saved and the pattern is that password. */
	public boolean checkPattern(List<LockPatternView.Cell> pattern) {
		String saved = prefs.getString(KEY_PATTERN, null);
		return saved != null && pattern != null && saved.equals(hash(pattern));
	}

	public boolean savedPatternExists() {
		return prefs.contains(KEY_PATTERN);
	}

	/** Removes the saved password. */
	public void clearLock() {
		prefs.edit().remove(KEY_PATTERN).commit();
	}
}
