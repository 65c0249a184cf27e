/*
 * Lets the user choose who can see an item (everyone, only chosen teams, or everyone except chosen
 * teams) and hands that choice back to the calling screen as an activity result. On create it
 * fetches the team list from the server and fills two parallel lists, one per team mode, each
 * ending with an entry that opens the group editor. The type field holds the current mode; the
 * three mode rows and the two adapters' selection callbacks update it, and choosing teams in one
 * list clears the other. Submit packs the type, a display label and a JSON array of team codes
 * into the result intent.
 */
package com.belsara.permission;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsara.adapter.PermissionAdapter;
import com.dorremex.constants.URLConstant;
import com.ralsaro.loadingStart.DialogingStart;
import com.ralsaro.yytsalaryv3.R;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.wrapper.app.BaseFragmentActivity;
import com.calrovel.wrapper.view.XListView;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.openapi.OpenApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择可见范围
 */
public class PermissionListActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private XListView xlistview_check;
	private XListView xlistview_uncheck;

	private ImageView backIv;
	private LinearLayout publicLl;
	private LinearLayout protectedLl;
	private LinearLayout privateLl;
	private ImageView publicSelectedIv;
	private ImageView protectedSelectedIv;
	private ImageView privateSelectedIv;

	private TextView submitIv;

	/**
	 * Request code for the group editor; onActivityResult reloads the team list only for this code
	 * with RESULT_OK.
	 */
	private final static int EDIT_GROUP = 1001;
	private OpenApi openApi = new OpenApi();
	private Dialog progressBar;

	/**
	 * Rows for the "visible to" mode: one map per team with type "1", teamcode, teamname, selected
	 * and userarray, followed by a final map holding only type "0".
	 */
	private List<Map<String, Object>> checkList;
	/**
	 * Rows for the "hidden from" mode, holding the same teams as checkList but in separate maps,
	 * so selected flags are independent; each team's userarray list is shared, and the final type
	 * "0" map is the same object in both lists.
	 */
	private List<Map<String, Object>> unCheckList;

	private PermissionAdapter checkAdapter;
	private PermissionAdapter unCheckAdapter;

	/**
	 * Current mode: "1" everyone, "2" teams chosen in checkList, "3" teams chosen in unCheckList,
	 * "0" a team mode whose selection count has dropped to zero, which blocks submit.
	 */
	private String type = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_permission_list);

		// Order matters: views and adapters must exist before bindEvents attaches listeners, and
		// initNet hands its lists to these adapters.
		initView();
		bindEvents();
		initNet();
	}

	@Override
	protected void initView() {
		super.initView();
		backIv = (ImageView) findViewById(R.id.iv_back);
		// 获取可见的listView
		xlistview_check = (XListView) findViewById(R.id.xlistview_check);
		xlistview_uncheck = (XListView) findViewById(R.id.xlistview_uncheck);
		publicLl = (LinearLayout) findViewById(R.id.ll_public);
		protectedLl = (LinearLayout) findViewById(R.id.ll_protected);
		privateLl = (LinearLayout) findViewById(R.id.ll_private);
		publicSelectedIv = (ImageView) findViewById(R.id.iv_public_selected);
		protectedSelectedIv = (ImageView) findViewById(R.id.iv_protected_selected);
		privateSelectedIv = (ImageView) findViewById(R.id.iv_private_selected);
		submitIv = (TextView) findViewById(R.id.iv_submit);
		checkAdapter = new PermissionAdapter(mContext);
		unCheckAdapter = new PermissionAdapter(mContext);

		// Built once here and reused by every initNet call, including reloads after the group
		// editor returns.
		progressBar = DialogingStart.createLoadingDialog(mContext);
	}

	@Override
	protected void bindEvents() {
		super.bindEvents();

		submitIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (type.equals("0")) {
					showToast("请至少选择一个标签！");
				} else {
					Intent intent = new Intent();
					JSONArray ja;
					String orgname;
					switch (type) {
					case "1":// 所有人可见
						intent.putExtra("type", type);
						intent.putExtra("orgname", "所有人可见");
						intent.putExtra("teaminfo", "");
						break;
					case "2":// 可见
						intent.putExtra("type", type);
						ja = new JSONArray();
						orgname = "";
						// Only team rows count; the type check skips the trailing "0" entry, which
						// has no selected key. Example: teams A and B selected give orgname "A,B"
						// and a teaminfo array holding their two teamcodes.
						for (int i = 0; i < checkList.size(); i++) {
							Map<String, Object> map = checkList.get(i);
							if (map.get("type").equals("1")
									&& Boolean.valueOf(map.get("selected")
                                    .toString())) {
								ja.put(map.get("teamcode"));
								if (orgname.equals("")) {
									orgname = map.get("teamname").toString();
								} else {
									orgname = orgname + ","
											+ map.get("teamname").toString();
								}
							}
						}
						intent.putExtra("orgname", "可见：" + orgname);
						intent.putExtra("teaminfo", ja.toString());
						break;
					case "3":// 不可见
						intent.putExtra("type", type);
						ja = new JSONArray();
						orgname = "";
						// Same collection as the "2" case, but over the hidden-from list.
						for (int i = 0; i < unCheckList.size(); i++) {
							Map<String, Object> map = unCheckList.get(i);
							if (map.get("type").equals("1")
									&& Boolean.valueOf(map.get("selected")
                                    .toString())) {
								ja.put(map.get("teamcode"));
								if (orgname.equals("")) {
									orgname = map.get("teamname").toString();
								} else {
									orgname = orgname + ","
											+ map.get("teamname").toString();
								}
							}
						}
						intent.putExtra("orgname", "不可见：" + orgname);
						intent.putExtra("teaminfo", ja.toString());
						break;
					default:
						break;
					}
					// setResult must come before finish so the caller receives the intent.
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		xlistview_check.setOnItemClickListener(new editOnItemClickListener());
		xlistview_uncheck.setOnItemClickListener(new editOnItemClickListener());

		// Runs when this adapter reports its selected count: switches to mode "2", or to "0" once
		// the count reaches zero, then clears any selection in the other list so only one team
		// mode is active.
		checkAdapter.setSelectedListener(new PermissionAdapter.SelectedCallback() {

			@Override
			public void selectedListener(int selectedNum) {
				type = "2";
				publicSelectedIv.setVisibility(View.GONE);
				privateSelectedIv.setVisibility(View.GONE);
				if (selectedNum == 0) {
					type = "0";
					protectedSelectedIv.setVisibility(View.GONE);
				} else {
					protectedSelectedIv.setVisibility(View.VISIBLE);
				}
				if (unCheckAdapter.getSelectedNum() != 0) {
					// Stops before the last index because the trailing "0" entry has no selected
					// key, and calling toString on its null value would throw.
					for (int i = 0; i < unCheckList.size() - 1; i++) {
						boolean selected = Boolean.valueOf(unCheckList.get(i)
								.get("selected").toString());
						if (selected) {
							unCheckList.get(i).put("selected", false);
						}
					}
					// Resets the adapter's count and reattaches it so the cleared rows redraw
					// unchecked.
					unCheckAdapter.initSelectedNum();
					xlistview_uncheck.setAdapter(unCheckAdapter);
				}
			}
		});

		// Mirror of the checkList callback: selecting here switches to mode "3" (or "0" at zero)
		// and clears checkList's selections.
		unCheckAdapter.setSelectedListener(new PermissionAdapter.SelectedCallback() {

			@Override
			public void selectedListener(int selectedNum) {
				type = "3";
				publicSelectedIv.setVisibility(View.GONE);
				protectedSelectedIv.setVisibility(View.GONE);
				if (selectedNum == 0) {
					type = "0";
					privateSelectedIv.setVisibility(View.GONE);
				} else {
					privateSelectedIv.setVisibility(View.VISIBLE);
				}
				if (checkAdapter.getSelectedNum() != 0) {
					for (int i = 0; i < checkList.size() - 1; i++) {
						boolean selected = Boolean.valueOf(checkList.get(i)
								.get("selected").toString());
						if (selected) {
							checkList.get(i).put("selected", false);
						}
					}
					checkAdapter.initSelectedNum();
					xlistview_check.setAdapter(checkAdapter);
				}
			}
		});

		publicLl.setOnClickListener(this);
		protectedLl.setOnClickListener(this);
		privateLl.setOnClickListener(this);
		backIv.setOnClickListener(this);
		xlistview_uncheck
				.setOnItemClickListener(new XListView.OnItemClickListener() {
					@Override
					public void onItemClick(Adapter parent, View view,
							int position, long id) {
						// Only the trailing "0" entry reacts; it opens the group editor, passing
						// "1" for this list.
						if (((Map<String, Object>) parent.getItem(position))
								.get("type").toString().equals("0")) {
							Intent intent = new Intent(mContext,
									EditGroupListActivity.class);
							intent.putExtra("type", "1");
							startActivityForResult(intent, EDIT_GROUP);
						}
					}
				});
		xlistview_check
				.setOnItemClickListener(new XListView.OnItemClickListener() {
					@Override
					public void onItemClick(Adapter parent, View view,
							int position, long id) {
						// Opens the group editor from the visible-to list, passing "2".
						if (((Map<String, Object>) parent.getItem(position))
								.get("type").toString().equals("0")) {
							Intent intent = new Intent(mContext,
									EditGroupListActivity.class);
							intent.putExtra("type", "2");
							startActivityForResult(intent, EDIT_GROUP);
						}
					}
				});
	}

	@Override
	protected boolean hasActionBar() {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back finishes without setResult, so the caller gets the activity's default cancelled
		// result.
		case R.id.iv_back:
			finish();
			break;
		// Public mode discards every team selection in both lists and hides both lists, so a later
		// submit sends an empty teaminfo.
		case R.id.ll_public:
			type = "1";
			publicSelectedIv.setVisibility(View.VISIBLE);
			xlistview_check.setVisibility(View.GONE);
			xlistview_uncheck.setVisibility(View.GONE);
			protectedSelectedIv.setVisibility(View.GONE);
			privateSelectedIv.setVisibility(View.GONE);

			if (checkAdapter.getSelectedNum() != 0) {
				for (int i = 0; i < checkList.size() - 1; i++) {
					boolean selected = Boolean.valueOf(checkList.get(i)
							.get("selected").toString());
					if (selected) {
						checkList.get(i).put("selected", false);
					}
				}
				checkAdapter.initSelectedNum();
				xlistview_check.setAdapter(checkAdapter);
			}
			if (unCheckAdapter.getSelectedNum() != 0) {
				for (int i = 0; i < unCheckList.size() - 1; i++) {
					boolean selected = Boolean.valueOf(unCheckList.get(i)
							.get("selected").toString());
					if (selected) {
						unCheckList.get(i).put("selected", false);
					}
				}
				unCheckAdapter.initSelectedNum();
				xlistview_uncheck.setAdapter(unCheckAdapter);
			}
			break;
		// Only reveals the list; type changes when a row selection fires the adapter callback.
		case R.id.ll_protected:
			publicSelectedIv.setVisibility(View.GONE);
			xlistview_check.setVisibility(View.VISIBLE);
			xlistview_uncheck.setVisibility(View.GONE);

			break;
		case R.id.ll_private:
			publicSelectedIv.setVisibility(View.GONE);
			xlistview_check.setVisibility(View.GONE);
			xlistview_uncheck.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * 网络请求
	 */
	private void initNet() {
		// Non-cancelable so the lists cannot be used before they are filled.
		progressBar.setCancelable(false);// 加载中不可取消
		progressBar.show();
		// Fresh lists on every call; the adapters keep their previous lists until setList runs in
		// onSuccess.
		checkList = new ArrayList<Map<String, Object>>();
		unCheckList = new ArrayList<Map<String, Object>>();
		RequestParams params = new RequestParams();
		params.put("json", "");
		// The response is parsed as a JSON array of team objects, each carrying a userarray of
		// members.
		openApi.post(URLConstant.getGroupTeamList, params,
                new Wo2bResHandler<String>() {
                    @Override
                    public void onSuccess(int code, String response) {

                        try {
                            JSONArray ja = new JSONArray(response);
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject jo = ja.getJSONObject(i);
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("type", "1");
                                map.put("teamcode", jo.get("teamcode"));
                                map.put("teamname", jo.get("teamname"));
                                map.put("selected", false);
                                JSONArray teamja = jo.getJSONArray("userarray");
                                List<Map<String, Object>> userList = new ArrayList<Map<String, Object>>();
                                for (int j = 0; j < teamja.length(); j++) {
                                    JSONObject teamjo = teamja.getJSONObject(j);
                                    Map<String, Object> teamMap = new HashMap<String, Object>();
                                    teamMap.put("telof", teamjo.get("telof"));
                                    teamMap.put("postname", teamjo.get("postname"));
                                    // JSONObject.get throws JSONException for a missing key, so
                                    // orgname and orgid fall back to "" and email is simply left
                                    // out; any other missing key throws to the outer catch, which
                                    // stops parsing the remaining teams and leaves the adapters
                                    // unset.
                                    try {
                                        teamMap.put("orgname", teamjo.get("orgname"));
                                    } catch (Exception e) {
                                        teamMap.put("orgname", "");
                                    }
                                    teamMap.put("mobile", teamjo.get("mobile"));
                                    teamMap.put("usertype", teamjo.get("usertype"));
                                    teamMap.put("online", teamjo.get("online"));
                                    // The userid value is stored under the key "teuseridlof".
                                    teamMap.put("teuseridlof", teamjo.get("userid"));
                                    try {
                                        teamMap.put("orgid", teamjo.get("orgid"));
                                    } catch (Exception e) {
                                        teamMap.put("orgid", "");
                                    }
                                    try {
                                        teamMap.put("email", teamjo.get("email"));
                                    } catch (Exception e) {
                                    }
                                    teamMap.put("username", teamjo.get("username"));
                                    teamMap.put("userphoto", teamjo.get("userphoto"));
                                    userList.add(teamMap);
                                }
                                map.put("userarray", userList);
                                // Shallow copy: the unCheckList row gets its own selected flag
                                // while sharing the same userarray list.
                                Map<String, Object> tempMap = new HashMap<String, Object>();
                                tempMap.putAll(map);
                                checkList.add(map);
                                unCheckList.add(tempMap);
                            }
                            // The single trailing entry that opens the group editor; having no
                            // selected key is why the clearing loops end one index early.
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("type", "0");
                            checkList.add(map);
                            unCheckList.add(map);
                            checkAdapter.setList(checkList);
                            unCheckAdapter.setList(unCheckList);
                            xlistview_check.setAdapter(checkAdapter);
                            xlistview_uncheck.setAdapter(unCheckAdapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Dismissed after parsing whether or not a JSONException occurred.
                        progressBar.dismiss();
                    }

                    @Override
                    public void onFailure(int statusCode, String content,
                                          Throwable error) {
                        // On failure the lists stay empty and the adapters keep whatever they held
                        // before.
                        progressBar.dismiss();
                    }
                });
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a confirmed edit triggers a reload; a cancelled editor leaves lists and selections
		// untouched.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case EDIT_GROUP:
				checkList.clear();
				unCheckList.clear();
				// Public mode survives the reload; a team mode falls back to "0" because its
				// selections are discarded along with the old rows.
				if (!type.equals("1")) {
					type = "0";
					protectedSelectedIv.setVisibility(View.GONE);
					privateSelectedIv.setVisibility(View.GONE);
				}
				checkAdapter.initSelectedNum();
				unCheckAdapter.initSelectedNum();
				// Points the adapters at the emptied lists so the views show nothing while initNet
				// reloads; initNet then creates new lists and sets them on success.
				checkAdapter.setList(checkList);
				unCheckAdapter.setList(unCheckList);
				xlistview_check.setAdapter(checkAdapter);
				xlistview_uncheck.setAdapter(unCheckAdapter);
				initNet();
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private class editOnItemClickListener implements
			XListView.OnItemClickListener {

		@Override
		public void onItemClick(Adapter parent, View view, int position,
				long id) {
		}

	}
}
