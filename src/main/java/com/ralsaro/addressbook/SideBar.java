/*
 * Draws 27 labels (A to Z, then "#") in equal slices of the view's height and maps a touch's y
 * position to one slice. On each touch that lands on a new letter, it highlights that letter,
 * calls the listener and shows the letter in the dialog TextView. Lifting or cancelling the touch
 * clears the highlight and hides the dialog.
 */
package com.ralsaro.addressbook;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The A-Z letter bar beside a sorted person list. Touching or sliding over a letter reports it to
 * the listener and shows it large in the TextView given with setTextView.
 */
public class SideBar extends View {

	/**
	 * "#" is last, matching PinyinComparator, which puts persons without a letter at the end.
	 */
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private OnTouchingLetterChangedListener listener;
	private TextView textDialog;
	/**
	 * Index into LETTERS of the highlighted letter; -1 means no letter is highlighted.
	 */
	private int choose = -1;
	private final Paint paint = new Paint();

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTextView(TextView textDialog) {
		this.textDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		float singleHeight = (float) height / LETTERS.length;
		paint.setAntiAlias(true);
		// The text fills 80% of a slice but never exceeds 13sp. For example, a 540 px bar gives 20
		// px slices and at most 16 px text.
		paint.setTextSize(Math.min(singleHeight * 0.8f,
				13 * getResources().getDisplayMetrics().scaledDensity));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.rgb(0x2a, 0x8c, 0xe8) : Color.rgb(0x66, 0x66, 0x66));
			paint.setTypeface(i == choose ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
			float x = width / 2f - paint.measureText(LETTERS[i]) / 2f;
			// ascent is negative, so subtracting the mean of ascent and descent moves the baseline
			// down to centre the glyph in its slice.
			float y = singleHeight * i + singleHeight / 2f - (paint.ascent() + paint.descent()) / 2f;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// For example, with height 540 and y 100: 100 / 540 * 27 = 5.0, which gives "F". A y below
		// the bottom gives 27 or more and is ignored below. A small overshoot above the top
		// truncates to 0.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			if (textDialog != null) {
				textDialog.setVisibility(View.INVISIBLE);
			}
			invalidate();
			break;
		default:
			setBackgroundColor(Color.argb(0x33, 0, 0, 0));
			// The listener fires only when the letter changes, not on every move inside the same
			// slice.
			if (index != choose && index >= 0 && index < LETTERS.length) {
				choose = index;
				if (listener != null) {
					listener.onTouchingLetterChanged(LETTERS[index]);
				}
				if (textDialog != null) {
					textDialog.setText(LETTERS[index]);
					textDialog.setVisibility(View.VISIBLE);
				}
				invalidate();
			}
			break;
		}
		// Returning true keeps the whole gesture coming to this view, which makes sliding work.
		return true;
	}
}
