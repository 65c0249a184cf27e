/*
 * Shows a pending user's name and phone, passed in by the launching intent, and lets the current
 * user pick an organization and then approve or reject that user through server posts. The approve
 * and reject buttons act only when the in-memory user's isCreator value is "1"; otherwise they
 * show a toast. The organization picker returns through onActivityResult with request code 1022
 * and sets orgId, which both requests send together with userId. The loading dialog is shown
 * before each post and dismissed in both callbacks, and a successful approval returns result code
 * 10010 to the caller.
 */
package com.selnedor.waitwork;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorremex.utils.MyActivityManager;
import com.ralsaro.addressbook.OrganizeList;
import com.ralsaro.loadingStart.DialogingStart;
import com.ralsaro.yytsalaryv3.R;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.manager.user.UserManager;
import com.calrovel.xxx.webapp.openapi.OpenApi;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveSyuser extends Activity implements View.OnClickListener {
	private TextView tv_true_name, tv_true_tel, tv_org_choose;
	private Button bt_approve, bt_stop;
	private ImageButton btn_del;
	private LinearLayout ll_org_choose;
	private Dialog loading;
	/**
	 * Starts empty, so approving or rejecting before any organization is picked sends an empty
	 * orgid.
	 */
	String orgId = "";
	private String userId;
	private OpenApi openApi = new OpenApi();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_save_user);
		MyActivityManager.getInstance().pushOneActivity(this);
		// One dialog instance is reused by both requests; each callback dismisses it only if it is
		// still showing.
		loading = DialogingStart.createLoadingDialog(this);
		initView();
	}

	private void initView() {
		Intent intent = getIntent();
		// If the extra is absent this is null, and org.json's put with a null value removes the
		// key, so the request would carry no userid at all.
		userId =intent.getStringExtra("userId");
		tv_true_name = (TextView) findViewById(R.id.tv_true_name);
		tv_true_tel = (TextView) findViewById(R.id.tv_true_tel);
		tv_org_choose = (TextView) findViewById(R.id.tv_org_choose);
		ll_org_choose = (LinearLayout) findViewById(R.id.ll_org_choose);
		bt_approve = (Button) findViewById(R.id.bt_approve);
		bt_stop = (Button) findViewById(R.id.bt_stop);
		btn_del = (ImageButton) findViewById(R.id.btn_del);

		tv_true_name.setText(intent.getStringExtra("name"));
		tv_true_tel.setText(intent.getStringExtra("tel"));

		ll_org_choose.setOnClickListener(this);
		bt_approve.setOnClickListener(this);
		bt_stop.setOnClickListener(this);
		btn_del.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_del:
			finish();

			break;
		case R.id.bt_approve:
			// Both action buttons use the same isCreator check against the string "1"; any other
			// value, including null, shows the toast instead of calling the server.
			if("1".equals(UserManager.getInstance().getMemoryUser().getIsCreator())){
				saveSyuser();
			}else{
				Toast.makeText(SaveSyuser.this, "只有创始人可以进行此操作", Toast.LENGTH_LONG).show();
			}
			
			break;
		case R.id.bt_stop:
			if("1".equals(UserManager.getInstance().getMemoryUser().getIsCreator())){
				deleteSyuser();
			}else{
				Toast.makeText(SaveSyuser.this, "只有创始人可以进行此操作", Toast.LENGTH_LONG).show();
			}
			
			break;

		case R.id.ll_org_choose:
			Intent orgIntent = new Intent();
			orgIntent.setClass(SaveSyuser.this, OrganizeList.class);
			// The request code 1022 must match the check in onActivityResult, or the picked
			// organization is ignored.
			startActivityForResult(orgIntent, 1022);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds {"orgid": orgId, "userid": userId}, sends it as the single form parameter "json", and
	 * leaves the rest to the callbacks.
	 */
	private void saveSyuser() {
		loading.show();
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("orgid", orgId);
			jsonObject.put("userid", userId);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Log.i("xxxx", "jsonObject.toString()--------->" + jsonObject.toString());
		params.put("json", jsonObject.toString());
		// The handler runs after the post returns, so the activity stays open with the dialog
		// showing until one of the two callbacks fires.
		openApi.post("/PapproveAction/saveSyuser", params, new Wo2bResHandler<String>() {
			@Override
			public void onFailure(int code, String msg, Throwable throwable) {
				if(SaveSyuser.this.loading.isShowing()){
					SaveSyuser.this.loading.dismiss();
				}
				Toast.makeText(SaveSyuser.this, "同意失败，请重试。。", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int code, String result) {
				Log.i("xxx", "" + code);
				Log.i("xxx", "result--------" + result);
				if(SaveSyuser.this.loading.isShowing()){
					SaveSyuser.this.loading.dismiss();
				}
				Toast.makeText(SaveSyuser.this, "同意成功", Toast.LENGTH_SHORT).show();
				Intent intent=new Intent();
				// The caller receives the phone number under the key "id", not the userId, along
				// with result code 10010.
				intent.putExtra("id", tv_true_tel.getText().toString());
				SaveSyuser.this.setResult(10010, intent);
				finish();
			}
		});

	}
	/**
	 * Same payload as saveSyuser but posted to the delete endpoint; on success it never calls
	 * setResult, so the caller sees the default RESULT_CANCELED.
	 */
	private void deleteSyuser() {
		loading.show();
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("orgid", orgId);
			jsonObject.put("userid", userId);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Log.i("xxxx", "jsonObject.toString()--------->" + jsonObject.toString());
		params.put("json", jsonObject.toString());
		openApi.post("/PapproveAction/deleteSyuser", params, new Wo2bResHandler<String>() {
			@Override
			public void onFailure(int code, String msg, Throwable throwable) {
				if(SaveSyuser.this.loading.isShowing()){
					SaveSyuser.this.loading.dismiss();
				}
				Toast.makeText(SaveSyuser.this, "拒绝失败，请重试。。", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int code, String result) {
				Log.i("xxx", "" + code);
				Log.i("xxx", "result--------" + result);
				if(SaveSyuser.this.loading.isShowing()){
					SaveSyuser.this.loading.dismiss();
				}
				Toast.makeText(SaveSyuser.this, "拒绝成功", Toast.LENGTH_SHORT).show();
				finish();
			}
		});
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked, so any return from the picker that carries data overwrites
		// the organization.
		if (requestCode == 1022) {
			// A null data intent (picker closed without a result) throws here and is swallowed,
			// leaving the previous name and orgId in place.
			try {
				tv_org_choose.setText(data.getStringExtra("name"));
				orgId = data.getStringExtra("id");
			} catch (Exception e) {
			}
		}
	}

}
