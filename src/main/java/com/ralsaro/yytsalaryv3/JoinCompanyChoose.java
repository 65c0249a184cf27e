package com.ralsaro.yytsalaryv3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.dorremex.utils.MyActivityManager;

/**
 * After registration (ProvingActivity) or a log-in from the register screen
 * (RegisterLoginActivity): create an organisation or join one. Both open JoinComPanyActivity with
 * the extras this screen got (mobile, pwd, id); ishavecp tells it which: false creates, true joins.
 */
public class JoinCompanyChoose extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_join_company_choose);
		MyActivityManager.getInstance().pushOneActivity(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.btn_create).setOnClickListener(this);
		findViewById(R.id.btn_join).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_create:
			toJoinComPany(false);
			break;
		case R.id.btn_join:
			toJoinComPany(true);
			break;
		default:
			break;
		}
	}

	private void toJoinComPany(boolean ishavecp) {
		Intent intent = new Intent(this, JoinComPanyActivity.class);
		intent.putExtras(getIntent());
		intent.putExtra("ishavecp", ishavecp);
		// id "-9999": a user who logged in (RegisterLoginActivity) joins as a logged-in user
		// (/PersonSetAction/addCompany), as ManageUserOfAdmin does.
		if (ishavecp && "-9999".equals(getIntent().getStringExtra("id"))) {
			intent.putExtra("type", "001");
		}
		startActivity(intent);
	}
}
