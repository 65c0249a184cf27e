/*
 * Pull-to-refresh style header that holds a 210dp inflated layout anchored to its bottom and
 * tracks a state of normal, ready or refreshing. setState shows the progress bar on entering ready
 * and hides it on returning to normal. setVisiableHeight resizes the container but never below the
 * 210dp minimum.
 */
package com.dornezo.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.app.alltools.PublicUtils;
import com.ralsaro.yytsalaryv3.R;

public class XListViewColleagueHeader extends LinearLayout {
	private LinearLayout mContainer;
	private ProgressBar mProgressBar;

	private int mState = 0;
	private Animation mRotateUpAnim;
	private Animation mRotateDownAnim;

	private final int ROTATE_ANIM_DURATION = 180;

	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_REFRESHING = 2;


	public Context context;

	public XListViewColleagueHeader(Context context) {
		super(context);
		initView(context);
	}

	public XListViewColleagueHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, PublicUtils.dp2px(context, 210));
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header_colleagues, null);
		addView(mContainer, lp);

		setGravity(Gravity.BOTTOM);

		// Looked up after addView so that findViewById can reach the bar inside the inflated
		// container.
		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
	}


	public int getState() {
		return mState;
	}

	/**
	 * Repeating the current state returns early. Moving to refreshing leaves the bar as it was, so
	 * after ready it stays visible.
	 */
	public void setState(int state) {
		if (state == mState)
			return;
		switch (state) {
			case STATE_NORMAL:
				if (mState == STATE_READY) {
					mProgressBar.setVisibility(View.INVISIBLE);
				}
				if (mState == STATE_REFRESHING) {
					mProgressBar.setVisibility(View.INVISIBLE);
				}
				break;
			case STATE_REFRESHING:
				break;
			case STATE_READY:
				if (mState != STATE_READY) {
					mProgressBar.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
		}

		mState = state;
	}

	/**
	 * For example, if dp2px(210) gives 630 and height is 300, the container is set to 630, while a
	 * height of 800 is kept.
	 */
	public void setVisiableHeight(int height) {

		int reheight = height;
		if (height < PublicUtils.dp2px(context, 210)) {
			reheight = PublicUtils.dp2px(context, 210);
		}
		LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
		lp.height = reheight;
		mContainer.setLayoutParams(lp);


	}

	/**
	 * Reads the laid-out height, which is 0 until the container has been measured and laid out.
	 */
	public int getVisiableHeight() {
		return mContainer.getHeight();
	}
}
