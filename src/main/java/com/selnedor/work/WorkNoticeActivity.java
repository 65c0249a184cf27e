/*
 * A hub screen with four entries, each opening BackLogActivity with a status code from "0" to "3",
 * a title and the matching list URL from URLConstant. The pending-item count arrives in the "num"
 * extra and is shown as a badge unless it is "0". Tapping the pending entry hides the badge, and
 * the back button closes the screen.
 */
package com.selnedor.work;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorremex.constants.URLConstant;
import com.dorremex.utils.MyActivityManager;
import com.ralsaro.yytsalaryv3.R;
import com.selnedor.backlog.BackLogActivity;

import java.util.ArrayList;

public class WorkNoticeActivity extends Activity implements View.OnClickListener {
	private RelativeLayout rl_wait_solve;// 待处理
	private RelativeLayout rl_i_start;// 我启动
	private RelativeLayout rl_i_read;// 我审批
	private RelativeLayout rl_finished;// 已结束
	private ArrayList<String> demoList;// 模拟数据
	private TextView number;// 待处理的角标
	private ImageButton back;// 返回

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_work_notice);
		MyActivityManager.getInstance().pushOneActivity(this);

		demoList = new ArrayList<String>();
		rl_wait_solve = (RelativeLayout) findViewById(R.id.rl_wait_solve);
		rl_i_start = (RelativeLayout) findViewById(R.id.rl_i_start);
		rl_i_read = (RelativeLayout) findViewById(R.id.rl_i_read);
		rl_finished = (RelativeLayout) findViewById(R.id.rl_is_end);
		back = (ImageButton) findViewById(R.id.btn_left);

		rl_wait_solve.setOnClickListener(this);
		rl_i_start.setOnClickListener(this);
		rl_i_read.setOnClickListener(this);
		rl_finished.setOnClickListener(this);
		back.setOnClickListener(this);
		number = (TextView) findViewById(R.id.tv_wait_solve_num);

		initData();
	}

	private void initData() {
		Intent intent = getIntent();
		// The intent must carry extras with "num", because the check below dereferences it outside
		// the try.
		String num = intent.getExtras().getString("num");
		try {
			Log.e("num2", num);
			Log.e("num2", String.valueOf(num.equals("0")));
			
		} catch (Exception e) {
		}

		// Only the exact string "0" hides the badge; any other value is displayed unchanged.
		if (num.equals("0")) {
			number.setVisibility(View.GONE);
		} else {
			number.setVisibility(View.VISIBLE);
			number.setText(num);
		}
	}

	@Override
	public void onClick(View v) {
		// Built for every click, including back, where it is never used.
		Intent intent = new Intent(WorkNoticeActivity.this, BackLogActivity.class);
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.rl_wait_solve:
			// The badge stays hidden after returning, because only initData, which runs once from
			// onCreate, sets it.
			number.setVisibility(View.GONE);
			// The four entries differ only in their status, title and url extras; the status
			// values run "0" for pending, then "1", "2" and "3" in the order listed.
			intent.putExtra("status", "0");
			intent.putExtra("title", "待处理");
			intent.putExtra("url", URLConstant.getPendingList);
			startActivity(intent);
			number.setVisibility(View.GONE);
			break;
		case R.id.rl_i_start:
			intent.putExtra("status", "1");
			intent.putExtra("title", "我启动");
			intent.putExtra("url", URLConstant.getStartSelfList);
			startActivity(intent);
			break;
		case R.id.rl_i_read:
			intent.putExtra("status", "2");
			intent.putExtra("title", "我审批");
			intent.putExtra("url", URLConstant.getApprovedList);
			startActivity(intent);
			break;
		case R.id.rl_is_end:
			intent.putExtra("status", "3");
			intent.putExtra("title", "已结束");
			intent.putExtra("url", URLConstant.getCompletedList);
			startActivity(intent);
			break;
		}
	}

}
