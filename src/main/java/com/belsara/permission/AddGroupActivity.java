/*
 * Screen for creating or editing a group: it fills a grid of members from intent extras, lets the
 * user add members through a person picker and switch a delete mode, then posts the group to the
 * server. getContentData builds mList from comma-separated name, id and photo strings and ends it
 * with an add tile and a delete tile. onActivityResult rebuilds the list in the same shape from
 * the picker's result. onItemClick depends on those two tiles being the last two entries. onClick
 * checks the name and member count before updateTeam sends the members, while deleteTeam sends
 * only the team code; on success both return RESULT_OK and finish.
 */
package com.belsara.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.belsara.adapter.GroupPermissionAdapter;
import com.dorremex.constants.URLConstant;
import com.ralsaro.loadingStart.DialogingStart;
import com.ralsaro.work_time_check.ChooseSpPerson;
import com.ralsaro.yytsalaryv3.R;
import com.selnedor.discusslist.Invitedname;
import com.selnedor.discusslist.PullBean;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.manager.user.UserManager;
import com.calrovel.xxx.webapp.openapi.OpenApi;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AddGroupActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private GridView gv_person;// 选人列表
	private TextView iv_submit;// 提交
	private Button btnDel;// 删除
	private ImageView iv_back;
	private TextView tv_title,tv_settypetitle;
	/**
	 * Grid entries. Each map has "userphoto", "name" and "type", and members also have "userid".
	 * Type "0" is a member, "1" the add tile and "2" the delete tile.
	 */
	private ArrayList<HashMap<String, String>> mList;
	/**
	 * Passed as the "persons" extra to the person picker.
	 */
	public Invitedname[] nameArray;
	private PullBean pb;
	private Dialog progressBar;
	private EditText et_change_group_name;
	private HashMap<String, String> mHashMap;
	private GroupPermissionAdapter adapter;
	/**
	 * An empty teamcode means a new group. getContentData loads existing members only when it is
	 * non-empty, and updateTeam sends it as it is.
	 */
	private String teamcode = "", teamname;
	/**
	 * Delete-mode state. The last grid tile flips it, and it is handed to the adapter.
	 */
	private boolean delete = false;
	/**
	 * Parallel arrays split from comma-separated strings, where index i in each array describes
	 * the same member.
	 */
	private String[] name, id, photo;
	private OpenApi openApi = new OpenApi();
	/**
	 * flags is set to true after a picker result arrives; being static, it is shared by every
	 * instance.
	 */
	public static boolean flag = false, flags = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置只显示内容，不显示标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置布局内容
		setContentView(R.layout.activity_add_group);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		gv_person = (GridView) findViewById(R.id.gv_person);
		iv_submit = (TextView) findViewById(R.id.iv_submit);
		btnDel = (Button) findViewById(R.id.btn_del);
		et_change_group_name = (EditText) findViewById(R.id.et_change_group_name);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_settypetitle = (TextView) findViewById(R.id.tv_settypetitle);

		iv_submit.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		btnDel.setOnClickListener(this);

		// Must run after the views are found, because it writes the name field and the delete
		// button, and before the adapter is built, because it allocates mList.
		getContentData();
		adapter = new GroupPermissionAdapter(this, mList);
		gv_person.setAdapter(adapter);
		gv_person.setOnItemClickListener(this);

		// The loading dialog shown by updateTeam and deleteTeam.
		progressBar = DialogingStart.createLoadingDialog(this);
	}

	/**
	 * 获取数据
	 */
	private void getContentData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Allocated even when there are no extras, so a new group still shows the add and delete
		// tiles.
		mList = new ArrayList<HashMap<String, String>>();
		if (bundle != null) {
			teamname = bundle.getString("teamname", "");
			teamcode = bundle.getString("teamcode", "");
			String teammember = bundle.getString("teammember", "");
			String userarray = bundle.getString("userarray", "");
			String userphoto = bundle.getString("userphoto", "");
			// The name and members are loaded only for an existing group.
			if (!teamcode.equals("")) {
				et_change_group_name.setText(teamname.trim());
				// Places the cursor after the prefilled name.
				if (et_change_group_name.getText() instanceof Spannable) {
					Spannable spanText = et_change_group_name.getText();
					Selection.setSelection(spanText, et_change_group_name
							.getText().length());
				}
				tv_title.setText("群组编辑");
				tv_settypetitle.setText("群组编辑");
				userNameToArray(teammember);
				useridToList(userarray);
				userphotoToList(userphoto);
				// Iterates over the ids, so name and photo need at least as many entries. For
				// example, names "A,B", ids "1,2" and photos "0,p.png" give two members, and the
				// first gets an empty photo.
				for (int i = 0; i < id.length; i++) {
					HashMap<String, String> mHashMap = new HashMap<String, String>();
					// "0" is the placeholder the list screen writes for a member with no photo.
					if (photo[i].equals("0")) {
						mHashMap.put("userphoto", "");
					} else {
						mHashMap.put("userphoto", photo[i]);
					}
					mHashMap.put("name", name[i]);
					mHashMap.put("userid", id[i]);
					mHashMap.put("type", "0");
					mList.add(mHashMap);
				}
			}
			// Shown whenever any extras arrived, whatever the teamcode.
			btnDel.setVisibility(View.VISIBLE);
		}

		// The two control tiles are always appended last, so onItemClick finds them at size-2 and
		// size-1.
		HashMap<String, String> mHashMap = new HashMap<String, String>();
		mHashMap.put("userphoto", "");
		mHashMap.put("name", "添加");
		mHashMap.put("type", "1");// 1：添加按钮
		mList.add(mHashMap);

		HashMap<String, String> mHashMap2 = new HashMap<String, String>();
		mHashMap2.put("userphoto", "");
		mHashMap2.put("name", "删除");
		mHashMap2.put("type", "2");// 2：删除按钮
		mList.add(mHashMap2);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The second-to-last entry is the add tile. It opens the picker with the ids already in
		// the grid.
		if (position == mList.size()-2) {
			Intent getPerson = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("type", "InvitePerson");
			try {
				// Holds one slot more than mList, for the current user's username. The add and
				// delete tiles have no "userid", so their slots hold null.
				String[] nameArray = new String[mList.size() + 1];
				try {// 将mlist进行封装
					for (int i = 0; i < mList.size(); i++) {
						nameArray[i] = mList.get(i).get("userid");
					}
				} catch (Exception e) {

				}
				UserManager mUserManager = UserManager.getInstance();
				// Any exception here is swallowed, and the bundle then carries no "checkperson"
				// array.
				nameArray[mList.size()] = mUserManager.getMemoryUser()
						.getUsername();
				bundle.putStringArray("checkperson", nameArray);
				Log.e("nameArray", nameArray.length + "");
				Log.e("mList", mList.size() + "");

			} catch (Exception e) {
			}

			getPerson.putExtras(bundle);
			getPerson.putExtra("persons", this.nameArray);


			getPerson.setClass(getApplicationContext(), ChooseSpPerson.class);
			// Request code 1 matches the case handled in onActivityResult.
			startActivityForResult(getPerson, 1);
		}
		// The last entry is the delete tile, which toggles delete mode on each tap.
		if (position == mList.size()-1) {//点击删除按钮  切换删除状态
			if (delete == true) {
				delete = false;
			} else {
				delete = true;
			}
			adapter.setDelete(delete);
			adapter.notifyDataSetChanged();

		}
	}

	// 选择人员返回
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 去邀请时返回
			case 1:
				if (data != null) {
					// The picker's result replaces every current member rather than being merged,
					// so it must carry the full selection.
					mList.clear();
					Log.e("tag", data.getExtras().getString("personid"));
					String userid = data.getExtras().getString("personid");
					userNameToArray(data.getExtras().getString("personname"));
					useridToList(userid);
					// If the photo string is missing, the split throws, photo keeps its earlier
					// value, and the lookup below tolerates that.
					try {
						userphotoToList(data.getExtras().getString("userphoto"));
					} catch (Exception e) {
					}

					for (int i = 0; i < id.length; i++) {
						HashMap<String, String> mHashMap = new HashMap<String, String>();
						try {
							// A failed lookup is caught, so that member simply has no "userphoto"
							// key.
							mHashMap.put("userphoto", photo[i]);
						} catch (Exception e) {
						}
						mHashMap.put("name", name[i]);
						mHashMap.put("userid", id[i]);
						mHashMap.put("type", "0");
						mList.add(mList.size(), mHashMap);
					}

					// Re-appends the control tiles so onItemClick's position checks still hold.
					HashMap<String, String> mHashMap = new HashMap<String, String>();
					mHashMap.put("userphoto", "");
					mHashMap.put("name", "添加");
					mHashMap.put("type", "1");
					mList.add(mHashMap);

					HashMap<String, String> mHashMap2 = new HashMap<String, String>();
					mHashMap2.put("userphoto", "");
					mHashMap2.put("name", "删除");
					mHashMap2.put("type", "2");
					mList.add(mHashMap2);

					// Replaces the adapter so the grid shows the rebuilt list.
					adapter = new GroupPermissionAdapter(AddGroupActivity.this,
							mList);
					gv_person.setAdapter(adapter);

					flags = true;

				}
				break;

			default:
				break;
			}
		}
	}
	
	
	/**
	 * String.split drops trailing empty parts, so "a,b," gives two entries, and a string with no
	 * comma gives one.
	 */
	private void userNameToArray(String names) {
		name = names.split(",");
	}
	
	private void useridToList(String userid) {
		id = userid.split(",");
	}

	private void userphotoToList(String userphoto) {
		photo = userphoto.split(",");
	}

	private void updateTeam() {//更新群组

		adapter.clearDel();

		progressBar.setCancelable(false);
		progressBar.show();
		RequestParams params = new RequestParams();
		JSONObject jo = new JSONObject();
		JSONArray ja = new JSONArray();
		// Only type "0" entries are members, which keeps the add and delete tiles out of the
		// request.
		for (int i = 0; i < mList.size(); i++) {
			HashMap<String, String> map = mList.get(i);
			if (map.get("type").equals("0")) {
				ja.add(map.get("userid"));
			}

		}
		try {
			jo.put("teamname", et_change_group_name.getText().toString());
			jo.put("teamcode", teamcode);
			// The user list is sent as a JSON array text inside the object, for example
			// "[\"u1\",\"u2\"]".
			jo.put("userlist", ja.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The whole object travels as a single "json" form parameter.
		params.add("json", jo.toString());
		openApi.post(URLConstant.doLabelTeam, params,
				new Wo2bResHandler<String>() {
					@Override
					public void onSuccess(int code, String result) {
						System.out.println(result);
						Toast.makeText(AddGroupActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
						progressBar.dismiss();
						// RESULT_OK makes the group list screen reload.
						setResult(RESULT_OK);
						finish();
					}

					@Override
					public void onFailure(int code, String msg, Throwable throwable) {
						// On failure only the dialog closes, so the screen stays open with its
						// edits.
						progressBar.dismiss();
					}
				});
	}

	/**
	 * Leaves delete mode, then posts only the team code.
	 */
	private void deleteTeam() {

		adapter.setDelete(false);
		adapter.notifyDataSetChanged();

		progressBar.setCancelable(false);
		progressBar.show();
		RequestParams params = new RequestParams();
		JSONObject jo = new JSONObject();
		try {
			jo.put("teamcode", teamcode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.add("json", jo.toString());
		openApi.post(URLConstant.deleteLabelTeam, params, new Wo2bResHandler<String>() {
			@Override
			public void onSuccess(int code, String result) {
				Toast.makeText(AddGroupActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
				progressBar.dismiss();
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onFailure(int code, String msg, Throwable throwable) {
				progressBar.dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			Intent intent = new Intent();
			// Back also returns RESULT_OK, so the caller reloads even when nothing changed.
			this.setResult(RESULT_OK, intent);
			finish();
			break;

		case R.id.iv_submit:
			adapter.setDelete(false);
			adapter.notifyDataSetChanged();
			// The trimmed name must be non-empty and at most 140 characters.
			if (!(et_change_group_name.getText().toString().trim().isEmpty())
					&& !(et_change_group_name.getText().toString().trim().equals(""))) {
				if (et_change_group_name.getText().toString().trim().length() > 140) {
					Toast.makeText(getApplicationContext(), "超过140个字,请修改",
							Toast.LENGTH_LONG).show();
					return;
				}
			}else{
				Toast.makeText(getApplicationContext(), "输入为空",
						Toast.LENGTH_LONG).show();
				return;
			}
			// A size of 2 means only the add and delete tiles are present, so no member has been
			// chosen.
			if (mList.size() == 2) {
				Toast.makeText(getApplicationContext(), "未选择人员", Toast.LENGTH_LONG).show();
				return;
			}
			
			// 隐藏虚拟键盘
			InputMethodManager inputMethodManager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the keyboard from the focused view before the request starts.
			if(inputMethodManager.isActive()){
			   inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
			}
			
			updateTeam();
			break;
		case R.id.btn_del:
			deleteTeam();
			break;

		}
	}
	
	/**
	 * Touches that no child view consumes turn delete mode off.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		adapter.setDelete(false);
		adapter.notifyDataSetChanged();
		
		return super.onTouchEvent(event);
	}

	
}
