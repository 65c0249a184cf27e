/*
 * Collects a new user's name, phone number and password, checks them and registers the account on
 * the server. Checks run in order (name, phone, password length, password match), and the first
 * failure shows a toast and stops. Before posting, any logged-in user is logged out through
 * UserManager. On success the screen opens ProvingActivity, passing the phone, password, ishavecp
 * and the id from the server's "result" field. A static field points to the live instance, and a
 * second button opens RegisterLoginActivity.
 */
package com.ralsaro.yytsalaryv3;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.app.alltools.PublicUtils;
import com.dorremex.utils.MyActivityManager;
import com.ralsaro.loadingStart.DialogingStart;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.manager.user.UserManager;
import com.calrovel.xxx.webapp.openapi.OpenApi;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Register extends Activity implements View.OnClickListener {

	/** 首次注册 */
	public static Activity register;
	private ImageView back;
	private EditText edit_email, edit_name, edit_tel, edit_pwd, edit_pwd2;
	private String email, name, tel, pwd, pwd2;
	private Button btn_login_next, btn_zhuce_next;
	/**
	 * Not used on this screen; it is read from the intent and passed on to ProvingActivity.
	 */
	private boolean isHaveCp;

	private Context context;
	private OpenApi openApi = new OpenApi();
	private Dialog loading;

	// 禁止输入空格
	InputFilter[] filters = {
			new InputFilter() {
				@Override
				public CharSequence filter(CharSequence source, int start,
						int end, Spanned dest, int dstart, int dend) {
					// If any inserted character is a space, returning "" drops the whole
					// insertion, so pasting "ab c" adds nothing. Returning null keeps the input
					// unchanged, and the LengthFilter then caps the field at 16 characters.
					for (int i = start; i < end; i++) {
						if (!Character.toString(source.charAt(i)).equals(" ")) {
						} else {
							return "";
						}
					}
					return null;
				}
			},
			new InputFilter.LengthFilter(16), // 控制长度为16
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyActivityManager.getInstance().pushOneActivity(this);
		setContentView(R.layout.register);
		context = Register.this;
		// Exposes this instance through the static field, which onDestroy clears.
		register = this;

		isHaveCp = this.getIntent().getBooleanExtra("ishavecp", false);
		loading = DialogingStart.createLoadingDialog(this, "上传中...");

		findView();

	}

	/** 控件初始化 **/
	private void findView() {

		edit_email = (EditText) findViewById(R.id.edit_email);
		edit_name = (EditText) findViewById(R.id.edit_name);
		edit_tel = (EditText) findViewById(R.id.edit_tel);
		edit_pwd = (EditText) findViewById(R.id.edit_pwd);
		edit_pwd2 = (EditText) findViewById(R.id.edit_pwd2);

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		btn_zhuce_next = (Button) findViewById(R.id.btn_zhuce_next);
		btn_zhuce_next.setOnClickListener(this);
		btn_login_next = (Button) findViewById(R.id.btn_login_next);
		btn_login_next.setOnClickListener(this);

		// Only the name and password fields get the space and length filters, so the email and
		// phone fields are left unfiltered.
		edit_name.setFilters(filters);
		edit_pwd.setFilters(filters);
		edit_pwd2.setFilters(filters);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_zhuce_next:

			email = edit_email.getText().toString();
			name = edit_name.getText().toString();
			tel = edit_tel.getText().toString();
			pwd = edit_pwd.getText().toString();
			pwd2 = edit_pwd2.getText().toString();

			if (name.equals("") || name.isEmpty()) {
				Toast.makeText(context, "姓名不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// The phone number must pass PublicUtils.isMobile, and empty input is rejected as
			// well.
			if (!PublicUtils.isMobile(tel) || tel.equals("")
					|| tel.isEmpty() == true) {
				Toast.makeText(context, "请输入正确的手机号码",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Combined with the 16-character filter, an accepted password has 6 to 16 characters.
			if (pwd.length() < 6) {
				Toast.makeText(context, "密码至少6位", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!pwd2.equals(pwd)) {
				Toast.makeText(context, "两次密码不一致，请检查", Toast.LENGTH_SHORT)
						.show();
				return;
			}

			// Any current session is ended first, so registration is not sent while logged in as
			// another user.
			if (UserManager.getInstance().isLogin()) {
				UserManager.getInstance().logout();
			}
			saveUserMessage();

			break;

		case R.id.btn_login_next:
			Intent intent = new Intent();
			intent.setClass(Register.this, RegisterLoginActivity.class);
			startActivity(intent);
			break;

		}
	}

	public boolean isEmail(String email) {
		String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(email);
		Log.i("xxx", "______________" + m.matches());
		return m.matches();
	}

	/***************************************************************************
	 * 
	 * 获得注册后返回的ID
	 * 
	 **************************************************************************/
	private void saveUserMessage() {
		loading.show();
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("mobile", tel);
			jsonObject.put("userName", name);
			// pwd2 equals pwd at this point because onClick checked that they match.
			jsonObject.put("password", pwd2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("json", jsonObject.toString());

		openApi.post("/PloginAction/register/save", params,
				new Wo2bResHandler<String>() {

					@Override
					public void onFailure(int statusCode, String msg,
							Throwable _t) {

						Log.i("xxx", msg + "------------");

						if (loading.isShowing()) {
							loading.dismiss();
						}
						// A status of -99999999 shows a fixed "already exists" message, while
						// other failures show the server's message padded with spaces.
						if (statusCode == -99999999) {
							Toast.makeText(Register.this, "邮箱或手机号已存在",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(Register.this, " " + msg + " ",
									Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onSuccess(int statusCode, String result) {
						Log.i("xxx", "-------register----result-------"
								+ result);
						if (loading.isShowing()) {
							loading.dismiss();
						}

						try {
							JSONObject obj = new JSONObject(result);

							Intent intent = new Intent();
							intent.setClass(Register.this, ProvingActivity.class);
							intent.putExtra("ishavecp", isHaveCp);
							intent.putExtra("mobile", tel);
							intent.putExtra("pwd", pwd2);
							// This screen is not finished, so going back from verification returns
							// to the filled-in form.
							intent.putExtra("id", obj.getString("result"));
							startActivity(intent);

						} catch (JSONException e) {
							// If parsing fails, only a stack trace is printed, the loading dialog
							// is already closed, and no toast appears.
							e.printStackTrace();
						}

					}
				});
	}

	@Override
	protected void onDestroy() {
		// The field is cleared only if it still points to this instance, so a newer instance
		// registered before this one is destroyed stays reachable.
		if (register == this) {
			register = null;
		}
		super.onDestroy();
	}

}
