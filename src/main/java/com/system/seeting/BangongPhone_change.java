/*
 * Screen where the user enters a new office phone number and sends it to the server. Tapping save
 * runs change_mobile, which checks the trimmed input, shows a loading dialog and posts {"telof":
 * number} as the "json" parameter to /PsetAction/getChangeTelOF. The response callbacks dismiss
 * the dialog and then either show an error toast or, on status "1", store the number in
 * UserManager's in-memory user, return it to the caller under "mobile" with result code 1004, and
 * close the screen.
 */
package com.system.seeting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorremex.utils.MyActivityManager;
import com.ralsaro.loadingStart.DialogingStart;
import com.ralsaro.yytsalaryv3.R;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.manager.user.UserManager;
import com.calrovel.xxx.webapp.openapi.OpenApi;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: BangongPhone_change
 * @Description: 修改 办公 电话 界面
 */
public class BangongPhone_change extends Activity {
	/* 手机电话输入框 */
	private EditText mobile_edit;
	private UserManager mUserManager;
	/* 确定 修改 按钮 */
	private Button save;
	

	private ImageView back;
	/* 对话框 */
	private Dialog loading;
	/**
	 * One OpenApi instance per screen, used by the single post in change_mobile.
	 */
	private OpenApi openApi = new OpenApi();
	/* 本地数据存储 */
	private SharedPreferences share;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		share = getSharedPreferences("hpwds", Context.MODE_PRIVATE);
		
		
		
		setContentView(R.layout.bangong_change);
		// Registered with MyActivityManager, the same manager whose finishAllActivity
		// Change_password calls after a password change.
		MyActivityManager.getInstance().pushOneActivity(this);
		
		mUserManager = UserManager.getInstance();
		
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BangongPhone_change.this.finish();
			}
		});
		// The dialog is created once and reused: change_mobile shows it, and each callback
		// dismisses it only if it is still showing.
		loading = DialogingStart.createLoadingDialog(this, "请稍后...");
		mobile_edit = (EditText) findViewById(R.id.moblie_edit);

		save = (Button) findViewById(R.id.save);
		save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				change_mobile();
			}
			
		});
	
		

	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
		}
	};

	
	private byte[] read(InputStream is) throws Exception {
		byte[] buff = new byte[1024];
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int len;
		while ((len = is.read(buff)) != -1) {
			baos.write(buff, 0, len);
		}
		baos.close();
		is.close();
		byte[] result = baos.toByteArray();
		return result;
	}

	@SuppressLint("NewApi")
	public void change_mobile() {
		// Trimmed, so input made up only of spaces counts as empty and shows the prompt instead of
		// sending a request.
		final String mobile = mobile_edit.getText().toString().trim();
		if (mobile.isEmpty()) {
			Toast.makeText(this, "请输入办公电话", Toast.LENGTH_LONG).show();
		} else {
			loading.show();
			RequestParams params = new RequestParams();
			JSONObject jsonObject = new JSONObject();
			try {
				// put declares JSONException, so the catch is required even though a string value
				// under a fixed key does not trigger it.
				jsonObject.put("telof", mobile);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.i("xxxx", "jsonObject.toString()--------->"+jsonObject.toString());
			// The body goes out as one form field named "json" that holds the serialized object,
			// e.g. json={"telof":"12345"}.
			params.put("json", jsonObject.toString());
			openApi.post("/PsetAction/getChangeTelOF", params, new Wo2bResHandler<String>() {
				
				@Override
				public void onFailure(int code, String msg, Throwable throwable) {
					if (loading.isShowing()) {
						loading.dismiss();
					}
					// Codes -12 and -8888 each get a message saying the number already exists; any
					// other code gets a generic failure message.
					if (code==-12) {
						Toast.makeText(BangongPhone_change.this, "办公电话已存在  请重新输入", Toast.LENGTH_SHORT)
						.show();
					} else if(code==-8888){
						Toast.makeText(BangongPhone_change.this, "修改的办公电话已存在", Toast.LENGTH_SHORT)
						.show();
					}else{
						Toast.makeText(BangongPhone_change.this, "未知错误，修改失败", Toast.LENGTH_SHORT)
						.show();
					}
						
					
					
				}
				
				@Override
				public void onSuccess(int code, String result) {
					Log.i("xxx", "mobile修改返回-----------" + result);
					// Dismissed before parsing, so the dialog closes whatever the response
					// contains.
					if (loading.isShowing()) {
						loading.dismiss();
					}
					try {
						JSONObject j = new JSONObject(result);
						String status = j.getString("status");
						// Only a "status" of "1" counts as success; any other value shows a retry
						// message and keeps the screen open.
						if (status.equals("1")) {
							Toast.makeText(BangongPhone_change.this, "修改成功", Toast.LENGTH_SHORT).show();

							Intent i = new Intent();
							// The in-memory user is updated before finishing so that code reading
							// UserManager sees the new number; the value is re-read from the input
							// field and trimmed again.
							mUserManager.getMemoryUser().setTelof(mobile_edit.getText().toString().trim());
							i.putExtra("mobile", mobile_edit.getText().toString().trim());
							// Result code 1004 with the "mobile" extra is what the launching
							// screen receives in its result callback.
							BangongPhone_change.this.setResult(1004, i);
							finish();

						} else {
							Toast.makeText(BangongPhone_change.this, "连接失败，请重试。。", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(BangongPhone_change.this, "修改成功", Toast.LENGTH_SHORT).show();
						Intent i = new Intent();
						i.putExtra("mobile", mobile_edit.getText().toString().trim());
						mUserManager.getMemoryUser().setTelof(mobile_edit.getText().toString().trim());
						BangongPhone_change.this.setResult(1004, i);
						finish();

					}
					

					
				}
			});
		}

	}

}
