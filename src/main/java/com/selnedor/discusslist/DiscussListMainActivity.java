/*
 * Hosts the all and deleted discussion lists as two fragments sharing one container, with a
 * half-width bar that slides under the chosen tab. setTabSelection greys both tab labels and hides
 * every existing fragment. It then adds the chosen fragment on first use or shows it again,
 * committing one transaction per selection. Fragments are first looked up by tag, so ones the
 * fragment manager restored are reused instead of being added twice.
 */
package com.selnedor.discusslist;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorremex.utils.MyActivityManager;
import com.ralsaro.yytsalaryv3.R;

/**
 *
 说明：这里保存了两个Fragment的切换
 */

public class DiscussListMainActivity extends Activity implements
		View.OnClickListener {

	private TextView all_task, all_del;
	private RelativeLayout rl_waiting_task, rl_my_start;
	/**
	 * Current x offset of the slide bar: 0 under the first tab or width under the second. Each
	 * animation starts from here.
	 */
	private int start = 0;
	/**
	 * Half the display width in pixels; it is also the bar's width and its offset under the second
	 * tab.
	 */
	private int width;
	private ImageButton back;
	private LinearLayout ll_slip_image;
	private TranslateAnimation mTranslateAnimation;

	// 全部 删除项目讨论
	private AllDiscussListFragment allDiscussListFragment;
	private AllDelDiscussListFragment allDelDiscussListFragment;

	private FragmentManager fragmentManager;

	// 是否监听resume
	public static boolean isResume = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_discuss_list_main);
		MyActivityManager.getInstance().pushOneActivity(this);
		initViews();
		// 设置宽度为屏幕一半
		width = getWindowManager().getDefaultDisplay().getWidth() / 2;
		// Integer division: a display 1080 pixels wide gives width 540, and the bar is resized to
		// that.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_slip_image.getLayoutParams();
		params.width = width;
		ll_slip_image.setLayoutParams(params);
		fragmentManager = getFragmentManager();
		// These tags match the ones passed to transaction.add, so after recreation the restored
		// fragments are found here and are not added again.
		allDiscussListFragment = (AllDiscussListFragment) fragmentManager.findFragmentByTag("allDiscussListFragment");
		allDelDiscussListFragment = (AllDelDiscussListFragment) fragmentManager.findFragmentByTag("allDelDiscussListFragment");
		setTabSelection(0);
	}

	private void initViews() {
		back = (ImageButton) findViewById(R.id.btn_del);
		all_task = (TextView) findViewById(R.id.waiting_task);
		all_del = (TextView) findViewById(R.id.my_start);
		rl_waiting_task = (RelativeLayout) findViewById(R.id.rl_waiting_task);
		rl_my_start = (RelativeLayout) findViewById(R.id.rl_my_start);
		ll_slip_image = (LinearLayout) findViewById(R.id.ll_slip_image);

		back.setOnClickListener(this);
		rl_waiting_task.setOnClickListener(this);
		rl_my_start.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_del:
			finish();
			break;
		case R.id.rl_waiting_task:
			// 当点击了全部 tab时，选中第1个tab
			setTabSelection(0);
			break;
		case R.id.rl_my_start:
			// 当点击了删除tab时，选中第2个tab
			setTabSelection(1);
			break;
		default:
			break;
		}
	}

	/**
	 * 根据传入的index参数来设置选中的tab页。
	 *
	 * @param index
	 *            每个tab页对应的下标。0表示全部，1表示删除，
	 */
	@SuppressWarnings("deprecation")
	private void setTabSelection(int index) {
		// 每次选中之前先清楚掉上次的选中状态
		clearSelection();
		// 开启一个Fragment事务
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
		hideFragments(transaction);
		switch (index) {
		case 0:
			// Slides the bar from where it sits now back to 0, and fill-after keeps it there once
			// the 200 ms run ends. start then records the new place. Example: coming from the
			// second tab with width 540, the bar moves from 540 to 0.
			mTranslateAnimation = new TranslateAnimation(start, 0, 0, 0);
			mTranslateAnimation.setDuration(200);
			mTranslateAnimation.setFillEnabled(true);
			mTranslateAnimation.setFillAfter(true);
			ll_slip_image.startAnimation(mTranslateAnimation);
			start = 0;

			// 当点击了全部tab时，改变文字颜色
			all_task.setTextColor(Color.parseColor("#3bb4f9"));
			if (allDiscussListFragment == null) {
				// 如果allDiscussListFragment为空，则创建一个并添加到界面上
				allDiscussListFragment = new AllDiscussListFragment();
				// 添加的时候：第一个参数是Fragment的容器，第二个参数是要添加的Fragment实例
				transaction.add(R.id.fl_content, allDiscussListFragment, "allDiscussListFragment");
			} else {
				transaction.show(allDiscussListFragment);
				// 从其他Fragment回来时刷新支持的界面
				if (isResume) {
					allDiscussListFragment.isResume();
				}
				// The flag is cleared whenever an existing fragment is shown, whether it was set
				// or not, so only the first re-shown tab reloads. Adding a new fragment leaves the
				// flag as it is.
				isResume = false;
			}
			// One commit applies the hides together with the add or show.
			transaction.commit();
			break;
		case 1:
			// Mirror of tab 0: the bar slides from start to width, for example from 0 to 540.
			mTranslateAnimation = new TranslateAnimation(start, width, 0, 0);
			mTranslateAnimation.setDuration(200);
			mTranslateAnimation.setFillEnabled(true);
			mTranslateAnimation.setFillAfter(true);
			ll_slip_image.startAnimation(mTranslateAnimation);
			start = width;
			all_del.setTextColor(Color.parseColor("#3bb4f9"));
			if (allDelDiscussListFragment == null) {
				allDelDiscussListFragment = new AllDelDiscussListFragment();
				transaction.add(R.id.fl_content, allDelDiscussListFragment, "allDelDiscussListFragment");
			} else {
				transaction.show(allDelDiscussListFragment);
				// 从其他界面回来时刷新
				if (isResume) {
					allDelDiscussListFragment.isResume();
				}
				isResume = false;
			}
			transaction.commit();
			break;

		// Any other index commits nothing, so the hides queued above never take effect.
		default:
			break;
		}
	}

	/**
	 * 清楚掉所有的选中状态。
	 */
	private void clearSelection() {
		all_task.setTextColor(Color.parseColor("#9B9B9B"));
		all_del.setTextColor(Color.parseColor("#9B9B9B"));
	}

	/**
	 * 将所有的Fragment都置为隐藏状态。
	 *
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// Fragments not yet created, such as on the first selection, are skipped.
		if (allDiscussListFragment != null) {
			transaction.hide(allDiscussListFragment);
		}
		if (allDelDiscussListFragment != null) {
			transaction.hide(allDelDiscussListFragment);
		}
	}

}
