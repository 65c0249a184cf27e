/*
 * Wires a reply bar's children after inflation. The face button toggles between the emoji panel
 * and the soft keyboard, the optional tab button returns to the keyboard, and tapping the text
 * closes the panel. The panel is filled with a seven-column grid whose cells are the emoji keys
 * followed by one delete cell. Tapping an emoji replaces the selection with its key spanned by the
 * image, and the delete cell removes a whole key or one character before the cursor. emojiNum goes
 * up on each insert and down when a recognised key is deleted.
 */
package com.dornezo.myview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belsara.emoji.FaceConversionUtil;
import com.ralsaro.yytsalaryv3.R;

import java.util.List;

/**
 * Reply bar with an emoji panel. Children looked up by id: et_reply (the text), btn_face (opens
 * the panel), ll_facechoose (the panel, a grid of the emoji of FaceConversionUtil is put into it),
 * and, when present, btn_tab (back to the keyboard) and btn_send. A chosen emoji is inserted at
 * the cursor as its tag drawn as the image; getEmojiNum counts the emoji inserted since the last
 * clearEmojiNum.
 */
public class FaceRelativeLayout extends RelativeLayout {

	private EditText etReply;
	private View btnFace;
	private View btnTab;
	private View btnSend;
	private View faceChoose;
	private List<String> faceKeys;
	private int emojiNum = 0;

	public FaceRelativeLayout(Context context) {
		super(context);
	}

	public FaceRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FaceRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		etReply = (EditText) findViewById(R.id.et_reply);
		btnFace = findViewById(R.id.btn_face);
		btnTab = findViewById(R.id.btn_tab);
		btnSend = findViewById(R.id.btn_send);
		faceChoose = findViewById(R.id.ll_facechoose);
		// Without any of these three children, nothing is wired and no grid is built.
		if (etReply == null || btnFace == null || faceChoose == null) {
			return;
		}
		faceChoose.setVisibility(View.GONE);
		if (btnTab != null) {
			btnTab.setVisibility(View.GONE);
		}
		btnFace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A second tap on the face button acts like the tab button.
				if (faceChoose.getVisibility() == View.VISIBLE) {
					hideFaceView();
					showKeyboard();
				} else {
					showFaceView();
				}
			}
		});
		if (btnTab != null) {
			btnTab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideFaceView();
					showKeyboard();
				}
			});
		}
		etReply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideFaceView();
			}
		});
		if (btnSend != null) {
			etReply.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Send is shown once text appears and is not hidden again when the text is
					// emptied.
					if (s.length() > 0) {
						btnSend.setVisibility(View.VISIBLE);
					}
				}
			});
		}
		faceKeys = FaceConversionUtil.getInstace().getFaceKeys(getContext());
		GridView grid = new GridView(getContext());
		grid.setNumColumns(7);
		int pad = dp(8);
		grid.setPadding(pad, pad, pad, pad);
		grid.setVerticalSpacing(pad);
		grid.setAdapter(new FaceAdapter());
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This is the extra last cell from FaceAdapter: with 20 keys, position 20 deletes.
				if (position == faceKeys.size()) {
					deleteBeforeCursor();
				} else {
					insertFace(faceKeys.get(position));
				}
			}
		});
		((ViewGroup) faceChoose).addView(grid, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Closes the panel if it is open. Returns true when it was open (so Back only closes it).
	 */
	public boolean hideFaceView() {
		if (faceChoose == null || faceChoose.getVisibility() != View.VISIBLE) {
			return false;
		}
		faceChoose.setVisibility(View.GONE);
		// Restores the face button, which showFaceView hides only when a tab button exists.
		btnFace.setVisibility(View.VISIBLE);
		if (btnTab != null) {
			btnTab.setVisibility(View.GONE);
		}
		return true;
	}

	public void clearEmojiNum() {
		emojiNum = 0;
	}

	public int getEmojiNum() {
		return emojiNum;
	}

	private void showFaceView() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etReply.getWindowToken(), 0);
		faceChoose.setVisibility(View.VISIBLE);
		// Without a tab button, the face button stays and toggles the panel itself.
		if (btnTab != null) {
			btnFace.setVisibility(View.GONE);
			btnTab.setVisibility(View.VISIBLE);
		}
		if (btnSend != null) {
			btnSend.setVisibility(View.VISIBLE);
		}
	}

	private void showKeyboard() {
		etReply.requestFocus();
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(etReply, 0);
	}

	private void insertFace(String tag) {
		// The image is requested at the text's line height so it sits in the line.
		int side = etReply.getLineHeight();
		Drawable drawable = FaceConversionUtil.getInstace().getFaceDrawable(getContext(), tag, side);
		SpannableString face = new SpannableString(tag);
		// Without a drawable, the key goes in as plain text, yet it is still counted.
		if (drawable != null) {
			face.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// A selection of -1 (no cursor) is clamped to 0, inserting at the start; min and max also
		// handle a backwards selection.
		int start = Math.max(etReply.getSelectionStart(), 0);
		int end = Math.max(etReply.getSelectionEnd(), 0);
		etReply.getText().replace(Math.min(start, end), Math.max(start, end), face);
		emojiNum++;
	}

	/** Deletes the emoji tag or the character before the cursor. */
	private void deleteBeforeCursor() {
		Editable text = etReply.getText();
		// Only the selection start counts; a selected range is not deleted as a whole.
		int end = etReply.getSelectionStart();
		if (end <= 0) {
			return;
		}
		int start = end - 1;
		// For "hi[ab]" with the cursor at 6: char 5 is ']' and the '[' before it is at 2, so
		// "[ab]" is deleted whole if it is a key; otherwise only ']' goes.
		if (text.charAt(start) == ']') {
			int open = text.toString().lastIndexOf('[', start);
			if (open >= 0 && faceKeys.contains(text.subSequence(open, end).toString())) {
				start = open;
				// Keeps the count at zero when removing a key it never counted, such as one
				// inserted before clearEmojiNum.
				if (emojiNum > 0) {
					emojiNum--;
				}
			}
		}
		text.delete(start, end);
	}

	private int dp(int value) {
		// Rounds to the nearest pixel: 32 dp at density 1.33 is 42.56, and adding 0.5 truncates to
		// 43.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	/** The emoji cells, then one delete cell. */
	private class FaceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One cell more than the keys, for delete.
			return faceKeys.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			// The delete cell has no item.
			return position < faceKeys.size() ? faceKeys.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled views are always ImageViews made below, so the cast holds.
			ImageView iv = (ImageView) convertView;
			if (iv == null) {
				iv = new ImageView(getContext());
				iv.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, dp(32)));
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}
			if (position < faceKeys.size()) {
				iv.setImageResource(FaceConversionUtil.getInstace().getFaceResId(getContext(), faceKeys.get(position)));
			} else {
				iv.setImageResource(R.drawable.btn_word_delete);
			}
			return iv;
		}
	}
}
