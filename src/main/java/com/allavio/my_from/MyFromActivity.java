/*
 * Shows a menu of form-type rows for the user's own applications and routes each tap to one shared
 * list screen. initView registers the activity with MyActivityManager's stack and attaches this
 * activity as click listener to the back button and all ten rows. onClick maps each row to a
 * seven-digit form-type id, and goTo passes that id as the "objid" extra. The list screen uses it
 * as the request's mentid and to choose its title. The back button only finishes this activity.
 */
package com.allavio.my_from;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.dorremex.utils.MyActivityManager;
import com.ralsaro.yytsalaryv3.R;
import com.lanrobex.Goout_my;
import com.lanrobex.Leave_from;
import com.lanrobex.Leave_my;
import com.lanrobex.PayMoney_my;
import com.lanrobex.Penalty_my;
import com.lanrobex.Reward_my;
import com.lanrobex.Rewarding;
import com.lanrobex.Travelling;
import com.lanrobex.Tysp_Activity;
import com.lanrobex.Work_overtime;

public class MyFromActivity extends Activity implements View.OnClickListener {
	private ImageButton back;
	// 通用审批，请假列表，加班列表，外出单列表，出差单列表
	private RelativeLayout rl_normal_TA, rl_absence_list, rl_overtime_list,
			rl_go_out_list, rl_travel_list;
	// 报销列表，差旅费用列表，付款列表,奖励单列表，罚款单列表
	private RelativeLayout rl_expense_list, rl_travel_expense_list,
			rl_pay_list, rl_reward_list, rl_FK;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_from);
		initView();
	}

	/**
	 * Must run after setContentView, because every findViewById here looks in the inflated layout;
	 * a view missing from it would come back null and the following setOnClickListener would
	 * throw.
	 */
	private void initView() {
		// 把该页面存入堆栈
		MyActivityManager.getInstance().pushOneActivity(this);
		back = (ImageButton) findViewById(R.id.btn_del);
		back.setOnClickListener(this);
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
		// Each registered view has its own case; a click from any other id matches no case and
		// does nothing. The id strings here must match the cases in
		// MyFromListActivity.chooseTitle, or the list screen shows the raw id as its title.
		switch (v.getId()) {
		case R.id.btn_del:
			finish();
			break;
		case R.id.rl_normal_TA:
			goTo(Tysp_Activity.class, "2010005");
			break;
		case R.id.rl_absence_list:
			goTo(Leave_my.class, "2030004");
			break;
		case R.id.rl_overtime_list:
			goTo(Work_overtime.class, "2030007");
			break;
		case R.id.rl_go_out_list:
			goTo(Goout_my.class, "2030005");
			break;
		case R.id.rl_travel_list:
			goTo(Leave_from.class, "2030006");
			break;
		case R.id.rl_expense_list:
			goTo(Rewarding.class, "2040002");
			break;
		case R.id.rl_travel_expense_list:
			goTo(Travelling.class, "2040003");
			break;
		case R.id.rl_pay_list:
			goTo(PayMoney_my.class, "2040006");
			break;
		case R.id.rl_reward_list:
			goTo(Reward_my.class, "2040009");
			break;
		case R.id.rl_FK:
			goTo(Penalty_my.class, "2040010");
			break;
		}
	}

	/**
	 * Starts MyFromListActivity with the form-type id under the "objid" key, the extra that screen
	 * reads for both its title and its server request.
	 */
	private void goTo(Class<?> c, String objid) {
		Intent intent = new Intent(this, MyFromListActivity.class);
		intent.putExtra("objid", objid);
		startActivity(intent);
	}

}
