/*
 * Builds the company's organization overview. onCreate puts the logged-in user's company name into
 * two headers, then userList posts to the user-info endpoint, which returns orgs, each with a
 * nested member list. The success callback rebuilds the static listGroup and listBook in parallel,
 * so entry k of listGroup is the org whose members are entry k of listBook, and it inflates one
 * row per org into ll_org_list. One org name is handled apart: its members go to jituanUsers and
 * the layout_no_org_p row. Each row opens OrgInformation with the parent name, org name, id and
 * member list.
 */
package com.ralsaro.addressbook;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velmerix.AddrssBooksGroupData;
import com.dorremex.utils.MyActivityManager;
import com.ralsaro.loadingStart.DialogingStart;
import com.ralsaro.yytsalaryv3.R;
import com.umeng.socialize.utils.Log;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.manager.user.UserManager;
import com.calrovel.xxx.webapp.openapi.OpenApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrganizeListActivity extends Activity implements View.OnClickListener {
	private Button btn_new_org;
	private ImageButton back;
	private TextView tv_org_name,tv_company_name,tv_no_org_num; 
	private RelativeLayout layout_no_org_p;
	private LinearLayout ll_org_list;
	private Dialog loading;
	String companyName;
	private OpenApi openApi = new OpenApi();
	/**
	 * Public and static, so other classes can read them once this screen fills them. The success
	 * callback keeps them index-aligned with listBook.
	 */
	public static  List<AddrssBooksGroupData> listGroup = new ArrayList<AddrssBooksGroupData>();
	public static  List<List<SortModel>> listBook = new ArrayList<List<SortModel>>();
	/**
	 * Members of the org that is handled apart. Each successful load that contains that org
	 * replaces this list rather than adding to it, and the layout_no_org_p row hands it to
	 * OrgInformation.
	 */
	List<SortModel> jituanUsers = new ArrayList<SortModel>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_organize_list);
		MyActivityManager.getInstance().pushOneActivity(this);
		loading = DialogingStart.createLoadingDialog(this);
		companyName = UserManager.getInstance().getMemoryUser().getCompanyname();
		// initView runs first because it writes companyName into the headers and looks up
		// ll_org_list, which the asynchronous callback of userList then fills.
		initView();
		userList();
	}

	private void initView() {
		btn_new_org = (Button) findViewById(R.id.btn_new_org);
		btn_new_org.setOnClickListener(this);
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(this);
		tv_org_name =(TextView)findViewById(R.id.tv_org_name);
		tv_company_name=(TextView)findViewById(R.id.tv_company_name);
		tv_no_org_num=(TextView)findViewById(R.id.tv_no_org_num);
		layout_no_org_p = (RelativeLayout) findViewById(R.id.layout_no_org_p); 
		layout_no_org_p.setOnClickListener(this);
		ll_org_list = (LinearLayout) findViewById(R.id.ll_org_list);
		
		tv_org_name.setText(companyName);
		tv_company_name.setText(companyName);
		
	}
	



	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		case R.id.btn_new_org:
			Intent intent = new  Intent(OrganizeListActivity.this,New_OrganizeActivity.class);
			startActivity(intent);
			
			break;
		case R.id.layout_no_org_p:
				Intent intent1 = new Intent();
				intent1.setClass(OrganizeListActivity.this, OrgInformation.class);
				// This row sends a fixed display name and an empty OrgId. The Serializable cast
				// relies on jituanUsers being an ArrayList at runtime.
				intent1.putExtra("UpOrg", tv_company_name.getText().toString());
				intent1.putExtra("OrgName", "尚未分配成员");
				intent1.putExtra("OrgId", "");
				intent1.putExtra("OrgPList", (Serializable)jituanUsers);
				startActivity(intent1);
			break;
		}
			
	}	
	    void userList(){
	    	loading.show();
	    	RequestParams params = new RequestParams();
	    	// Here the json parameter is an empty string, where the other list screens send an
	    	// empty JSON object.
	    	String str="";
	    	params.put("json", str);
			openApi.post("/OrgAction/getUserInfoList", params, new Wo2bResHandler<String>(){

				@Override
				public void onSuccess(int statusCode,String result) {
					Log.i("xxx", result);
					loading.dismiss();
					JSONArray jsonArray;
					try {
						// userList runs from both onCreate and onResume, so a first visit sends
						// two requests. Clearing the lists and removing old rows on each success
						// keeps the rows from being doubled.
						listBook.clear();
						listGroup.clear();
						ll_org_list.removeAllViews();
						jsonArray = new JSONArray(result);
						// Records whether the org handled apart has appeared yet in this response,
						// because that shifts the listGroup index of every org after it.
						boolean hasJT = false;
						for(int j = 0;j < jsonArray.length();j++){
							AddrssBooksGroupData addrssBooksGroupData = new AddrssBooksGroupData();
							JSONObject jsonObject = jsonArray.getJSONObject(j);
							addrssBooksGroupData.setOrgid(jsonObject.getString("orgid"));
							addrssBooksGroupData.setOrgname(jsonObject.getString("orgname"));
							
							List<SortModel> bookData = new ArrayList<SortModel>();
							JSONArray array = jsonObject.getJSONArray("list");
							for(int i = 0;i<array.length();i++){
								JSONObject object = array.getJSONObject(i);
								SortModel sortModel = new SortModel();
								try {
									sortModel.setEmail(object.getString("email"));
								} catch (Exception e) {
									// the email field is optional
								}
								// Unlike email, these fields use getString with no local catch. A
								// missing one throws to the outer catch and stops parsing of all
								// later orgs.
								sortModel.setMobile(object.getString("mobile"));
								sortModel.setName(object.getString("username"));
								sortModel.setOrgid(object.getString("orgid"));
								sortModel.setUserid(object.getString("userid"));
								sortModel.setUserphoto(object.getString("userphoto"));
								sortModel.setPostname(object.getString("postname"));
								sortModel.setOrgname(jsonObject.getString("orgname"));
								bookData.add(sortModel);
							}
							// Matches the name exactly. This org is only counted in tv_no_org_num
							// and is not added to listGroup or listBook.
							if(addrssBooksGroupData.getOrgname().equals("集团公司"))
							{
								tv_no_org_num.setText(bookData.size()+"");
								jituanUsers = bookData;
								hasJT = true;
							}else{
								listBook.add(bookData);
								addrssBooksGroupData.setNums(bookData.size()+"");
								listGroup.add(addrssBooksGroupData);
								View orgItem = getLayoutInflater().inflate(R.layout.org_item, null);
								TextView tv_org_name  = (TextView) orgItem.findViewById(R.id.tv_org_name);
								tv_org_name.setText(addrssBooksGroupData.getOrgname());
								TextView tv_orgp_num = (TextView) orgItem.findViewById(R.id.tv_orgp_num);
								tv_orgp_num.setText(addrssBooksGroupData.getNums());
								// listGroup skips the org handled apart, so orgs after it sit one
								// place below their JSON index. Example: orgs [A, special, B] give
								// A j=0, so index 0, and B j=2, so index 2-1=1, which is B's place
								// in listGroup.
								if(hasJT)
								{
									orgItem.setOnClickListener(new OrgItemOnClickListener(j-1));
								}else
								{
									orgItem.setOnClickListener(new OrgItemOnClickListener(j));
								}
								RelativeLayout relphoto=(RelativeLayout) orgItem.findViewById(R.id.rl_photo);
								relphoto.setVisibility(View.GONE);
								ll_org_list.addView(orgItem);
							}
						}
						Log.i("111", "listGroup------>"+listGroup.size());
						// The row is shown only when this response held the org handled apart. A
						// reload without it hides the row, though jituanUsers keeps its last
						// value.
						if(hasJT)
							layout_no_org_p.setVisibility(View.VISIBLE);
						else
							layout_no_org_p.setVisibility(View.GONE);
					} catch (JSONException e) {
						// On a parse failure, rows added before the error stay on screen and the
						// visibility of layout_no_org_p is left as it was.
						e.printStackTrace();
						Toast.makeText(OrganizeListActivity.this, "数据请求失败!", Toast.LENGTH_LONG).show();
					}
				}
				@Override
				public void onFailure(int statusCode,String msg, Throwable throwable) {
					loading.dismiss();
					Toast.makeText(OrganizeListActivity.this, "数据请求失败!", Toast.LENGTH_LONG).show();
				}
		    });
	    }
	@Override
	protected void onResume() {
		super.onResume();
		userList();
	}
	
	

	/**
	 * Bound to one org row. It keeps an index and reads the static lists only at click time, so a
	 * reload that happens between binding and the click uses the refreshed lists.
	 */
	class OrgItemOnClickListener implements View.OnClickListener
	{
		int index;
		public OrgItemOnClickListener(int index)
		{
			this.index = index;
		}
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(OrganizeListActivity.this, OrgInformation.class);
			intent.putExtra("UpOrg", tv_company_name.getText().toString());
			intent.putExtra("OrgName", listGroup.get(index).getOrgname());
			intent.putExtra("OrgId", listGroup.get(index).getOrgid());
			// The cast relies on listBook holding ArrayList instances, which the success callback
			// creates.
			intent.putExtra("OrgPList", (Serializable)listBook.get(index));
			
			startActivity(intent);
		}
		
	}

}
