/*
 * Lists the companies the signed-in user belongs to and lets them switch company, leave the
 * current one, hand off admin rights, or join another. getData fills the shared row list from the
 * server and builds the adapter, and each row's istrue flag decides whether its tick shows. A row
 * tap calls upOrg, which on success stores the new company id and restarts on MainActivity; on any
 * failure markCurrentCompany rebuilds the ticks from the stored id. The exit and join buttons open
 * confirmation popups that either post directly or start OtherAdmin or JoinComPanyActivity, and
 * onActivityResult closes this screen when a child returns data.
 */
package com.system.seeting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.app.alltools.PublicUtils;
import com.dorremex.utils.MyActivityManager;
import com.ralsaro.yytsalaryv3.ForgetPasswordActivity;
import com.ralsaro.yytsalaryv3.JoinComPanyActivity;
import com.ralsaro.yytsalaryv3.R;
import com.ralsaro.yytsalaryv3.Register;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.manager.user.User;
import com.calrovel.xxx.webapp.manager.user.UserManager;
import com.calrovel.xxx.webapp.openapi.OpenApi;
import com.dornezo.myview.ImageViewLoaderHttps;
import com.dornezo.myview.MyListview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import opensource.component.otto.Subscribe;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理组织
 * 
 */
public class ManageUserOfAdmin extends Activity implements View.OnClickListener {

	/**
	 * Shared by newinToOrganize and exitpop; each call replaces the previous window and view, so
	 * the button listeners always dismiss the newest popup.
	 */
	private PopupWindow popupWindow;

	private View popupWindowView;
	private OpenApi openApi = new OpenApi();

	private LayoutInflater inflater;

	private ImageView back;

	private UserManager manager;

	private TextView exit_organize;

	private MyListview list_organize;

	private TextView next_user;

	/**
	 * One map per company row with keys companyname, id and istrue; the adapter, the row click
	 * handler and markCurrentCompany all read and write these same maps.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	/**
	 * Stays null until getData succeeds, so rows and clicks only exist after the list has loaded.
	 */
	MyAdapter adapter;

	String useintoid;

	private TextView new_inorganize;

