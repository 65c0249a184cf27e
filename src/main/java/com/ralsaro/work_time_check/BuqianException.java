/*
 * Screen for submitting an abnormal attendance (补签) document with a start, an end, a remark and
 * optional approvers. onClick checks the form and copies the chosen start and end texts into
 * fields before commit runs. commit builds the JSON request and posts it on a background thread.
 * It hands the server reply to handler as message 101, which parses it and shows the result on the
 * UI thread. Approvers picked in ChooseSpPerson come back through onActivityResult and fill
 * userIds and MBid, which decide the workflow fields sent by commit.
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
import com.ralsaro.loadingStart.DialogingStart;
import com.ralsaro.yytsalaryv3.R;
import com.calrovel.xxx.webapp.manager.user.UserManager;

import org.json.JSONException;
import org.json.JSONObject;

public class BuqianException extends Activity implements View.OnClickListener{
	private RelativeLayout ll_no_work_time;
	private RelativeLayout ll_work_time, ll_bubian_data, ll_choose_person;
	private TextView tv_buqian_data,tv_work_time,tv_no_work_time,tv_sp_person,iv_commit;
	private ImageView iv_back;
	private Dialog loading;
	private EditText et_why_change;
	/** 选择审批人员ID集合 */
	private String userIds = "";
	/**
	 * Template ID returned by the approver picker; it is sent as wftid and, when not empty, takes
	 * priority over userIds as the preselected person list.
	 */
	String MBid = "";
	/**
	 * Snapshot of the start text taken on the UI thread at submit; commit later splits it into
	 * date and half-day parts.
	 */
	private String startdate = "";
	private String enddate = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buqian_exception);
		loading = DialogingStart.createLoadingDialog(this);
		initView();
	}

	private void initView() {
		tv_buqian_data = (TextView) findViewById(R.id.tv_buqian_data);
		tv_work_time = (TextView) findViewById(R.id.tv_work_time);
		tv_no_work_time = (TextView) findViewById(R.id.tv_no_work_time);
		tv_sp_person = (TextView) findViewById(R.id.tv_sp_person);
		iv_commit = (TextView) findViewById(R.id.iv_commit);
		iv_commit.setOnClickListener(this);
		ll_bubian_data = (RelativeLayout) findViewById(R.id.ll_bubian_data);
		ll_bubian_data.setOnClickListener(this);
		ll_work_time = (RelativeLayout) findViewById(R.id.ll_work_time);
		ll_work_time.setOnClickListener(this);
		ll_no_work_time = (RelativeLayout) findViewById(R.id.ll_no_work_time);
		ll_no_work_time.setOnClickListener(this);
		tv_buqian_data = (TextView) findViewById(R.id.tv_buqian_data);
		
		ll_choose_person = (RelativeLayout) findViewById(R.id.ll_choose_person);
		ll_choose_person.setOnClickListener(this);
		
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);

		et_why_change = (EditText) findViewById(R.id.et_why_change);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_commit:
			// Validation order matters: the start time, then the remark, then the end time. Only
			// the first failing check shows a toast, and commit runs only when all three pass.
			if (tv_buqian_data.getText().toString().trim().equals("请选择")) {
				Toast.makeText(BuqianException.this, "补签开始时间未选择",
						Toast.LENGTH_SHORT).show();
			} else if (et_why_change.getText().toString().trim()
					.equals("")) {
				Toast.makeText(BuqianException.this, "单据说明为空，请填写",
						Toast.LENGTH_SHORT).show();
			}else if (tv_work_time.getText().toString().trim().equals("请选择")) {
				Toast.makeText(BuqianException.this, "补签结束时间未选择",
						Toast.LENGTH_SHORT).show();
			} else {
				startdate = tv_buqian_data.getText().toString().trim();
				enddate = tv_work_time.getText().toString().trim();
				commit();
			}
			break;
		case R.id.ll_bubian_data:
			Time_select.gettime1(this, tv_buqian_data);
			break;
		case R.id.ll_work_time:
			Time_select.gettime1(this, tv_work_time);
			break;
		case R.id.ll_no_work_time:
			Time_select.gettime2(this, tv_no_work_time);
			break;
			case R.id.ll_choose_person:
			Intent intent = new Intent();
			intent.setClass(BuqianException.this, ChooseSpPerson.class);
			intent.putExtra("type", "ChooseSP");
			intent.putExtra("mentid", "2020000");
			// "".split(",") yields one empty string, so with nothing chosen the picker still
			// receives an array of length 1.
			String[] persons = ("".equals(MBid) ? userIds : MBid).split(",");
			Log.i("111", "persons.length------->" + persons.length);
			intent.putExtra("persons", persons);
			// Request code 1111 must match the case in onActivityResult, or the picked approvers
			// are ignored.
			startActivityForResult(intent, 1111);
			break;
		}
	}

	private void commit() {
		loading.show();
		new Thread(){
			public void run() {
				super.run();

				JSONObject jsonObject = new JSONObject();
				ValueInfo valueInfo = new ValueInfo();
				String path = URLConstant.URL+"/PformAction/addAbnormal";
				try {
					jsonObject.put("docid", "");//单据ID
					jsonObject.put("orgid",
							UserManager.getInstance().getMemoryUser()
									.getOrgid());// 组织ID
					jsonObject.put("applytime", tv_buqian_data.getText()
							.toString());// 申请日期
					jsonObject.put("timeapp", "");// 申请时间，签到时间，签退时间
					jsonObject.put("timereal", "");// 实际时间
					jsonObject.put("startdate", tv_work_time.getText().toString());// 开始时间
					jsonObject.put("enddate", tv_no_work_time.getText().toString());// 结束时间
					jsonObject.put("remark", et_why_change.getText().toString());// 备注

					// 审批开始时间：格式：“日期 + 上午/下午”
					jsonObject.put("startdate", startdate.substring(
							0, startdate.indexOf(" ")));
					// 审批结束时间：格式：“日期 + 上午/下午”
					jsonObject.put("enddate", enddate.substring(0,
							enddate.indexOf(" ")));
					jsonObject.put("remark", et_why_change.getText().toString());
				// Maps the text after the first space to a half-day code. For example, "D 上午"
				// trims to "上午" and gives "1", and any other text gives "2". If this parsing
				// throws, both codes fall back to "1".
				try {
					// 开始上\下午：1、上午；2、下午
					if ("上午".equals(startdate.substring(
							startdate.indexOf(" "), startdate.length()).trim())) {
						jsonObject.put("starttime", "1");
					} else {
						jsonObject.put("starttime", "2");
					}
					// 结束上\下午1、上午；2、下午
					if ("上午".equals(enddate.substring(enddate.indexOf(" "),
							enddate.length()).trim())) {
						jsonObject.put("endtime", "1");
					} else {
						jsonObject.put("endtime", "2");
					}
				} catch (Exception e) {
					jsonObject.put("starttime", "1");
					jsonObject.put("endtime", "1");
				}
				// With no dynamic approvers chosen, submittype is "2" and returntype is empty.
				// Once persons are picked, submittype becomes "5" and returntype "0".
				if ("".equals(userIds)) {
					jsonObject.put("submittype", "2");// 流程类型
					jsonObject.put("returntype", "");// 审批方式
				}else {
					jsonObject.put("submittype", "5");// 流程类型
					jsonObject.put("returntype", "0");// 审批方式
				}
					jsonObject.put("wftid", MBid);// MB ID
					jsonObject.put("doctype", "16");// 单据类型
					jsonObject.put("dynamicuser", userIds);// 审批人员ID
					valueInfo.addValue("json", jsonObject.toString());
					// HttpPostClient.post blocks this worker thread; its reply is passed as
					// msg.obj so that parsing and toasts happen on the handler's thread.
					Message msg = handler.obtainMessage(101,
							HttpPostClient.post(path, valueInfo));
					handler.sendMessage(msg);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			};
		}.start();
	}
	
	/**
	 * Handles only what == 101. The dialog is dismissed first so it closes even when parsing
	 * fails.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 101) {
				try {
					loading.dismiss();
					String result = (String)msg.obj;
					Log.i("xxxxxx", result);
					JSONObject Jobject = new JSONObject(result);
					// Success needs both status and substatus to be "1". If status is "1" but
					// substatus is not, the document number is still shown with a failure message.
					// A missing key or unparsable reply reaches the catch and shows "操作失败".
					if ("1".equals(Jobject.getString("status"))) {
						if ("1".equals(Jobject.getString("substatus"))) {
							Toast.makeText(BuqianException.this,"提交成功，单据号："+Jobject.getString("data") + ",您可以在待办中查看单据详情", Toast.LENGTH_SHORT)
									.show();
							finish();
						} else {
							Toast.makeText(BuqianException.this,
									"提交失败，单据号：" + Jobject.getString("data"), Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(BuqianException.this, "操作失败", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(BuqianException.this, "操作失败", Toast.LENGTH_SHORT)
							.show();
				}
			}
		};
	};
	
	// 当有审核人返回时调用
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null data Intent, for example when the picker is backed out of, leaves the previous
		// approver selection unchanged.
		if (data != null) {
			switch (requestCode) {
			case 1111:
				tv_sp_person.setText(data.getStringExtra("personname"));
				tv_sp_person.setTextColor(getResources().getColor(com.calrovel.wrapper.R.color.black));
				userIds = data.getStringExtra("personid");
				MBid = data.getStringExtra("mbid");
				break;
			}
		}
	}
}
