/*
 * Backs a settings screen for one discussion group, built from the PullBean passed in the start
 * intent: it shows the topic, a grid of members plus trailing "添加" and "删除" cells, and a
 * quit-or-dissolve button. Background tasks POST JSON to the server and pass each raw response to
 * handler by message code: 100 for adding members, 101 for reloading members, 102 for renaming.
 * onActivityResult sets the static flag or flags after the picker or delete screens return, and
 * onResume reads them to reload the member list. The member data lives in nameArray and is copied
 * into mList, which the grid adapter shows.
 */
package com.dorremex.discussiongroup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dorremex.constants.URLConstant;
import com.dorremex.http.clientServices.HttpPostClient;
import com.dorremex.http.clientServices.ValueInfo;
import com.dorremex.utils.MyActivityManager;
import com.dorremex.utils.ValueListToJSONArray;
import com.ralsaro.work_time_check.ChooseSpPerson;
import com.ralsaro.yytsalaryv3.R;
import com.selnedor.discusslist.AllDelDiscussListFragment;
import com.selnedor.discusslist.AllDiscussListFragment;
import com.selnedor.discusslist.Invitedname;
import com.selnedor.discusslist.PullBean;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.manager.user.UserManager;
import com.calrovel.xxx.webapp.openapi.OpenApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupNumberSetActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView tv_group_name;// 点击显示的组名

	private TextView iv_true;// 改组名 的 确认
	private Button btn_loginOut;// 按钮（退出 或 解散）

	private EditText et_change_group_name;// 输入要改的标题
	private GridView gv_person;// 显示参与人头像
	private GroupNumberAdapter adapter;// 参与人头像适配器
	private ImageView iv_back;// 返回
	private PullBean pb;// 选中项
	private String userid;// 选择添加人的ID
	private String[] id;// 选择添加的人员
	private HashMap<String, String> mHashMap;
	/**
	 * Grid rows in display order: one map per member, then the add entry, then the delete entry,
	 * so the last two positions are always the two action cells.
	 */
	private ArrayList<HashMap<String, String>> mList;
	public Invitedname[] nameArray;// 返回成员列表 参数定义
	/**
	 * Set when the delete screen returns OK; onResume reloads members and resets it.
	 */
	public static boolean flag = false;
	/**
	 * Set when the picker returns OK; onResume appends the picked people locally, reloads from the
	 * server and resets it.
	 */
	public static boolean flags = false;
	private String[] name;// 选择添加人的名字
	/**
	 * JSON form of id, built by useridToList; AddNewInvitePerson sends it as "userlist", so it
	 * must be set before that task runs.
	 */
	private JSONArray userId;

	private PopupWindow popupWindow;

	private MyActivityManager manager;

	/**
	 * Registers this screen with both activity lists kept by the manager, so finishAllActivity2 in
	 * popHandler can also reach it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_group_setting);
		manager = MyActivityManager.getInstance();
		manager.pushOneActivity(this);
		manager.pushOneActivity2(this);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		gv_person = (GridView) findViewById(R.id.gv_person);
		tv_group_name = (TextView) findViewById(R.id.tv_group_name);
		iv_true = (TextView) findViewById(R.id.iv_true);
		et_change_group_name = (EditText) findViewById(R.id.et_change_group_name);
		btn_loginOut = (Button) findViewById(R.id.btn_loginOut);
		btn_loginOut.setOnClickListener(this);
		iv_true.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		tv_group_name.setOnClickListener(this);
		// mList is only created after getContentData, and the adapter is built later in onResume,
		// so the grid stays empty until a resume.
		getContentData();
		mList = new ArrayList<HashMap<String, String>>();
	}

	/**
	 * Needs the extras "data" (PullBean) and "topic"; "type" set to "1" makes the first onResume
	 * reload members. The owner, matched by username, gets "解散" and anyone else gets "退出".
	 */
	private void getContentData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		pb = (PullBean) bundle.getSerializable("data");
		type = bundle.getString("type");
		nameArray = pb.getInvitedname();
		String topic = bundle.getString("topic");
		tv_group_name.setText(topic);
		et_change_group_name.setText(topic.trim());
		if (UserManager.getInstance().getMemoryUser().getUsername()
				.equals(pb.getUsername())) {
			btn_loginOut.setText("解散");
		} else {
			btn_loginOut.setText("退出");
		}
	}

	/**
	 * Built on the main thread, so the results that the background tasks send here are handled on
	 * the UI thread, where touching views and mList is allowed.
	 */
	private Handler handler = new Handler() {
		String result;

		public void handleMessage(android.os.Message msg) {
			if (msg.what == 100) {// 添加人员操作返回值
				result = (String) msg.obj;
				Log.e("result:100-", result);
				try {
					JSONObject object = new JSONObject(result);
					String status = object.getString("status");

					if ("1".equals(status)) {
						Toast.makeText(getApplicationContext(), "添加成功", Toast.LENGTH_SHORT).show();
						adapter.notifyDataSetChanged();
					} else {
						// 添加失败 重新获取成员列表
						new RefreshPerson().execute();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			} else if (msg.what == 101) {// 获取当前 讨论组名参与人
				result = (String) msg.obj;
				Log.e("result:101-", result);
				int num = 0;
				Invitedname[] tempArray = null;
				try {
					JSONObject Jobject = new JSONObject(result);
					// The first loop only counts the entries, so num ends equal to
					// JArray.length().
					new JSONArray();
					JSONArray JArray = Jobject.getJSONArray("invitedname");
					for (int i = 0; i < JArray.length(); i++) {
						num++;
					}
					tempArray = new Invitedname[num];
					num = 0;
					for (int i = 0; i < JArray.length(); i++) {
						Invitedname tempInv = new Invitedname();
						tempInv.setStatus(JArray.getJSONObject(i).getString(
								"status"));
						tempInv.setUsername(JArray.getJSONObject(i).getString(
								"username"));
						tempInv.setUserid(JArray.getJSONObject(i).getString(
								"userid"));
						tempInv.setUserphoto(JArray.getJSONObject(i).getString(
								"userphoto"));
						// A member entry without "topic" keeps its default topic instead of
						// failing the whole parse.
						try {
							tempInv.setTopic(JArray.getJSONObject(i).getString(
									"topic"));
						} catch (Exception e) {
						}
						tempArray[num] = tempInv;
						num++;
					}
				} catch (JSONException e1) {
					// A malformed response keeps the current nameArray, so the grid is rebuilt
					// from the old members.
					e1.printStackTrace();
					tempArray = nameArray;
				}
				nameArray = tempArray;// 返回人名参数 成员列表
				int length = nameArray.length;
				mList.clear();
				// Runs two steps past the member count to add the action cells, e.g. 3 members
				// give 5 rows: add at position 3, delete at position 4.
				for (int i = 0; i < length + 2; i++) {
					if (i < length) {
						Log.e("getUsername", "" + i);
						mHashMap = new HashMap<String, String>();
						mHashMap.put("name", nameArray[i].getUsername());
						mHashMap.put("userphoto", nameArray[i].getUserphoto());
						mHashMap.put("userid", nameArray[i].getUserid());
						mHashMap.put("status", nameArray[i].getStatus());
						mHashMap.put("topic", nameArray[i].getTopic());
						mList.add(mHashMap);
					} else if (i == length) {
						mHashMap = new HashMap<String, String>();
						mHashMap.put("userphoto", "");
						mHashMap.put("name", "添加");
						// With no members nameArray[0] throws, so the add cell falls back to the
						// group's own topic; the delete cell has no fallback and may lack a topic.
						try {
							mHashMap.put("topic", nameArray[0].getTopic());
						} catch (Exception e) {
							mHashMap.put("topic", pb.getTopic());
						}
						mList.add(mHashMap);
					} else if (i == length + 1) {
						mHashMap = new HashMap<String, String>();
						mHashMap.put("userphoto", "");
						mHashMap.put("name", "删除");
						try {
							mHashMap.put("topic", nameArray[0].getTopic());
						} catch (Exception e) {
						}
						mList.add(mHashMap);
					}
				}
				adapter.setTextView(tv_group_name);
				adapter.notifyDataSetChanged();
			} else if (msg.what == 102) {
				result = (String) msg.obj;
				Log.e("result:102-", result);
				try {
					JSONObject object = new JSONObject(result);
					String status = object.getString("status");
					if ("1".equals(status)) {
						Toast.makeText(getApplicationContext(), "名称修改成功", Toast.LENGTH_SHORT).show();
						// The label only takes the new name after the server confirms; on failure
						// it keeps the old name while the edit box keeps the typed text.
						tv_group_name.setText(et_change_group_name.getText()
								.toString());
						et_change_group_name.setText(tv_group_name.getText()
								.toString());
					} else {
						Toast.makeText(getApplicationContext(), "名称修改失败", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Copied from the start intent in getContentData, which runs after this initializer.
	 */
	private String type = "0";
	private String imgurl = "";

	/**
	 * onActivityResult runs before this, so flags set there take effect here. Clearing mList right
	 * after starting a reload is safe, because the response is handled later on this same thread.
	 * A new adapter is built on each resume over the same mList.
	 */
	protected void onResume() {
		// "1" forces one reload on the first resume only, since it is reset to "0" here.
		if (type.equals("1")) {
			getNewInvitedname();
			mList.clear();
			type = "0";
		} else {
			if (flag) {
				getNewInvitedname();
				mList.clear();
			}
			// The local append shows the picked people at once, but the resulting mList entries
			// are cleared in the next step, so only the server reload fills the grid.
			if (flags) {
				addNewToList(id);
				getNewInvitedname();
				mList.clear();
			}
		}
		flag = false;
		flags = false;
		int length = nameArray.length;
		adapter = new GroupNumberAdapter(getApplicationContext(), mList, pb);
		gv_person.setAdapter(adapter);
		gv_person.setOnItemClickListener(this);

		super.onResume();
	}

	private void getNewInvitedname() {
		new RefreshPerson().execute();
	}

	/**
	 * Posts {"docid": ...} under the form key "json" and sends the raw reply to handler as message
	 * 101, which rebuilds nameArray and mList.
	 */
	private class RefreshPerson extends AsyncTask<Void, String, String> {

		@Override
		protected String doInBackground(Void... params) {
			String path = URLConstant.getInvitedName;
			ValueInfo valueInfo = new ValueInfo();
			JSONObject jo = new JSONObject();
			try {
				jo.put("docid", pb.getDocid());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			valueInfo.addValue("json", jo.toString());
			HttpPostClient.setContext(getApplicationContext());
			handler.sendMessage(handler.obtainMessage(101,
					HttpPostClient.post(path, valueInfo)));
			return null;
		}
	}

	/**
	 * Drops members whose userid contains any of the given ids, as a substring, then keeps the
	 * first nameArray.length minus name.size() survivors. For example, 5 members and 2 ids give a
	 * 3-slot array.
	 */
	public void removeArray(Invitedname[] array, ArrayList<String> name) {
		int num = name.size();
		List<Invitedname> invitList = Arrays.asList(nameArray);
		ArrayList<Invitedname> invitLists = new ArrayList<Invitedname>(invitList);
		Invitedname[] array2 = new Invitedname[nameArray.length - num];
		for (int i = 0; i < num; i++) {
			for (int j = 0; j < invitLists.size(); j++) {
				if (invitLists.get(j).getUserid().contains(name.get(i).trim())) {
					invitLists.remove(j);
				}
			}
		}
		Log.e("array2.length:invitList.size()", array2.length + ""
				+ invitList.size());
		for (int i = 0; i < array2.length; i++) {
			array2[i] = invitLists.get(i);
		}
		nameArray = array2;
	}

	/**
	 * Any tap on the grid first closes the rename editor.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		et_change_group_name.setVisibility(View.GONE);
		iv_true.setVisibility(View.GONE);
		tv_group_name.setVisibility(View.VISIBLE);
		// The add cell sends the picker a checkperson array of every row's userid plus the
		// creator's username at the end. For example, 3 members give mList size 5 and an array of
		// 6: ids at indices 0 to 2, null for the two action cells (3 and 4), and the username at
		// 5.
		if (position == mList.size() - 2) {// 点击 添加 按钮 跳转
			Intent getPerson = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("type", "InvitePerson");
			try {
				String[] nameArray = new String[mList.size() + 1];
				try {
					for (int i = 0; i < mList.size(); i++) {
						nameArray[i] = mList.get(i).get("userid");
					}
				} catch (Exception e) {
				}
				nameArray[mList.size()] = pb.getUsername();
				bundle.putStringArray("checkperson", nameArray);
				Log.e("nameArray", nameArray.length + "");
				Log.e("mList", mList.size() + "");
			} catch (Exception e) {
			}
			getPerson.putExtras(bundle);
			getPerson.setClass(getApplicationContext(), ChooseSpPerson.class);
			startActivityForResult(getPerson, 1);
		}
		// The delete cell hands the group and the whole mList, action cells included, to
		// GroupNumberDelActivity.
		if (position == mList.size() - 1) {// 点击 删除 按钮 跳转 到人员删除
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("data", pb);
			bundle.putSerializable("InvitePerson", mList);
			intent.putExtras(bundle);
			intent.setClass(getApplicationContext(), GroupNumberDelActivity.class);
			startActivityForResult(intent, 2);
		}
	}

	/**
	 * Only RESULT_OK is handled; a cancelled picker or delete screen changes nothing.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				// The picker returns "personid" and "personname" as comma-separated lists whose
				// items must line up by position. For example, "a,b" with "Ann,Bob" pairs a with
				// Ann.
				Log.e("tag", data.getExtras().getString("personid"));
				userid = data.getExtras().getString("personid");
				userNameToArray(data.getExtras().getString("personname"));
				// useridToList must run before AddNewInvitePerson so userId holds the new ids.
				useridToList(userid);
				flags = true;
				new AddNewInvitePerson().execute();
				break;

			case 2:
				flag = true;
				break;
			}
		}
	}

	/**
	 * Posts docid plus the picked userlist; handler 100 shows a toast on status "1" and reloads
	 * members on any other status.
	 */
	private class AddNewInvitePerson extends AsyncTask<Void, String, String> {
		String path = URLConstant.doDiscussAdd;

		@Override
		protected String doInBackground(Void... params) {
			ValueInfo valueInfo = new ValueInfo();
			JSONObject json = new JSONObject();
			try {
				json.put("docid", pb.getDocid());
				json.put("userlist", userId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			valueInfo.addValue("json", json.toString());
			HttpPostClient.setContext(getApplicationContext());
			handler.sendMessage(handler.obtainMessage(100, HttpPostClient.post(
					path, valueInfo)));
			return null;
		}
	}

	private void userNameToArray(String names) {
		name = names.split(",");
	}

	private void useridToList(String userid) {
		id = userid.split(",");
		userId = ValueListToJSONArray.getJSONArray(id);
	}

	/**
	 * Appends one placeholder per picked id, with status "0" and no photo, after the current
	 * members. For example, 3 members and 2 ids give 5 slots, and slots 3 and 4 take name[0] and
	 * name[1]. name needs at least as many items as id.
	 */
	private void addNewToList(String[] id) {
		Log.e("addNewToList", "addNewToList");
		int num = id.length;
		int length = nameArray.length;
		Invitedname[] array2 = new Invitedname[length + num];
		for (int i = 0; i < length; i++) {
			array2[i] = nameArray[i];
		}
		for (int i = length; i < array2.length; i++) {
			Invitedname invitedname = new Invitedname();
			invitedname.setUsername(name[i - length]);
			invitedname.setUserid(id[i - length]);
			invitedname.setUserphoto("");
			invitedname.setStatus("0");
			array2[i] = invitedname;
		}
		nameArray = array2;
	}

	/**
	 * The hardware back key matches the back icon: it returns result code -1 (RESULT_OK) with the
	 * current title, so the caller can show a rename.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.putExtra("title", tv_group_name.getText().toString());
			setResult(-1, intent);
			manager.removeActivity(this);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		// Any click on these views first closes the rename editor; the title click below can
		// reopen it.
		et_change_group_name.setVisibility(View.GONE);
		iv_true.setVisibility(View.GONE);
		tv_group_name.setVisibility(View.VISIBLE);
		switch (v.getId()) {
		case R.id.iv_back:// 返回 传递参数
			Intent intent = new Intent();
			intent.putExtra("title", tv_group_name.getText().toString());
			setResult(-1, intent);
			manager.removeActivity(this);
			finish();
			break;
		case R.id.iv_true:
			et_change_group_name.setVisibility(View.GONE);
			iv_true.setVisibility(View.GONE);
			tv_group_name.setVisibility(View.VISIBLE);
			// The trimmed name must be non-empty and at most 30 characters; the untrimmed text is
			// what ChangeGroupTitle sends.
			if (et_change_group_name.getText().toString().trim().isEmpty()
					|| et_change_group_name.getText().toString().trim()
							.equals("")) {
				Toast.makeText(getApplicationContext(), "输入为空", Toast.LENGTH_LONG)
						.show();
			} else if (et_change_group_name.getText().toString().trim()
					.length() > 30) {
				Toast.makeText(getApplicationContext(), "超过30个字,请修改",
						Toast.LENGTH_LONG).show();
			} else {
				new ChangeGroupTitle().execute();
				InputMethodManager imm = (InputMethodManager) getSystemService(GroupNumberSetActivity.INPUT_METHOD_SERVICE);
				// 得到InputMethodManager的实例
				if (imm.isActive()) {
					// 如果开启 则关闭软键盘
					imm.hideSoftInputFromWindow(et_change_group_name
							.getWindowToken(), 0);
				}
			}
			break;
		case R.id.tv_group_name:
			// Only the group creator, matched by username, can open the rename editor.
			if (pb.getUsername().equals(
					UserManager.getInstance().getMemoryUser().getUsername())) {
				tv_group_name.setVisibility(View.GONE);
				et_change_group_name.setVisibility(View.VISIBLE);
				iv_true.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.btn_loginOut:// 退出或解散 讨论组
			dialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a full-screen confirm popup. The owner is asked to dissolve (types "2") and anyone
	 * else to quit (types "1"); that value goes into the request.
	 */
	private void dialog() {
		View popupWindowView = LayoutInflater.from(GroupNumberSetActivity.this)
				.inflate(R.layout.my_dialog, null);
		TextView msgTv = (TextView) popupWindowView.findViewById(R.id.tv_msg);
		if (pb.getUsername().equals(
				UserManager.getInstance().getMemoryUser().getUsername())) {
			msgTv.setText("确认解散该讨论组?");
			types = "2";
		} else {
			msgTv.setText("确认退出该讨论组?");
			types = "1";
		}
		popupWindow = new PopupWindow(popupWindowView,
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(getWindow().getDecorView(),
				Gravity.NO_GRAVITY, 0, 0);
		popupWindow.setFocusable(true);
		popupWindow.update();
		Button exit = (Button) popupWindowView.findViewById(R.id.exit);
		exit.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		Button success = (Button) popupWindowView.findViewById(R.id.success);
		success.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				// The request names only the current user in userids, together with the group
				// docid and the chosen type.
				RequestParams params = new RequestParams();
				JSONObject joSubmit = new JSONObject();
				JSONArray userids = new JSONArray();
				try {
					userids.put(0, UserManager.getInstance().getMemoryUser()
							.getUserid());
					joSubmit.put("docid", pb.getDocid());
					joSubmit.put("type", types);
					joSubmit.put("userids", userids);
				} catch (Exception e) {
					e.printStackTrace();
				}
				params.put("json", joSubmit.toString());
				openApi.post(URLConstant.doDiscussClose, params,
						new Wo2bResHandler<String>() {
							public void onSuccess(int httpCode, String result) {
								popHandler.sendEmptyMessage(0);
							}

							public void onFailure(int httpCode, String errMsg,
									Throwable e) {
								popHandler.sendEmptyMessage(1);
							}
						});
				// The popup closes right after the request is sent; the outcome arrives later
				// through popHandler.
				popupWindow.dismiss();
			}

		});
	}

	private OpenApi openApi = new OpenApi();
	private String types = "";

	/**
	 * Code 0 means the close request succeeded: both list fragments get onResumeFalg set so they
	 * can react on their next resume, and finishAllActivity2 runs. Code 1 only shows a failure
	 * toast.
	 */
	private Handler popHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				AllDiscussListFragment.onResumeFalg = true;
				AllDelDiscussListFragment.onResumeFalg = true;
				manager.finishAllActivity2();
				break;
			case 1:
				Toast.makeText(getApplicationContext(), "退出或解散失败", Toast.LENGTH_LONG).show();
				break;
			}
		};
	};

	/**
	 * Posts the new topic with empty contents, fileid and invited; handler 102 updates the label
	 * when the status is "1".
	 */
	private class ChangeGroupTitle extends AsyncTask<Void, String, String> {
		String path = URLConstant.doDiscuss;

		@Override
		protected String doInBackground(Void... params) {
			ValueInfo valueInfo = new ValueInfo();
			JSONObject jo = new JSONObject();
			try {
				jo.put("docid", pb.getDocid());
				jo.put("topic", et_change_group_name.getText().toString());
				jo.put("contents", "");
				jo.put("fileid", "");
				jo.put("invited", "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			valueInfo.addValue("json", jo.toString());
			HttpPostClient.setContext(getApplicationContext());
			handler.sendMessage(handler.obtainMessage(102, HttpPostClient.post(
					path, valueInfo)));
			return null;
		}
	}

}
