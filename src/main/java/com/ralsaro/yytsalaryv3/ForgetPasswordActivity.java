/*
 * Verifies a phone number against an SMS code sent by the server, then either unbinds the device
 * or opens the password reset page; the mode is chosen once in onCreate from the "title" intent
 * extra. Tapping send calls getCode, which posts the number and registers an SmsContent observer
 * on the SMS provider with the code field. On success it stores the returned code and its number
 * and starts a handler countdown. Confirm is accepted only while both match what the user typed,
 * the countdown clears the code when it runs out, and onDestroy unregisters the observer.
 */
package com.ralsaro.yytsalaryv3;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsaro.loadingStart.DialogingStart;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.manager.user.UserManager;
import com.calrovel.xxx.webapp.openapi.OpenApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：忘记密码页面
 */
public class ForgetPasswordActivity extends Activity implements View.OnClickListener{
	private ImageButton back;
	private TextView title;
	private Dialog loading;
	private EditText username,yanzhengma,phone;
	private Button btn_send,leave_save_info;
	/**
	 * Serves both as the page title and as the intent-extra value that selects the unbind mode.
	 */
	private final String SEND = "获取验证码";
	private final String RESEND = "重发";
	private boolean is ; //true 删除解除绑定，false 忘记密码，跳转到重置密码页面
    private OpenApi openApi = new OpenApi();
    private SharedPreferences shp ;
    /**
     * Seconds left before the code expires; each 101 message takes one off, and the value returns
     * to 120 when it runs out.
     */
    int countdown = 120;
    /**
     * Last code from the server; it is cleared on expiry, and because confirm rejects an empty
     * input, an empty code never matches.
     */
    private String code = "";
    // the number that code was sent to; the code counts for that number only
    private String codeMobile = "";
    private SmsContent smsContent;
    
