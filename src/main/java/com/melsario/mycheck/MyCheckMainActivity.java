/*
 * Hosts four tab panes in one container. Each pane is backed by a fragment that is created on
 * first selection and tagged so it can be found again. setTabSelection is the only switching path:
 * it greys all four labels, hides every existing fragment, slides the indicator bar to the chosen
 * quarter of the screen, colours the chosen label, and adds or shows that tab's fragment in one
 * transaction. The field start carries the indicator's resting offset between calls, so each slide
 * begins where the last ended. A popup opened from iv_true offers three filter entries and a close
 * entry, and each entry only dismisses the popup.
 */
package com.melsario.mycheck;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorremex.utils.MyActivityManager;
import com.ralsaro.yytsalaryv3.R;

/**
 * 【我的审批 】
 */
public class MyCheckMainActivity extends Activity implements View.OnClickListener {

	private ImageButton back;
	private TextView waiting_task, my_start, my_checks, end_task;
	private RelativeLayout rl_waiting_task,rl_my_start,rl_my_checks,rl_end_task;
	private TextView iv_true;
	private LinearLayout ll_slip_image;
	/**
	 * A quarter of the display width, used both as the indicator's width and as the step between
	 * tab positions.
	 */
	private int width;
	private FragmentManager fragmentManager;
	private WaitingTaskFragment waitTaskFragment;
	private StartTaskFragment startTaskFragment;
	private CheckTaskFragment checkTaskFragment;
	private EndTaskFragment endTaskFragment;
	private View popupWindowView;
	private LayoutInflater inflater;
	private TextView textView1, textView2, textView3, textView4;
	private PopupWindow popupWindow;
	/**
	 * The x offset where the indicator rests after the last animation: 0, width, width*2 or
	 * width*3. It starts at 0, matching tab 0.
	 */
	private int start;
	private TranslateAnimation mTranslateAnimation;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because requesting a window feature after content
		// is set throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_check_main);
		MyActivityManager.getInstance().pushOneActivity(this);

