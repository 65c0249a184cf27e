/*
 * Shows the settings menu. Each row opens its own screen. Logout clears the login state, closes
 * every activity registered with MyActivityManager, and opens MainActivity. User management is
 * started for a result, and this screen closes if that result carries any data.
 */
package com.system.seeting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorremex.utils.MyActivityManager;
import com.ralsaro.yytsalaryv3.MainActivity;
import com.ralsaro.yytsalaryv3.R;
import com.calrovel.xxx.webapp.manager.user.UserManager;

public class SystemSeeting extends Activity implements View.OnClickListener {

	private RelativeLayout rel_andvesion, rel_userpwd, rel_userhandspwd,
			rel_sbmanager, rel_vision, rel_myopinion, rel_usermanager;

	private Button btn_loginOut;

	private ImageView back;

	private UserManager mUserManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Must run before setContentView, because window features cannot be requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Registering here lets finishAllActivity at logout close this screen as well.
		MyActivityManager.getInstance().pushOneActivity(SystemSeeting.this);
		// 设置显示主页面
		setContentView(R.layout.system_seeting);
		// 获取UserManager对象
		mUserManager = UserManager.getInstance();
		findView();

	}

	/***
	 * 方法描述：找到控件
	 */
	private void findView() {
		rel_andvesion = (RelativeLayout) findViewById(R.id.rel_andvesion);
		rel_andvesion.setOnClickListener(this);

		rel_userpwd = (RelativeLayout) findViewById(R.id.rel_userpwd);
		rel_userpwd.setOnClickListener(this);

		rel_userhandspwd = (RelativeLayout) findViewById(R.id.rel_userhandspwd);
		rel_userhandspwd.setOnClickListener(this);

		rel_sbmanager = (RelativeLayout) findViewById(R.id.rel_sbmanager);
		rel_sbmanager.setOnClickListener(this);

		rel_vision = (RelativeLayout) findViewById(R.id.rel_vision);
		rel_vision.setOnClickListener(this);

		rel_myopinion = (RelativeLayout) findViewById(R.id.rel_myopinion);
		rel_myopinion.setOnClickListener(this);

		btn_loginOut = (Button) findViewById(R.id.btn_loginOut);
		btn_loginOut.setOnClickListener(this);

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);

		rel_usermanager = (RelativeLayout) findViewById(R.id.rel_usermanager);
		rel_usermanager.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back:

			SystemSeeting.this.finish();
			break;
		case R.id.btn_loginOut:

			// The login flag is cleared only when it is set; logout() runs in every case.
			if (mUserManager.isLogin()) {
				mUserManager.setLogin(false);
			}

			mUserManager.logout();

			// Closes all registered activities, including this one, before MainActivity starts, so
			// the back key cannot return to the logged-in screens.
			MyActivityManager.getInstance().finishAllActivity();
			Intent intent = new Intent();
			intent.setClass(SystemSeeting.this, MainActivity.class);// 退出到登录界面
			startActivity(intent);// 启动登录界面
			break;

		case R.id.rel_userpwd:

			Intent ipwd = new Intent(SystemSeeting.this,
					Change_password.class);
			startActivity(ipwd);

			break;

		case R.id.rel_userhandspwd:
			Intent ih = new Intent(SystemSeeting.this, HandpassActivity.class);
			startActivity(ih);

			break;
		case R.id.rel_sbmanager:

			Intent isbmager = new Intent(SystemSeeting.this,
					Decivice_Manager.class);
			startActivity(isbmager);

			break;

		case R.id.rel_vision:

			Intent iviosn = new Intent(SystemSeeting.this, V3_vision.class);
			startActivity(iviosn);
			break;

		case R.id.rel_myopinion:

			Intent iopinion = new Intent(SystemSeeting.this,
					OpinionCommit.class);
			startActivity(iopinion);

			break;

		case R.id.rel_andvesion:

			Intent iversion = new Intent(SystemSeeting.this, About_and.class);
			startActivity(iversion);

			break;

		case R.id.rel_usermanager:

			Intent iuser = new Intent(SystemSeeting.this,
					ManageUserOfAdmin.class);
			// Request code 1022 is matched in onActivityResult.
			startActivityForResult(iuser, 1022);

			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any returned Intent closes this screen, whatever the result code. A result without data
		// leaves the screen open.
		if(data!=null)
		{
			if(requestCode==1022)
			{
				SystemSeeting.this.finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