	private TextView tx_hint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manageuserofadmin);
		// Registered so that finishAllActivity, called after a successful company switch, also
		// closes this screen.
		MyActivityManager.getInstance().pushOneActivity(this);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);

		manager = UserManager.getInstance();
		useintoid = manager.getMemoryUser().getDbcid();
		inflater = getLayoutInflater();

		tx_hint = (TextView) findViewById(R.id.tx_hint);
		list_organize = (MyListview) findViewById(R.id.list_organize);
		exit_organize = (TextView) findViewById(R.id.exit_organize);// 退出公司
		exit_organize.setOnClickListener(this);
		next_user = (TextView) findViewById(R.id.next_user);// 授权管理员
		next_user.setOnClickListener(this);// 授权管理员
		new_inorganize = (TextView) findViewById(R.id.new_inorganize);// 新加入组织
		new_inorganize.setOnClickListener(this);

		// Asynchronous; the list stays empty until the server replies.
		getData();

		list_organize.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Tapping the company already stored as current does nothing, so no request is
				// sent.
				if (list.get(position).get("id").toString()
						.equals(manager.getMemoryUser().getDbcid())) {

				} else {
					// Every flag is cleared first, so the check below always reads false and the
					// tapped row ends up as the only ticked one.
					for (int i = 0; i < list.size(); i++) {
						list.get(i).put("istrue", false);
					}
					if ((Boolean) list.get(position).get("istrue")) {
						list.get(position).put("istrue", false);
					} else {
						list.get(position).put("istrue", true);
					}

					adapter.notifyDataSetChanged();

					// The switch request goes out right away, so the tick shows before the server
					// answers; if the switch fails the tick returns to the current company.
					upOrg(list.get(position).get("id").toString());

				}
			}
		});

		// An isCreator value of "0" hides the admin hand-off button and its hint; any other value
		// shows both.
		if ("0".equals(manager.getMemoryUser().getIsCreator())) {
			next_user.setVisibility(View.GONE);// 授权管理员
			tx_hint.setVisibility(View.GONE);
		} else {
			next_user.setVisibility(View.VISIBLE);// 授权管理员
			tx_hint.setVisibility(View.VISIBLE);
		}

	}

	// 登陆切换
	private void upOrg(final String id) {
		// The request body is a single json parameter holding the target company id.
		RequestParams params = new RequestParams();

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("id", id);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		params.put("json", jsonObject.toString());

		openApi.post("/PersonSetAction/company/changeCompany", params,
				new Wo2bResHandler<String>() {

					@Override
					public void onSuccess(int code, String obj) {

						if (code == 1) {
							Toast.makeText(getApplicationContext(), "切换成功",
									Toast.LENGTH_LONG).show();
							// Stored before restarting so later getDbcid reads, including
							// markCurrentCompany, see the new company.
							manager.getMemoryUser().setDbcid(id);
							if (manager.isLogin()) {
								manager.setLogin(false);
							}

							startActivity(new Intent(ManageUserOfAdmin.this,
									com.ralsaro.yytsalaryv3.MainActivity.class));

							// Closes every activity pushed to the manager, this one included,
							// leaving the newly started MainActivity.
							MyActivityManager.getInstance().finishAllActivity();
						} else {
							Toast.makeText(getApplicationContext(), "切换失败",
									Toast.LENGTH_LONG).show();
							markCurrentCompany();
						}

					}

					@Override
					public void onFailure(int code, String content,
							Throwable error) {
						Toast.makeText(getApplicationContext(), "数据请求失败",
								Toast.LENGTH_LONG).show();
						markCurrentCompany();
					}
				});
	}

	/**
	 * Re-derives every tick from the stored company id. Example: rows with ids 10 and 20, current
	 * id 10, failed switch to 20: row 10 becomes true and row 20 false.
	 */
	private void markCurrentCompany() {
		String current = manager.getMemoryUser().getDbcid();
		for (Map<String, Object> map : list) {
			// The id comes straight from JSON and may be a number, so it is compared as text.
			map.put("istrue", current.equals(map.get("id").toString()));
		}
		adapter.notifyDataSetChanged();
	}

	// 获取组织列表
	private void getData() {
		RequestParams params = new RequestParams();

		JSONObject json = new JSONObject();

		// Sends an empty JSON object; the server picks the companies for the logged-in session.
		params.put("json", json.toString());

		openApi.post("/PersonSetAction/company/findAllByUser", params,
				new Wo2bResHandler<String>() {
					@Override
					public void onSuccess(int code, String obj) {
						Log.i("xxx", obj);
						try {
							// The body must be a top-level JSON array; a parse error part way
							// through leaves the rows already added in list but sets no adapter.
							JSONArray array = new JSONArray(obj);
							String useintoid = manager.getMemoryUser()
									.getDbcid();

							// Rows are appended, not replaced, so a second call would duplicate
							// the companies.
							for (int i = 0; i < array.length(); i++) {
								JSONObject smallObj = array.getJSONObject(i);
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("companyname",
										smallObj.get("companyname"));
								map.put("id", smallObj.get("id"));
								// The row matching the stored company id starts ticked; all others
								// start unticked.
								if (useintoid.equals(smallObj.get("id")
										.toString())) {
									map.put("istrue", true);
								} else {
									map.put("istrue", false);
								}
								list.add(map);
							}
							// A new adapter is attached only after all rows are built.
							adapter = new MyAdapter();
							list_organize.setAdapter(adapter);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int code, String content,
							Throwable error) {
						Toast.makeText(getApplicationContext(), "数据请求失败",
								Toast.LENGTH_LONG).show();
					}
				});
	}

	// 适配器
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled row views are reused, so every field below is set on each call.
			if (convertView == null) {
				convertView = LinearLayout.inflate(ManageUserOfAdmin.this,
						R.layout.admin_item, null);
			}
			TextView name = (TextView) convertView.findViewById(R.id.name);
			name.setText(list.get(position).get("companyname").toString());

			ImageView yestoo = (ImageView) convertView.findViewById(R.id.yestoo);

			// Visibility is set in both branches so a recycled view never keeps a tick from
			// another row.
			if ((Boolean) list.get(position).get("istrue")) {
				yestoo.setVisibility(View.VISIBLE);
			} else {
				yestoo.setVisibility(View.GONE);
			}

			Log.i("xxx", (Boolean) list.get(position).get("istrue") + "");

			ImageView userphone = (ImageView) convertView
					.findViewById(R.id.userphone);
			// The image is the signed-in user's photo, the same on every row, and loading is
			// skipped when that string is empty.
			if (!"".equals(manager.getMemoryUser().getUserphoto())) {
				ImageViewLoaderHttps
						.getImageLoader()
						.displayImage(
								manager.getMemoryUser().getUserphoto(),
								userphone,
								com.dornezo.myview.ImageViewLoaderHttps.mOptions);
			}

			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.exit_organize:// 退出公司
			// One fixed company id cannot be left; the user only gets a toast.
			if ("7173".equals(manager.getMemoryUser().getDbcid())) {
				Toast.makeText(getApplicationContext(), "不能退出此公司",
						Toast.LENGTH_LONG).show();
			} else {
				// Both branches open the same popup; exitpop itself picks the message and action
				// from isCreator.
				if ("0".equals(manager.getMemoryUser().getIsCreator())) {
					exitpop();
				} else {
					exitpop();
				}
			}

			break;
		case R.id.next_user:// 授权管理员操作
			Intent intent = new Intent(ManageUserOfAdmin.this,
					OtherAdmin.class);
			intent.putExtra("istype", "zr");
			// Whatever OtherAdmin returns is handled in onActivityResult, which ignores this
			// request code.
			startActivityForResult(intent, 1033);
			break;
		case R.id.new_inorganize:// 新加入组织
			newinToOrganize();
			break;

		default:
			break;
		}
	}

	// 公司退出
	private void exitCom() {
		RequestParams params = new RequestParams();

		JSONObject json = new JSONObject();

		params.put("json", json.toString());

		// No company id is sent; the quit applies to the session's current company.
		openApi.post("/PersonSetAction/company/quit", params,
				new Wo2bResHandler<String>() {

					@Override
					public void onSuccess(int code, String obj) {
						// A code other than 1 shows a failure message and leaves the screen open.
						if (code == 1) {
							Toast.makeText(getApplicationContext(), "退出成功",
									Toast.LENGTH_LONG).show();
							ManageUserOfAdmin.this.finish();
						} else {
							Toast.makeText(getApplicationContext(), "退出失败",
									Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onFailure(int code, String content,
							Throwable error) {
						Toast.makeText(getApplicationContext(), "数据请求失败",
								Toast.LENGTH_LONG).show();
					}
				});
	}

	// 新加入组织
	void newinToOrganize() {
		// A fresh view and window are built on every call, so repeated taps do not reuse
		// listeners.
		popupWindowView = inflater.inflate(R.layout.exit_application, null);

		popupWindow = new PopupWindow(popupWindowView,
				android.app.ActionBar.LayoutParams.MATCH_PARENT,
				android.app.ActionBar.LayoutParams.MATCH_PARENT, true);

		// Giving the window a background lets taps outside it and the back key dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		// Anchored on the exit label only to reach its window token; with full-screen size and
		// zero offsets it covers the screen.
		popupWindow.showAtLocation((View) findViewById(R.id.exit_organize),
				Gravity.NO_GRAVITY, 0, 0);
		// 使其聚集
		popupWindow.setFocusable(true);
		// 刷新状态
		popupWindow.update();

		TextView tv_type = (TextView) popupWindowView
				.findViewById(R.id.tv_type);

		tv_type.setText("是否加入新组织?");

		// 退出
		Button exit = (Button) popupWindowView.findViewById(R.id.exit);
		exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		// 确定
		Button success = (Button) popupWindowView.findViewById(R.id.success);
		success.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the stored mobile, password and user id along with the fixed type value
				// so the join screen can act for this account.
				Intent intent = new Intent();
				intent.setClass(ManageUserOfAdmin.this,
						JoinComPanyActivity.class);
				intent.putExtra("ishavecp", true);// 是否有
				intent.putExtra("mobile", UserManager.getInstance()
						.getMemoryUser().getMobile());
				intent.putExtra("pwd", UserManager.getInstance()
						.getMemoryUser().getPassword());// 密码
				intent.putExtra("id", UserManager.getInstance().getMemoryUser()
						.getId());// id
				intent.putExtra("type", "001");
				startActivity(intent);
				popupWindow.dismiss();
			}
		});
	}

	// 退出
	void exitpop() {
		popupWindowView = inflater.inflate(R.layout.exit_application, null);

		popupWindow = new PopupWindow(popupWindowView,
				android.app.ActionBar.LayoutParams.MATCH_PARENT,
				android.app.ActionBar.LayoutParams.MATCH_PARENT, true);

		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		popupWindow.showAtLocation((View) findViewById(R.id.exit_organize),
				Gravity.NO_GRAVITY, 0, 0);
		// 使其聚集
		popupWindow.setFocusable(true);
		// 刷新状态
		popupWindow.update();

		TextView tv_type = (TextView) popupWindowView
				.findViewById(R.id.tv_type);
		// A non-creator gets a plain quit prompt; a creator is warned that leaving requires
		// clearing every user of the organization.
		if ("0".equals(manager.getMemoryUser().getIsCreator())) {
			tv_type.setText("是否退出公司?");
		} else {
			tv_type.setText("你是组织创始人,退出公司需清空组织所有用户,确定要继续吗?");
		}

		// 退出
		Button exit = (Button) popupWindowView.findViewById(R.id.exit);
		exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		// 确定
		Button success = (Button) popupWindowView.findViewById(R.id.success);
		success.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A non-creator quits directly through exitCom; a creator is sent to OtherAdmin in
				// exitOrg mode, and this screen closes once that returns data.
				if ("0".equals(manager.getMemoryUser().getIsCreator())) {
					exitCom();
				} else {
					Intent intent = new Intent(ManageUserOfAdmin.this,
							OtherAdmin.class);
					intent.putExtra("istype", "exitOrg");// exitOrg 退出组织
					startActivityForResult(intent, 1022);
				}

				popupWindow.dismiss();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returned data closes this screen, whatever the request or result code, so both the
		// 1022 and 1033 flows end here.
		if (data != null) {// 代表_成功
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Subscribe
	public void onLoginCallback(Message msg) {
		// Login success: every tracked activity is closed, the main screen starts, and the
		// invitation text is rebuilt from the signed-in user's name and company code.
		if (msg.what == 8000002) {
			/**
			 * 如果存在 则销毁之前的
			 */
			MyActivityManager.getInstance().finishAllActivity();

			startActivity(new Intent(this, com.ralsaro.main_fragment.MainActivity.class));

			manager.getMemoryUser().setPassword(
					manager.getMemoryUser().getPassword());
			User user = manager.getMemoryUser();
			// Stored in static fields on PublicUtils so other screens can share the invitation
			// without reading the user again.
			PublicUtils.InvitInfo = user.getUsername() + "邀请您加入“微工资”使用智能工资核算APP！"
					+ "点击链接：http://download.example下载APP，完成注册并加入组织。" + "组织ID："
					+ user.getCompanycode();
			PublicUtils.organizeID = "组织ID：" + user.getCompanycode();
			Log.e("111", PublicUtils.InvitInfo);
			// Closes the registration screen only when a static reference to it is still held.
			if (Register.register != null) {
				Register.register.finish();
			}

		} else if (msg.what == 8000003) {

			// Login failure: the text of msg.obj picks the toast, "-3" also opens
			// ForgetPasswordActivity to fetch a code, and any value other than -1 to -5 is
			// reported as a timeout.
			if (msg.obj.toString().equals("-3")) {
				Toast.makeText(this, String.valueOf("设备号已绑定"),
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.setClass(this, ForgetPasswordActivity.class);
				intent.putExtra("title", "获取验证码");
				startActivity(intent);
			} else if (msg.obj.toString().equals("-5")) {
				// 用户不存在
				Toast.makeText(this, String.valueOf("用户不存在"),
						Toast.LENGTH_SHORT).show();
			} else if (msg.obj.toString().equals("-4")) {
				// 执行失败
				Toast.makeText(this, String.valueOf("执行失败"), Toast.LENGTH_SHORT)
						.show();
			} else if (msg.obj.toString().equals("-1")) {
				// 密码错误
				Toast.makeText(this, String.valueOf("密码错误"), Toast.LENGTH_SHORT)
						.show();
			} else if (msg.obj.toString().equals("-2")) {
				// 帐号已锁定设备
				Toast.makeText(this,
						String.valueOf("帐号已锁定设备登录，当前设备不匹配"), Toast.LENGTH_SHORT).show();
			} else {
				// 连接超时
				Toast.makeText(this, String.valueOf("连接超时"), Toast.LENGTH_SHORT)
						.show();
			}

		}
	}
}
