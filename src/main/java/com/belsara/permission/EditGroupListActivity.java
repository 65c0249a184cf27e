/*
 * Lists groups fetched from the server and opens AddGroupActivity to create or edit one. initNet
 * posts to the group list endpoint, parses each team and its members into maps in list, and
 * refreshes the adapter. It runs on create and again after any RESULT_OK from AddGroupActivity.
 * Tapping a row flattens that team's members into three parallel comma-separated strings of names,
 * ids and photos, with "0" for an empty photo, which AddGroupActivity splits back by index.
 */
package com.belsara.permission;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belsara.adapter.EditPermissionAdapter;
import com.dorremex.constants.URLConstant;
import com.ralsaro.loadingStart.DialogingStart;
import com.ralsaro.yytsalaryv3.R;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.wrapper.app.BaseFragmentActivity;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.openapi.OpenApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditGroupListActivity extends BaseFragmentActivity {
	private ImageView backIv;
	private ListView listview;
	private EditPermissionAdapter adapter;
	/**
	 * Rows. Each map holds "type", "teamcode", "teamname" and "userarray", which is a list of
	 * member maps.
	 */
	private List<Map<String, Object>> list;
	/**
	 * Request code used for both creating and editing, so either path triggers the same reload.
	 */
	private final static int ADD_GROUP = 1001;
	private boolean change = false;
	private TextView createTv, tv_title;
	private OpenApi openApi = new OpenApi();
	private Dialog progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_group);
		initView();
		bindEvents();
		initNet();
	}

	@Override
	protected void initView() {
		super.initView();
		backIv = (ImageView) findViewById(R.id.iv_back);
		createTv = (TextView) findViewById(R.id.tv_create);
		listview = (ListView) findViewById(com.calrovel.wrapper.R.id.listview);
		tv_title = (TextView) findViewById(R.id.tv_title);
		Log.i("xxx", getIntent().getStringExtra("type"));

		// Type "1" switches the title.
		if ("1".equals(getIntent().getStringExtra("type"))) {
			tv_title.setText("不给谁看");
		}
		// Created before the adapter and before initNet, which clears and refills it.
		list = new ArrayList<Map<String, Object>>();
		adapter = new EditPermissionAdapter(mContext, list);
		listview.setAdapter(adapter);
		progressBar = DialogingStart.createLoadingDialog(mContext);
	}

	@Override
	protected void bindEvents() {
		super.bindEvents();
		backIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setResult(RESULT_OK);
				finish();
			}
		});
		createTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Starts AddGroupActivity with no extras, so its bundle is null and it loads no
				// members.
				Intent intent = new Intent(mContext, AddGroupActivity.class);
				startActivityForResult(intent, ADD_GROUP);
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// The member list that initNet stored for this row.
				List<Map<String, Object>> mlist = (List<Map<String, Object>>) list
						.get(arg2).get("userarray");
				String teammember = "";
				String userarray = "";
				String userphoto = "";
				// For example, members A with photo "" and B with photo "b.jpg" give teammember
				// "A,B" and userphoto "0,b.jpg".
				for (int i = 0; i < mlist.size(); i++) {

					String photo = mlist.get(i).get("userphoto").toString();
					// The first member is written without a leading comma.
					if (i == 0) {
						teammember = mlist.get(i).get("username").toString();
						userarray = mlist.get(i).get("userid").toString();
						if (photo.equals("")) {
							userphoto = "0";
						} else {
							userphoto = photo;
						}
					} else {
						teammember = teammember
								+ ","
								+ mlist.get(i).get("username").toString();
						userarray = userarray + ","
								+ mlist.get(i).get("userid").toString();
						if (photo.equals("")) {
							userphoto = userphoto + ",0";
						} else {
							userphoto = userphoto + ","+photo;
						}
					}
				}
				Intent intent = new Intent(mContext, AddGroupActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("teamname", list.get(arg2).get("teamname")
						.toString());
				bundle.putString("teamcode", list.get(arg2).get("teamcode")
						.toString());
				bundle.putString("teammember", teammember);
				bundle.putString("userarray", userarray);
				bundle.putString("userphoto", userphoto);
				intent.putExtras(bundle);
				startActivityForResult(intent, ADD_GROUP);

			}
		});

	}

	private void initNet() {
		progressBar.setCancelable(false);
		progressBar.show();
		// Cleared before the request, so stale rows disappear while loading.
		list.clear();
		adapter.notifyDataSetChanged();
		RequestParams params = new RequestParams();
		params.put("json", "");
		openApi.post(URLConstant.getGroupTeamList, params,
				new Wo2bResHandler<String>() {
					@Override
					public void onSuccess(int code, String result) {
						try {
							// The response must be a JSON array of teams. A JSONException stops
							// parsing, keeps the rows already added, and the dialog still closes
							// below.
							JSONArray ja = new JSONArray(result);
							for (int i = 0; i < ja.length(); i++) {
								JSONObject jo = ja.getJSONObject(i);
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("type", "1");
								map.put("teamcode", jo.get("teamcode"));
								map.put("teamname", jo.get("teamname"));

								JSONArray teamja = jo.getJSONArray("userarray");

								List<Map<String, Object>> userList = new ArrayList<Map<String, Object>>();
								for (int j = 0; j < teamja.length(); j++) {
									JSONObject teamjo = teamja.getJSONObject(j);
									Map<String, Object> teamMap = new HashMap<String, Object>();
									teamMap.put("telof", teamjo.get("telof"));
									teamMap.put("postname",
											teamjo.get("postname"));
									// orgname, orgid and email are optional: a missing one is
									// caught, and the first two fall back to "". Any other missing
									// field throws and ends parsing.
									try {
										teamMap.put("orgname",
												teamjo.get("orgname"));
									} catch (Exception e) {
										teamMap.put("orgname", "");
									}
									teamMap.put("mobile", teamjo.get("mobile"));
									teamMap.put("usertype",
											teamjo.get("usertype"));
									teamMap.put("online", teamjo.get("online"));
									teamMap.put("userid", teamjo.get("userid"));
									try {
										teamMap.put("orgid", teamjo.get("orgid"));
									} catch (Exception e) {
										teamMap.put("orgid", "");
									}
									try {
										teamMap.put("email", teamjo.get("email"));
									} catch (Exception e) {
									}
									teamMap.put("username",
											teamjo.get("username"));
									teamMap.put("userphoto",
											teamjo.get("userphoto"));
									userList.add(teamMap);
								}

								map.put("userarray", userList);
								list.add(map);
							}
							// Refreshes the list once all teams are added.
							adapter.notifyDataSetChanged();
							adapter.notifyDataSetInvalidated();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						progressBar.dismiss();
					}

					@Override
					public void onFailure(int code, String msg, Throwable throwable) {
						progressBar.dismiss();
					}
				});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any RESULT_OK from AddGroupActivity reloads the list, including a plain back press
		// there.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case ADD_GROUP:
				change = true;
				initNet();
				break;

			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Always reports RESULT_OK to the caller.
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	@Override
	protected boolean hasActionBar() {
		return false;
	}
}
