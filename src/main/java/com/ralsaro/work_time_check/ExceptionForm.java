/*
 * An Android screen for filling in and submitting an attendance exception form that is linked to
 * an existing document. LeaveList starts it with the extras type, docid, typename, createdate and
 * time. setDate turns type and typename into lei_code and hides the rows that type does not use.
 * onClick checks the inputs and calls commit, which builds a JSON body on a background thread,
 * posts it with HttpPostClient, and passes the reply to the handler as message 101. Results from
 * the approver picker and the category picker change the fields userIds, MBid and lei_code, which
 * commit reads later.
 */
package com.ralsaro.work_time_check;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.alltools.Time_select;
import com.dorremex.constants.URLConstant;
import com.dorremex.http.clientServices.HttpPostClient;
import com.dorremex.http.clientServices.ValueInfo;
import com.dorremex.utils.MyActivityManager;
import com.ralsaro.loadingStart.DialogingStart;
import com.ralsaro.yytsalaryv3.R;
import com.selnedor.waitwork.FormInfo;
import com.lanrobex.Guihuanfangshi;
import com.calrovel.xxx.webapp.manager.user.UserManager;
import com.calrovel.xxx.webapp.openapi.OpenApi;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class ExceptionForm extends Activity implements View.OnClickListener {
	private TextView tv_buqian_data, tv_work_time, tv_sp_person;
	private EditText tv_no_work_time;
	private	EditText et_why_change;
	/**
	 * commit uses this format to parse the createdate extra and write it back out, so the
	 * applytime it sends always has the yyyy-MM-dd shape.
	 */
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	private TextView commit;
	private ImageView back;
	private TextView tv_from_name;
	private TextView tv_from_doc;
	/**
	 * Shown by commit and dismissed by the handler when the reply arrives.
	 */
	private Dialog loading;
	private View ll_choose_person, ll_bubian_data, ll_with_list, ll_with_doc, ll_work_time, ll_no_work_time;
	private OpenApi openApi=new OpenApi();
	/**
	 * Set from the approver picker result. An empty value makes commit send submittype "2" instead
	 * of "5".
	 */
	private String userIds="";
	/**
	 * Sent as doctype. The value "13" switches both the checks in onClick and the JSON in commit
	 * to the single free-text time field instead of start and end dates.
	 */
	String lei_code="";
	String MBid = "";
	/**
	 * Captured from the two date views when commit is tapped and read later on the background
	 * thread. commit splits each value at its first space into a date part and a half-day part.
	 */
	private String startdate = "";
	private String enddate = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyActivityManager.getInstance().pushOneActivity(this);
		setContentView(R.layout.activity_exception_form);
		loading = DialogingStart.createLoadingDialog(this, "玩命加载中...");
		initView();
		setDate();
	}

	private void initView() {
		tv_buqian_data = (TextView) findViewById(R.id.tv_buqian_data);
		tv_work_time = (TextView) findViewById(R.id.tv_work_time);
		
		ll_bubian_data = (RelativeLayout) findViewById(R.id.ll_bubian_data);
		ll_bubian_data.setOnClickListener(this);
		ll_work_time = (RelativeLayout) findViewById(R.id.ll_work_time);
		ll_work_time.setOnClickListener(this);
		ll_no_work_time=(RelativeLayout) findViewById(R.id.ll_no_work_time);
		ll_no_work_time.setOnClickListener(this);
		tv_no_work_time=(EditText) findViewById(R.id.tv_no_work_time);
		tv_sp_person=(TextView) findViewById(R.id.tv_sp_person);
		et_why_change=(EditText) findViewById(R.id.et_why_change);
		back=(ImageView) findViewById(R.id.iv_back);
		back.setOnClickListener(this);
		commit=(TextView) findViewById(R.id.iv_commit);
		commit.setOnClickListener(this);
		ll_with_list=findViewById(R.id.ll_with_list);
		ll_with_list.setOnClickListener(this);
		tv_from_name=(TextView) findViewById(R.id.tv_from_name);
		ll_choose_person=findViewById(R.id.ll_choose_person);
		ll_choose_person.setOnClickListener(this);
		tv_from_doc=(TextView) findViewById(R.id.tv_from_doc);
		ll_with_doc=findViewById(R.id.ll_with_doc);
		ll_with_doc.setOnClickListener(this);	
	}
	String type="";

	/**
	 * Runs once from onCreate, after initView, because it writes to views that initView looks up.
	 * type is also kept in a field for the click branches.
	 */
	private void setDate() {
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		tv_from_doc.setText(intent.getStringExtra("docid"));
		intent.getStringExtra("time");
		tv_from_name.setText(intent.getStringExtra("typename"));
		// Type 正常工时 leaves lei_code empty and keeps the default row visibility.
		if(type.equals("正常工时")){
			
		}else if(type.equals("2030004")){
			ll_no_work_time.setVisibility(View.GONE);
			
			// For type 2030004 the typename label picks a code from "1" to "12". A label that is
			// not listed leaves lei_code empty, and onClick then stops the submit with 请选择请假类型.
			switch(intent.getStringExtra("typename")){   			
				case "事假":
					lei_code="1";
					break;
				  case "病假":
					  lei_code="2";
					   break;
				  case "婚假":
					  lei_code="3";
					   break;
				  case "年假":
					  lei_code="4";
					   break;
				 case "丧假":
					 lei_code="5";
					   break;
				 case "产假":
					 lei_code="6";
					   break;
				 case "产检假":
					 lei_code="7";
					   break;
				  case "工伤":
					  lei_code="8";
					   break;
				  case "补休":
					  lei_code="9";
					   break;
				 case "陪产假":
					 lei_code="10";
					   break;
				 case "其他":
					 lei_code="11";
					   break;
				 case "调休":
					 lei_code="12";
					   break;
			}
		}else if(type.equals("2030005")){
			ll_no_work_time.setVisibility(View.GONE);
			lei_code="14";
		}else if(type.equals("出差工时")){
			lei_code="15";
		}else if(type.equals("2030007")){
			lei_code="13";
			ll_no_work_time.setVisibility(View.VISIBLE);
			ll_bubian_data.setVisibility(View.GONE);
			ll_work_time.setVisibility(View.GONE);
		}
			
	}

	@Override
	public void onClick(View v) {
		// One Intent is created per click and only the branches that start another screen fill it
		// in.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_commit:
			// 提交按钮
			startdate = tv_buqian_data.getText().toString().trim();
			enddate = tv_work_time.getText().toString().trim();
			
			  // The checks run in order and only the first one that fails shows a toast. For
			  // example, with lei_code "13" and an empty tv_no_work_time, both date checks are
			  // skipped and 加班时间为空 is shown. A date view whose text is still 请选择 counts as not
			  // chosen.
			  if (et_why_change.getText().toString().trim().equals("")) {
				  Toast.makeText(ExceptionForm.this, "单据说明为空，请填写", Toast.LENGTH_SHORT).show();
			  }else if (tv_sp_person.getText().toString().trim().equals("")) {
				  Toast.makeText(ExceptionForm.this, "审批人为空，请选择", Toast.LENGTH_SHORT).show();
			  }else if (startdate.equals("请选择") && !lei_code.equals("13")) {
				  Toast.makeText(ExceptionForm.this, "开始时间为空，请选择", Toast.LENGTH_SHORT).show();
			  }else if (enddate.equals("请选择") && !lei_code.equals("13")) {
				  Toast.makeText(ExceptionForm.this, "结束时间为空，请选择", Toast.LENGTH_SHORT).show();
			  }else if(tv_no_work_time.getText().toString().trim().equals("") && lei_code.equals("13")){
				  Toast.makeText(ExceptionForm.this, "加班时间为空，请选择", Toast.LENGTH_SHORT).show();
			  }else{
				 // The type from the launching intent chooses the string passed to commit. 出差工时
				 // becomes "2030006".
				 String type=getIntent().getStringExtra("type");
				if(type.equals("正常工时")){
						commit("");
				}else if(type.equals("2030004")){
						// Only type 2030004 needs a category code before it can be submitted.
						if(lei_code.equals("")){
							Toast.makeText(ExceptionForm.this,"请选择请假类型", Toast.LENGTH_SHORT).show();
							return;
						}
					commit("2030004");
				}else if(type.equals("2030005")){
					commit("2030005");
				}else if(type.equals("出差工时")){
					commit("2030006");
				}else if(type.equals("2030007")){
					commit("2030007");
				}
			 }
			  break;
		case R.id.ll_with_doc:
			intent.setClass(getApplicationContext(), FormInfo.class);
			intent.putExtra("status", "0");
			intent.putExtra("docid", tv_from_doc.getText().toString());
			intent.putExtra("mentid", type);
			intent.putExtra("formName", "关联单据详情");
			intent.putExtra("createuserid", UserManager.getInstance().getMemoryUser().getUserid());
			// The form for the linked document is opened with request code 1010.
			startActivityForResult(intent,1010);
			break;
		case R.id.ll_with_list:
			// Only type 2030004 lets the user change the category. The picker reply (request 100)
			// replaces both tv_from_name and lei_code.
			if(type.equals("2030004")){
				intent.setClass(ExceptionForm.this, Guihuanfangshi.class);
				intent.putExtra("in", "leave");
				startActivityForResult(intent, 100);
			}else{
				Toast.makeText(ExceptionForm.this, "当前类型不可修改", Toast.LENGTH_SHORT).show();
			}
			
			break;
		case R.id.ll_bubian_data:
			// 补签开始时间
			if(type.equals("2030005")){
				//外出
				Time_select.gettime(ExceptionForm.this,tv_buqian_data);
			}else{
				Time_select.gettime1(ExceptionForm.this,tv_buqian_data);
			}
			break;
		case R.id.ll_work_time:
			// 补签结束时间
			if(type.equals("2030005")){
				//外出
				Time_select.gettime(ExceptionForm.this,tv_work_time);
			}else{
				Time_select.gettime1(ExceptionForm.this,tv_work_time);
			}
			break;
		case R.id.ll_choose_person:
			// 审批人选择
			intent.setClass(ExceptionForm.this, ChooseSpPerson.class);
			intent.putExtra("type", "ChooseSP");
			intent.putExtra("mentid", "2020000");
			
			// The approver picker receives the ids to preselect. MBid is used if it is not empty,
			// otherwise userIds, split on commas. If both are empty, "".split(",") gives a
			// one-element array holding "".
			String[] persons=("".equals(MBid) ? userIds : MBid).split(",");
			Log.i("111", "persons.length------->"+persons.length);
			intent.putExtra("persons",persons);
			startActivityForResult(intent,1111);
			break;
		default:
			break;
		} 
	}
	/**
	 * Receives message 101 with the raw response from commit(). The dialog is dismissed before
	 * parsing. Only status "1" with substatus "1" counts as success and closes the form. A parse
	 * error shows 操作失败.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			if (msg.what == 101) {
				try {
					loading.dismiss();
					String result = (String) msg.obj;
					Log.i("xxxxxx",result);
					JSONObject Jobject = new JSONObject(result);
					if ("1".equals(Jobject.getString("status"))) {
						if ("1".equals(Jobject.getString("substatus"))) {
							Toast.makeText(ExceptionForm.this,
									"提交成功，单据号：" + Jobject.getString("data")+",您可以在待办中查看单据详情",
									Toast.LENGTH_SHORT).show();
							finish();
						}else{
							Toast.makeText(ExceptionForm.this,
									"提交失败，单据号：" + Jobject.getString("data"),
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(ExceptionForm.this, "操作失败", Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(ExceptionForm.this, "操作失败", Toast.LENGTH_SHORT).show();
				}
			}

		};
	};

	/**
	 * The network call runs on a new thread so the main thread is not blocked. The handler was
	 * created on the main thread, so message 101 brings the reply back there to update the views.
	 */
	private void commit(final String type) {
		loading.show();
		new Thread() {

			@Override
			public void run() {
				super.run();

				JSONObject jsonObject = new JSONObject();
				ValueInfo valueInfo = new ValueInfo();
				String path = URLConstant.URL + "/PformAction/addAbnormal";
				try {
					jsonObject.put("docid", "");
					jsonObject.put("orgid", UserManager.getInstance().getMemoryUser().getOrgid());
					// A createdate that cannot be parsed throws ParseException, which the outer
					// catch only logs.
					jsonObject.put("applytime", format.format(format.parse(getIntent().getStringExtra("createdate"))));
					jsonObject.put("deldocid", tv_from_doc.getText().toString());
					// When lei_code is "13", timeapp carries the typed text and the dates go out
					// blank. Otherwise each date is cut at its first space: "<date> 下午" sends
					// "<date>".
					if(lei_code.equals("13")){
						jsonObject.put("timeapp",tv_no_work_time.getText().toString().trim());
						jsonObject.put("timereal", "");
						jsonObject.put("startdate", "");
						jsonObject.put("enddate", "");
					}else{
						jsonObject.put("timeapp", "");
						jsonObject.put("timereal", "");
						jsonObject.put("startdate", startdate.substring(0, startdate.indexOf(" ")));
						jsonObject.put("enddate", enddate.substring(0,enddate.indexOf(" ")));
					}
					
					jsonObject.put("remark", et_why_change.getText().toString());

					// The text after the first space, trimmed, sets the half-day flag: "上午" gives
					// "1" and anything else gives "2". A value with no space, such as 请选择 when
					// lei_code is "13", makes indexOf return -1, so substring throws and both
					// flags fall back to "1".
					try {
						String s = startdate.substring(startdate.indexOf(" "), startdate.length()).trim();
						if("上午".equals(s)){
							jsonObject.put("starttime", "1");
						}else{
							jsonObject.put("starttime", "2");
						}
						String d = enddate.substring(enddate.indexOf(" "), enddate.length()).trim();
						if("上午".equals(d)){
							jsonObject.put("endtime", "1");
						}else{
							jsonObject.put("endtime", "2");
						}
					} catch (Exception e) {	
						jsonObject.put("starttime", "1");
						jsonObject.put("endtime", "1");
					}
					// Without approver ids the request uses submittype "2" and an empty
					// returntype. With ids it uses "5" and "0".
					if("".equals(userIds)){
						jsonObject.put("submittype", "2");
						jsonObject.put("returntype", "");
					}else{
						jsonObject.put("submittype", "5");
						jsonObject.put("returntype", "0");
					}
					
					jsonObject.put("wftid", MBid);
					jsonObject.put("dynamicuser", userIds);

					jsonObject.put("doctype", lei_code);
					valueInfo.addValue("json", jsonObject.toString());
					// HttpPostClient.post blocks this thread until the reply arrives. Its raw
					// string becomes the message's obj.
					handler.sendMessage(handler.obtainMessage(101,HttpPostClient.post(path, valueInfo)));
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}.start();

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null data Intent, for example when a picker closes without a result, leaves every
		// field as it was.
		if (data!=null) {
			// The approver reply sets the visible name, userIds and MBid together. These are later
			// read by commit and by the next opening of the picker.
			if(requestCode==1111){
				tv_sp_person.setText(data.getStringExtra("personname"));
				tv_sp_person.setTextColor(getResources().getColor(com.calrovel.wrapper.R.color.black));
				userIds = data.getStringExtra("personid");
				MBid=data.getStringExtra("mbid");
			}else if (requestCode==100){
				tv_from_name.setText(data.getExtras().getString("DIC_NAME"));
				lei_code =data.getExtras().getString("DIC_CODE");
				Log.v("xxx", "lei_code-------->"+lei_code);
			}
		}	
	}
	/**
	 * Maps a module id to a form title. An id that is not listed is returned unchanged as its own
	 * title.
	 */
	private String chooseTitle(String mentid){
		String title=null;
		switch(mentid){
			case "2030004":
				title="请假单";
			  break;
			case "2030005":
				title="外出单";
			  break;
			case "2030006":
				title="出差单";
				break;
			case "2030007":
				title="加班单";
			  break;
			case "2040002":
				title="费用申请单";
			  break;
			case "2040003":
				title="差旅费报销单";
			  break;
			case "2040008":
				title="还款申请单";
			  break;
			case "2010005":
				title="通用审批单";
			  break;
			case "2040009":
				title="奖励单";
			  break;
			case "2040006":
				title="付款申请单";
			  break;
			case "2040010":
				title="罚款单";
			  break;
			case "2040012":
				title="借款申请单";
			  break;
			default:
				title=mentid;
			  break;
		}
		return title;
	}
}
