/*
 * Collects the details of a new department and posts them to the server. The name is typed in. The
 * manager, parent department and member ids are filled by onActivityResult from picker screens
 * that onClick launches with request codes 101, 1022 and 1024. Saving is sent only when all four
 * values are present, and the screen closes only on a success callback with code 1.
 */
package com.ralsaro.addressbook;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorremex.utils.MyActivityManager;
import com.ralsaro.loadingStart.DialogingStart;
import com.ralsaro.work_time_check.ChooseSpPerson;
import com.ralsaro.yytsalaryv3.R;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.openapi.OpenApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建部门
 */
public class New_OrganizeActivity extends Activity implements View.OnClickListener {
	private ImageButton back;
	private TextView tv_save;
	private TextView et_organizename;
	private TextView et_organizemanager;
	private TextView et_uporganize;
	private TextView et_user;
	private RelativeLayout rl_ozg;
	private RelativeLayout rl_upmanager;
	private RelativeLayout rl_adduser;
	private String useridphoto;
	/**
	 * These ids start as empty strings, so before any picker returns, the save check treats them
	 * as unset and the split calls in onClick have a non-null value.
	 */
	private String userid = "";
	private String uporganizeid = "";
	private String adduserid = "";
	private OpenApi openApi = new OpenApi();
	//加载对话框
	private Dialog loading;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_organizeactivity);
		MyActivityManager.getInstance().pushOneActivity(this);
		loading=DialogingStart.createLoadingDialog(this);
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(this);
		et_organizename = (TextView) findViewById(R.id.et_organizename);
		tv_save = (TextView) findViewById(R.id.tv_save);
		tv_save.setOnClickListener(this);
		et_organizemanager = (TextView) findViewById(R.id.et_organizemanager);
		et_uporganize = (TextView) findViewById(R.id.et_uporganize);
		et_user = (TextView) findViewById(R.id.et_user);
		rl_ozg = (RelativeLayout) findViewById(R.id.rl_ozg);
		rl_ozg.setOnClickListener(this);
		rl_upmanager = (RelativeLayout) findViewById(R.id.rl_upmanager);
		rl_upmanager.setOnClickListener(this);
		rl_adduser = (RelativeLayout) findViewById(R.id.rl_adduser);
		rl_adduser.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.tv_save:// 保存
			String oName = et_organizename.getText().toString().trim();
			// All four values are required. If any one is empty, no request is sent and only the
			// toast in the else branch is shown.
			if (!oName.isEmpty() && !userid.isEmpty() && !uporganizeid.isEmpty()
					&& !adduserid.isEmpty()) {
				loading.show();
				RequestParams params = new RequestParams();
				JSONObject jo = new JSONObject();
				try {
					jo.put("preOrgid", uporganizeid);
					jo.put("orgName", oName);
					jo.put("manager", userid);
					jo.put("userids", adduserid);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The whole object goes to the server as one form parameter named "json".
				params.put("json", jo.toString());
				openApi.post("/OrgAction/doNewOrg", params, new Wo2bResHandler<String>() {
					@Override
					public void onSuccess(int code, String result) {
						loading.dismiss();
						// Any other code dismisses the dialog but leaves the screen open with no
						// message.
						if(code==1){
							Toast.makeText(New_OrganizeActivity.this, "新建部门成功!", Toast.LENGTH_LONG).show();
							finish();
						}
					}
					@Override
					public void onFailure(int code, String msg, Throwable throwable) {
						loading.dismiss();
						Toast.makeText(New_OrganizeActivity.this, "数据请求失败!", Toast.LENGTH_LONG).show();
					}
				});
			} else {
				Toast.makeText(getApplicationContext(), "请填写完整信息",
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.rl_ozg:
			Intent intent = new Intent(this, ChooseSpPerson.class);
			intent.putExtra("type", "getzg");
			// The current selection is sent so the picker can show it. Java's split gives one
			// empty element for "", so persons.length is 1 even when nothing is chosen; "3,7"
			// gives ["3","7"].
			String[] persons = userid.split(",");
			Log.i("111", "persons.length------->"+persons.length);
			intent.putExtra("persons", persons);
			// Request code 101 must match the manager branch in onActivityResult.
			startActivityForResult(intent, 101);
			break;
		case R.id.rl_upmanager:
			Intent intent1 = new Intent();
			intent1.setClass(this, OrganizeList.class);
			// Request code 1022 must match the parent-department branch in onActivityResult.
			startActivityForResult(intent1,1022);
			break;
		case R.id.rl_adduser:
			Intent intent2 = new Intent(this, ChooseSpPerson.class);
			intent2.putExtra("type", "choosePerson");
			// The member ids are sent back to the picker the same way as the manager ids: an empty
			// selection gives a one-element array.
			String[] persons2 = adduserid.split(",");
			Log.i("111", "persons.length------->"+persons2.length);
			intent2.putExtra("persons", persons2);
			startActivityForResult(intent2,1024);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked, so any result that carries data is applied. A result with
		// null data keeps the earlier selection.
		if (data != null) {
			if (requestCode == 101) {
				et_organizemanager.setText(data.getStringExtra("personname"));
				// onClick later splits this value on commas, so it may hold several ids.
				userid = data.getStringExtra("personid");
				useridphoto = data.getStringExtra("useridphoto");
			}else if (requestCode == 1022) {
				et_uporganize.setText(data.getStringExtra("name"));
				uporganizeid= data.getStringExtra("id");
			}else if (requestCode == 1024) {
				et_user.setText(data.getStringExtra("personname"));
				// This comma-joined id string is sent as "userids" on save.
				adduserid=data.getStringExtra("personid");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
