/*
 * Shows the company or team record fetched from "/PersonSetAction/getCompanyInfo" and decides
 * which actions appear from two inputs: whether the in-memory user is the creator ("1") and the
 * "type" status extra. Creators can open CompanyNameChanger (request 1012) unless the status is
 * "ok", and the button opens Qy_selectTo (request 1011). When that chain returns data, this screen
 * passes it back with code 1011 and finishes, so the whole certification flow closes together.
 */
package com.system.seeting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorremex.utils.MyActivityManager;
import com.ralsaro.loadingStart.DialogingStart;
import com.ralsaro.yytsalaryv3.R;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.manager.user.UserManager;
import com.calrovel.xxx.webapp.openapi.OpenApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <代办认证界面>
 */
public class Qy_Information extends Activity implements View.OnClickListener {
	 private RelativeLayout changename;
	 private TextView name;
	 private TextView id;
	 private TextView type;
	 private TextView user;
	 private TextView phone;
	 private TextView tvdate;
	 private TextView usernums;
	 private TextView btn_oktonext;
	 private UserManager mUserManager;
	 private ImageView iv_back;
	 private LinearLayout lin_change;
	 private String typeqy="";
	 private OpenApi openApi = new OpenApi();
	 private Dialog loading;
	 private TextView tv_date;
	 private ImageView iv_zhangzi;
	 	@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.qy_information);
			mUserManager = UserManager.getInstance();
			MyActivityManager.getInstance().pushOneActivity(this);
			loading = DialogingStart.createLoadingDialog(this);
			typeqy =getIntent().getStringExtra("type");
			iv_back = (ImageView) findViewById(R.id.iv_back);
			iv_zhangzi=(ImageView) findViewById(R.id.iv_zhangzi);
			iv_back.setOnClickListener(this);
			
			name = (TextView) findViewById(R.id.name);
		    id = (TextView) findViewById(R.id.id);
		    type = (TextView) findViewById(R.id.type);
		    user = (TextView) findViewById(R.id.user);
		    phone = (TextView) findViewById(R.id.phone);
		    tvdate = (TextView) findViewById(R.id.tvdate);
		    usernums = (TextView) findViewById(R.id.usernums);
		    btn_oktonext = (TextView) findViewById(R.id.btn_oktonext);
		    lin_change=(LinearLayout) findViewById(R.id.lin_change);
		    tv_date=(TextView) findViewById(R.id.tv_date);
		    
		    if(!"1".equals(mUserManager.getMemoryUser().getIsCreator())){//如果不是组长
		    	lin_change.setVisibility(View.GONE);
		    }
		    
		    changename=(RelativeLayout) findViewById(R.id.changename);
		    changename.setOnClickListener(this);
		    btn_oktonext.setOnClickListener(this);
		    if("1".equals(mUserManager.getMemoryUser().getIsCreator())){//只有组长有按钮
		    	btn_oktonext.setVisibility(View.VISIBLE);
		    }else{
		    	btn_oktonext.setVisibility(View.GONE);
		    }
		    
		    
		    // Approved status hides the button and rename section, shows the stamp image, and
		    // relabels the date field as the approval date.
		    if("ok".equals(typeqy)){//如果是已认证
		    	btn_oktonext.setVisibility(View.GONE);
		    	iv_zhangzi.setVisibility(View.VISIBLE);
		    	btn_oktonext.setVisibility(View.GONE);
		    	tv_date.setText("通过日期");
		    	lin_change.setVisibility(View.GONE);//改团队名称
		    }else if("no".equals(typeqy)){//如果认证失败
		    	btn_oktonext.setVisibility(View.VISIBLE);
		    	
		    }else if("loading".equals(typeqy)){//如果是认证中
		    	btn_oktonext.setVisibility(View.GONE);
		    	iv_zhangzi.setVisibility(View.VISIBLE);
		    }else if("again".equals(typeqy)){//再次申请
		    	btn_oktonext.setVisibility(View.VISIBLE);
		    }else if("".equals(typeqy)){
		    	btn_oktonext.setVisibility(View.GONE);
		    	iv_zhangzi.setVisibility(View.VISIBLE);
		    }
		    getdata();
		}
	 	private void getdata(){
	 		loading.show();
	 		RequestParams params = new RequestParams();
			JSONObject jsonObj = new JSONObject();
			// An empty JSON object is sent; the server identifies the company without input.
			params.put("json", jsonObj.toString());
			
			openApi.post("/PersonSetAction/getCompanyInfo", params, new Wo2bResHandler<String>() {

						@Override
						public void onSuccess(int arg0, String result) {
							// Dismissed before parsing, so the dialog closes even if the JSON is
							// malformed.
							loading.dismiss();
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(result);
								name.setText(jsonObject.getString("companyname"));//公司名称 
							    id.setText(jsonObject.getString("companycode"));//企业编号
							    // Codes map as 1 team, 2 certified company, 98 public-welfare and
							    // 99 official organisation; any other value leaves the label as
							    // laid out.
							    String tyid = jsonObject.getString("odbctype");
							    if("1".equals(tyid)){//企业类型
							    	type.setText("团队");
							    }else  if("2".equals(tyid)){
									type.setText("认证企业");
								}else  if("98".equals(tyid)){
									type.setText("公益组织");
								}else  if("99".equals(tyid)){
									type.setText("官方组织");
								}
							    user.setText(jsonObject.getString("username"));//法人 
							    phone.setText(jsonObject.getString("mobile"));//公司电话
							    // A missing founding date is swallowed so the staff count below is
							    // still filled. Any other missing key raises JSONException, which
							    // skips the remaining fields but keeps those already set.
							    try{
							    tvdate.setText(jsonObject.getString("startupdate"));//成立日期
							    }catch(Exception e){
							    	
							    }
							    usernums.setText(jsonObject.getString("total"));//员工人数
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int arg0, String arg1, Throwable arg2) {
							loading.dismiss();
							Toast.makeText(getApplicationContext(), "数据请求失败", Toast.LENGTH_LONG).show();
						}
					});  
	 	}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.changename:
				// Creator and status are checked again at click time, so an approved company
				// cannot be renamed.
				if("1".equals(mUserManager.getMemoryUser().getIsCreator())){//只有组长有按钮
					if(!"ok".equals(typeqy)){//已认证后不可改名
						Intent intent3 = new Intent(Qy_Information.this,CompanyNameChanger.class);
						startActivityForResult(intent3, 1012);
					}
				}
				break;
			case R.id.btn_oktonext:
				Intent intent3 = new Intent(Qy_Information.this,Qy_selectTo.class);
				startActivityForResult(intent3, 1011);
				break;
			}
		}
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// A null result intent (for example, after backing out) is ignored for both request
			// codes.
			if(data!=null){
				if(requestCode==1011){
					Intent inten = new Intent();
					inten.putExtra("xx", "xx");
					// The child's data is forwarded with code 1011 whatever resultCode it
					// returned, then this screen finishes so the flow unwinds to its caller.
					setResult(1011,data);
					finish();
				}else if(requestCode==1012){
					// Shows the new name locally without refetching the company record.
					name.setText(data.getStringExtra("name"));
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
