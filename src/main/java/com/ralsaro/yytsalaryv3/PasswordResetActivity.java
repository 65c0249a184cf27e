/*
 * Lets a user set a new password by typing it twice, then sends it to the server. Tapping save
 * checks that both trimmed entries are non-empty, that they match and that they have at least 6
 * characters. It then posts a JSON body with the username taken from the launching intent and the
 * password as returned by PublicUtils.MD5. A success toast closes the screen, while a failure
 * leaves it open so the user can retry.
 */
package com.ralsaro.yytsalaryv3;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.app.alltools.PublicUtils;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.openapi.OpenApi;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordResetActivity extends Activity implements View.OnClickListener {

	/** 密码重置 **/
	private ImageButton back;
	private EditText pwdtoo, pwd;
	private Button leave_save_info;
	/** 访问后台 */
	private OpenApi openApi = new OpenApi();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.passwordresetactivity);

		pwdtoo = (EditText) findViewById(R.id.pwdtoo);
		pwd = (EditText) findViewById(R.id.pwd);

		leave_save_info = (Button) findViewById(R.id.leave_save_info);
		leave_save_info.setOnClickListener(this);

		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.leave_save_info:

			// Trimming means outer spaces count toward neither equality nor length, so " 12345 "
			// becomes "12345", which has 5 characters and is rejected below.
			String pwd1 = pwd.getText().toString().trim();
			String pwd2 = pwdtoo.getText().toString().trim();

			if (!pwd1.isEmpty() && !pwd2.isEmpty()) {

				if (pwd1.equals(pwd2)) {

					// Length is checked only after the two entries match, so a mismatch is
					// reported before a short password.
					if (pwd1.length() < 6) {
						Toast.makeText(this, "密码不能小于6位", Toast.LENGTH_SHORT)
								.show();
						return;
					}

					RequestParams params = new RequestParams();
					JSONObject jsonObject = new JSONObject();
					try {

						// The username must be supplied as the "username" extra by whoever starts
						// this screen.
						jsonObject.put("user", this.getIntent()
								.getStringExtra("username"));

						jsonObject.put("password", PublicUtils.MD5(pwd1));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					params.put("json", jsonObject.toString());
					// The reply arrives later through the handler below, and the screen stays open
					// until onSuccess finishes it.
					openApi.post("/PsetAction/getResetPwd", params,
							new Wo2bResHandler<String>() {

								@Override
								public void onSuccess(int statusCode,
										String result) {
									Toast.makeText(PasswordResetActivity.this,
											"密码重置成功", Toast.LENGTH_SHORT).show();

									PasswordResetActivity.this.finish();

								}

								@Override
								public void onFailure(int statusCode,
										String msg, Throwable _t) {

									Toast.makeText(PasswordResetActivity.this,
											"连接失败，请重试。。", Toast.LENGTH_SHORT)
											.show();

								}
							});

				} else {

					Toast.makeText(this, "您两次输入的密码不一致", Toast.LENGTH_LONG)
							.show();
				}
			} else {

				Toast.makeText(this, "您还没有输入新密码", Toast.LENGTH_LONG).show();

			}
			break;

		}

	}

}
