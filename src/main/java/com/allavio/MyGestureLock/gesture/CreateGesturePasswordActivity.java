/*
 * Runs a two-step pattern entry. The first drawing, if it has at least MIN_CELLS cells, is copied
 * into mChosenPattern. A second drawing must equal it before the pattern is saved through the
 * app's LockPatternUtils and "state" is set true in "hpwds". mChosenPattern alone tells which step
 * is active, and reset_btn returns it to null. A rejected drawing turns red, and
 * mClearPatternRunnable clears it after a delay; any new stroke or clear cancels that pending run,
 * so it cannot wipe a fresh drawing.
 */
package com.allavio.MyGestureLock.gesture;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorremex.utils.MyActivityManager;
import com.ralsaro.yytsalaryv3.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a new gesture password: the pattern (at least 4 points) twice. When both match,
 * LockPatternUtils saves it and the lock is switched on (prefs "hpwds" "state" = true), which is
 * what UnlockGesturePasswordActivity checks at start. Reached from GuideGesturePasswordActivity
 * (first pattern) and from UnlockGesturePasswordActivity (type "handpass": change the pattern).
 */
public class CreateGesturePasswordActivity extends BaseActivity implements View.OnClickListener {

	private static final int MIN_CELLS = 4;
	private LockPatternView mLockPatternView;
	private TextView mHeadTextView;
	/** The first drawing, or null while the first one is awaited. */
	private List<LockPatternView.Cell> mChosenPattern;

	/**
	 * One shared instance, because removeCallbacks only removes the exact Runnable object that
	 * postDelayed queued.
	 */
	private Runnable mClearPatternRunnable = new Runnable() {
		public void run() {
			mLockPatternView.clearPattern();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_gesture_password);
		MyActivityManager.getInstance().pushOneActivity(this);
		mHeadTextView = (TextView) findViewById(R.id.gesturepwd_create_text);
		mLockPatternView = (LockPatternView) findViewById(R.id.gesturepwd_create_lockview);
		// The listener field is set by its initializer when the object is built, so it is already
		// non-null here.
		mLockPatternView.setOnPatternListener(mChooseNewLockPatternListener);
		mLockPatternView.setTactileFeedbackEnabled(true);
		findViewById(R.id.right_btn).setOnClickListener(this);
		findViewById(R.id.reset_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_btn:
			AnimationUtil.finishActivityAnimation(this);
			break;
		case R.id.reset_btn:
			mChosenPattern = null;
			mLockPatternView.clearPattern();
			setHead("绘制解锁图案", Color.WHITE);
			break;
		default:
			break;
		}
	}

	private void setHead(String text, int color) {
		mHeadTextView.setText(text);
		mHeadTextView.setTextColor(color);
	}

	private void wrong(String text) {
		mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
		setHead(text, Color.RED);
		// After a mismatch mChosenPattern is kept, so the next drawing is compared against the
		// first one again rather than starting over.
		mLockPatternView.postDelayed(mClearPatternRunnable, 1000);
	}

	protected LockPatternView.OnPatternListener mChooseNewLockPatternListener = new LockPatternView.OnPatternListener() {

		@Override
		public void onPatternStart() {
			// Cancels a clear still pending from a rejected drawing, which would otherwise erase
			// the stroke now being drawn.
			mLockPatternView.removeCallbacks(mClearPatternRunnable);
		}

		@Override
		public void onPatternCleared() {
			mLockPatternView.removeCallbacks(mClearPatternRunnable);
		}

		@Override
		public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
		}

		@Override
		public void onPatternDetected(List<LockPatternView.Cell> pattern) {
			if (pattern == null) {
				return;
			}
			if (mChosenPattern == null) {
				// For example, a 3-cell drawing is refused here and the screen keeps waiting for a
				// first pattern.
				if (pattern.size() < MIN_CELLS) {
					wrong("至少连接" + MIN_CELLS + "个点，请重新绘制");
					return;
				}
				mChosenPattern = new ArrayList<LockPatternView.Cell>(pattern);
				setHead("再次绘制图案进行确认", Color.WHITE);
				// A shorter delay than in wrong(), so the accepted first drawing clears quickly
				// before the confirmation.
				mLockPatternView.postDelayed(mClearPatternRunnable, 500);
			} else if (mChosenPattern.equals(pattern)) {
				getApp().getLockPatternUtils().saveLockPattern(mChosenPattern);
				SharedPreferences.Editor editor = getSharedPreferences("hpwds", Activity.MODE_PRIVATE).edit();
				editor.putBoolean("state", true);
				// commit writes synchronously, so the flag is stored before the activity finishes.
				editor.commit();
				showToast("手势密码设置成功");
				AnimationUtil.finishActivityAnimation(CreateGesturePasswordActivity.this);
			} else {
				wrong("与上次绘制不一致，请重新绘制");
			}
		}
	};
}
