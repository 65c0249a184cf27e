/*
 * Login screen that checks the phone and password fields are filled, then calls UserManager.login
 * with the hashed password and routes the outcome. Before the call, it clears the lock pattern and
 * the saved login preferences if the phone differs from the stored local user. On success it saves
 * the user, posts a bus event, opens JoinCompanyChoose and closes this screen. On failure it posts
 * the code on the bus and shows a message chosen by that code.
 */
package com.ralsaro.yytsalaryv3;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.app.alltools.PublicUtils;
import com.dorremex.utils.MyActivityManager;
import com.global.GApplication;
import com.ralsaro.loadingStart.DialogingStart;
import com.calrovel.sdk.bus.GBus;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.manager.user.User;
import com.calrovel.xxx.webapp.manager.user.UserManager;

public class RegisterLoginActivity extends Activity {

	private EditText edit_phone;
	private EditText edit_pwd;
	private Button btn_login_next;
	private ImageView back;
	private UserManager mUserManager;
	private SharedPreferences share;
	private Dialog loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_login);
		MyActivityManager.getInstance().pushOneActivity(this);
		mUserManager = UserManager.getInstance();
		// Preferences file holding the state, username and pwd keys. Those keys are cleared below
		// when a different phone number logs in.
		share = getSharedPreferences("hpwds", 0);
		loading = DialogingStart.createLoadingDialog(RegisterLoginActivity.this);

		edit_phone = (EditText) findViewById(R.id.edit_phone);
		edit_pwd = (EditText) findViewById(R.id.edit_pwd);

		btn_login_next = (Button) findViewById(R.id.btn_login_next);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 已有工资账号，马上登录
		btn_login_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any existing logged-in flag is reset before a new attempt starts.
				if (mUserManager.isLogin()) {
					mUserManager.setLogin(false);
				}

				if (edit_phone.getText().toString().equals("")) {
					Toast.makeText(RegisterLoginActivity.this, "用户名不能为空",
							Toast.LENGTH_SHORT).show();
				} else if (edit_pwd.getText().toString().equals("")) {
					Toast.makeText(RegisterLoginActivity.this, "密码不能为空",
							Toast.LENGTH_SHORT).show();
				} else if (!edit_phone.getText().toString().equals("")
						&& !edit_pwd.getText().toString().equals("")) {
					Log.i("111", "mUserManager.login---------");

					// Shown here and dismissed in both the success and failure callbacks.
					loading.show();

					// 判断手势密码状态，
					if (mUserManager.getLocalUser() != null) {
						// 用户名不一致时，清除手势密码和记住密码
						if (! mUserManager.getLocalUser().getMobile()
								.equals(edit_phone.getText().toString()) ) {
							((GApplication) RegisterLoginActivity.this.getApplication()).getLockPatternUtils().clearLock();
							SharedPreferences.Editor edit = share.edit();
							edit.putBoolean("state", false);
							edit.putString("username", "");
							edit.putString("pwd", "");
							edit.commit();
						}
					}

					// The password is sent hashed with PublicUtils.MD5 rather than as typed.
					mUserManager.login(edit_phone.getText().toString(),
							PublicUtils
									.MD5(edit_pwd.getText().toString()),
							new Wo2bResHandler<User>() {
						        @Override
						        public void onProgress(int bytesWritten, int totalSize) {
							    super.onProgress(bytesWritten, totalSize);
						        }

								@Override
								public void onSuccess(int code, User result) {
									loading.dismiss();
									// The user is saved locally and posted on GBus under 8000002
									// before moving on; failures post their code under 8000003.
									mUserManager.saveToLocal(result);
									GBus.post(8000002, result);

									// 点击登陆，下一步，需要显示自己的公司页面
									mUserManager.getMemoryUser().setPassword(share.getString("pwd", ""));
									Intent mIntent = new Intent();
									mIntent.setClass(RegisterLoginActivity.this,
											JoinCompanyChoose.class);
									// The next screen receives the typed mobile and the password
									// as entered, along with fixed ishavecp and id extras; this
									// screen then finishes.
									mIntent.putExtra("ishavecp", false);
									mIntent.putExtra("mobile", edit_phone
											.getText().toString());
									mIntent.putExtra("pwd", edit_pwd.getText()
											.toString());
									mIntent.putExtra("id", "-9999");
									startActivity(mIntent);
									finish();
								}

								@Override
								public void onFailure(int code, String msg,
										Throwable throwable) {
									GBus.post(8000003, Integer.valueOf(code));
									loading.dismiss();
									// Known codes map to specific messages: -1 wrong password, -2
									// device mismatch, -4 execution failed and -5 user not found.
									// Code -3, device already bound, also opens
									// ForgetPasswordActivity with a title for getting a code. Any
									// other code shows a timeout message.
									if (code == -3) {
										Toast.makeText(
												RegisterLoginActivity.this,
												String.valueOf("设备号已绑定"),
												Toast.LENGTH_SHORT).show();
										Intent intent = new Intent();
										intent.setClass(
												RegisterLoginActivity.this,
												ForgetPasswordActivity.class);
										intent.putExtra("title", "获取验证码");
										startActivity(intent);
									} else if (code == -5) {
										Toast.makeText(
												RegisterLoginActivity.this,
												String.valueOf("用户不存在"),
												Toast.LENGTH_SHORT).show();
									} else if (code == -4) {
										Toast.makeText(
												RegisterLoginActivity.this,
												String.valueOf("执行失败"),
												Toast.LENGTH_SHORT).show();
									} else if (code == -1) {
										Toast.makeText(
												RegisterLoginActivity.this,
												String.valueOf("密码错误"),
												Toast.LENGTH_SHORT).show();
									} else if (code == -2) {
										Toast.makeText(
												RegisterLoginActivity.this,
												String.valueOf("帐号已锁定设备登录，当前设备补匹配"),
												Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(
												RegisterLoginActivity.this,
												String.valueOf("连接超时"),
												Toast.LENGTH_SHORT).show();
									}
								}
							});
				}
			}
		});
	}
}
