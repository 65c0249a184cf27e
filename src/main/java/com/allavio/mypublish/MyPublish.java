/*
 * Shows a screen with a back button and two tab headers, each of which reveals its own fragment
 * inside publish_content. The first header selects PublishColleagus and the second selects
 * PublishTalk. A strip half the screen wide slides under the selected header. setTabSelection
 * greys both headers, hides whichever fragments exist, then highlights the chosen header, animates
 * the strip from its last offset in start, and creates the fragment on first use or shows it after
 * that. Only the indices 0 and 2 choose a tab.
 */
package com.allavio.mypublish;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorremex.utils.MyActivityManager;
import com.ralsaro.yytsalaryv3.R;

public class MyPublish extends Activity implements View.OnClickListener{
	private ImageButton ib_back;
	private TextView tv_my_publish_ring,tv_my_publish_talk;
	private LinearLayout ll_slip_image;
	private FragmentManager fragmentManager;
	private PublishTalk publishTalk;
	private PublishColleagus publishColleagus;
	/**
	 * Half the display width in pixels, for example 540 on a 1080 px screen. It is both the
	 * strip's width and how far the strip travels to reach the second header.
	 */
	private int width;
	/**
	 * The strip's current x offset, either 0 or width. Each animation starts from here, so the
	 * strip slides on from where the previous animation left it.
	 */
	private int start;
	private TranslateAnimation mTranslateAnimation;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_publish);
		MyActivityManager.getInstance().pushOneActivity(this);
		initView();
		// This must run before the first setTabSelection, because the second tab's animation and
		// the strip's layout width both read this value.
		width = getWindowManager().getDefaultDisplay().getWidth()/2;
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)ll_slip_image.getLayoutParams();
		params.width = width;
		ll_slip_image.setLayoutParams(params);  
		fragmentManager = getFragmentManager();
		// Looking up the fragments by tag picks up any that the FragmentManager restored when the
		// activity was recreated, so setTabSelection shows them instead of adding second copies.
		// On a first launch both lookups return null.
		publishColleagus = (PublishColleagus) fragmentManager.findFragmentByTag("publishColleagus");
		publishTalk = (PublishTalk) fragmentManager.findFragmentByTag("publishTalk");
		setTabSelection(0);
	}
	
	private void initView(){
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);
		tv_my_publish_ring = (TextView)findViewById(R.id.tv_my_publish_ring);
		tv_my_publish_ring.setOnClickListener(this);
		tv_my_publish_talk = (TextView)findViewById(R.id.tv_my_publish_talk);
		tv_my_publish_talk.setOnClickListener(this);
		ll_slip_image = (LinearLayout) findViewById(R.id.ll_slip_image);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.tv_my_publish_ring:
			setTabSelection(0);
			break;
		case R.id.tv_my_publish_talk:
			// The second header maps to index 2, not 1, because setTabSelection has branches only
			// for 0 and 2.
			setTabSelection(2);
			break;
		default:
			break;
		}
	}
	
	private void setTabSelection(int index) {
		// Both headers are greyed first; the chosen branch then recolors its own header with the
		// highlight color.
		clearSelection();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Hiding every existing fragment before showing one keeps a single fragment visible;
		// fragments that don't exist yet are skipped by null checks.
		hideFragments(transaction);
		switch (index) {
		case 0:
			// This slides from the current offset back to 0. For example, coming from the second
			// tab with width 540, the strip moves from 540 to 0.
			mTranslateAnimation = new TranslateAnimation(start, 0, 0, 0);
			mTranslateAnimation.setDuration(200);
			// Fill-after keeps the strip drawn at its end position, because a view animation does
			// not change the view's layout position.
			mTranslateAnimation.setFillEnabled(true);
			mTranslateAnimation.setFillAfter(true);
			ll_slip_image.startAnimation(mTranslateAnimation);
			start = 0;
			tv_my_publish_ring.setTextColor(Color.parseColor("#3bb4f9"));
			tv_my_publish_talk.setTextColor(Color.parseColor("#9B9B9B"));
			// The first selection adds the fragment with its tag so that later lookups find it;
			// every later selection only shows it.
			if (publishColleagus == null) {
				publishColleagus = new PublishColleagus();
				transaction.add(R.id.publish_content, publishColleagus, "publishColleagus");
			} else {
				transaction.show(publishColleagus);
			}
			transaction.commit();
			break;
		case 2:
			// This slides from the current offset to width; when the second tab is already
			// selected it goes from width to width, so the strip stays put.
			mTranslateAnimation = new TranslateAnimation(start, width, 0, 0);
			mTranslateAnimation = new TranslateAnimation(start, width, 0, 0);
			mTranslateAnimation.setDuration(200);
			mTranslateAnimation.setFillEnabled(true);
			mTranslateAnimation.setFillAfter(true);
			ll_slip_image.startAnimation(mTranslateAnimation);
			start = width;
			
			tv_my_publish_ring.setTextColor(Color.parseColor("#9B9B9B"));
			tv_my_publish_talk.setTextColor(Color.parseColor("#3bb4f9"));
			if (publishTalk == null) {
				publishTalk = new PublishTalk();
				transaction.add(R.id.publish_content, publishTalk, "publishTalk");
			} else {
				transaction.show(publishTalk);
			}
			transaction.commit();
			break;
		}
	}
	
	/**
	 * 清楚掉所有的选中状态
	 */
	private void clearSelection() {
		tv_my_publish_talk.setTextColor(Color.parseColor("#9B9B9B"));
		tv_my_publish_ring.setTextColor(Color.parseColor("#9B9B9B"));
	}
	
	/**
	 * 将所有的Fragment都置为隐藏状态。
	 *
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (publishTalk != null) {
			transaction.hide(publishTalk);
		}
		if (publishColleagus != null) {
			transaction.hide(publishColleagus);
		}
	}
}
