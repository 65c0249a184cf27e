/*
 * Loads a leave form's stored details from the server, lets the user edit it, then saves it and
 * can also submit it for approval. onCreate wires the views and starts Asytask, whose
 * onPostExecute fills the form and adds the record to list, which the save button requires. The
 * save button validates the input, then opens a popup whose two buttons set from to 1 (save only)
 * or 2 (save then submit) before from() posts on a worker thread. The handler takes the save reply
 * as message 100 and, for from 2, calls initsave, whose reply arrives as message 101. Picker
 * activities report back through onActivityResult by request code, and issave and from decide
 * whether leaving asks for confirmation.
 */
package com.galvotec.outstanding;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.app.alltools.Time_select;
import com.velmerix.Contents;
import com.dorremex.http.clientServices.HttpPostClient;
import com.dorremex.http.clientServices.ValueInfo;
import com.dorremex.utils.MyActivityManager;
import com.global.GApplication;
import com.ralsaro.loadingStart.DialogingStart;
import com.ralsaro.work_time_check.ChooseSpPerson;
import com.ralsaro.yytsalaryv3.R;
import com.lanrobex.FromInformatioin_show;
import com.lanrobex.Guihuanfangshi;
import com.lanrobex.Leave_beacuse;
import com.lanrobex.TimerDatacommpare;
import com.calrovel.xxx.webapp.manager.user.UserManager;
import com.dornezo.myview.EditNumberoneLister;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请假单据
 */
