/*
 * Lets the user create a new group or edit an existing one. A grid shows the chosen members
 * followed by add and delete tiles, and member choices come back from AddUserActivity or
 * DeleteUserChange through onActivityResult. The submit and delete buttons post JSON to the
 * server. addlist backs the grid and carries trailing blank placeholders, while addlistTouser
 * holds only real members and is what gets sent as userlist. deltrue records which tile opened the
 * last picker, so onActivityResult knows whether to drop the previous selection before merging. On
 * server success the static AdressBookFragment.inttoaddnew is set to 1 before the activity
 * finishes.
 */
package com.ralsaro.addressbook;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dorremex.utils.MyActivityManager;
import com.ralsaro.loadingStart.DialogingStart;
import com.ralsaro.main_fragment.AdressBookFragment;
import com.ralsaro.yytsalaryv3.R;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.openapi.OpenApi;
import com.dornezo.myview.MyGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddNewAddressBook extends Activity implements View.OnClickListener {
	private ImageButton back;
	private EditText et_name;
	private TextView addnewaddressbook, tv_addnew, newTeam;
	private MyGridView gv_addnews;
	private AddNewUserAdapter addAdapter;
	/**
	 * Grid backing list: real members plus one blank placeholder when there are none, or two when
	 * there are some; the adapter turns those trailing items into add and delete tiles.
	 */
	private List<SortModel> addlist = new ArrayList<SortModel>();
	private Dialog loading;
	private OpenApi openApi = new OpenApi();// 服务器上传类接口
	private View popupWindowView;// 删除对话框View
	private PopupWindow popupWindow;// 删除对话框
	/**
	 * Empty for a new group; in edit mode it holds the "tcode" extra and is sent as teamcode.
	 */
	private String TnameCode = "";//群组CODE
	private Button sel_list;//群组删除点击按钮
	private TextView tv_settypetitle;//删除对话框提示内容文本
	private LayoutInflater inflater;
	/**
	 * Real members only, never placeholders; passed to both pickers and sent as userlist on
	 * submit.
	 */
	private List<SortModel> addlistTouser = new ArrayList<SortModel>();
	/**
	 * Holds the members loaded in edit mode so they can be merged back after an add pick; after a
	 * delete pick it becomes the same list object as addlistTouser.
	 */
	private List<SortModel> addlistTouser1 = new ArrayList<SortModel>();
	/**
	 * Value of the "delete" extra; any value other than an empty string, including an absent
	 * extra, puts the screen in edit mode.
	 */
	String del;
	List<SortModel> listBook;
	/**
	 * 1 (the initial value, and after the delete tile) means the next picker result replaces the
	 * selection; 2 (after the add tile) means edit-mode members are merged back in.
	 */
	int deltrue = 1;//控制变量，来区分添加成员用户与删除成员用户

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addnewaddressbook);
		MyActivityManager.getInstance().pushOneActivity(this);
		//对象初始化
		loading = DialogingStart.createLoadingDialog(AddNewAddressBook.this,
				"玩命加载中...");
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(this);
		sel_list = (Button) findViewById(R.id.sel_list);
		sel_list.setOnClickListener(this);
		newTeam = (TextView) findViewById(R.id.newTeam);
		tv_addnew = (TextView) findViewById(R.id.tv_addnew);
		addnewaddressbook = (TextView) findViewById(R.id.addnewaddressbook);
		addnewaddressbook.setOnClickListener(this);
		et_name = (EditText) findViewById(R.id.et_name);
		gv_addnews = (MyGridView) findViewById(R.id.gv_addnews);
		// Seeds a single placeholder so the adapter, seeing size 1, draws only the add tile.
		for (int i = 0; i < 1; i++) {
			SortModel addressBookData = new SortModel();
			addressBookData.setName("haha");
			addlist.add(addressBookData);
		}
		addAdapter = new AddNewUserAdapter(AddNewAddressBook.this, addlist);
		gv_addnews.setAdapter(addAdapter);
		gv_addnews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// With only the placeholder present, any tap opens the picker with nothing
				// preselected and deltrue is left unchanged.
				if (addlist.size() == 1) {
				//添加用户
					Intent intent = new Intent(AddNewAddressBook.this,
							AddUserActivity.class);
					intent.putExtra("selectstatic", "0");
					startActivityForResult(intent, 100);
				} else if (position == addlist.size() - 2) {
				//添加用户，带入已选成员
					if ("".equals(del)) {
						Intent intent = new Intent(AddNewAddressBook.this,
								AddUserActivity.class);
						intent.putExtra("selectstatic", "0");
						intent.putExtra("addlist", (Serializable) addlistTouser);
						startActivityForResult(intent, 100);
					} else {
						Intent intent = new Intent(AddNewAddressBook.this,
								AddUserActivity.class);
						intent.putExtra("selectstatic", "0");
						intent.putExtra("addlist", (Serializable) addlistTouser);
						startActivityForResult(intent, 100);
					}
					// Marks an add pick, so onActivityResult keeps the current selection and, in
					// edit mode, merges the loaded members back in.
					deltrue = 2;
				} else if (position == addlist.size() - 1) {
				//删除用户
					Intent intent = new Intent(AddNewAddressBook.this,
							DeleteUserChange.class);
					// The delete picker gets the current members, and its result is taken as the
					// complete new selection.
					intent.putExtra("deletelist", (Serializable) addlistTouser);
					startActivityForResult(intent, 100);
					deltrue = 1;
				}

			}
		});
		del = getIntent().getStringExtra("delete");
		if (!"".equals(del)) {
			sel_list.setVisibility(View.VISIBLE);
			newTeam.setText("群组编辑");
			tv_addnew.setText("群组编辑");
			listBook = new ArrayList<SortModel>();
			listBook.clear();
			addlist.clear();
			TnameCode = getIntent().getStringExtra("tcode");
			et_name.setText(getIntent().getStringExtra("tname"));
			// Moves the cursor to the end of the prefilled group name.
			if (et_name.getText() instanceof Spannable) {
				Spannable spanText = (Spannable) et_name.getText();
				Selection.setSelection(spanText, et_name.getText().length());
			}
			listBook = (List<SortModel>) getIntent()
					.getSerializableExtra("listchile");
			Log.i("xxx", listBook.size() + ".0.0.0." + TnameCode);
			addlistTouser1.clear();
			// Both member lists start with the group's existing members; placeholders are appended
			// to listBook only after this loop, so they never reach addlistTouser.
			for (SortModel ss : listBook) {
				ss.getName();
				ss.getUserid();
				ss.getUserphoto();
				addlistTouser1.add(ss);
				addlistTouser.add(ss);
			}
			// Two blanks give edit mode its add tile at size-2 and delete tile at size-1; for
			// example, 3 members make 5 items, with add at position 3 and delete at position 4.
			for (int i = 0; i < 2; i++) {
				SortModel addressBookData = new SortModel();
				addressBookData.setName("");
				listBook.add(addressBookData);
			}
			addlist.addAll(listBook);
			// The grid is bound to listBook, which holds the same items as addlist here, so click
			// positions computed from addlist line up with the tiles.
			addAdapter = new AddNewUserAdapter(AddNewAddressBook.this, listBook);
			gv_addnews.setAdapter(addAdapter);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.addnewaddressbook:
			loading = DialogingStart.createLoadingDialog(AddNewAddressBook.this,
					"玩命加载中...");
			// Submitting needs at least one real member and a non-blank trimmed name; otherwise a
			// toast names what is missing and nothing is sent.
			if (addlistTouser.size() > 0) {
				String name = et_name.getText().toString().trim();
				if (name.isEmpty()) {
					Toast.makeText(getApplicationContext(),
							"您还未输入群组名称", Toast.LENGTH_LONG)
							.show();
				} else {
					loading.show();
					userIDtoAddName(name);
				}
			} else {
				Toast.makeText(getApplicationContext(), "您还没有选择成员",
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.sel_list:
		//群组删除提示对话框
			// 初始化视图
			popupWindowView = getLayoutInflater().inflate(R.layout.exit_application,
					null);
			popupWindow = new PopupWindow(popupWindowView,
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.showAtLocation((View) findViewById(R.id.sel_list),
					Gravity.NO_GRAVITY, 0, 0);
			popupWindow.setFocusable(true);
			popupWindow.update();
			((TextView) popupWindowView.findViewById(R.id.tv_type))
					.setText("是否删除群组?");
			Button exit = (Button) popupWindowView.findViewById(R.id.exit);
			exit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			Button success = (Button) popupWindowView
					.findViewById(R.id.success);
			success.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteList();
					popupWindow.dismiss();
				}
			});
			break;
		}
	}

	/**
	 * Shows its own loading dialog, then posts the team code as the "json" parameter. On success
	 * it sets inttoaddnew to 1 and closes the screen; on failure it dismisses the dialog and
	 * toasts the response code.
	 */
	private void deleteList() {
		loading = DialogingStart.createLoadingDialog(AddNewAddressBook.this,
				"删除群组中...");
		loading.show();
		RequestParams params = new RequestParams();
		JSONObject jo = new JSONObject();
		try {
			jo.put("teamcode", TnameCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		params.put("json", jo.toString());
		Log.i("xxx", params.toString());
		openApi.post("/PloginAction/deleteUserTeam", params,
				new Wo2bResHandler<String>() {
					@Override
					public void onSuccess(int code, String result) {
						loading.dismiss();
						AdressBookFragment.inttoaddnew = 1;
						finish();
					}

					@Override
					public void onFailure(int code, String msg, Throwable ex) {
						loading.dismiss();
						System.out.println(code);
						Toast.makeText(AddNewAddressBook.this, code + "",
								Toast.LENGTH_SHORT).show();
					}

				});
	}

	/**
	 * Builds {teamcode, teamname, userlist}, where userlist holds the user ids of addlistTouser in
	 * order and teamcode is empty for a new group. The caller shows the loading dialog, and both
	 * callbacks dismiss it.
	 */
	private void userIDtoAddName(String name) {
		RequestParams params = new RequestParams();
		JSONObject jo = new JSONObject();
		try {
			jo.put("teamcode", TnameCode);
			jo.put("teamname", name);
			JSONArray array = new JSONArray();
			for (int i = 0; i < addlistTouser.size(); i++) {
				array.put(addlistTouser.get(i).getUserid());
			}
			jo.put("userlist", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		params.put("json", jo.toString());
		Log.i("xxx", params.toString());
		openApi.post("/PloginAction/addUserTeam", params,
				new Wo2bResHandler<String>() {
					@Override
					public void onSuccess(int code, String result) {
						loading.dismiss();
						//刷新群组
						AdressBookFragment.inttoaddnew = 1;
						finish();
					}

					@Override
					public void onFailure(int code, String msg, Throwable ex) {
						loading.dismiss();
						System.out.println(code);
						Toast.makeText(AddNewAddressBook.this, code + "",
								Toast.LENGTH_SHORT).show();
					}

				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picker closed without data, or any request code other than 100, leaves the selection
		// untouched.
		if (data != null) {
			if (requestCode == 100) {
				// After a delete pick, or the very first pick, the old selection is dropped before
				// the returned members are added.
				if (deltrue == 1) {
					addlistTouser.clear();
				}
				addlist.clear();
				// addlist now refers to the picker's returned list, which has no placeholders.
				addlist = (List<SortModel>) data.getSerializableExtra("xxxSer");
				for (SortModel ss : addlist) {
					ss.getName();
					ss.getUserid();
					ss.getUserphoto();
					addlistTouser.add(ss);
					addlistTouser1.add(ss);
				}
				// From here on addlistTouser1 and addlistTouser are the same list, so later clears
				// affect both.
				if (deltrue == 1) {
					addlistTouser1.clear();
					addlistTouser1 = addlistTouser;
				}

				// After an add pick in edit mode, the originally loaded members are appended
				// again.
				if (!"".equals(del) && deltrue != 1) {
					addlistTouser.addAll(addlistTouser1);
				}
				Log.i("xxx", addlistTouser.size() + "..." + addlist.size()
						+ "..." + addlistTouser1.size());
				// Removes later duplicates by user id and keeps the first occurrence; for example,
				// ids [a, b, a] become [a, b] because j=2 matches i=0.
				for (int i = 0; i < addlistTouser.size() - 1; i++) {
					for (int j = addlistTouser.size() - 1; j > i; j--) {
						if (addlistTouser.get(j).getUserid()
								.equals(addlistTouser.get(i).getUserid())) {
							addlistTouser.remove(j);

						}
					}
				}
				for (int i = 0; i < addlist.size() - 1; i++) {
					for (int j = addlist.size() - 1; j > i; j--) {
						if (addlist.get(j).getUserid()
								.equals(addlist.get(i).getUserid())) {
							addlist.remove(j);

						}
					}
				}
				// The member list is rebuilt from the deduplicated returned list, so the selection
				// that gets submitted is exactly the picker's result without duplicates.
				addlistTouser.clear();
				for (SortModel ss : addlist) {
					ss.getName();
					ss.getUserid();
					ss.getUserphoto();
					addlistTouser.add(ss);
				}
				// Placeholders match the adapter's layout: one blank when nothing is selected (add
				// tile only), otherwise two (add, then delete).
				if (addlist.size() == 0) {
					SortModel addressBookData = new SortModel();
					addressBookData.setName("");
					addlist.add(addressBookData);
				} else {
					for (int i = 0; i < 2; i++) {
						SortModel addressBookData = new SortModel();
						addressBookData.setName("");
						addlist.add(addressBookData);
					}
				}
				Log.i("xxx", addlistTouser.size() + ".." + addlist.size() + ".."
						+ addlistTouser1.size());
				// A new adapter is needed because addlist now refers to a different list object
				// than the one the old adapter holds.
				addAdapter = new AddNewUserAdapter(AddNewAddressBook.this,
						addlist);
				gv_addnews.setAdapter(addAdapter);
			}
		}
	}
}
