/*
 * Screen for changing the signed-in user's name. Tapping save runs changeUserName, which trims the
 * typed name, rejects it if empty, and posts it as a JSON string to the server while a loading
 * dialog is shown. The response callbacks close the dialog. When the update is accepted, the new
 * name is stored on UserManager's in-memory user and handed back to the calling screen with result
 * code 1003 before the screen closes.
 */
package com.system.seeting;

import android.annotation.SuppressLint;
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
 * 姓名修改
 *
 */
public class UserNmae_change extends Activity {
	private EditText mobile_edit;
	private Button save;
	private SharedPreferences share;
	private OpenApi openApi=new OpenApi();
    private Dialog loading;
	private UserManager mUserManager;
    private ImageView back;// 返回
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		share = getSharedPreferences("hpwds", Context.MODE_PRIVATE);
		setContentView(R.layout.username_change);
		// Registers this activity with the shared MyActivityManager instance as soon as its layout
		// is set.
		MyActivityManager.getInstance().pushOneActivity(this);
		mUserManager=UserManager.getInstance();
	    back = (ImageView) findViewById(R.id.back);
	    back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	    // Built once here and reused by every changeUserName call, so it exists before the save
	    // button can be tapped.
	    loading = DialogingStart.createLoadingDialog(UserNmae_change.this, "请稍后...");
		mobile_edit = (EditText) findViewById(R.id.username_edit);
		save = (Button) findViewById(R.id.save);
		save.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
			 changeUserName();
			}
		});
	}

	private byte[] read(InputStream inputStream) throws Exception {
		byte[] buff = new byte[1024];
		int len = 0;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		while ((len = inputStream.read(buff)) != -1) {
			bos.write(buff, 0, len);
		}
		bos.close();
		inputStream.close();
		return bos.toByteArray();
	}

    //姓名修改
 

	@SuppressLint("NewApi")
	public void changeUserName() {
		// Trimming first means input of only spaces, such as "  ", becomes "" and is caught by the
		// empty check below.
		String username = mobile_edit.getText().toString().trim();;

		// With an empty name no request is sent and the dialog is never shown.
		if(username.isEmpty()){
			Toast.makeText(UserNmae_change.this, "请输入姓名", Toast.LENGTH_LONG)
			.show();
			return;
		}
		// Both response callbacks check isShowing before dismissing, so they do not rely on the
		// dialog still being open.
		loading.show();
		
    	RequestParams params= new RequestParams();
		JSONObject jsonObject = new JSONObject();
		try {
		jsonObject.put("username", username);
		} catch (JSONException e) {
		e.printStackTrace();
		}
		Log.i("xxxx", "jsonObject.toString()--------->"+jsonObject.toString());
		// The whole payload goes as its JSON text, e.g. {"username":"Li"}, under the single
		// parameter "json".
		params.put("json", jsonObject.toString());
		openApi.post("/PsetAction/getChangeUserName", params,new Wo2bResHandler<String>(){
			@Override
			public void onFailure(int code, String msg, Throwable throwable) {
				if (loading.isShowing()) {
					loading.dismiss();
				}
				Toast.makeText(UserNmae_change.this,
						"未知错误，修改失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int code, String result) {
				Log.i("xxx", "mobile修改返回-----------"+result);
				if (loading.isShowing()) {
					loading.dismiss();
				}
				try{
					JSONObject object = new JSONObject(result);
				   // getString throws if the reply has no "status" key, which sends control to the
				   // catch block below. Any status other than "1" counts as a failure.
				   if(object.getString("status").equals("1")){
					Toast.makeText(UserNmae_change.this, "修改成功", Toast.LENGTH_SHORT).show();
	                // The caller receives the trimmed name as the "username" extra, read again
	                // from the edit box at this point.
	                Intent intent = new Intent();
	           	    intent.putExtra("username", mobile_edit.getText().toString().trim());
	           	    mUserManager.getMemoryUser().setUsername(mobile_edit.getText().toString().trim());
	                // Result code 1003 tells the calling activity that the name changed.
	                setResult(1003, intent);
	                finish();
	                }else {
	                	Toast.makeText(UserNmae_change.this, "连接失败，请重试。。",
	         					Toast.LENGTH_SHORT).show();
					}
				}catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(UserNmae_change.this, "修改成功", Toast.LENGTH_SHORT).show();
					  Intent intent = new Intent();
		           	    intent.putExtra("username", mobile_edit.getText().toString().trim());
		                setResult(1003, intent);
		                mUserManager.getMemoryUser().setUsername(mobile_edit.getText().toString().trim());
		                finish();
				}
			}
			
		});
	}


}
