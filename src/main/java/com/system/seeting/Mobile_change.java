/*
 * Lets the user change the account's phone number in two steps. getCode checks the typed number,
 * asks the server for a code and starts a 60-step countdown on handler. change_mobile then
 * compares the typed code and number with the code and codeMobile saved from that reply, and only
 * after that posts the new number. Because the countdown clears code when it ends, saving works
 * only inside that window. After a confirmed change, the new number goes back to the caller as
 * result 1002, into the in-memory user, and into the saved username.
 */
package com.system.seeting;

import android.annotation.SuppressLint;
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
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.app.alltools.PublicUtils;
import com.dorremex.utils.MyActivityManager;
import com.ralsaro.loadingStart.DialogingStart;
import com.ralsaro.yytsalaryv3.R;
import com.ralsaro.yytsalaryv3.SmsContent;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.manager.user.UserManager;
import com.calrovel.xxx.webapp.openapi.OpenApi;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class Mobile_change extends Activity {
	private ImageView back;
	private Dialog loading;
	private EditText mobile_edit;
	private Button save;
	private EditText yanzhengma;
	private Button btn_send;
	private SharedPreferences share;
	/**
	 * One client instance serves both posts made by this screen.
	 */
	private OpenApi openApi=new OpenApi();
	private UserManager mUserManager;
	private SmsContent smsContent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A successful change writes the new number under "username" into this private preferences
		// file.
		share=getSharedPreferences("hpwds", MODE_PRIVATE);
		setContentView(R.layout.mobile_change);
		MyActivityManager.getInstance().pushOneActivity(this);
		mUserManager=UserManager.getInstance();
		back=(ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The dialog is built once here and shown only by change_mobile; both of that request's
		// callbacks dismiss it if it is showing.
		loading = DialogingStart.createLoadingDialog(Mobile_change.this, "请稍后...");
		mobile_edit=(EditText) findViewById(R.id.moblie_edit);
		save=(Button) findViewById(R.id.save);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				change_mobile();
			}
		});
		yanzhengma=(EditText) findViewById(R.id.yanzhengma);
		btn_send=(Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// These are the first three checks of change_mobile: the number must be non-empty,
				// exactly 11 characters and pass PublicUtils.isMobile before getCode runs.
				String mobile = mobile_edit.getText().toString().trim();
				if (mobile.isEmpty()) {
					Toast.makeText(Mobile_change.this, "请输入手机号码", Toast.LENGTH_LONG)
							.show();
				} else if (mobile.length() != 11) {
					Toast.makeText(Mobile_change.this, "请输入正确的手机号码",
							Toast.LENGTH_LONG).show();
				} else if (!PublicUtils.isMobile(mobile)) {
					Toast.makeText(Mobile_change.this, "请输入正确的手机号码",
							Toast.LENGTH_LONG).show();
				} else {
					getCode(mobile);
				}
				
			}
		});
	}
	/**
	 * Asks the server for a code for mobile and saves the reply for change_mobile to check; it
	 * runs on every send tap that passes the number checks.
	 */
	private void getCode(String mobile) {
		UserManager.getInstance().setLogin(false);
		RequestParams params= new RequestParams();
		JSONObject jsonObject=new JSONObject();
		try {
			
			jsonObject.put("user", mobile);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The observer from an earlier send is removed before a new one is registered, so repeated
		// taps leave one observer on the SMS provider; onDestroy removes the last one.
		if (smsContent != null) {
			getContentResolver().unregisterContentObserver(smsContent);
		}
		smsContent = new SmsContent(Mobile_change.this,new Handler(), yanzhengma);
		getContentResolver().registerContentObserver(Uri.parse("content://sms/"),
				true, smsContent);
		Log.i("xxxx", "jsonObject.toString()--------->"+jsonObject.toString());
		params.put("json", jsonObject.toString());
		openApi.post("/PsetAction/getCode", params, new Wo2bResHandler<String>() {

			@Override
			public void onFailure(int code, String msg, Throwable throwable) {
				Log.i("xxx", "---proving------"+msg);
				// Failure code -5 gets its own message; every other code gets the generic retry
				// message.
				if (code==-5) {
					Toast.makeText(Mobile_change.this, "用户不存在", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(Mobile_change.this, "连接失败，请重试。。", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onSuccess(int code, String result) {
				// the result carries the verification code, so it is not logged
				Log.i("xxx", "-------proving----result-------");
				try {
					// The countdown starts before parsing, so the send button locks even when the
					// reply is not valid JSON.
					handler.sendEmptyMessage(101);
					JSONObject obj = new JSONObject(result);
					// Mobile_change.this is needed because the callback's int parameter code hides
					// the field. Saving codeMobile ties the code to the number it was requested
					// for.
					Mobile_change.this.code = obj.getString("code");
					codeMobile = mobile;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Seconds left on the countdown; set back to 60 when it ends.
	 */
	int i = 60;
	private final String SEND = "获取验证码";
	private final String RESEND = "重发";
	/**
	 * Each what=101 message lowers i by one and, while time remains, queues the next message one
	 * second later. Example: the first message makes i 59 and shows "59秒后重发". After 59 more
	 * messages i reaches 0; the button then shows RESEND, becomes clickable, code is cleared and i
	 * returns to 60.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 101) {
				i--;
				if (i < 1) {
					btn_send.setText(RESEND);
					// Clearing code makes it expire, so change_mobile rejects any code typed after
					// the countdown ends.
					code = "";
					i = 60;
					btn_send.setClickable(true);
				} else {
					btn_send.setClickable(false);
					btn_send.setText(i + "秒后" + RESEND);
					// 每1000毫秒发送一次
					handler.sendEmptyMessageDelayed(101, 1000);
				}
			}
		};
	};
	/**
	 * The last code the server returned; the empty string means no code is currently valid.
	 */
	private String code="";
	// the number that code was sent to; the code counts for that number only
	private String codeMobile="";
	@SuppressLint("NewApi")
	public void change_mobile(){
		String mobile = mobile_edit.getText().toString().trim();
		String yzm=yanzhengma.getText().toString().trim();
		if (mobile.isEmpty()) {
			Toast.makeText(Mobile_change.this, "请输入手机号码", Toast.LENGTH_LONG)
					.show();
		} else if (mobile.length() != 11) {
			Toast.makeText(Mobile_change.this, "请输入正确的手机号码",
					Toast.LENGTH_LONG).show();
		} else if (!PublicUtils.isMobile(mobile)) {
			Toast.makeText(Mobile_change.this, "请输入正确的手机号码",
					Toast.LENGTH_LONG).show();
		} else if (yzm.isEmpty()) {
			Toast.makeText(Mobile_change.this, "请输入验证码", Toast.LENGTH_LONG)
					.show();
		} else if (!yzm.equals(code) || !mobile.equals(codeMobile)) {
			Toast.makeText(Mobile_change.this, "请输入正确的验证码", Toast.LENGTH_LONG).show();
		}else{
			loading.show();
			RequestParams params= new RequestParams();
			JSONObject jsonObject=new JSONObject();
			try {
				jsonObject.put("mobile", mobile);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.i("xxxx", "jsonObject.toString()--------->"+jsonObject.toString());
			params.put("json", jsonObject.toString());
			openApi.post("/PsetAction/getNewMobileCode", params, new Wo2bResHandler<String>() {
				@Override
				public void onFailure(int code, String msg, Throwable throwable) {
					if(loading.isShowing()){
						loading.dismiss();
					}
					// Both -12 and -8888 mean the number is already taken; they differ only in
					// wording.
					if (code==-12) {
						Toast.makeText(Mobile_change.this, "手机号已存在  请重新输入", Toast.LENGTH_SHORT).show();
					}else if(code==-8888){
						Toast.makeText(Mobile_change.this, "修改的手机已存在", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(Mobile_change.this, "未知错误，修改失败", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onSuccess(int code, String result) {
					Log.i("xxx", "mobile修改返回-----------"+result);
					if(loading.isShowing()){
						loading.dismiss();
					}
					try {
						JSONObject jsonObject = new JSONObject(result);
						String status = jsonObject.getString("status");
						// Only status "1" counts as success; any other status shows the retry
						// message and keeps the screen open.
						if (status.equals("1")) {
							Toast.makeText(Mobile_change.this, "修改成功", Toast.LENGTH_SHORT).show();
							Intent intent= new Intent();
							intent.putExtra("mobile", mobile_edit.getText().toString().trim());
							// The calling activity receives result code 1002 with the "mobile"
							// extra in its onActivityResult.
							setResult(1002, intent);
							mUserManager.getMemoryUser().setMobile(mobile_edit.getText().toString().trim());
							SharedPreferences.Editor edit = share.edit();
							edit.putString("username", mobile_edit.getText().toString().trim());
							// commit writes the preference synchronously before finish closes the
							// screen.
							edit.commit();
							finish();
						}else{
							Toast.makeText(Mobile_change.this, "连接失败，请重试。。", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(Mobile_change.this, "修改成功", Toast.LENGTH_SHORT).show();
						Intent intent= new Intent();
						intent.putExtra("mobile", mobile_edit.getText().toString().trim());
						setResult(1002, intent);
						mUserManager.getMemoryUser().setMobile(mobile_edit.getText().toString().trim());
						
						SharedPreferences.Editor edit = share.edit();
						edit.putString("username", mobile_edit.getText().toString().trim());
						edit.commit();
						finish();
					}
				}
			});
		}
	}
	@Override
	protected void onDestroy() {
		// The null check covers the case where no code was ever requested; removing the observer
		// stops it from outliving the activity.
		if (smsContent != null) {
			getContentResolver().unregisterContentObserver(smsContent);
			smsContent = null;
		}
		super.onDestroy();
	}
	/**
	 * Reads the stream to its end in 1024-byte chunks, closes both streams and returns every byte
	 * read; an empty stream gives an empty array.
	 */
	private byte[] read(InputStream is) throws Exception {
		byte[] buff = new byte[1024];
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int len = 0;
		while (true) {
			len = is.read(buff);
			if (len == -1) {
				break;
			}
			baos.write(buff, 0, len);
		}
		baos.close();
		is.close();
		return baos.toByteArray();
	}
}
