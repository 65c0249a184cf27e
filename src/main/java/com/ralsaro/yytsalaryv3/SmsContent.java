package com.ralsaro.yytsalaryv3;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches the SMS store (registered on content://sms/). When a new text message arrives after it
 * was made, it takes the verification code (the first run of 4 to 8 digits) of the newest
 * incoming message and writes it into the code field. Needs the READ_SMS permission; without it
 * nothing is filled.
 */
public class SmsContent extends ContentObserver {

	private static final Pattern CODE = Pattern.compile("(?<!\\d)(\\d{4,8})(?!\\d)");

	private final Activity activity;
	private final EditText codeText;
	private final long startTime;

	public SmsContent(Activity activity, Handler handler, EditText codeText) {
		super(handler);
		this.activity = activity;
		this.codeText = codeText;
		// A minute of slack for a clock that differs from the message store's.
		this.startTime = System.currentTimeMillis() - 60 * 1000L;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		Cursor cursor = null;
		try {
			cursor = activity.getContentResolver().query(Uri.parse("content://sms/inbox"),
					new String[] { "body", "date" }, "date > ?",
					new String[] { String.valueOf(startTime) }, "date desc");
			if (cursor == null || !cursor.moveToFirst()) {
				return;
			}
			String body = cursor.getString(cursor.getColumnIndex("body"));
			if (body == null) {
				return;
			}
			Matcher matcher = CODE.matcher(body);
			if (matcher.find()) {
				final String code = matcher.group(1);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						codeText.setText(code);
						codeText.setSelection(code.length());
					}
				});
			}
		} catch (RuntimeException e) {
			// No permission to read messages, or no message store on this device.
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
