/*
 * Lets a user create an organization, or join one by typing its ID or by tapping a row in a
 * server-loaded list of public-welfare organizations. onCreate reads the intent flags into
 * isHaveCp and type. findView then switches between a create-only form and a join/search form, and
 * getLoveList fills lv_love through ComPanyAdapter. The join button and each row's invite button
 * call joinCompanyWithHaveOrg when type is set and joinCompany otherwise. Every request goes
 * through the shared openApi and shows the shared loading dialog, which its callbacks dismiss.
 */
package com.ralsaro.yytsalaryv3;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.alltools.PublicUtils;
import com.dorremex.utils.MyActivityManager;
import com.ralsaro.loadingStart.DialogingStart;
import com.system.seeting.ComPanyListActivity;
import com.system.seeting.LoveDate;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.manager.user.User;
import com.calrovel.xxx.webapp.manager.user.UserManager;
import com.calrovel.xxx.webapp.openapi.OpenApi;

import java.util.ArrayList;
import java.util.List;

import opensource.component.otto.Subscribe;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：加入公司
 */
public class JoinComPanyActivity extends Activity implements View.OnClickListener {
	private EditText edit_company_id, edit_search_id;
	private Button btn_join, btn_search;
	private TextView title;
	private ImageView back;
	private UserManager mUserManager;
	private String companyName;
	/**
	 * Taken from the intent extra "id". joinCompany sends it and the search button passes it to
	 * ComPanyListActivity. createComPany compares it with "-9999" to choose both the endpoint and
	 * whether the id is sent.
	 */
	private String id ="";
	private boolean isHaveCp;/*用于判断是注册没有组织前的加入还是注册有公司在选择组前加入*/
	/**
	 * True only when the intent extra "type" is "001". It routes joins to joinCompanyWithHaveOrg
	 * instead of joinCompany and, in findView, hides ll_join_status.
	 */
	private boolean type;	
	private LinearLayout ll_gongyi, ll_join_status;
	private ListView lv_love;
	/**
	 * Appended to by getLoveList's success callback and never cleared; ComPanyAdapter reads it by
	 * position.
	 */
	private List<LoveDate> loveList = new ArrayList<LoveDate>();
	/**
	 * One dialog is shared by all requests, so overlapping requests show a single spinner, and the
	 * first callback to dismiss it hides it for all of them.
	 */
	private Dialog loading;
	private OpenApi openApi = new OpenApi();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.join_company_activity);
		 // Registering here lets finishAllActivity, called after a successful create or join,
		 // close this screen along with the rest of the tracked stack.
		 MyActivityManager.getInstance().pushOneActivity(this);
		mUserManager = UserManager.getInstance();
		Intent intent = getIntent();
		isHaveCp = intent.getBooleanExtra("ishavecp", false);
		id = intent.getStringExtra("id");	
		// Must exist before getLoveList runs, because that method shows the dialog immediately.
		loading = DialogingStart.createLoadingDialog(this, "加载中...");
		
		try {
			// Calling equals on the constant means a missing "type" extra leaves type false
			// instead of throwing.
			if("001".equals(intent.getStringExtra("type"))){				
				type = true;				
			}
		} catch (Exception e) {			
			type = false;
		}
		
		// findView reads isHaveCp, so it has to run after the extras are read above.
		findView();
		getLoveList();
	}

	/**
	 * Posts an empty JSON object and expects a JSON array back; each element becomes a LoveDate
	 * with seven string fields copied by key. The adapter is set only after the whole array
	 * parses. If an element lacks a key, getString throws, the exception is printed and no adapter
	 * is set, so rows added before the failure stay in loveList without being shown.
	 */
	private void getLoveList() {
		loading.show();
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		params.put("json", jsonObject);
		openApi.post("/PromAction/getPublicWelfareList", params,
				new Wo2bResHandler<String>() {

					@Override
					public void onSuccess(int code, String result) {
						Log.i("xxx", result);
						loading.dismiss();
						try {
							JSONArray array = new JSONArray(result);
							for (int i = 0; i < array.length(); i++) {
								LoveDate love = new LoveDate();
								JSONObject obj = array.getJSONObject(i);
								love.setCompanyname(obj.getString("companyname"));
								love.setCreateuser(obj.getString("createuser"));
								love.setCompanycode(obj.getString("companycode"));
								love.setDbcid(obj.getString("dbcid"));
								love.setNumber(obj.getString("number"));
								love.setLogophoto(obj.getString("logophoto"));
								love.setRemark(obj.getString("remark"));
								loveList.add(love);
							}
							lv_love.setAdapter(new ComPanyAdapter());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int code, String msg, Throwable throwable) {	
						loading.dismiss();
						Toast.makeText(getApplicationContext(), "数据请求失败", Toast.LENGTH_LONG).show();
						
					}
				});		
	}

	/**
	 * Binds the views and adapts the form to the entry mode. With isHaveCp false, only the name
	 * field stays visible and the search button is relabeled "create". With isHaveCp true, both
	 * fields are set up for ID entry and name search, and type "001" also hides ll_join_status and
	 * retitles the page.
	 */
	private void findView() {
		edit_company_id = (EditText) findViewById(R.id.edit_company_id);
		edit_search_id = (EditText) findViewById(R.id.edit_search_id);
		ll_gongyi = (LinearLayout) findViewById(R.id.ll_gongyi);
		btn_join = (Button) findViewById(R.id.btn_join);
		btn_search = (Button) findViewById(R.id.btn_search);
		title = (TextView) findViewById(R.id.title);
		back = (ImageView) findViewById(R.id.back);
		btn_search.setOnClickListener(this);
		btn_join.setOnClickListener(this);
		back.setOnClickListener(this);		
		lv_love = (ListView) findViewById(R.id.lv_gongyi);
		ll_join_status = (LinearLayout) findViewById(R.id.ll_join_status);
		if (!isHaveCp) {/*用于判断是注册没有组织前的加入还是注册有公司在选择组前加入*/
			btn_search.setText("创建");
			edit_company_id.setHint("请输入组织名称");
			btn_join.setVisibility(View.GONE);
			edit_search_id.setVisibility(View.GONE);
			ll_gongyi.setVisibility(View.GONE);
		} else {		
			if ("001".equals(getIntent().getStringExtra("type"))) {
				edit_company_id.setHint("请输入完整组织ID");
				edit_search_id.setHint("请输入公益组织名称");					
				btn_search.setText("搜索");
				ll_join_status.setVisibility(View.GONE);
				title.setText("加入公司");
			}
			 else {
				edit_company_id.setHint("请输入完整组织ID");
				edit_search_id.setHint("请输入公益组织名称");				
				btn_search.setText("搜索");
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_join:
			// The join button treats edit_company_id's text as the organization code sent to the
			// server, even though it is stored in companyName.
			companyName = edit_company_id.getText().toString().trim();
			if (companyName.equals("") || companyName.isEmpty()) {
				Toast.makeText(this, "请输入组织信息", Toast.LENGTH_SHORT).show();
				return;
			}
			if (type) {
				joinCompanyWithHaveOrg(companyName);
			}else {
				joinCompany(companyName, true);
			}						
			break;
		case R.id.btn_search://搜索
			// The field to read depends on the mode: edit_company_id when creating, edit_search_id
			// when searching.
			if (!isHaveCp) {//没公司搜索/创建按钮,即新添加公司
				companyName = edit_company_id.getText().toString().trim();
			} else {//有公司搜索公司
				companyName = edit_search_id.getText().toString().trim();
			}			
			if (companyName.equals("") || companyName.isEmpty()) {
				Toast.makeText(this, "请输入组织信息", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!isHaveCp) {				
				createComPany();
			}
			else {//公司搜索界面
				// Search is not done here: the typed name and this account's id go as extras to
				// ComPanyListActivity.
				Intent intent = new Intent(JoinComPanyActivity.this, ComPanyListActivity.class);		
				intent.putExtra("id",id);
				intent.putExtra("name", companyName);
				startActivity(intent);
			}			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Chooses between two endpoints using id. For example, id "42" sends
	 * {"id":"42","companyName":...} to /PloginAction/register/doCreateDb. An id of "-9999" omits
	 * the id key and posts to /PersonSetAction/addCompany/createDb instead.
	 */
	private void createComPany() {
		loading.show();
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		Log.i("id", "id----------->"+id);
		try {
			if (!id.equals("-9999")) {
				jsonObject.put("id", id);
			}			
			jsonObject.put("companyName", companyName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i("xxxx", "jsonObject.toString()--------->" + jsonObject.toString());
		params.put("json", jsonObject.toString());
		String url; 
		if (!id.equals("-9999")) {
			url = "/PloginAction/register/doCreateDb";
		}else {
			url = "/PersonSetAction/addCompany/createDb";
		}
		openApi.post(url, params,
				new Wo2bResHandler<String>() {

					@Override
					public void onFailure(int code, String msg, Throwable throwable) {
						Log.i("xxx", "---proving------" + msg);
						if (loading.isShowing()) {
							loading.dismiss();
						}
						// Code -4 shows the server's own message, -15 shows a fixed not-found
						// text, and any other code shows a generic retry prompt.
						if (code == -4) {
							Toast.makeText(JoinComPanyActivity.this, msg + " ", Toast.LENGTH_SHORT).show();							
						}else if(code == -15){
							Toast.makeText(JoinComPanyActivity.this, "加入公司不存在,请重新输入", Toast.LENGTH_SHORT).show();
						}
						else {
							Toast.makeText(JoinComPanyActivity.this, "操作失败，请重试。。", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onSuccess(int code, String result) {
						Log.i("xxx", "-------proving----result-------" + result);
						if (loading.isShowing()) {
							loading.dismiss();
						}						
						Toast.makeText(JoinComPanyActivity.this, "创建成功，请登录", Toast.LENGTH_SHORT).show();						
						mUserManager
						.login(getIntent().getStringExtra("mobile"),PublicUtils.MD5(getIntent().getStringExtra("pwd")));				
						JoinComPanyActivity.this.finish();
						MyActivityManager.getInstance().finishAllActivity();
						if (mUserManager.isLogin()) {
							mUserManager.setLogin(false);
						}
						mUserManager.logout();
						MyActivityManager.getInstance().finishAllActivity();
						Intent intent = new Intent();
						intent.setClass(JoinComPanyActivity.this, MainActivity.class);
						startActivity(intent);						
					}
				});		
	}

	/**
	 * Sends this account's id and the chosen dbcid to the register add-company endpoint. The flag
	 * is decides what a success does: true (the join button) logs the user out, finishes the
	 * tracked stack and restarts MainActivity. False (a list row) only shows the toast and closes
	 * Register.
	 */
	private void joinCompany(String dbcid, final boolean is) {
		loading.show();
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("id",id); 
			jsonObject.put("dbcid", dbcid);			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i("xxxx", "jsonObject.toString()--------->" + jsonObject.toString());
		params.put("json", jsonObject.toString());
		openApi.post("/PloginAction/register/addCompany", params,
				new Wo2bResHandler<String>() {

					@Override
					public void onFailure(int code, String msg, Throwable throwable) {
						Log.i("xxx", "---proving------" + msg);
						if (loading.isShowing()) {
							loading.dismiss();
						}
						// Unlike the other two requests, code -4 here shows a fixed
						// contact-the-administrator text rather than the server message.
						if (code == -4) {
							Toast.makeText(JoinComPanyActivity.this,
									"加入失败，请联系管理员",Toast.LENGTH_SHORT).show();
						}else if(code == -15){
							Toast.makeText(JoinComPanyActivity.this, "加入组织不存在,请重新输入", Toast.LENGTH_SHORT).show();
						}
						else {
							Toast.makeText(JoinComPanyActivity.this, "操作失败，请重试。。", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onSuccess(int code, String result) {
						Log.i("xxx", "-------proving----result-------" + result);
						if (loading.isShowing()) {
							loading.dismiss();
						}						
						Toast.makeText(JoinComPanyActivity.this, "加入成功，待管理员审核", Toast.LENGTH_SHORT).show();
						// Register.register is a static reference, so it is finished only when one
						// is set.
						if (Register.register != null) {
							Register.register.finish();
						}
						if (is) {/*是否要重新登录*/
							if (mUserManager.isLogin()) {
								mUserManager.setLogin(false);
							}
							mUserManager.logout();
							MyActivityManager.getInstance().finishAllActivity();
							Intent intent = new Intent();
							intent.setClass(JoinComPanyActivity.this, MainActivity.class);
							startActivity(intent);	
						}						
					}

				});		
	}		
	
	/**
	 * The join path used when type is set. It sends only the code, under the key "dbcidx", with no
	 * account id, to /PersonSetAction/addCompany. On success it shows the pending-review toast and
	 * closes Register, but leaves this screen and the login state untouched.
	 */
	private void joinCompanyWithHaveOrg(final String dvcidx) {
		loading.show();
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("dbcidx", dvcidx);	
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i("xxxx", "jsonObject.toString()--------->" + jsonObject.toString());
		params.put("json", jsonObject.toString());
		openApi.post("/PersonSetAction/addCompany", params,
				new Wo2bResHandler<String>() {

					@Override
					public void onFailure(int code, String msg, Throwable throwable) {
						Log.i("xxx", "---proving------" + msg);
						if (loading.isShowing()) {
							loading.dismiss();
						}
						if (code == -4) {
							Toast.makeText(JoinComPanyActivity.this,
									msg + "", Toast.LENGTH_SHORT).show();
						}else if(code == -15){
							Toast.makeText(JoinComPanyActivity.this, "加入组织不存在,请重新输入", Toast.LENGTH_SHORT).show();
						}
						else {
							Toast.makeText(JoinComPanyActivity.this, "操作失败，请重试。。", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onSuccess(int code, String result) {
						Log.i("xxx", "-------proving----result-------" + result);
						if (loading.isShowing()) {
							loading.dismiss();
						}						
						Toast.makeText(JoinComPanyActivity.this, "加入成功，待管理员审核", Toast.LENGTH_SHORT).show();
						if (Register.register != null) {
							Register.register.finish();
						}						
					}

				});		
	}	
	
	/**
	 * Shows one row per loveList entry, reusing convertView when one is passed in. The item id is
	 * simply the position.
	 */
	class ComPanyAdapter extends BaseAdapter{

		@Override
		public int getCount() {		
			return loveList.size();
		}

		@Override
		public Object getItem(int position) {
			return loveList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(JoinComPanyActivity.this, R.layout.company_item, null);
			}
			TextView company_name = (TextView) convertView.findViewById(R.id.company_name);
			TextView company_user = (TextView) convertView.findViewById(R.id.company_user);
			Button btn_invite = (Button) convertView.findViewById(R.id.btn_invite);
			// Each row shows the organization name and its creator, but the invite button joins by
			// companycode, not by dbcid.
			company_name.setText(loveList.get(position).getCompanyname());
			company_user.setText("创建者："+loveList.get(position).getCreateuser());
			// The listener is reset on every bind, so a recycled row's button acts on its current
			// position rather than an old one.
			btn_invite.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					if (type) {
						joinCompanyWithHaveOrg(loveList.get(position).getCompanycode());
					}else {
						joinCompany(loveList.get(position).getCompanycode(), false);
					}					
				}
			});
			
			return convertView;
		}
		
	}
	
	/**
	 * Otto subscriber for login results. For msg.what 8000002 it starts the fragment-package
	 * MainActivity, stores the MD5 of the intent's pwd on the in-memory user, and writes
	 * invitation and organization-ID strings built from that user's username and company code into
	 * PublicUtils statics.
	 */
	@Subscribe
	public void onLoginCallback(Message msg) {
         // Dismissed before branching, so the dialog closes whatever the outcome.
         loading.dismiss();
              if (msg.what == 8000002) {
			startActivity(new Intent(this, com.ralsaro.main_fragment.MainActivity.class));
			mUserManager.getMemoryUser().setPassword(
					PublicUtils.MD5(getIntent().getStringExtra("pwd")));
			User user = mUserManager.getMemoryUser();
			PublicUtils.InvitInfo = user.getUsername()
					+ "邀请您加入“微工资”使用智能工资核算APP！点击链接：http//app.example下载APP，完成注册并加入组织。组织ID："
					+ user.getCompanycode();
			PublicUtils.organizeID = "组织ID：" + user.getCompanycode();			
			Log.e("111", PublicUtils.InvitInfo);
			if (Register.register != null) {
				Register.register.finish();
			}			
		} else if (msg.what == 8000003) {
			// For msg.what 8000003, the string form of msg.obj selects the toast. "-3" also opens
			// ForgetPasswordActivity titled for getting a verification code, and any unmatched
			// value falls back to a timeout message.
			if (msg.obj.toString().equals("-3")) {
				Toast.makeText(this,
						String.valueOf("设备号已绑定"), Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.setClass(this, ForgetPasswordActivity.class);
				intent.putExtra("title", "获取验证码");
				startActivity(intent);
			} else if (msg.obj.toString().equals("-5")) {
				Toast.makeText(this,
						String.valueOf("用户不存在"), Toast.LENGTH_SHORT).show();
			} else if (msg.obj.toString().equals("-4")) {
				Toast.makeText(this,
						String.valueOf("执行失败"), Toast.LENGTH_SHORT).show();
			} else if (msg.obj.toString().equals("-1")) {
				Toast.makeText(this,
						String.valueOf("密码错误"), Toast.LENGTH_SHORT).show();
			} else if (msg.obj.toString().equals("-2")) {
				Toast.makeText(this,
						String.valueOf("帐号已锁定设备登录，当前设备不匹配"),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this,
						String.valueOf("连接超时"), Toast.LENGTH_SHORT).show();
			}
		}

	}
	
}
