/*
 * Edits one department. onCreate reads the department name, parent name, id and member list from
 * the launching intent, joins the member ids, binds the views and then asks the server for the
 * department's details. The server reply fills in the manager, the parent department and the child
 * department list, and the picker results handled in onActivityResult write to the same fields.
 * Save posts the current id, parent id, name, manager id and member ids. Delete opens its confirm
 * popup only when the member list and the child list are both empty. A successful save or delete
 * finishes OrgInformation_2 when it is set, and then this activity.
 */
package com.ralsaro.addressbook;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dorremex.constants.URLConstant;
import com.dorremex.utils.MyActivityManager;
import com.ralsaro.imageview.cycle.RoundImageview;
import com.ralsaro.loadingStart.DialogingStart;
import com.ralsaro.work_time_check.ChooseSpPerson;
import com.ralsaro.yytsalaryv3.R;
import com.umeng.socialize.utils.Log;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.openapi.OpenApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import opensource.component.imageloader.core.DisplayImageOptions;
import opensource.component.imageloader.core.ImageLoader;
import opensource.component.imageloader.core.SaveImageOptions;
import opensource.component.imageloader.core.display.RoundedBitmapDisplayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrgSeetingActivity extends Activity implements View.OnClickListener{

	private ImageButton back;
	private LinearLayout ll_zhuguan_choose;
	private LinearLayout ll_uporg_choose;
	private LinearLayout ll_add_orgp;
	private Button btn_delete_org;
	private Button btn_save;
	private TextView tv_zhuguan_name;
	private TextView tv_orgp_num;
	private TextView tv_uporg_name;
	private RoundImageview iv_userphoto;
	private EditText et_org_name;
	private LayoutInflater inflater;
	private PopupWindow popupWindow;
	private View popupWindowView;
	String orgname="";//头信息部门名称
	String orgid="";//部门编号
	String upOrgName="";
	String managerName="";
	/**
	 * Set from the server's manager field or from the manager picker's personid extra. It is split
	 * on commas when the picker is launched.
	 */
	private String managerId="";//经理id
	/**
	 * Member user ids joined by commas; for example, members u1 and u2 give "u1,u2". It is sent as
	 * userids on save and passed, split, to the member picker.
	 */
	private String adduserid="";
	/**
	 * Photo address returned by the manager picker and shown through the image loader.
	 */
	private String useridphoto="";
	/**
	 * Parent department id. It stays empty until the server reply or the parent picker sets it,
	 * and an empty value is sent as "-1" on save.
	 */
	private String upOrgid="";
	/**
	 * Current members. onCreate replaces this list with the intent's OrgPList, and
	 * onActivityResult rebuilds it from picker ids. Its size is shown as the member count, and
	 * deletion is refused while it is nonzero.
	 */
	private List<SortModel> list = new ArrayList<SortModel>();
	/**
	 * Child departments from the server reply. getDate creates a new list before sending its
	 * request, and the reply handler adds to it.
	 */
	private List<Map<String,String>> childOrgList;
	private Dialog loading;
	private ImageLoader imageLoader;
	private DisplayImageOptions mOptions;
	private SaveImageOptions mSaveOptions;
	private OpenApi openApi = new OpenApi();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_org_seeting);
		MyActivityManager.getInstance().pushOneActivity(this);
		inflater = getLayoutInflater();

		loading = DialogingStart.createLoadingDialog(this);

		//得到主界面传来信息
		Intent intent=getIntent();
		//取出部门名称
		orgname=intent.getStringExtra("OrgName");
		upOrgName=intent.getStringExtra("UpOrg");//上级部门名称
		orgid=intent.getStringExtra("OrgId");//部门编号
		list = (List<SortModel>) intent.getSerializableExtra("OrgPList");
		// Joins member ids with commas and skips the separator before the first one; an empty list
		// leaves adduserid empty.
		for (SortModel user : list) {
			if(adduserid.equals("")) {
				adduserid=user.getUserid();
			}else {
				adduserid=adduserid+","+user.getUserid();
			}
		}

		// initView must run before getDate, because the reply handler writes into tv_uporg_name,
		// iv_userphoto and tv_zhuguan_name.
		initView();
		getDate();
	}

	/**
	 * Posts {"orgid": ...} as the json parameter to getOrgDetail while the loading dialog is
	 * shown. On success it fills childOrgList from childOrgs, then overwrites the manager id and
	 * name and the parent name and id from the reply, and refreshes their views. A JSON parse
	 * error or a failed request re-runs initView, which shows the values still held, such as the
	 * parent name from the intent.
	 */
	private void getDate() {

		childOrgList = new ArrayList<Map<String,String>>();


		RequestParams params = new RequestParams();
		JSONObject jo = new JSONObject();
		// A JSONException here is only printed, and the request is still sent.
		try {
			jo.put("orgid", orgid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		params.put("json", jo.toString());
		loading.show();
		openApi.post("/OrgAction/getOrgDetail", params, new Wo2bResHandler<String>() {
			@Override
			public void onSuccess(int statusCode, String result) {
				Log.i("cc", result+"--------");
				loading.dismiss();
				try {
					JSONObject obj = new JSONObject(result);
					JSONArray array = obj.getJSONArray("childOrgs");
					for (int i = 0; i < array.length(); i++) {
						JSONObject orgs = array.getJSONObject(i);
						Map<String,String> org = new HashMap<String, String>();
						org.put("childOrg", orgs.getString("childOrg"));
						org.put("childOrgname", orgs.getString("childOrgname"));
						childOrgList.add(org);
					}
					managerId = obj.getString("manager");
					managerName = obj.getString("managerName");
					upOrgName = obj.getString("preOrgName");
					upOrgid = obj.getString("preOrgid");
					tv_uporg_name.setText(upOrgName);
					// The manager photo is hidden when the reply gives an empty manager name; this
					// handler only changes its visibility and does not load an image.
					if(managerName.equals("")) {
						iv_userphoto.setVisibility(View.INVISIBLE);
					}else {
						iv_userphoto.setVisibility(View.VISIBLE);
						tv_zhuguan_name.setText(managerName);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					initView();
				}
			}

			@Override
			public void onFailure(int statusCode, String errorDesc, Throwable error) {
				loading.dismiss();
				Toast.makeText(OrgSeetingActivity.this, "数据请求出错",Toast.LENGTH_SHORT).show();
				initView();

			}
		});
	}

	/**
	 * Sets up the image loader options used later for the manager photo. bk_head is shown while
	 * loading, for an empty address and on failure; images are cached in memory and on disk and
	 * decoded as RGB_565. The method then binds the views, shows the department name as the hint
	 * of the name field, and shows the parent name, manager name and member count. It can run more
	 * than once, because getDate's error paths call it again.
	 */
	private void initView() {
		/**
		 * 网络图片指示图片
		 */
		imageLoader = ImageLoader.getInstance();
		mSaveOptions = new SaveImageOptions.Builder().medule("img").extraDir("image/").build();
		mOptions = new DisplayImageOptions.Builder() //
		.showImageOnLoading(R.drawable.bk_head) //
		.showImageForEmptyUri(R.drawable.bk_head) // 空uri时默认图片
		.showImageOnFail(R.drawable.bk_head)	// 加载失败时默认图片
		/**
		 * 是否缓存到内存
		 */
		.cacheInMemory(true)
		/**
		 * 缓存到SDCard
		 */
		.cacheOnDisc(true) //
		.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
		/**
		 * 圆角显示
		 */
		.displayer(new RoundedBitmapDisplayer(0))
		.bitmapConfig(Bitmap.Config.RGB_565)
		/**
		 * 保存图片
		 */
		.saveImageOptions(mSaveOptions)
		.build();
		et_org_name = (EditText) this.findViewById(R.id.et_org_name);
		ll_zhuguan_choose = (LinearLayout) this.findViewById(R.id.ll_zhuguan_choose);
		ll_uporg_choose = (LinearLayout) this.findViewById(R.id.ll_uporg_choose);
		ll_add_orgp = (LinearLayout) this.findViewById(R.id.ll_add_orgp);
		iv_userphoto = (RoundImageview) this.findViewById(R.id.iv_userphoto);
		tv_zhuguan_name = (TextView)this.findViewById(R.id.tv_zhuguan_name);
		tv_orgp_num = (TextView)this.findViewById(R.id.tv_orgp_num);
		tv_uporg_name = (TextView)this.findViewById(R.id.tv_uporg_name);
		btn_delete_org = (Button) this.findViewById(R.id.btn_delete_org);
		btn_save = (Button) this.findViewById(R.id.btn_save);
		back = (ImageButton) this.findViewById(R.id.back);

		Log.i("111", "list------orgname----"+orgname+","+list);
		et_org_name.setHint(orgname);
		tv_uporg_name.setText(upOrgName);
		tv_zhuguan_name.setText(managerName);
		// INVISIBLE keeps the photo's space in the layout while no manager name is known.
		if(managerName.equals("")) {
			iv_userphoto.setVisibility(View.INVISIBLE);
		}else {
			iv_userphoto.setVisibility(View.VISIBLE);
		}
		tv_orgp_num.setText(""+list.size());
		//监听
		ll_zhuguan_choose.setOnClickListener(this);
		ll_uporg_choose.setOnClickListener(this);
		ll_add_orgp.setOnClickListener(this);
		btn_delete_org.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	/**
	 * Dispatches by view id. The three pickers are started for results with codes 101 (manager),
	 * 1022 (parent department) and 1024 (members), which onActivityResult matches.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_save:
			//保存部门信息
			saveOrg();
			break;
		case R.id.ll_zhuguan_choose://主管选择

			Intent intent=new Intent(OrgSeetingActivity.this, ChooseSpPerson.class);
			intent.putExtra("type", "getzg");
			intent.putExtra("mentid", "2010005");
			// The current manager ids go to the picker as a preselection. An empty managerId
			// splits into one empty-string entry, so persons.length logs 1.
			String[] persons = managerId.split(",");
			Log.i("111", "persons.length------->"+persons.length);
			intent.putExtra("persons", persons);
			startActivityForResult(intent, 101);
			break;
		case R.id.ll_uporg_choose://上级部门选择
			Intent intent1=new Intent();
			intent1.setClass(OrgSeetingActivity.this, OrganizeList.class);
			startActivityForResult(intent1, 1022);
			break;
		case R.id.ll_add_orgp://选择部门成员添加
			Intent intent2=new Intent(OrgSeetingActivity.this, ChooseSpPerson.class);
			intent2.putExtra("type", "getPerson");
			intent2.putExtra("mentid", "2010005");
			String[] persons2 = adduserid.split(",");
			Log.i("111", "persons.length------->"+persons2.length);
			intent2.putExtra("persons", persons2);
			startActivityForResult(intent2, 1024);
			break;
		case R.id.btn_delete_org://删除部门
			// Deletion is refused first while the department has members, then while it has child
			// departments; the toast names only the first child. Only when both are empty does the
			// confirm popup open.
			if(list.size() != 0){
				Toast.makeText(OrgSeetingActivity.this, "部门有人员，无法删除", Toast.LENGTH_SHORT).show();
			}else if(childOrgList.size() != 0){
				Toast.makeText(OrgSeetingActivity.this, "部门含有" + childOrgList.get(0).get("childOrgname") + "等子部门，无法删除", Toast.LENGTH_SHORT).show();
			}else {
				dialog();
			}
			break;
		}
	}

	/**
	 * Shows the my_dialog_delete layout as a focusable popup that fills the window, placed through
	 * the delete button's window. Exit only closes the popup; success closes it and calls
	 * deleteOrg.
	 */
	private void dialog() {
		inflater=(LayoutInflater)getSystemService(this.LAYOUT_INFLATER_SERVICE);
		//加载pop样式xml
		popupWindowView =inflater.inflate(R.layout.my_dialog_delete, null);  //自定义布局
		popupWindow = new PopupWindow(popupWindowView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation((View) findViewById(R.id.btn_delete_org), Gravity.NO_GRAVITY, 0, 0);
		popupWindow.setFocusable(true);
		popupWindow.update();
		Button exit =(Button) popupWindowView.findViewById(R.id.exit);
		exit.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}});
		Button success =(Button) popupWindowView.findViewById(R.id.success);
		success.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				deleteOrg();
			}});
	}

	/**
	 * Posts {"orgid": ...} to doDeleteOrg using a local OpenApi instance. On success it finishes
	 * OrgInformation_2 when set and then this activity; on failure it only shows a toast, and the
	 * screen stays open.
	 */
	private void deleteOrg() {
		loading.show();
		OpenApi openApi = new OpenApi();
		RequestParams params = new RequestParams();
		JSONObject obj = new JSONObject();
		try {
			obj.put("orgid", orgid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		params.put("json", obj.toString());
		openApi.post(URLConstant.doDeleteOrg, params, new Wo2bResHandler<String>() {

			@Override
			public void onSuccess(int statusCode, String result) {
				Toast.makeText(OrgSeetingActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
				loading.dismiss();
				if (OrgInformation.OrgInformation_2 != null) {
				    OrgInformation.OrgInformation_2.finish();
				}
				OrgSeetingActivity.this.finish();

			}

			@Override
			public void onFailure(int statusCode, String errorDesc, Throwable error) {
				Toast.makeText(OrgSeetingActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
				loading.dismiss();

			}
		});
	}

	/**
	 * 保存
	 */
	private void saveOrg() {
		// Builds the edit request from orgid, preOrgid, orgName, manager and userids, and posts it
		// to doOrgEditor. Both callbacks dismiss the loading dialog, and on success
		// OrgInformation_2 is finished when set, followed by this activity.
		loading.show();
		OpenApi openApi = new OpenApi();
		RequestParams params = new RequestParams();
		JSONObject obj = new JSONObject();
		try {
			obj.put("orgid", orgid);
			if(upOrgid.equals("")) {
				obj.put("preOrgid", "-1");
			}else {
				obj.put("preOrgid", upOrgid);
			}

			// The typed name is trimmed. A blank entry such as "  " falls back to orgname, the
			// department name from the intent.
			if(et_org_name.getText().toString().trim().equals("")) {
				obj.put("orgName", orgname);
			}else {
				obj.put("orgName", et_org_name.getText().toString().trim());
			}

			obj.put("manager", managerId);
			obj.put("userids",adduserid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		params.put("json", obj.toString());
		openApi.post(URLConstant.doOrgEditor, params, new Wo2bResHandler<String>() {

			@Override
			public void onSuccess(int statusCode, String result) {
				Toast.makeText(OrgSeetingActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
				loading.dismiss();
				if (OrgInformation.OrgInformation_2 != null) {
				    OrgInformation.OrgInformation_2.finish();
				}
				OrgSeetingActivity.this.finish();

			}

			@Override
			public void onFailure(int statusCode, String errorDesc, Throwable error) {
				Toast.makeText(OrgSeetingActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
				loading.dismiss();

			}
		});
	}

	/**
	 * Only non-null result data is handled, whatever the result code, and it is matched by the
	 * request codes set in onClick.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if(data != null ){
			if(requestCode==101){//主管选择
				tv_zhuguan_name.setText(data.getStringExtra("personname"));
				managerId = data.getStringExtra("personid");
				useridphoto=data.getStringExtra("useridphoto");//头像

				// An empty personid from the manager picker hides the photo; otherwise the
				// returned photo address is loaded with mOptions.
				if(managerId.equals("")) {
					iv_userphoto.setVisibility(View.INVISIBLE);
				}else {
					iv_userphoto.setVisibility(View.VISIBLE);
					imageLoader.displayImage(useridphoto, iv_userphoto, mOptions);
				}
			}else if(requestCode==1022){//上级部门选择
				tv_uporg_name.setText(data.getStringExtra("name"));
				upOrgid = data.getStringExtra("id");

			}else if(requestCode==1024){//部门成员修改
				// The member picker's personid string replaces the list. For "a,b" it builds two
				// SortModel entries holding only their ids, joins them back into adduserid "a,b"
				// and shows 2. An empty string leaves the list and adduserid cleared and shows 0.
				list.clear();
				adduserid="";
				if(!"".equals(data.getStringExtra("personid"))) {
					String[] ids = data.getStringExtra("personid").split(",");
					for(String id:ids){
						SortModel user = new SortModel();
						user.setUserid(id);
						list.add(user);
						}
					for (SortModel user : list) {
						if(adduserid.equals("")) {
							adduserid=user.getUserid();
						}else {
							adduserid=adduserid+","+user.getUserid();
						}
					}
					tv_orgp_num.setText(""+list.size());
				}else {
					tv_orgp_num.setText("0");
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