		initViews();
		WindowManager wm = this.getWindowManager();
		// Example: a display 1080 pixels wide gives width 270, so the four tab offsets are 0, 270,
		// 540 and 810.
		width = wm.getDefaultDisplay().getWidth() / 4;
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_slip_image.getLayoutParams();
		params.width = width;
		ll_slip_image.setLayoutParams(params);
		fragmentManager = getFragmentManager();
		// When the activity is recreated, the FragmentManager restores fragments added earlier.
		// Finding them by tag lets setTabSelection show them instead of adding second copies. On a
		// first launch, all four are null.
		waitTaskFragment = (WaitingTaskFragment) fragmentManager.findFragmentByTag("waitTaskFragment");
		startTaskFragment = (StartTaskFragment) fragmentManager.findFragmentByTag("startTaskFragment");
		checkTaskFragment = (CheckTaskFragment) fragmentManager.findFragmentByTag("checkTaskFragment");
		endTaskFragment = (EndTaskFragment) fragmentManager.findFragmentByTag("endTaskFragment");
		setTabSelection(0);
	}

	/**
	 * 控件初始化
	 */
	private void initViews() {
		back = (ImageButton) findViewById(R.id.btn_del);
		waiting_task = (TextView) findViewById(R.id.waiting_task);
		my_start = (TextView) findViewById(R.id.my_start);
		my_checks = (TextView) findViewById(R.id.my_checks);
		end_task = (TextView) findViewById(R.id.end_task);
		rl_waiting_task = (RelativeLayout) findViewById(R.id.rl_waiting_task);
		rl_my_start = (RelativeLayout) findViewById(R.id.rl_my_start);
		rl_my_checks = (RelativeLayout) findViewById(R.id.rl_my_checks);
		rl_end_task = (RelativeLayout) findViewById(R.id.rl_end_task);
		iv_true = (TextView) findViewById(R.id.iv_true);
		ll_slip_image = (LinearLayout) findViewById(R.id.ll_slip_image);
		
		back.setOnClickListener(this);
		rl_waiting_task.setOnClickListener(this);
		rl_my_start.setOnClickListener(this);
		rl_my_checks.setOnClickListener(this);
		rl_end_task.setOnClickListener(this);
		iv_true.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.btn_del:
			finish();
			break;
		
		// 弹出popupWindow
		case R.id.iv_true:
			popMenu();
			break;
		// 选择到了待办
		case R.id.rl_waiting_task:
			setTabSelection(0);
			break;
		// 选择到了我发起的
		case R.id.rl_my_start:
			setTabSelection(1);
			break;
		// 选择到了我审批的
		case R.id.rl_my_checks:
			setTabSelection(2);
			break;
		// 选择到了已办结
		case R.id.rl_end_task:
			setTabSelection(3);
			break;
		default:
			break;
		}

	}

	/**
	 * 选中指定的标签
	 */
	private void setTabSelection(int index) {
		// Order matters: all labels are greyed and all fragments hidden first, so after commit
		// only the chosen fragment is visible and only its label is coloured.
		clearSelection();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		// Only 0 to 3 are passed. Any other index greys all labels and leaves the transaction
		// uncommitted.
		switch (index) {
		case 0:
			
			// An animation does not move the view's layout position, so fillAfter keeps the bar at
			// its end offset once the 200 ms slide finishes.
			mTranslateAnimation = new TranslateAnimation(start, 0, 0, 0);
			mTranslateAnimation.setDuration(200);
			mTranslateAnimation.setFillEnabled(true);
			mTranslateAnimation.setFillAfter(true);
			ll_slip_image.startAnimation(mTranslateAnimation);
			start = 0;
			
			
			waiting_task.setTextColor(Color.parseColor("#3bb4f9"));
			// The fragment is created and tagged once; later selections only show it again, so its
			// view and loaded list are kept.
			if (waitTaskFragment == null) {
				waitTaskFragment = new WaitingTaskFragment();
				transaction.add(R.id.fl_content, waitTaskFragment, "waitTaskFragment");
			} else {
				transaction.show(waitTaskFragment);
			}
			transaction.commit();
			break;
		case 1:
			// Example with width 270: moving from tab 3 slides from 810 to 270, then start becomes
			// 270.
			mTranslateAnimation = new TranslateAnimation(start, width, 0, 0);
			mTranslateAnimation.setDuration(200);
			mTranslateAnimation.setFillEnabled(true);
			mTranslateAnimation.setFillAfter(true);
			ll_slip_image.startAnimation(mTranslateAnimation);
			start = width;

			my_start.setTextColor(Color.parseColor("#3bb4f9"));
			if (startTaskFragment == null) {
				startTaskFragment = new StartTaskFragment();
				transaction.add(R.id.fl_content, startTaskFragment, "startTaskFragment");
			} else {
				transaction.show(startTaskFragment);
			}
			transaction.commit();
			break;
		case 2:
			mTranslateAnimation = new TranslateAnimation(start, width*2, 0, 0);
			mTranslateAnimation.setDuration(200);
			mTranslateAnimation.setFillEnabled(true);
			mTranslateAnimation.setFillAfter(true);
			ll_slip_image.startAnimation(mTranslateAnimation);
			start = width*2;
			
			
			my_checks.setTextColor(Color.parseColor("#3bb4f9"));
			if (checkTaskFragment == null) {
				checkTaskFragment = new CheckTaskFragment();
				transaction.add(R.id.fl_content, checkTaskFragment, "checkTaskFragment");
			} else {
				transaction.show(checkTaskFragment);
			}
			transaction.commit();
			break;
		case 3:
			mTranslateAnimation = new TranslateAnimation(start, width*3, 0, 0);
			mTranslateAnimation.setDuration(200);
			mTranslateAnimation.setFillEnabled(true);
			mTranslateAnimation.setFillAfter(true);
			ll_slip_image.startAnimation(mTranslateAnimation);
			start = width*3;
			
			end_task.setTextColor(Color.parseColor("#3bb4f9"));
			if (endTaskFragment == null) {
				endTaskFragment = new EndTaskFragment();
				transaction.add(R.id.fl_content, endTaskFragment, "endTaskFragment");
			} else {
				transaction.show(endTaskFragment);
			}
			transaction.commit();
			break;
		default:
			break;
		}
	}

	/**
	 * 清除选中，重置所有标签的字体颜色为灰色。
	 */
	private void clearSelection() {
		waiting_task.setTextColor(Color.parseColor("#9B9B9B"));;
		my_start.setTextColor(Color.parseColor("#9B9B9B"));;
		my_checks.setTextColor(Color.parseColor("#9B9B9B"));
		end_task.setTextColor(Color.parseColor("#9B9B9B"));
	}

	/**
	 * 影藏所有Fragment，防止多个Fragment显示在界面上的情况。
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// Only fragments created so far are hidden; a null field means that tab was never added.
		if (waitTaskFragment != null) {
			transaction.hide(waitTaskFragment);
		}
		if (startTaskFragment != null) {
			transaction.hide(startTaskFragment);
		}
		if (checkTaskFragment != null) {
			transaction.hide(checkTaskFragment);
		}
		if (endTaskFragment != null) {
			transaction.hide(endTaskFragment);
		}
	}

	/**
	 * popWindow的点击事件，需要new一个实现点击事件的类的对象。
	 */
	private class ButtonsOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Every entry only dismisses the popup currently held in popupWindow, which is
			// replaced on each popMenu call.
			switch (v.getId()) {
			// 按日期
			case R.id.textview1:
				popupWindow.dismiss();
				break;
			// 按单据类型
			case R.id.textview2:
				popupWindow.dismiss();
				break;
			// 按申请人
			case R.id.textview3:
				popupWindow.dismiss();
				break;
			// 退出popupWindow
			case R.id.textview4:
				popupWindow.dismiss();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 弹出popWindow的自定义方法
	 */
	private void popMenu() {
		// Each call inflates a fresh view and builds a new full-screen popup, overwriting
		// popupWindow and the four TextView fields.
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		popupWindowView = inflater.inflate(R.layout.phone_call, null);
		popupWindow = new PopupWindow(popupWindowView,
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, true);
		// On older platform versions, a PopupWindow reacts to outside touches and the back key
		// only when it has a background, hence the empty BitmapDrawable.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置popupWindow出现的位置
		popupWindow.showAtLocation((View) findViewById(R.id.iv_true), Gravity.NO_GRAVITY,
				0, 0);
		// 使其聚集
		popupWindow.setFocusable(true);
		// 刷新状态
		popupWindow.update();
		// 实例化按钮控件
		textView1 = (TextView) popupWindowView.findViewById(R.id.textview1);
		// These lookups run on the popup's own view, not the activity layout, because the entries
		// live in phone_call.
		textView2 = (TextView) popupWindowView.findViewById(R.id.textview2);
		textView3 = (TextView) popupWindowView.findViewById(R.id.textview3);
		textView4 = (TextView) popupWindowView.findViewById(R.id.textview4);
		textView1.setText("按日期");
		textView2.setText("按单据类型");
		// textView4 keeps whatever text the layout gives it; only the three filter entries are
		// relabelled here.
		textView3.setText("按申请人");
		// 为按钮设置点击事件。
		textView1.setOnClickListener(new ButtonsOnClickListener());
		textView2.setOnClickListener(new ButtonsOnClickListener());
		textView3.setOnClickListener(new ButtonsOnClickListener());
		// Each entry gets its own listener instance, but all four share the same dismiss-only
		// behaviour.
		textView4.setOnClickListener(new ButtonsOnClickListener());

	}
}
