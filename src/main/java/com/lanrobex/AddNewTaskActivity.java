/*
 * Shows a menu of tappable rows, each of which opens another screen, plus a back button that
 * closes this one. onCreate registers the screen with the shared MyActivityManager instance, looks
 * up every row and makes this activity their single click listener. onClick picks the target from
 * the clicked view's id. Most rows go through goTo, which starts the target with no extras; only
 * the new-activity row passes an extra.
 */
package com.lanrobex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.dorremex.utils.MyActivityManager;
import com.ralsaro.yytsalaryv3.R;

public class AddNewTaskActivity extends Activity implements OnClickListener{

	private ImageButton back;
	private RelativeLayout rl_new_activity;
	private RelativeLayout rl_discussion_group;
	private RelativeLayout rl_absence_list;
	private RelativeLayout rl_travel_expense_list;
	private RelativeLayout rl_reward_list;
	private RelativeLayout rl_go_out_list;
	private RelativeLayout rl_overtime_list;
	private RelativeLayout rl_travel_list;
	private RelativeLayout rl_expense_list;
	private RelativeLayout rl_pay_list;
	private RelativeLayout rl_normal_TA;
	private RelativeLayout rl_FK;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView; Android throws an AndroidRuntimeException if a
		// window feature is requested after content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);   //去掉标题栏
		setContentView(R.layout.activity_add_new_task);
		
		MyActivityManager.getInstance().pushOneActivity(this);
		
		back = (ImageButton) findViewById(R.id.btn_del);
		back.setOnClickListener(this);
		
		// Every row uses this activity as its listener, so a row only reacts if onClick has a case
		// for its id.
		rl_new_activity = (RelativeLayout) findViewById(R.id.rl_new_activity);
		rl_new_activity.setOnClickListener(this);
		
		rl_discussion_group = (RelativeLayout) findViewById(R.id.rl_discussion_group);
		rl_discussion_group.setOnClickListener(this);
		
		rl_absence_list = (RelativeLayout) findViewById(R.id.rl_absence_list);
		rl_absence_list.setOnClickListener(this);
		
		rl_travel_expense_list = (RelativeLayout) findViewById(R.id.rl_travel_expense_list);
		rl_travel_expense_list.setOnClickListener(this);
		
		rl_reward_list = (RelativeLayout) findViewById(R.id.rl_reward_list);
		rl_reward_list.setOnClickListener(this);
		
		rl_go_out_list = (RelativeLayout) findViewById(R.id.rl_go_out_list);
		rl_go_out_list.setOnClickListener(this);
		
		rl_overtime_list = (RelativeLayout) findViewById(R.id.rl_overtime_list);
		rl_overtime_list.setOnClickListener(this);
		
		rl_travel_list = (RelativeLayout) findViewById(R.id.rl_travel_list);
		rl_travel_list.setOnClickListener(this);
		
		rl_pay_list = (RelativeLayout) findViewById(R.id.rl_pay_list);
		rl_pay_list.setOnClickListener(this);
		
		rl_normal_TA = (RelativeLayout) findViewById(R.id.rl_normal_TA);
		rl_normal_TA.setOnClickListener(this);
		
		rl_FK = (RelativeLayout) findViewById(R.id.rl_FK);
		rl_FK.setOnClickListener(this);
		
		rl_expense_list = (RelativeLayout) findViewById(R.id.rl_expense_list);
		rl_expense_list.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Ids with no case fall out of the switch and do nothing.
		switch (v.getId()) {
			case R.id.btn_del://返回
				finish();
				break;
				
			case R.id.rl_discussion_group://创建讨论组
				goTo(AddNewGroupActivity.class);
				break;
				
			case R.id.rl_new_activity://添加新活动
				// This is the only row whose screen gets an extra: "type" set to false.
				Intent intent = new Intent(this,AddNewActiveActivity.class);
				intent.putExtra("type", false);
				startActivity(intent);
				break;
				
			case R.id.rl_normal_TA://普通假勤审批
				goTo(Tysp_Activity.class);
				break;
				
			case R.id.rl_absence_list://请假申请
				goTo(Leave_my.class);
				break;
				
			case R.id.rl_overtime_list://加班申请
				goTo(Work_overtime.class);
				break;
				
			case R.id.rl_go_out_list://外出申请
				goTo(Goout_my.class);
				break;
				
			case R.id.rl_travel_list://出差申请
				goTo(Leave_from.class);
				break;
				
			case R.id.rl_expense_list://验证报销
				goTo(Rewarding.class);
				break;
				
			case R.id.rl_travel_expense_list://出差报销
				goTo(Travelling.class);
				break;
				
			case R.id.rl_pay_list://付款申请
				goTo(PayMoney_my.class);
				break;
				
			case R.id.rl_reward_list://借款申请
				goTo(Reward_my.class);
				break;
				
			case R.id.rl_FK://罚款申请
				goTo(Penalty_my.class);
				break;
				
		}
	}

	/**
	 * The new screen is started on top of this one and this one is not finished, so pressing back
	 * returns to the menu.
	 */
	private void goTo(Class<?> c) {
		startActivity(new Intent(this,c));
	}
	
}
