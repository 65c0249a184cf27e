/*
 * Hosts the document and image tabs on one screen. A tab tap calls setTabSelection, which greys
 * both labels and hides every fragment already created. It then adds the chosen fragment on first
 * use, or shows it again, and slides a half-screen-wide indicator under the chosen label.
 * Fragments are looked up by tag at creation, so instances the FragmentManager already holds are
 * reused rather than added a second time. The back button closes the activity.
 */
package com.allavio.myfile;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorremex.utils.MyActivityManager;
import com.ralsaro.yytsalaryv3.R;

public class MyFileActivity extends Activity implements View.OnClickListener{
	
	private TextView tv_getfile,tv_getimage;
	private LinearLayout ll_slip_image;
	private ImageButton back;
	private FragmentManager fragmentManager;
	private GetFileFragment getFileFragment;
	private GetImageFragment getImageFragment;
	private TranslateAnimation mTranslateAnimation;
	/**
	 * width is half the screen width in pixels, used both as the indicator's width and as the
	 * image tab's offset. start is the indicator's current offset, 0 or width, and is where the
	 * next slide begins.
	 */
	private int width,start;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 

		setContentView(R.layout.activity_my_file_main);

		//把当前的activity添加到列表中
		MyActivityManager.getInstance().pushOneActivity(this);
		initViews();
		
		//获取屏幕宽度的一半
		width = getWindowManager().getDefaultDisplay().getWidth()/2;
		//更改动画块的宽度  即长度  动态化
		LinearLayout.LayoutParams lp_header = (LinearLayout.LayoutParams) ll_slip_image.getLayoutParams();
		// Sizing the indicator to half the screen makes it span exactly one of the two tabs.
		lp_header.width = width;
		ll_slip_image.setLayoutParams(lp_header);
		
		fragmentManager = getFragmentManager();
		// These lookups must come before setTabSelection(0), because hideFragments and the null
		// checks there read these fields.
		getFileFragment = (GetFileFragment) fragmentManager.findFragmentByTag("getFileFragment");
		getImageFragment = (GetImageFragment) fragmentManager.findFragmentByTag("getImageFragment");
		// 第一次启动时选中第0个tab
		setTabSelection(0);
	}
	
	private void initViews(){
		back =(ImageButton) findViewById(R.id.btn_del);
		tv_getfile = (TextView) findViewById(R.id.tv_getfile);
		tv_getimage = (TextView) findViewById(R.id.tv_get_image);
		ll_slip_image = (LinearLayout) findViewById(R.id.ll_slip_image);
		
		back.setOnClickListener(this);
		tv_getfile.setOnClickListener(this);
		tv_getimage.setOnClickListener(this);
	}
 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_del:
			finish();
			break;
		case R.id.tv_getfile:
			setTabSelection(0);
			break;
		case R.id.tv_get_image:
			// setTabSelection handles only indexes 0 and 2.
			setTabSelection(2);
			break;
		default:
			break;
		}
	}
	private void setTabSelection(int index) {
		// 每次选中之前先清楚掉上次的选中状态
		clearSelection();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
		hideFragments(transaction);
		switch (index) {
		case 0:
			// 当点击了文档tab时，改变文字颜色
			//实现滑动的动画效果
			 mTranslateAnimation = new TranslateAnimation(start,0,0,0);
			 mTranslateAnimation.setDuration(200);
			 mTranslateAnimation.setFillEnabled(true);
			 mTranslateAnimation.setFillAfter(true);
			 ll_slip_image.startAnimation(mTranslateAnimation);
			// start is updated after the animation is built, so the next switch begins where this
			// one ended.
			start = 0;
			tv_getfile.setTextColor(Color.parseColor("#3bb4f9"));
			if (getFileFragment == null) {
				// 如果GetFileFragment为空，则创建一个并添加到界面上
				getFileFragment = new GetFileFragment();
				transaction.add(R.id.file_content, getFileFragment, "getFileFragment");
			} else {
				// 如果GetFileFragment不为空，则直接将它显示出来
				transaction.show(getFileFragment);
			}
			transaction.commit();
			break;
		case 2:
			// 当点击了图片tab时，改变文字颜色
			 mTranslateAnimation = new TranslateAnimation(start,width,0,0);
			 mTranslateAnimation.setDuration(200);
			 mTranslateAnimation.setFillEnabled(true);
			 mTranslateAnimation.setFillAfter(true);
			 ll_slip_image.startAnimation(mTranslateAnimation);
			start = width;
			tv_getimage.setTextColor(Color.parseColor("#3bb4f9"));
			if (getImageFragment == null) {
				// 如果GetImageFragment为空，则创建一个并添加到界面上
				getImageFragment = new GetImageFragment();
				transaction.add(R.id.file_content, getImageFragment, "getImageFragment");
			} else {
				// 如果GetImageFragment不为空，则直接将它显示出来
				transaction.show(getImageFragment);
			}
			transaction.commit();
			
			break;
		}
	}
	 
	/**
	 * 清除掉所有的选中状态。
	 */
	private void clearSelection() {
		tv_getfile.setTextColor(Color.parseColor("#9B9B9B"));
		tv_getimage.setTextColor(Color.parseColor("#9B9B9B"));
	}
	
	/**
	 * 将所有的Fragment都置为隐藏状态。
	 * 
	 * @param transaction
	 * 用于对Fragment执行操作的事务
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (getFileFragment != null) {
			transaction.hide(getFileFragment);
		}
		if (getImageFragment != null) {
			transaction.hide(getImageFragment);
		}
	}
}
