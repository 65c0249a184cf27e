/*
 * Shows one department's members and its child departments. Members come from
 * OrganizeListActivity's static listGroup/listBook pair, matched by org id, or from the intent's
 * "OrgPList" for the special unassigned-members name. Child departments are fetched from the
 * server. A member row opens OrgUserEditActivity. A child row opens another OrgInformation for
 * that child, passing the current breadcrumb as its parent label, so the screens stack as the user
 * drills down. The change button forwards name, id, parent label and member list to
 * OrgSeetingActivity. The static OrgInformation_2 holds the most recently created or resumed
 * instance for other code to reach.
 */
package com.ralsaro.addressbook;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.alltools.PublicUtils;
import com.velmerix.AddrssBooksGroupData;
import com.dorremex.utils.MyActivityManager;
import com.ralsaro.imageview.cycle.RoundImageview;
import com.ralsaro.loadingStart.DialogingStart;
import com.ralsaro.yytsalaryv3.R;
import com.umeng.socialize.utils.Log;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.openapi.OpenApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import opensource.component.imageloader.core.DisplayImageOptions;
import opensource.component.imageloader.core.ImageLoader;
import opensource.component.imageloader.core.SaveImageOptions;
import opensource.component.imageloader.core.display.RoundedBitmapDisplayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrgInformation extends Activity implements View.OnClickListener {
	/**
	 * Each onCreate and onResume overwrites this, so it holds the most recently shown instance.
	 * It is cleared when that instance is destroyed.
	 */
	public static Activity OrgInformation_2;
	private ImageButton back;
	private ImageLoader imageLoader;
	private SaveImageOptions mSaveOptions;
	private DisplayImageOptions mOptions;
	private TextView tv_org_name;
	private TextView tv_company_name;
	private TextView tv_no_org_num;
	private Button btn_change;
	private LinearLayout ll_org_list;
	private LinearLayout ll_base_org_p_list;
	private OpenApi openApi = new OpenApi();
	/**
	 * Child departments are kept in response order. Each index matches the OrgItemOnClickListener
	 * index given to the row built from it.
	 */
	private List<AddrssBooksGroupData> listGroup = new ArrayList<AddrssBooksGroupData>();
	/**
	 * Members of this department. The list stays empty unless onCreate finds the org id in the
	 * static lists or initView reads the intent list.
	 */
	private List<SortModel> list = new ArrayList<SortModel>();

	// 加载对话框
	private Dialog loading;
	// 传值变量
	String preOrgName;
	String orgname;
	/**
	 * This is set only by getDate from the server response.
	 */
	String preOrgid;
	String orgid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OrgInformation_2 = this;
		setContentView(R.layout.activity_org_information);
		MyActivityManager.getInstance().pushOneActivity(this);
		loading = DialogingStart.createLoadingDialog(this);
		Intent intent = getIntent();
		orgname = intent.getStringExtra("OrgName");
		preOrgName = intent.getStringExtra("UpOrg");
		orgid = intent.getStringExtra("OrgId");
		// The OrgId extra is required, because equals is called on it. The loop does not stop at
		// the first match, so the last match wins. It relies on listGroup and listBook sharing
		// indexes: the member list for listGroup entry i is listBook entry i.
		for (int i = 0; i < OrganizeListActivity.listGroup.size(); i++) {
			if (orgid.equals(OrganizeListActivity.listGroup.get(i).getOrgid())) {
				list = OrganizeListActivity.listBook.get(i);
			}
		}
		Log.i("111", "list------orgname----" + orgname + "," + list.size());
		// initView must run before the request is made: it binds ll_org_list and tv_company_name,
		// which the request callbacks use.
		initView();
		getBaseOrgList(orgid);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resuming an earlier screen in the stack makes it the current instance again.
		OrgInformation_2 = this;
	}

	@Override
	protected void onDestroy() {
		// The field is cleared only if it still points here, so destroying an older screen does
		// not clear a newer one.
		if (OrgInformation_2 == this) {
			OrgInformation_2 = null;
		}
		super.onDestroy();
	}

	/**
	 * Fetches this department's parent name and id and rewrites the breadcrumb as "parent > name".
	 * On a parse error or a failed request it runs initView again, which inflates the member rows
	 * once more.
	 */
	private void getDate() {
		RequestParams params = new RequestParams();
		JSONObject jo = new JSONObject();
		try {
			jo.put("orgid", orgid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		params.put("json", jo.toString());
		loading.show();
		openApi.post("/OrgAction/getOrgDetail", params,
				new Wo2bResHandler<String>() {
					@Override
					public void onSuccess(int code, String result) {
						Log.i("cc", result + "--------");
						loading.dismiss();
						JSONObject obj;
						try {
							obj = new JSONObject(result);
							preOrgName = obj.getString("preOrgName");
							preOrgid = obj.getString("preOrgid");
							tv_company_name.setText(preOrgName + " > " + orgname);
						} catch (JSONException e) {
							e.printStackTrace();
							initView();
						}
					}

					@Override
					public void onFailure(int code, String msg,
							Throwable throwable) {
						loading.dismiss();
						Toast.makeText(OrgInformation.this, "数据请求出错",
								Toast.LENGTH_SHORT).show();
						initView();
					}
				});
	}

	@SuppressWarnings("unchecked")
	private void initView() {
		// The loader options are built here, before the member loop that uses mOptions to load
		// photos.
		imageLoader = ImageLoader.getInstance();
		mSaveOptions = new SaveImageOptions.Builder().medule("img")
				.extraDir("image/").build();
		mOptions = new DisplayImageOptions.Builder()
				// 设置图片下载过程中显示的图片
				.showImageOnLoading(R.drawable.bk_head)
				// 设置加载URL为空时显示的图片
				.showImageForEmptyUri(R.drawable.bk_head)
				// 设置加载错误的图片
				.showImageOnFail(R.drawable.bk_head)

				// 设置下载的图片是否缓存在内存中
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisc(true)
				// 设置Exif信息
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(0))
				.bitmapConfig(Bitmap.Config.RGB_565)
				// 设置保存图片参数
				.saveImageOptions(mSaveOptions).build();
		btn_change = (Button) findViewById(R.id.btn_change);
		btn_change.setOnClickListener(this);
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(this);
		tv_org_name = (TextView) findViewById(R.id.tv_org_name);
		tv_company_name = (TextView) findViewById(R.id.tv_company_name);
		tv_no_org_num = (TextView) findViewById(R.id.tv_no_org_num);
		ll_org_list = (LinearLayout) findViewById(R.id.ll_org_list);
		ll_base_org_p_list = (LinearLayout) findViewById(R.id.ll_base_org_p_list);
		tv_org_name.setText(orgname);
		// When the UpOrg extra is missing, preOrgName is null and the breadcrumb reads "null >
		// name".
		tv_company_name.setText(preOrgName + " > " + orgname);
		// The OrgName extra is required, because equals is called on it. For the unassigned group
		// the change button is hidden and the member list comes from the intent instead of the
		// static lookup.
		if (orgname.equals("尚未分配成员")) {
			btn_change.setVisibility(View.INVISIBLE);
			list = (List<SortModel>) getIntent().getSerializableExtra("OrgPList");
		}
		for (int i = 0; i < list.size(); i++) {
			View orgItem = getLayoutInflater().inflate(R.layout.org_item, null);
			TextView tv_org_name = (TextView) orgItem
					.findViewById(R.id.tv_org_name);
			tv_org_name.setText(list.get(i).getName());
			TextView tv_orgp_num = (TextView) orgItem
					.findViewById(R.id.tv_orgp_num);
			tv_orgp_num.setVisibility(View.GONE);
			RoundImageview userphoto = (RoundImageview) orgItem
					.findViewById(R.id.iv_userphoto);
			TextView tv_userphoto = (TextView) orgItem
					.findViewById(R.id.tv_userphoto);
			// Only an exactly empty photo string takes the text avatar. Any other value, null
			// included, is passed to the image loader.
			if (!"".equals(list.get(i).getUserphoto())) {
				userphoto.setVisibility(View.VISIBLE);
				tv_userphoto.setVisibility(View.GONE);
				imageLoader.displayImage(list.get(i).getUserphoto(), userphoto,
						mOptions);
			} else {
				// The name must be non-empty, because the substring calls below index its last
				// character.
				String name = list.get(i).getName();
				userphoto.setVisibility(View.GONE);
				tv_userphoto.setVisibility(View.VISIBLE);
				tv_userphoto.setTextSize(12);
				// Names of up to two characters are shown whole. Longer ones show their last two,
				// e.g. "Zhang" (length 5) gives substring(3, 5) = "ng".
				if (name.length() < 3) {
					tv_userphoto.setText(list.get(i).getName());
				} else {
					tv_userphoto.setText(list.get(i).getName()
							.substring(name.length() - 2, name.length()));
				}
				// 按姓名最后一个字的拼音选择头像背景
				String lastSpell = PublicUtils.getSpells(name.substring(
						name.length() - 1, name.length()));
				// The background is chosen by the first branch that matches the string
				// PublicUtils.getSpells returns for the name's last character. A result of "m" or
				// "6" picks mn_user_bk. Anything that matches no branch falls back to ab_user_bk.
				if ("a".equals(lastSpell) || "b".equals(lastSpell)
						|| "1".equals(lastSpell)) {
					tv_userphoto.setBackground(getResources().getDrawable(
							R.drawable.ab_user_bk));
				} else if ("c".equals(lastSpell) || "d".equals(lastSpell)
						|| "2".equals(lastSpell)) {
					tv_userphoto.setBackground(getResources().getDrawable(
							R.drawable.cd_user_bk));
				} else if ("e".equals(lastSpell) || "f".equals(lastSpell)
						|| "3".equals(lastSpell)) {
					tv_userphoto.setBackground(getResources().getDrawable(
							R.drawable.ef_user_bk));
				} else if ("g".equals(lastSpell) || "h".equals(lastSpell)
						|| "3".equals(lastSpell)) {
					tv_userphoto.setBackground(getResources().getDrawable(
							R.drawable.gh_user_bk));
				} else if ("i".equals(lastSpell) || "j".equals(lastSpell)
						|| "4".equals(lastSpell)) {
					tv_userphoto.setBackground(getResources().getDrawable(
							R.drawable.ij_user_bk));
				} else if ("k".equals(lastSpell) || "l".equals(lastSpell)
						|| "5".equals(lastSpell)) {
					tv_userphoto.setBackground(getResources().getDrawable(
							R.drawable.kl_user_bk));
				} else if ("m".equals(lastSpell) || "n".equals(lastSpell)
						|| "6".equals(lastSpell)) {
					tv_userphoto.setBackground(getResources().getDrawable(
							R.drawable.mn_user_bk));
				} else if ("o".equals(lastSpell) || "p".equals(lastSpell)
						|| "7".equals(lastSpell)) {
					tv_userphoto.setBackground(getResources().getDrawable(
							R.drawable.op_user_bk));
				} else if ("q".equals(lastSpell) || "r".equals(lastSpell)
						|| "8".equals(lastSpell)) {
					tv_userphoto.setBackground(getResources().getDrawable(
							R.drawable.qr_user_bk));
				} else if ("s".equals(lastSpell) || "t".equals(lastSpell)
						|| "9".equals(lastSpell)) {
					tv_userphoto.setBackground(getResources().getDrawable(
							R.drawable.st_user_bk));
				} else if ("u".equals(lastSpell) || "v".equals(lastSpell)
						|| "0".equals(lastSpell)) {
					tv_userphoto.setBackground(getResources().getDrawable(
							R.drawable.uv_user_bk));
				} else if ("w".equals(lastSpell) || "x".equals(lastSpell)) {
					tv_userphoto.setBackground(getResources().getDrawable(
							R.drawable.wx_user_bk));
				} else if ("y".equals(lastSpell) || "z".equals(lastSpell)) {
					tv_userphoto.setBackground(getResources().getDrawable(
							R.drawable.yz_user_bk));
				} else {
					tv_userphoto.setBackground(getResources().getDrawable(
							R.drawable.ab_user_bk));
				}
			}
			// Row i's listener keeps i, so a tap opens list.get(i) from the list as it stands at
			// tap time.
			orgItem.setOnClickListener(new OrgPeopleOnClickListener(i));
			ll_base_org_p_list.addView(orgItem);
		}
	}

	/**
	 * Opens the edit screen for one member, chosen by its index in list, and shows the member's
	 * name in a toast.
	 */
	class OrgPeopleOnClickListener implements View.OnClickListener {
		int index;

		public OrgPeopleOnClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(OrgInformation.this, OrgUserEditActivity.class);
			// SortModel must be Serializable, or this cast throws ClassCastException.
			intent.putExtra("user", (Serializable) list.get(index));
			startActivity(intent);
			Toast.makeText(OrgInformation.this, list.get(index).getName(),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_change:
			Intent intent = new Intent();
			// This button is hidden for the unassigned group, so the settings screen is reached
			// only for real departments.
			intent.setClass(OrgInformation.this, OrgSeetingActivity.class);
			intent.putExtra("UpOrg", preOrgName);
			intent.putExtra("OrgName", orgname);
			intent.putExtra("OrgId", orgid);
			Log.i("111", "list------orgname----" + orgname + "," + list.size());
			// The member list is handed over as one Serializable extra, so the list object itself
			// must be serializable.
			intent.putExtra("OrgPList", (Serializable) list);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Fetches the child departments of orgid as a JSON array of objects with "orgid" and
	 * "orgname". For each child it adds a row showing the name and a member count. Row index j
	 * equals the child's position in listGroup only because listGroup starts empty and this runs
	 * once per instance, from onCreate.
	 */
	void getBaseOrgList(String orgid) {
		loading.show();
		RequestParams params = new RequestParams();
		JSONObject json = new JSONObject();
		try {
			json.put("orgid", orgid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		params.put("json", json.toString());
		openApi.post("/OrgAction/getBaseOrgList", params,
				new Wo2bResHandler<String>() {
					@Override
					public void onSuccess(int code, String result) {
						Log.i("xxx", result);
						loading.dismiss();
						try {
							JSONArray jsonArray = new JSONArray(result);
							for (int j = 0; j < jsonArray.length(); j++) {
								AddrssBooksGroupData addrssBooksGroupData = new AddrssBooksGroupData();
								JSONObject jsonObject = jsonArray
										.getJSONObject(j);
								addrssBooksGroupData.setOrgid(jsonObject
										.getString("orgid"));
								addrssBooksGroupData.setOrgname(jsonObject
										.getString("orgname"));
								// The count is the size of the static member list whose group id
								// matches. For example, a matched list of 4 members gives nums
								// "4". When no id matches, setNums is not called.
								for (int i = 0; i < OrganizeListActivity.listGroup
										.size(); i++) {
									if (addrssBooksGroupData.getOrgid().equals(
											OrganizeListActivity.listGroup
													.get(i).getOrgid())) {
										addrssBooksGroupData
												.setNums(OrganizeListActivity.listBook
														.get(i).size()
														+ "");
									}
								}
								listGroup.add(addrssBooksGroupData);
								View orgItem = getLayoutInflater().inflate(
										R.layout.org_item, null);
								TextView tv_org_name = (TextView) orgItem
										.findViewById(R.id.tv_org_name);
								tv_org_name.setText(addrssBooksGroupData
										.getOrgname());
								TextView tv_orgp_num = (TextView) orgItem
										.findViewById(R.id.tv_orgp_num);
								tv_orgp_num.setText(addrssBooksGroupData
										.getNums());
								RelativeLayout rl_photo = (RelativeLayout) orgItem
										.findViewById(R.id.rl_photo);
								// Department rows reuse the member row layout, with the avatar
								// area hidden.
								rl_photo.setVisibility(View.GONE);
								orgItem.setOnClickListener(new OrgItemOnClickListener(
										j));
								ll_org_list.addView(orgItem);
							}
							Log.i("111", "listGroup------>" + listGroup.size());
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(OrgInformation.this, "数据请求出错",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int code, String msg,
							Throwable throwable) {
						loading.dismiss();
						Toast.makeText(OrgInformation.this, "数据请求失败!", Toast.LENGTH_LONG)
								.show();
					}
				});
	}

	/**
	 * Opens another OrgInformation for a child department. The parent label passed is the whole
	 * current breadcrumb, so a screen showing "A > B" opens child "C" as "A > B > C".
	 */
	class OrgItemOnClickListener implements View.OnClickListener {

		int index;

		public OrgItemOnClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(OrgInformation.this, OrgInformation.class);
			// The breadcrumb text is read when the row is tapped, so it includes any update
			// getDate made to tv_company_name.
			intent.putExtra("UpOrg", tv_company_name.getText().toString());
			intent.putExtra("OrgName", listGroup.get(index).getOrgname());
			intent.putExtra("OrgId", listGroup.get(index).getOrgid());
			startActivity(intent);
		}

	}
}
