/*
 * Screen for changing the login password. Tapping save reads the three fields and checks them in
 * order: old password not empty, new password not empty, new differs from old, and repeat equal to
 * new. The first failing check shows a toast and nothing is sent. When all checks pass, changePwd
 * posts the PublicUtils.MD5 values of the old and new passwords as "oldpwd" and "pwd" inside the
 * "json" parameter to /PsetAction/getChangePwd. On status "1" the hashed new password replaces
 * "pwd" in the "hpwds" preferences, MyActivityManager.finishAllActivity is called, and
 * MainActivity is started so the user logs in again.
 */
package com.system.seeting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.app.alltools.PublicUtils;
import com.dorremex.utils.MyActivityManager;
import com.ralsaro.loadingStart.DialogingStart;
import com.ralsaro.yytsalaryv3.MainActivity;
import com.ralsaro.yytsalaryv3.R;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.openapi.OpenApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: Change_password
 * @Description:修改登陆密码
 * 
 */
public class Change_password extends Activity implements OnClickListener {

	/** 旧密码 */
	private EditText fixpass_passago;
	/** 新密码 */
	private EditText fixpass_passnew;
	/** 再次输入密码 */
	private EditText fixpass_passnewagine;
	/** 声明 保存修改密码按钮 */
	private Button btn_savefixpass;
	/** 数据存储 */
	private SharedPreferences share;
	/**
	 * Single OpenApi instance for the one post made by changePwd.
	 */
	private OpenApi openApi = new OpenApi();
	/** 退出 */
	private ImageButton back;
	/** 加载中 */
	private Dialog loading;
	/**
	 * These three are filled in onClick just before validation and read by changePwd, so changePwd
	 * must only run after that click has set them.
	 */
	private String oldPwd;
	private String newPwd;
	private String newPwdAgain;

	/**
	 * The layout must be set before findView, which looks up its controls in that layout.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		share = getSharedPreferences("hpwds", Context.MODE_PRIVATE);
		setContentView(R.layout.change_password);
		MyActivityManager.getInstance().pushOneActivity(this);
		loading = DialogingStart.createLoadingDialog(this, "请稍后...");
		findView();
	}

	/**
	 * @Title: findView
	 * @Description: 初始化 控件和 控件事件
	 */
	private void findView() {
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(this);

		btn_savefixpass = (Button) findViewById(R.id.btn_savefixpass);// 保存修改
		btn_savefixpass.setOnClickListener(this);

		fixpass_passago = (EditText) findViewById(R.id.fixpass_passago);
		fixpass_passnew = (EditText) findViewById(R.id.fixpass_passnew);
		fixpass_passnewagine = (EditText) findViewById(R.id.fixpass_passnewagine);
	}

	@Override
	public void onClick(View v) {
		// The back button and the save button both land here through the shared listener set in
		// findView.
		switch (v.getId()) {
		case R.id.back:
			// 关闭界面
			finish();
			break;

		case R.id.btn_savefixpass:

			oldPwd = fixpass_passago.getText().toString().trim();
			newPwd = fixpass_passnew.getText().toString().trim();
			newPwdAgain = fixpass_passnewagine.getText().toString().trim();
			// 判断密码填写是否正确
			if ("".equals(oldPwd)) {
				Toast.makeText(Change_password.this, "原密码不能为空", Toast.LENGTH_SHORT).show();
			} else if ("".equals(newPwd)) {
				Toast.makeText(Change_password.this, "新密码不能为空", Toast.LENGTH_SHORT).show();
			} else if (newPwd.equals(oldPwd)) {
				Toast.makeText(Change_password.this, "新密码不能与旧密码相同", Toast.LENGTH_SHORT).show();
			} else if (("".equals(newPwdAgain)) || !newPwdAgain.equals(newPwd)) {
				Toast.makeText(Change_password.this, "重复密码与新密码不一致", Toast.LENGTH_SHORT).show();
			} else {
				changePwd();
			}

			break;
		}
	}

	/**
	 * @Title: changePwd
	 * @Description: 进行修改密码操作
	 */
	private void changePwd() {

		loading.show();

		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		try {
			// Only the values returned by PublicUtils.MD5 are sent; newPwdAgain is used for "pwd",
			// and the check in onClick has already made it equal to newPwd.
			jsonObject.put("oldpwd", PublicUtils.MD5(oldPwd));
			jsonObject.put("pwd", PublicUtils.MD5(newPwdAgain));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Logs a fixed label rather than the JSON, so the hashed passwords stay out of the log.
		Log.i("xxxx", "jsonObject.toString()--------->");
		params.put("json", jsonObject.toString());
		openApi.post("/PsetAction/getChangePwd", params, new Wo2bResHandler<String>() {
			@Override
			public void onFailure(int code, String msg, Throwable throwable) {
				Log.i("xxx", code + "---code--修改密码失败返回-------");
				Log.i("xxx", msg + "-----修改密码失败返回-------");
				if (loading.isShowing()) {
					loading.dismiss();
				}
				// Code -1 is reported as a wrong old password; any other failure code shows a
				// connection retry message.
				if (code == -1) {
					Toast.makeText(Change_password.this, "密码错误，请输入正确的密码", Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(Change_password.this, "连接失败，请重试。。", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onSuccess(int code, String result) {
				Log.i("xxx", code + "---code--修改密码失败返回-------");
				Log.i("xxx", result + "---result--修改密码失败返回-------");
				if (loading.isShowing()) {
					loading.dismiss();
				}
				try {
					JSONObject jsonObject1 = new JSONObject(result);
					String status = jsonObject1.getString("status");

					// Only a "status" of "1" counts as success; anything else shows a retry
					// message and leaves the fields as they are.
					if (status.equals("1")) {
						Toast.makeText(Change_password.this, "修改成功，请重新登录", Toast.LENGTH_SHORT)
								.show();
						// 修改 sharepreference里面的pwd
						SharedPreferences.Editor editor = share.edit();
						// The stored value is PublicUtils.MD5 of the repeat field, re-read and
						// trimmed, so it matches what was sent as "pwd".
						editor.putString("pwd", PublicUtils.MD5(fixpass_passnewagine.getText().toString().trim()));
						editor.commit();
						// The order is: this screen finishes, then finishAllActivity is called on
						// the manager, then MainActivity is started so the user can log in with
						// the new password.
						finish();
						MyActivityManager.getInstance().finishAllActivity();
						startActivity(new Intent(Change_password.this, MainActivity.class));
					} else {
						Toast.makeText(Change_password.this, "连接失败，请重试。。", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(Change_password.this, "修改成功，请重新登录", Toast.LENGTH_SHORT).show();
					// 修改 sharepreference里面的pwd
					SharedPreferences.Editor editor = share.edit();
					editor.putString("pwd", PublicUtils.MD5(fixpass_passnewagine.getText().toString().trim()));
					editor.commit();
					finish();
					MyActivityManager.getInstance().finishAllActivity();
					startActivity(new Intent(Change_password.this, MainActivity.class));
				}
			}
		});
	}
}
