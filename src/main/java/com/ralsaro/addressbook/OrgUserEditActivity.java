/*
 * Edits one user's department, posts and roles. onCreate takes a SortModel from the intent, shows
 * its name, phone, department and post, keeps its department id, and asks the server for the
 * user's current posts and roles. Those posts and roles are stored as comma-joined ids and names.
 * The department, role and post pickers each replace one id through onActivityResult. Save posts
 * all three ids with the user id, but only once none of them is empty, and on success finishes
 * OrgInformation_2 when set and then this activity.
 */
package com.ralsaro.addressbook;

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
import com.ralsaro.loadingStart.DialogingStart;
import com.ralsaro.yytsalaryv3.R;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.openapi.OpenApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrgUserEditActivity extends Activity implements View.OnClickListener{

	private Dialog loading;

	private TextView tv_user_name;
	private TextView tv_user_tel;
	private TextView tv_orgname;
	private TextView tv_user_zw;
	private TextView tv_juese;
	private LinearLayout ll_choose_org;
	private LinearLayout ll_gw_choose;
	private LinearLayout ll_juese_choose;
	private ImageButton back;
	private Button btn_save;
	/**
	 * Department id sent on save. It starts as the user's own department and is replaced by the
	 * department picker.
	 */
	private String orgid = "";
	/**
	 * Role ids, either comma-joined from the server or a single picker id; save is refused while
	 * this is empty.
	 */
	private String jueseId = "";
	/**
	 * Post ids, either comma-joined from the server or a single picker id; save is refused while
	 * this is empty.
	 */
	private String gangweiId = "";
	private SortModel user;
	private OpenApi openApi = new OpenApi();
	/**
	 * getUserDetail appends to these display names, so they must start empty.
	 */
	private String jueseName = "";
	private String gangweiName = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orguser_edit);
		MyActivityManager.getInstance().pushOneActivity(this);
		loading = DialogingStart.createLoadingDialog(this);
		Intent intent = getIntent();
		// user must be set before initView, because initView reads its fields.
		user = (SortModel) intent.getSerializableExtra("user");
		initView();
		orgid = user.getOrgid();
		getUserDetail(user.getUserid());
	}

	private void initView() {

		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_user_tel = (TextView) findViewById(R.id.tv_user_tel);
		tv_juese = (TextView) findViewById(R.id.tv_juese);
		tv_orgname = (TextView) findViewById(R.id.tv_orgname);
		tv_user_zw = (TextView) findViewById(R.id.tv_gangwei);
		ll_choose_org = (LinearLayout) findViewById(R.id.ll_choose_org);
		ll_choose_org.setOnClickListener(this);
		ll_gw_choose = (LinearLayout) findViewById(R.id.ll_gw_choose);
		ll_gw_choose.setOnClickListener(this);
		ll_juese_choose = (LinearLayout) findViewById(R.id.ll_juese_choose);
		ll_juese_choose.setOnClickListener(this);
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(this);
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(this);

		tv_user_name.setText(user.getName());
		tv_user_tel.setText(user.getMobile());
		tv_orgname.setText(user.getOrgname());
		tv_user_zw.setText(user.getPostname());
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.ll_juese_choose:
			intent.setClass(this, RoleListActivity.class);
			startActivityForResult(intent,1023); 
			break;
		case R.id.btn_save:
			// All three ids must be nonempty. Until getUserDetail's reply arrives, the role and
			// post ids are empty unless a picker has set them, so save shows the incomplete-data
			// toast.
			if(orgid.equals("")|| jueseId.equals("") || gangweiId.equals("") ) {
				Toast.makeText(this, "数据不完整，无法保存", Toast.LENGTH_SHORT).show();
			}else {
				save();
			}
			break;
		case R.id.ll_choose_org:
			intent.setClass(this, OrganizeList.class);
			startActivityForResult(intent, 1022);
			break;
		case R.id.ll_gw_choose:
			intent.setClass(this, PostListActivity.class);
			startActivityForResult(intent, 1024);
			break;
		}

	}

	/**
	 * Posts postids, roleids, editorUser and orgid as the json parameter to doUserEditor; both
	 * callbacks dismiss the loading dialog.
	 */
	private void save() {
		loading.show();
		RequestParams params = new RequestParams();
		JSONObject jo = new JSONObject();
		try {
			jo.put("postids", gangweiId);
			jo.put("roleids", jueseId);//角色id
			jo.put("editorUser", user.getUserid());
			jo.put("orgid", orgid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		params.put("json", jo.toString());
		openApi.post("/OrgAction/doUserEditor", params, new Wo2bResHandler<String>() {
			@Override
			public void onSuccess(int statusCode, String result) {
				Log.i("cc", result+"1212");
				loading.dismiss();
				Toast.makeText(OrgUserEditActivity.this, "编辑保存成功", Toast.LENGTH_SHORT).show();
				if (OrgInformation.OrgInformation_2 != null) {
				    OrgInformation.OrgInformation_2.finish();
				}
				OrgUserEditActivity.this.finish();

			}

			@Override
			public void onFailure(int statusCode, String errorDesc, Throwable error) {
				loading.dismiss();
				Toast.makeText(OrgUserEditActivity.this, "保存失败", Toast.LENGTH_SHORT).show();

			}
		});
	}

	/**
	 * Posts the user id as editorUser to getUserPostRoleList and joins the reply's posts and roles
	 * with commas. For example, posts A (id 1) and B (id 2) give gangweiName "A,B" and gangweiId
	 * "1,2". A parse error shows a toast and keeps whatever was joined so far without updating the
	 * views.
	 */
	void getUserDetail(String userID){
		loading.show();
		RequestParams params = new RequestParams();
		JSONObject json = new JSONObject();
		try {
			json.put("editorUser",userID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("json", json.toString());
		openApi.post("/OrgAction/getUserPostRoleList", params,new Wo2bResHandler<String>() {
			@Override
			public void onSuccess(int statusCode, String result) {
				Log.i("xxx", result);
				loading.dismiss();
				try {
					JSONObject obj = new JSONObject(result);
					JSONArray posts = obj.getJSONArray("posts");
					for(int i=0;i<posts.length();i++){
						JSONObject post = posts.getJSONObject(i);
						if(gangweiName.equals("")){
							gangweiName = post.getString("postName");
							gangweiId = post.getString("postid");
						}else {
							gangweiName = gangweiName + "," +post.getString("postName");
							gangweiId = gangweiId + "," +post.getString("postid");
						}
					}
					JSONArray roles = obj.getJSONArray("roles");
					for(int i=0;i<roles.length();i++){
						JSONObject role = roles.getJSONObject(i);
						if(jueseName.equals("")){
							jueseName = role.getString("roleName");
							jueseId = role.getString("roleid");
						}else {
							jueseName = jueseName + "," +role.getString("roleName");
							jueseId = jueseId + "," +role.getString("roleid");
						}
					}
					tv_user_zw.setText(gangweiName);
					tv_juese.setText(jueseName);
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(OrgUserEditActivity.this, "数据请求失败!", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(int statusCode, String errorDesc,Throwable error) {
				loading.dismiss();
				Toast.makeText(OrgUserEditActivity.this, "数据请求失败!", Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Each picker result replaces one id and its text with the returned id and name. Results
	 * without data are ignored, whatever the result code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(data != null)
		{
			if(requestCode==1022)//部门选择
			{
				tv_orgname.setText(data.getStringExtra("name"));
				orgid = data.getStringExtra("id");
			}
			else if(requestCode==1023)//角色选择
			{
				tv_juese.setText(data.getStringExtra("name"));
				jueseId = data.getStringExtra("id");
			}
			else if(requestCode==1024)//岗位选择
			{
				tv_user_zw.setText(data.getStringExtra("name"));
				gangweiId = data.getStringExtra("id");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
