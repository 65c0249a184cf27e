/*
 * Runs the SMS verification step that follows registration, using the mobile, id, pwd and ishavecp
 * extras from the launching intent. The send button asks the server to text a code to the mobile
 * number and starts a 60-second countdown driven by handler message 101. Each tap also registers
 * an SmsContent observer on the SMS provider with the code field. The code from the server reply
 * is kept in a field, and save compares the typed text with it before posting the id for
 * verification. On success the screen passes its extras, plus the server's "result" as the new id,
 * to JoinCompanyChoose and finishes.
 */
package com.ralsaro.yytsalaryv3;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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

import com.dorremex.utils.MyActivityManager;
import com.ralsaro.loadingStart.DialogingStart;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.openapi.OpenApi;

import org.json.JSONException;
import org.json.JSONObject;

public class ProvingActivity extends Activity implements View.OnClickListener {
	private EditText edit_yznum;
	private Button btn_resend;
	private ImageView back;

	private Button btn_save;

	/**
	 * SEND and RESEND also act as state: a tap only requests a code when the button shows one of
	 * them, so taps while it shows "N秒后重发" do nothing.
	 */
	private final String SEND = "发送";
	private final String RESEND = "重发";

	private String mobile = "";// 电话
	private String id = "";// 注册返回的id
	private String pwd = "";
	/**
	 * The code stays empty until the server replies and is reset to empty when the countdown ends,
	 * so an old code no longer matches after 60 seconds.
	 */
	private String code = "";// 验证码
	private OpenApi openApi = new OpenApi();

	private Dialog loading;
	private boolean isHaveCp;

	/**
	 * Holds the seconds left in the countdown, and the handler puts it back to 60 when the
	 * countdown ends.
	 */
	int i = 60;

	/**
	 * The current observer is kept so it can be unregistered before a new one is made or when the
	 * screen is destroyed.
	 */
	private SmsContent smsContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.proving);
		MyActivityManager.getInstance().pushOneActivity(this);

		Intent intent = getIntent();
		mobile = intent.getStringExtra("mobile");
		id = intent.getStringExtra("id");
		pwd = intent.getStringExtra("pwd");
		isHaveCp = intent.getBooleanExtra("ishavecp", false);

		loading = DialogingStart.createLoadingDialog(this, "加载中...");

		findView();
	}

	@Override
	protected void onDestroy() {
		// Unregistering here stops the SMS observer from outliving the activity.
		if (smsContent != null) {
			getContentResolver().unregisterContentObserver(smsContent);
			smsContent = null;
		}
		super.onDestroy();
	}

	private void findView() {
		edit_yznum = (EditText) findViewById(R.id.edit_yznum);
		btn_resend = (Button) findViewById(R.id.btn_resend);
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_resend.setOnClickListener(this);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		btn_resend.setText(SEND);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_save:
			// If no code has arrived or it has expired, code is "", so an empty entry is caught
			// here and any other entry fails the next check.
			if (edit_yznum.getText().toString().equals("")) {
				Toast.makeText(ProvingActivity.this, "请输入验证码",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (!edit_yznum.getText().toString().equals(code)) {
				Toast.makeText(ProvingActivity.this, "验证码不正确，请重新输入",
						Toast.LENGTH_SHORT).show();
				return;
			}
			checkCode();
			break;
		case R.id.btn_resend:
			// Clicks during the countdown are ignored because the label is then neither SEND nor
			// RESEND.
			if (btn_resend.getText().equals(SEND)
					|| btn_resend.getText().equals(RESEND)) {
				getCode();
			}
			break;

		default:
			break;
		}
	}

	/***************************************************************************
	 * 
	 * 取验证码
	 * 
	 **************************************************************************/
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each 101 message lowers i and schedules the next one 1000 ms later. The first
			// message, sent at once by getCode, takes i from 60 to 59 and shows "59秒后重发". After 59
			// more ticks i reaches 0, so the label becomes RESEND, i returns to 60 and code is
			// cleared, which ends the chain.
			if (msg.what == 101) {
				i--;
				if (i < 1) {
					btn_resend.setText(RESEND);
					i = 60;
					code = "";
				} else {
					btn_resend.setText(i + "秒后" + RESEND);
					handler.sendEmptyMessageDelayed(101, 1000);
				}
			}
		}
	};

	private void getCode() {
		loading.show();
		// The countdown starts before the request, so the button stays locked for 60 seconds even
		// if the request fails.
		handler.sendEmptyMessage(101);

		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("mobile", mobile);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Removing the previous observer keeps repeated sends from stacking several observers on
		// the SMS provider.
		if (smsContent != null) {
			getContentResolver().unregisterContentObserver(smsContent);
		}
		smsContent = new SmsContent(this, new Handler(), edit_yznum);
		Uri uri = Uri.parse("content://sms/");
		getContentResolver().registerContentObserver(uri, true, smsContent);

		Log.i("xxxx", "jsonObject.toString()--------->" + jsonObject.toString());
		params.put("json", jsonObject.toString());

		openApi.post("/PloginAction/register/getCode", params,
				new Wo2bResHandler<String>() {

					@Override
					public void onFailure(int statusCode, String msg,
							Throwable _t) {

						Log.i("xxx", "---proving------" + msg);

						if (loading.isShowing()) {
							loading.dismiss();
						}
						Toast.makeText(ProvingActivity.this, "连接失败，请重试。。",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(int statusCode, String result) {
						Log.i("xxx", "-------proving----result-------" + result);
						if (loading.isShowing()) {
							loading.dismiss();
						}

						try {
							JSONObject obj = new JSONObject(result);
							// If the reply has no "code" key, the exception is caught and code
							// keeps its previous value.
							code = obj.getString("code");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/***************************************************************************
	 * 
	 * 跳转新界面
	 * 
	 **************************************************************************/
	private void checkCode() {
		loading.show();
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		try {
			// The typed code was already matched against code in onClick, so only the registration
			// id is posted.
			jsonObject.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.i("xxxx", "jsonObject.toString()--------->" + jsonObject.toString());
		params.put("json", jsonObject.toString());

		openApi.post("/PloginAction/register/verification", params,
				new Wo2bResHandler<String>() {

					@Override
					public void onFailure(int statusCode, String msg,
							Throwable _t) {

						Log.i("xxx", "---proving------" + msg);

						if (loading.isShowing()) {
							loading.dismiss();
						}
						Toast.makeText(ProvingActivity.this, "连接失败，请重试。。",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(int statusCode, String result) {
						Log.i("xxx", "-------proving----result-------" + result);
						if (loading.isShowing()) {
							loading.dismiss();
						}

						try {
							JSONObject obj = new JSONObject(result);

							Intent intent = new Intent();
							intent.setClass(ProvingActivity.this,
									JoinCompanyChoose.class);
							intent.putExtra("ishavecp", isHaveCp);
							intent.putExtra("mobile", mobile);
							intent.putExtra("pwd", pwd);
							// The server's "result" becomes the id for the next screen, and
							// finish() takes this screen off the back stack.
							intent.putExtra("id", obj.getString("result"));
							startActivity(intent);
							finish();

						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(ProvingActivity.this, "连接失败，请重试。。",
									Toast.LENGTH_SHORT).show();
						}
					}
				});

	}
}
