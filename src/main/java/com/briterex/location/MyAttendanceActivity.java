/*
 * Hosts two tabs, all attendance and abnormal attendance, each a fragment placed in one container.
 * A tab tap restyles the two header views. It then runs a transaction that hides every fragment
 * already created and adds the chosen one on first use or shows it again. Each fragment is
 * therefore created once and keeps its state while hidden.
 */
package com.briterex.location;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dorremex.utils.MyActivityManager;
import com.ralsaro.yytsalaryv3.R;

public class MyAttendanceActivity extends Activity implements View.OnClickListener{

	private TextView allTextView,excTextView;
	private ImageButton back;

	private FragmentManager fragmentManager;

    private AllAttendanceFragment allAttendanceFragment;
    private NotNormalAttendanceFragment notNormalAttendanceFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_attendance);
		MyActivityManager.getInstance().pushOneActivity(this);
		initView();
		fragmentManager = getFragmentManager();
		// Looking the fragments up by tag reuses any the framework restored after recreation,
		// instead of adding duplicates to the container.
		allAttendanceFragment = (AllAttendanceFragment) fragmentManager.findFragmentByTag("allAttendance");
		notNormalAttendanceFragment = (NotNormalAttendanceFragment) fragmentManager.findFragmentByTag("notNormalAttendance");
		setTabSelection(0);
	}

	private void initView() {
		allTextView = (TextView) findViewById(R.id.tv_all_item);
		excTextView = (TextView) findViewById(R.id.tv_notall_item);
		
		back = (ImageButton) findViewById(R.id.ib_back);

		allTextView.setOnClickListener(this);
		excTextView.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.tv_all_item:
			firstItemStyleOnClick();
			setTabSelection(0);
			break;
		case R.id.tv_notall_item:
			secondItemStyleOnClick();
			setTabSelection(1);
			break;
		default:
			break;
		}
	}

	/**
	 * 第一个按钮点击效果
	 */

	private void firstItemStyleOnClick() {
		// Both header views keep white text; only the backgrounds swap to mark the first tab as
		// active.
		allTextView.setTextColor(getResources().getColor(com.calrovel.wrapper.R.color.white));
		allTextView.setBackgroundResource(R.drawable.bk_base_left_active);
		excTextView.setTextColor(getResources().getColor(com.calrovel.wrapper.R.color.white));
		excTextView.setBackgroundResource(R.drawable.bk_base_right);
	}

	/**
	 * 第二个按钮点击效果
	 */
	private void secondItemStyleOnClick() {
		allTextView.setTextColor(getResources().getColor(com.calrovel.wrapper.R.color.white));
		allTextView.setBackgroundResource(R.drawable.bk_base_left);

		excTextView.setTextColor(getResources().getColor(com.calrovel.wrapper.R.color.white));
		excTextView.setBackgroundResource(R.drawable.bk_base_right_active);
	}

	
   
	
	/**
	 * 根据传入的index参数来设置Fragment。
	 * 
	 * @param index
	 *            每个Tab页对应的下标。0表示所有考勤，1表示异常考勤。
	 */
	private void setTabSelection(int index) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// 先隐藏掉所有的Fragment
		hideFragments(transaction);
		
		
		// Only index 0 and 1 are handled; any other index commits nothing, so the hides above
		// never take effect.
		switch (index) {
		case 0:
			firstItemStyleOnClick();
			if (allAttendanceFragment == null) {
				allAttendanceFragment = new AllAttendanceFragment();
				// The tag passed to add must match the one onCreate looks up, or a recreated
				// activity would add a second copy.
				transaction.add(R.id.fl_content, allAttendanceFragment, "allAttendance");
			} else {
				transaction.show(allAttendanceFragment);
			}
			
			transaction.commit();
			break;
		case 1:
			secondItemStyleOnClick();
			if (notNormalAttendanceFragment == null) {
				notNormalAttendanceFragment = new NotNormalAttendanceFragment();
				transaction.add(R.id.fl_content, notNormalAttendanceFragment, "notNormalAttendance");
			} else {
				transaction.show(notNormalAttendanceFragment);
			}
			
			transaction.commit();
			break;
		default:
			break;
		}
	}

	/**
	 * 将所有的Fragment都置为隐藏状态。
	 * 
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// Hides only fragments that exist; a tab never opened has no fragment to hide.
		if (allAttendanceFragment != null) {
			transaction.hide(allAttendanceFragment);
		}
		if (notNormalAttendanceFragment != null) {
			transaction.hide(notNormalAttendanceFragment);
		}
		
	}

}