    /**
     * The first 101 comes from getCode's success, and each later one re-posts itself a second
     * later: 120 becomes 119 and the button reads 119秒后重发. The message that brings it to 0
     * re-enables the button with the resend text instead.
     */
    private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 101:
				countdown--;// 倒计时2分钟
				if (countdown < 1) {
					btn_send.setText(RESEND);
					code = "";
					countdown = 120;
                    btn_send.setClickable(true);
			    }else{
					btn_send.setClickable(false);
		            btn_send.setText(countdown + "秒后" + RESEND);
			    	handler.sendEmptyMessageDelayed(101, 1000);
				}
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.forgetpasswordactivity);
        back = (ImageButton) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        back.setOnClickListener(this);
        loading = DialogingStart.createLoadingDialog(ForgetPasswordActivity.this, "解除中...");
        username = (EditText) findViewById(R.id.username);
        phone = (EditText) findViewById(R.id.phone);
        yanzhengma = (EditText) findViewById(R.id.yanzhengma);
        btn_send = (Button) findViewById(R.id.btn_send);
        btn_send.setOnClickListener(this);
        leave_save_info = (Button) findViewById(R.id.leave_save_info);
        leave_save_info.setOnClickListener(this);
        // Only a title extra exactly equal to SEND selects unbinding; a missing or different extra
        // gives the forgot-password flow.
        if(SEND.equals(getIntent().getStringExtra("title"))){ //解除设备绑定
        	is = true;
        	title.setText(SEND);
        	leave_save_info.setText("确认删除");
        }else{ //跳转到下一页
        	is = false;
        	title.setText("忘记密码");
        	leave_save_info.setText("下一步");
        }
	}

	@Override
	protected void onDestroy() {
		// Stops SMS callbacks from reaching this finished activity and its code field.
		if (smsContent != null) {
			getContentResolver().unregisterContentObserver(smsContent);
			smsContent = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back://返回
			finish();
			break;
		case R.id.btn_send://发送验证码
			// The phone number is read from the username field, not from the phone field.
			String userphone1 = username.getText().toString().trim();
			
			if(userphone1.isEmpty()){
				Toast.makeText(this, "您还未输入手机", Toast.LENGTH_LONG).show();
			}else{
				getCode(userphone1);
				
			}
			break;
		case R.id.leave_save_info://下一步
			String name =username.getText().toString().trim();
			String yzm = yanzhengma.getText().toString().trim();
			if(name.isEmpty()){
				Toast.makeText(this, "您还未输入手机", Toast.LENGTH_LONG).show();
			}else if(yzm.isEmpty()){
				Toast.makeText(this, "您还未输入验证码", Toast.LENGTH_LONG).show();
			}else{
				
				// Both the code and the number it was sent to must match, so editing the number
				// after requesting a code forces a new request.
				if(code.equals(yzm) && name.equals(codeMobile)){
					if(is){// true 删除解除绑定，
						deleteEquipment(name);
					}else{//false 跳转到下一页
						Intent it = new Intent(this,PasswordResetActivity.class);
						// PasswordResetActivity receives the verified number under the "username"
						// extra.
						it.putExtra("username", name);
						startActivity(it);
						finish();
					}
				}else{
					Toast.makeText(this, "您输入验证码有误", Toast.LENGTH_LONG).show();
				}

			}
			
			break;
		}
	}
    /**
     * 发送验证码
     */
    private void getCode(final String mobile) {
		UserManager.getInstance().setLogin(false);
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user", mobile);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Only one observer is kept: the one from an earlier request is removed before a new one
		// is registered.
		if (smsContent != null) {
			getContentResolver().unregisterContentObserver(smsContent);
		}
		smsContent = new SmsContent(ForgetPasswordActivity.this, new Handler(), yanzhengma);
		getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsContent);
		Log.i("xxxx", "jsonObject.toString()--------->" + jsonObject.toString());
		params.put("json", jsonObject.toString());
		openApi.post("/PsetAction/getCode", params,
				new Wo2bResHandler<String>() {
					@Override
					public void onFailure(int errorCode, String errorInfo,
							Throwable throwable) {
						Log.i("xxx", "---proving------" + errorInfo);
						// Error code -5 means the user was not found; every other failure gets a
						// generic retry message, and in both cases no countdown starts.
						if (errorCode == -5) {
							Toast.makeText(ForgetPasswordActivity.this, "用户不存在", Toast.LENGTH_SHORT)
									.show();
						} else {
							Toast.makeText(ForgetPasswordActivity.this,
									"操作失败，请重试。。", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onSuccess(int statusCode, String resData) {
						// 响应中含验证码，不写入日志
						Log.i("xxx", "-------proving----result-------" + statusCode);
						JSONObject obj;
						try {
							// The countdown starts before parsing, so it also runs when the
							// response has no code field, in which case code and codeMobile keep
							// their previous values.
							handler.sendEmptyMessage(101);
							obj = new JSONObject(resData);
							code = obj.getString("code");
							// Tying the code to this number is what lets onClick reject the code
							// when it is entered for a different number.
							codeMobile = mobile;
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
    /**
     * 解除设备绑定
     * @param mobile 手机号
     */
    private void deleteEquipment(final String mobile){
    	// The loading dialog is dismissed in both callbacks, so it stays up exactly as long as the
    	// request is pending.
    	loading.show();
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user", mobile);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i("xxxx", "jsonObject.toString()--------->" + jsonObject.toString());
		params.put("json", jsonObject.toString());
		openApi.post("/PsetAction/deleteEquipment", params,
				new Wo2bResHandler<String>() {
					@Override
					public void onFailure(int errorCode, String errorInfo,
							Throwable throwable) {
						Log.i("xxx", "---proving------" + errorInfo);
						loading.dismiss();
						if (errorCode == -5) {
							Toast.makeText(ForgetPasswordActivity.this, "用户不存在", Toast.LENGTH_SHORT)
									.show();
						} else {
							Toast.makeText(ForgetPasswordActivity.this,
									"解除绑定失败，请重试", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onSuccess(int statusCode, String resData) {
						Log.i("xxx", "-------proving----result-------" + statusCode);
						loading.dismiss();
						// Only status code 1 counts as success and closes this page; any other
						// status keeps the user here with a retry message.
						if(statusCode == 1){
							Toast.makeText(ForgetPasswordActivity.this, "解除绑定成功，请登录", Toast.LENGTH_SHORT).show();
							finish();
						}else{
							Toast.makeText(ForgetPasswordActivity.this, "解除绑定失败，请重试", Toast.LENGTH_SHORT).show();
						}
					}
				});
    }
    
    
}