@SuppressLint("NewApi")
public class Leave_my_from extends Activity {
	/**
	 * Start date and time parts, written by the picker listeners while down is 0. hour_ and
	 * minute_ start empty, so a date picked before any time shows only a space and a colon after
	 * the date.
	 */
	private String year_ = "" , month_ = "" , day_ = "",
				 hour_ = "",minute_="";
	/**
	 * The same parts for down 1, shown in leave_out_end_text.
	 */
	private String year_e = "" ,month_e = "" ,day_e = "",
				 hour_e = "",minute_e="";
	/**
	 * Parts for any other down value; the listeners store them, but no view shows them.
	 */
	private String year_ea = "" ,month_ea = "" ,day_ea = "",
				 hour_ea = "",minute_ea="";
	private LayoutInflater inflater;
	private View popupWindowView;	
	private PopupWindow popupWindow;	
	/**
	 * Selects which of the three field sets the date and time listeners fill; it starts at 0.
	 */
	private int down=0;
	private TextView add_person,beizhu,username,work,leave_username,leave_lei,day_now,leave_out_start_text
	,leave_out_end_text,leave_out_end_text_time;
	/**
	 * Leave type code sent as leavetype. The detail load sets it and the type picker (request 100)
	 * overwrites it; saving refuses while it is empty.
	 */
	private String lei_code="";
	private String leave_beacuse ="";
	/**
	 * 0 means no action chosen, 1 means save only and 2 means save then submit. The save popup
	 * sets it, and a failed save resets it to 0.
	 */
	private int from = 0;
	/**
	 * Becomes true only after a save-only reply with status "1"; from then on, back leaves without
	 * asking.
	 */
	private boolean issave=false;
	private EditText leave_et_d;
	/**
	 * Approver ids from request 1013, split on commas to preselect people. Whether it is empty
	 * decides submittype in initsave. As "", it splits to a one-element array holding "".
	 */
	private String Spuserid ="";
	private String MBid ="";//审批目标ID
	private ImageButton back_leave;
	private String objid_str;
	private String mentid;
	private Dialog loading;
	private LinearLayout ll_time_username,ll_leaveusername,ll_leave_out_start,ll_leave_out_end,ll_leave_beacuse,ll_leave_lei;
	private Button select_no;
	/**
	 * Request values filled by the save button, the detail load and the pickers. Docia receives
	 * the saved document id from the save reply, and initsave submits that id.
	 */
	private String ohemdept,ohemid,orgid,leavetype,leavedate,leavedateto,days,remark,docid,Docia;
	UserManager manager = UserManager.getInstance();
	private RelativeLayout rel_selectper;
	private Button leave_save;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leave_my);
		MyActivityManager.getInstance().pushOneActivity(this);
		// Shown around both the detail load and the save; onPostExecute or the handler dismisses
		// it.
		loading=DialogingStart.createLoadingDialog(Leave_my_from.this);
		GApplication.getInstance().addActivity(this);
		back_leave=(ImageButton) findViewById(R.id.back_leave);
		// The back arrow follows the same rule as the hardware back key in onKeyDown.
		back_leave.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(issave){
					finish();
				}else{
					dialog();
				}
			}
		});
		select_no=(Button) findViewById(R.id.btn_wq);
		select_no.setVisibility(View.GONE);
		// The "mentid" extra goes into objid_str and the "docid" extra into mentid; Asytask sends
		// them back under those same keys. getExtras() must be non-null here.
		objid_str=getIntent().getExtras().getString("mentid");
		mentid=getIntent().getExtras().getString("docid");
		beizhu=(TextView) findViewById(R.id.beizhu);
		username=(TextView) findViewById(R.id.username);
		// Name and organisation come from the in-memory user of UserManager; the save button reads
		// orgid from the same user.
		username.setText(manager.getMemoryUser().getUsername());
		work=(TextView) findViewById(R.id.work);
		work.setText(manager.getMemoryUser().getOrgname());
		ll_leave_out_start=(LinearLayout) findViewById(R.id.ll_leave_out_start);
		leave_out_start_text=(TextView) findViewById(R.id.leave_out_start_text);
		leave_out_end_text=(TextView) findViewById(R.id.leave_out_end_text);
		ll_leave_out_start.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// from() expects this text to hold a date, a space and a half-day marker, and it
				// fails before posting when the text has no space.
				Time_select.gettime1(Leave_my_from.this,leave_out_start_text);
			}
		});
		ll_leave_out_end=(LinearLayout) findViewById(R.id.ll_leave_out_end);
		ll_leave_out_end.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Time_select.gettime1(Leave_my_from.this,leave_out_end_text);
			}
		});
		leave_et_d=(EditText) findViewById(R.id.leave_et_d);
		EditNumberoneLister.setEtliSter(leave_et_d);
		day_now=(TextView) findViewById(R.id.day_now);
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String date = sDateFormat.format(new Date());
		// Today's date stays only until the detail load replaces it with the stored application
		// date.
		day_now.setText(date);
		ll_leave_beacuse=(LinearLayout)findViewById(R.id.ll_leave_beacuse);
		ll_leave_beacuse.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(Leave_my_from.this,Leave_beacuse.class);
				intent.putExtra("title", "请假原因");
				intent.putExtra("beizhu",beizhu.getText().toString().trim());
				// Request 200; the current reason goes along as "beizhu", and the returned reason
				// lands in beizhu through onActivityResult.
				startActivityForResult(intent, 200);
			}
		});
		ll_leave_lei=(LinearLayout) findViewById(R.id.ll_leave_lei);
		leave_lei=(TextView) findViewById(R.id.leave_lei);
		ll_leave_lei.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(Leave_my_from.this,Guihuanfangshi.class);
				intent.putExtra("in","leave");
				// Request 100 returns DIC_NAME for display and DIC_CODE for lei_code.
				startActivityForResult(intent, 100);
			}
		});
		ll_leaveusername=(LinearLayout) findViewById(R.id.ll_leaveusername);
		leave_username=(TextView) findViewById(R.id.leave_username);
		ll_leaveusername.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Leave_my_from.this,
						ChooseSpPerson.class);
				intent.putExtra("type", "ChooseSP");
				intent.putExtra("mentid", "");
				intent.putExtra("typeselect", "选择请假人");
				// ohemid can still be null before the detail load, so it becomes "" and splits to
				// one empty element. A comma-separated id list splits into one entry per id.
				String str = ohemid == null ? "" : ohemid;
				String[] ss = str.split(",");
				Log.i("111","persons.length------->"+ss.length);
					intent.putExtra("persons", ss);
				// Request 1011 returns the employee name, id and department, which replace ohemid
				// and ohemdept.
				startActivityForResult(intent, 1011);
			}
		});
		add_person=(TextView) findViewById(R.id.add_person);
		rel_selectper=(RelativeLayout) findViewById(R.id.rel_selectper);
		rel_selectper.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Leave_my_from.this,
							ChooseSpPerson.class);
					intent.putExtra("type", "ChooseSP");
					intent.putExtra("mentid", "2030004");
				
					String str = Spuserid;
					String[] ss = str.split(",");
					Log.i("111","persons.length------->"+ss.length);
					intent.putExtra("persons", ss);
					// Request 1013 fills add_person, Spuserid and MBid.
					startActivityForResult(intent, 1013);			
			}
		});
		//请求数据
		loading.show();
		// The load runs once per creation. Until its onPostExecute adds a record, list stays empty
		// and the save button refuses.
		new Asytask().execute();
		leave_save=(Button) findViewById(R.id.btn_save);
		leave_save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every press rereads each field, so edits made after the detail load are what
				// gets saved.
				orgid=manager.getMemoryUser().getOrgid();
				leavetype=lei_code;
				String s_ll=leave_out_start_text.getText().toString().trim();
				String e_ll=leave_out_end_text.getText().toString().trim();
				leavedate=s_ll;
				days=leave_et_d.getText().toString().trim();
				leavedateto=e_ll;
				remark=beizhu.getText().toString().trim();
				// This needs the detail load to have added a record. If list is empty, saving
				// stops here.
				if(list.isEmpty()){
					Toast.makeText(Leave_my_from.this,"单据信息未加载，请稍后再操作！", Toast.LENGTH_LONG).show();
					return;
				}
				// Only the first record's document number is used as docid.
				docid=list.get(0).get单据号();
				if((!leavetype.isEmpty())&&(!days.isEmpty())){
					// When TimerDatacommpare.DateCompare returns true for this start and end, the
					// time range is rejected and nothing is saved.
					if(TimerDatacommpare.DateCompare(leavedate, leavedateto)){
						Toast.makeText(Leave_my_from.this,"表单中时间选择错误，请检查后再操作！", Toast.LENGTH_LONG).show();
					}else{
						// Only the exact text "0" is caught here; a value such as "0.5" passes.
						if("0".equals(days)){
							Toast.makeText(Leave_my_from.this,"请输入正确的请假天数", Toast.LENGTH_LONG).show();
						}else{
							inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						    popupWindowView = inflater.inflate(R.layout.my_dialog_from_save, null);  
						    // A full-screen, focusable popup; its exit button chooses save only
						    // and its success button chooses save then submit.
						    popupWindow = new PopupWindow(popupWindowView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);  
						    popupWindow.setBackgroundDrawable(new BitmapDrawable());  
						    popupWindow.showAtLocation((View) findViewById(R.id.btn_save), Gravity.NO_GRAVITY, 0, 0);  
						    popupWindow.setFocusable(true);  
						    popupWindow.update();
						    Button exit=(Button) popupWindowView.findViewById(R.id.exit);
						    exit.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// Set from before posting, because the handler reads it when
									// the reply arrives to decide whether to submit.
									from=1;
									from();
									popupWindow.dismiss();
								}
							});
						    Button success=(Button) popupWindowView.findViewById(R.id.success);
						    success.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									from=2;
									from();
									popupWindow.dismiss();
								}
							});
						}
					}
				}else{
					Toast.makeText(Leave_my_from.this,"表单未填写完整，请填写后再操作！", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	private void from() {
		// The loading dialog stays up until message 100 ends a save-only flow or message 101 ends
		// a submit.
		loading.show();
		new Thread(){
			public void run() {
				try {
					String path= Contents.getLeaveSubmit;
					ValueInfo valueInfo = new ValueInfo();
					JSONObject jo= new JSONObject();
					jo.put("ohemdept", ohemdept);
					jo.put("orgid", orgid);
					jo.put("ohemid", ohemid);
					jo.put("leavetype", leavetype);
					// The date part is the text before the first space. If there is no space,
					// indexOf gives -1 and substring throws. The outer catch then sends a null
					// result, and the handler reports the save as failed.
					jo.put("leavedate", leavedate.substring(0,leavedate.indexOf(" ")));
					jo.put("leavedateto", leavedateto.substring(0,leavedateto.indexOf(" ")));
					try {
						// The trimmed text after the space maps the literal "上午" to "1" and any
						// other text to "2".
						if("上午".equals(leavedate.substring(leavedate.indexOf(" "), leavedate.length()).trim())){
							jo.put("leavetime", "1");
						}else{
							jo.put("leavetime", "2");
						}
						if("上午".equals(leavedateto.substring(leavedateto.indexOf(" "), leavedateto.length()).trim())){
							jo.put("leavetimeto", "1");
						}else{
							jo.put("leavetimeto", "2");
						}
					} catch (Exception e) {
						// If that parsing throws, both half-day codes fall back to "1".
						jo.put("leavetimeto", "1");
						jo.put("leavetime", "1");
					}
					jo.put("days", days);
					jo.put("remark", remark);
					jo.put("docid", docid);
					valueInfo.addValue("json", jo.toString());
					// The reply string, or null on any exception, reaches the handler as what 100,
					// so the UI work runs on the main thread.
					handler.sendMessage(handler.obtainMessage(100,HttpPostClient.post(path,valueInfo)));
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(100, null));
				}
				super.run();
			};
		}.start();
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		final Calendar c = Calendar.getInstance();
		switch (id) { 
		// Opens on today's date; Calendar's 0-based month matches what DatePickerDialog expects.
		case DATA_PICKER_ID:
			Log.v("Test", "--------start---------->");
			dialog = new DatePickerDialog(this,onDateSetListener,c.get(Calendar.YEAR), c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH));
			break;
		case DATA_PICKER_ID_time:
			Log.v("Test", "--------start---------->");
			// A 24-hour time picker starting at the current time.
			dialog=new TimePickerDialog(this, onTimeSetListener, c
					.get(Calendar.HOUR_OF_DAY),
					c.get(Calendar.MINUTE), true);
			break;
		default: 
			dialog = super.onCreateDialog(id); 
			break; } 
			return dialog; }
	/**
	 * Dialog ids used by onCreateDialog.
	 */
	private final static int DATA_PICKER_ID = 1;

	private final static int DATA_PICKER_ID_time = 2;
 
    /* DatePicker的Listener */ 
    DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() { 
	@Override 
	public void onDateSet(android.widget.DatePicker view, int year,
			int monthOfYear, int dayOfMonth) { 
		Log.v("Test", "-------------?" + year);
		// 获取一个时间然后进行解析
		if(down==0){
			year_ = year + "";
			// monthOfYear is 0-based: values 0 to 8 become "01" to "09", and 9 to 11 become "10"
			// to "12". Days 1 to 9 are padded, so 7 becomes "07".
			if (monthOfYear < 9) {
				month_ = "0" + (monthOfYear + 1);
			} else {
				month_ = (monthOfYear + 1) + "";
			}
			if (dayOfMonth < 10) {
				day_ = "0" + dayOfMonth;
			} else {
				day_ = dayOfMonth + "";
			}
			// Stored time parts are appended as they are. Hour 9 with minute 5 gives "9:05",
			// because the hour is not padded.
			leave_out_start_text.setText(year_+"-"+month_+"-"+day_+" "+hour_+":"+minute_);
		}else if(down==1){
			year_e = year + "";
			if (monthOfYear < 9) {
				month_e = "0" + (monthOfYear + 1);
			} else {
				month_e = (monthOfYear + 1) + "";
			}
			if (dayOfMonth < 10) {
				day_e = "0" + dayOfMonth;
			} else {
				day_e = dayOfMonth + "";
			}
			leave_out_end_text.setText(year_e+"-"+month_e+"-"+day_e+" "+hour_e+":"+minute_e);
		}else{
			// For other down values, the parts are only stored.
			year_ea = year + "";
			if (monthOfYear < 9) {
				month_ea = "0" + (monthOfYear + 1);
			} else {
				month_ea = (monthOfYear + 1) + "";
			}
			if (dayOfMonth < 10) {
				day_ea = "0" + dayOfMonth;
			} else {
				day_ea = dayOfMonth + "";
			}
		}
		System.out.print(year + " " + monthOfYear + "  " + dayOfMonth);
		
	} 
}; 
    
    TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay,
				int minute) {
			if(down==0){
				// A time pick only stores parts; the text shows them on the next date pick for the
				// same down value.
				hour_=hourOfDay + "";
				if (minute < 10) {
					minute_ = "0" + minute;
				} else {
					minute_ = minute + "";
				}	
			}else if(down==1){
				hour_e=hourOfDay + "";
				if (minute < 10) {
					minute_e = "0" + minute;
				} else {
					minute_e = minute + "";
				}	
			}else{
				hour_ea=hourOfDay + "";
				if (minute < 10) {
					minute_ea = "0" + minute;
				} else {
					minute_ea = minute + "";
				}	
			}
			System.out.println(hourOfDay + "-" + minute);
			
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked, so any returned intent with a known request code is applied.
		// With null data, the fields stay as they were.
		if (data!=null) {
			if(requestCode==100){
				leave_lei.setText(data.getExtras().getString("DIC_NAME"));
				lei_code=data.getExtras().getString("DIC_CODE");
			}else if(requestCode==200){
				leave_beacuse=data.getExtras().getString("leave_beacuse");
				beizhu.setText(leave_beacuse);
			}else if(requestCode==1011){
				leave_username.setText(data.getExtras().getString("personname"));
				ohemid=data.getExtras().getString("personid");
				ohemdept=data.getExtras().getString("orginid");
			}else if(requestCode==1013){
				// Request 1013 reads extras with getStringExtra, while the other codes go through
				// getExtras().
				add_person.setText(data.getStringExtra("personname"));
				Spuserid = data.getStringExtra("personid");
				MBid = data.getStringExtra("mbid");
			}
			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Reads the stream in 1 KB chunks until read returns -1, closes both streams and returns all
	 * bytes. An empty stream yields an empty array.
	 */
	private byte[] read(InputStream is)throws Exception {
		byte[] buff = new byte[1024];
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		while(true){
			int len = is.read(buff);
			if (len==-1) {
				break;
			}
			baos.write(buff, 0, len);
		}
		baos.close();
		is.close();
		return baos.toByteArray();
	} 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes when issave is true and otherwise goes through dialog(). The method
		// returns false for every key and never calls super.onKeyDown.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(issave){
				finish();
			}else{
				dialog();
			}
		}
		return false;
	}
	private void dialog(){
		// from is 1 from the moment save-only is pressed until a failed reply resets it, so
		// leaving then needs no confirmation.
		if(from==1){
			finish();
		}else{
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    // A confirmation popup: exit only closes it, while success closes the activity.
		    popupWindowView = inflater.inflate(R.layout.my_dialog_biaodan, null);  
		    popupWindow = new PopupWindow(popupWindowView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);  
		    popupWindow.setBackgroundDrawable(new BitmapDrawable());  
		    popupWindow.showAtLocation((View) findViewById(R.id.back_leave), Gravity.NO_GRAVITY, 0, 0);  
		    popupWindow.setFocusable(true);  
		    popupWindow.update();
		    Button exit=(Button) popupWindowView.findViewById(R.id.exit);
		    exit.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
		    Button success=(Button) popupWindowView.findViewById(R.id.success);
		    success.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
					popupWindow.dismiss();
				}
			});
		}
	};
	//单据详情
	private List<Leave_my_from_info> list = new ArrayList<Leave_my_from_info>();
	/**
	 * Runs the detail request on a background thread and fills the form on the main thread.
	 */
	public class Asytask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			// A JSONException while building the request yields a null result.
			String result = null;
			try {
				String path=Contents.getDetal;
				ValueInfo valueInfo=new ValueInfo();
				JSONObject jo = new JSONObject();
				jo.put("mentid", objid_str);
				jo.put("docid",mentid);
				valueInfo.addValue("json", jo.toString());
				result= HttpPostClient.post(path, valueInfo);
			} catch (JSONException e) {
				e.printStackTrace();
				result=null;
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			// Dismissed before parsing, so the dialog closes even when parsing fails.
			loading.dismiss();
			try {
				JSONObject jsonObject = new JSONObject(result);
				// Expects data.list to be an object. Any missing key throws before list.add, which
				// leaves list empty and blocks saving.
				jsonObject=jsonObject.getJSONObject("data").getJSONObject("list");
				Leave_my_from_info info = new Leave_my_from_info();
				info.set请假日期从(jsonObject.getString("请假日期从"));
				info.set申请日期(jsonObject.getString("申请日期"));
				info.set状态(jsonObject.getString("状态"));
				info.setUserid(jsonObject.getString("userid"));
				info.set天数(jsonObject.getString("天数"));
				info.set单据号(jsonObject.getString("单据号"));
				info.set请假日期止(jsonObject.getString("请假日期止"));
				info.set部门(jsonObject.getString("部门"));
				info.set请假类别(jsonObject.getString("请假类别"));
				info.set销假时间(jsonObject.getString("销假时间"));
				info.set请假原因(jsonObject.getString("请假原因"));
				// The type code, employee id and department come straight from the reply, so
				// saving works without using any picker.
				lei_code=jsonObject.getString("leavetype");
				leave_username.setText(jsonObject.getString("请假员工"));
				ohemid=jsonObject.getString("ohemid");
				ohemdept=jsonObject.getString("ohemdept");
				list.add(info);
				// The form shows the values of the record that was just added.
				leave_lei.setText(list.get(0).get请假类别());
				leave_out_start_text.setText(list.get(0).get请假日期从());
				leave_out_end_text.setText(list.get(0).get请假日期止());
				day_now.setText(list.get(0).get申请日期());
				leave_et_d.setText(list.get(0).get天数());
				beizhu.setText(list.get(0).get请假原因());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// what 100 is the save reply and 101 is the submit reply.
			if(msg.what==100){
				String result=(String) msg.obj;
				try {
					// A null result throws here and falls to the catch below, which shows the
					// failure toast.
					JSONObject Jobject= new JSONObject(result);
					if("1".equals(Jobject.getString("status"))){
						Docia=Jobject.getString("data");
						// from 1 stops after saving; from 2 keeps the loading dialog up and goes
						// on to submit Docia.
						if(from==1){
							loading.dismiss();
		        			Toast.makeText(Leave_my_from.this,"单据已保存成功！", Toast.LENGTH_LONG).show();
		        			issave=true;
						}else{
							initsave();
						}
					}else{
						loading.dismiss();
						// Resetting from makes back ask for confirmation again.
						from = 0;
						FromInformatioin_show.information(Leave_my_from.this, Jobject);
					}
				} catch (Exception e) {
					e.printStackTrace();
					loading.dismiss();
					from = 0;
					Toast.makeText(Leave_my_from.this,"保存失败，请稍后重试！", Toast.LENGTH_LONG).show();
				}
			}else if(msg.what==101){
				loading.dismiss();
				try {
					String result=(String) msg.obj;
					Log.i("xxxxxx", result);
					JSONObject Jobject = new JSONObject(result);
					String status = Jobject.getString("status");
					// Status "1" returns result code 10000 with a "finish" extra and closes the
					// activity; any other status shows the server information.
					if("1".equals(status)){
						Toast.makeText(Leave_my_from.this,"已成功提交", Toast.LENGTH_LONG).show();
						Intent intent =new Intent();
						intent.putExtra("finish", "");
						setResult(10000,intent);
						finish();
					}else {
						FromInformatioin_show.information(Leave_my_from.this, Jobject);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			super.handleMessage(msg);
		}
		// Posts the submit request for Docia on a worker thread and sends the reply as message
		// 101.
		private void initsave() {
			new Thread() {
				public void run() {
					try {
						String path = Contents.getApproveyessub;
						ValueInfo valueInfo = new ValueInfo();
						JSONObject jo = new JSONObject();
						jo.put("mentid", "2030004");
						jo.put("docid", Docia);// 已保存的单据ID
						// With no approver chosen, submittype is "2" with an empty returntype;
						// otherwise it is "5" with "0", and the chosen ids go as dynamicuser.
						if("".equals(Spuserid)){
							jo.put("submittype", "2");
							jo.put("returntype", "");
						}else{
							jo.put("submittype", "5");
							jo.put("returntype", "0");
						}
						jo.put("wftid", MBid);// 审批目标ID
						jo.put("rejectproc", "");
						jo.put("submitproc", "1");
						jo.put("nextuser", "");
						jo.put("opinion", "请审批");// 审批意见
						jo.put("audiosize", "0");// 录音大小
						jo.put("audiofile", "");// 录音ID
						jo.put("audioname", "");// 录音名称
						jo.put("dynamicuser",Spuserid);// 手选的审批人
						JSONArray secondArray= new JSONArray();
						jo.put("arrayfileid", "");
						valueInfo.addValue("json", jo.toString());
						// Only JSONException is caught around building and posting this request.
						handler.sendMessage(handler.obtainMessage(101, HttpPostClient.post(path, valueInfo)));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					super.run();
				};
			}.start();
		}
	};
}
