/*
 * Collects a request form (start and end, place, reason, day count, optional collaborators and
 * approver), saves it to the server and can then send it for approval. The save button checks the
 * required fields. A full-screen popup then lets the user choose save only (from = 1) or save and
 * submit (from = 2). from() posts the form as JSON on a worker thread and hands the reply to
 * handler as message 100. After a successful save the returned document id is kept in Docia, and
 * save and submit goes on to initsave(), whose reply comes back as message 101. Pickers in other
 * activities return their choices through onActivityResult into fields that the save path reads.
 */
package com.lanrobex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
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
import com.ralsaro.loadingStart.DialogingStart;
import com.ralsaro.work_time_check.ChooseSpPerson;
import com.ralsaro.yytsalaryv3.R;
import com.calrovel.xxx.webapp.manager.user.UserManager;
import com.dornezo.myview.etNumberlister;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class Leave_from extends Activity {
	private String user_name="";
	/**
	 * Comma-separated collaborator ids returned for request 100. They are split on commas to
	 * preselect people in the chooser, and sent with semicolons in place of the commas.
	 */
	private String user_code="";
	/**
	 * Comma-separated approver ids returned for request 1013. When this is empty, initsave()
	 * submits with submittype 2 instead of 5. It is also sent as dynamicuser.
	 */
	private String Spuserid = "";
	/**
	 * Value returned as mbid together with the approver choice; initsave() sends it as wftid.
	 */
	private String MBid = "";
	private ImageButton back;
	private Button select_no;//编号信息
	private LinearLayout ll_help;//协作人信息
	private TextView help_username;//协作人员姓名
	private TextView add_person;//审批人
	private LinearLayout ll_beacuse;//离店原因
	private TextView zhuangtai;//离店状态
	private TextView day_now;//当前日期
	private Dialog loading;
	private LayoutInflater inflater;
	private PopupWindow popupWindow;
	private View popupWindowView;
	private TextView beizhu;
	private LinearLayout ll_start;//开始时间
	private TextView leave_out_start_text;
	private LinearLayout ll_end;//结束
	private TextView leave_out_end_text;
	private EditText leave_et_d;//请假时长
	private EditText leave_et_site;//请假地点
	private String sickleavedate; // 病假到期时间（暂时是空）
	private String outtime;
	private String outtimeto;
	private TextView username;// 申请人
	private TextView work;// 部门
	private Button leave_save;
	private String docid; //编号
	private RelativeLayout rel_selectper;
	private String orgid="";//组织ID
	private String outdate;//离店开始日期
	private String outdateto;//离店结束日期
	private String synergystaff;//协作人
	private String applytime;//申请日期
	private String businessplace;//出差地点
	private String businessreason;//原因备注
	private String day;//天数
	/**
	 * Document id from the last successful save. It is copied into docid on every later save click
	 * and sent by initsave(), so a retry after a failed submit carries the id already returned by
	 * the server.
	 */
	String Docia="";
	/**
	 * 0 means no choice yet or the last save failed, 1 means save only, 2 means save and submit.
	 * The handler reads it to choose the step after saving, and dialog() reads it to skip the
	 * leave confirmation.
	 */
	private int from = 0;
	private List<Map<String, Object>> addressList;
	private String work_str;
	private String username_str;
	private String zhuangtai_str;
	UserManager manager = UserManager.getInstance();
	private String year_;
	private String month_;
	private String day_;
	private String year_e;
	private String month_e;
	private String day_e;
	/**
	 * Selects whether the picker listeners fill the start fields (0) or the end fields (any other
	 * value).
	 */
	private int down=0;
	private String hour_;
	private String minute_;
	private String hour_e;
	private String minute_e;
	/**
	 * Ids handled by onCreateDialog: 1 builds a date picker and 2 a 24-hour time picker, both
	 * opened at the current date and time.
	 */
	private static final int DATA_PICKER_ID = 1;
	private static final int DATA_PICKER_ID_time = 2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leave_form);
		MyActivityManager.getInstance().pushOneActivity(this);
		// Shown by from() and dismissed by handler when a reply ends the flow.
		loading= DialogingStart.createLoadingDialog(this);
		back = (ImageButton) findViewById(R.id.back_leave);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog();
			}
		});
		beizhu = (TextView) findViewById(R.id.beizhu);
		//编号
		select_no = (Button) findViewById(R.id.select_no);
		select_no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Leave_from.this, No_from_No.class);
				//设置表单对象ID
				intent.putExtra("objid", "2030006");

				// Request 10000: any result that carries data finishes this form as well, see
				// onActivityResult. The same form id 2030006 is used as mentid for approval.
				startActivityForResult(intent, 10000);
			}
		});
		//开始时间
		leave_out_start_text = (TextView) findViewById(R.id.leave_out_start_text);
		ll_start = (LinearLayout) findViewById(R.id.ll_start);
		ll_start.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Picking is delegated to Time_select.gettime1, which is handed the text view to
				// fill. from() later splits that text at its first space into a date and a
				// half-day part.
				Time_select.gettime1(Leave_from.this,leave_out_start_text);
			}
		});
		//结束时间
		leave_out_end_text = (TextView) findViewById(R.id.leave_out_end_text);
		ll_end = (LinearLayout) findViewById(R.id.ll_end);
		ll_end.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Time_select.gettime1(Leave_from.this,leave_out_end_text);
			}
		});
		//请假时长
		leave_et_d = (EditText) findViewById(R.id.leave_et_d);
		etNumberlister.setEtliSter(leave_et_d);
		leave_et_site = (EditText) findViewById(R.id.leave_et_site);
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
	
		leave_save = (Button)findViewById(R.id.leave_save);
		leave_save.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Every form value is copied into fields here on the UI thread, because from()
				// reads them later from its worker thread.
				orgid=manager.getMemoryUser().getOrgid();
				outdate=leave_out_start_text.getText().toString().trim();
				outdateto=leave_out_end_text.getText().toString().trim();
				// Example: collaborator ids a,b are sent as a;b.
				synergystaff=user_code.replace(",", ";");
				// day_now is assigned further down in onCreate, but clicks only arrive after
				// onCreate returns, so it is set by now.
				applytime=day_now.getText().toString();
				businessplace=leave_et_site.getText().toString();
				sickleavedate="";
				businessreason=beizhu.getText().toString();
				day=leave_et_d.getText().toString();
				// After a first successful save, this carries the returned id, so resaving refers
				// to the same document.
				docid=Docia;
				// Start, end, place, reason and day count are required. Collaborators, approver
				// and number are optional.
				if(!outdate.isEmpty() && 
						!outdateto.isEmpty() &&
						!businessplace.isEmpty() &&
						!businessreason.isEmpty() &&
						!day.isEmpty()
						){
					inflater = (LayoutInflater) Leave_from.this.getSystemService(LAYOUT_INFLATER_SERVICE);  
					popupWindowView = inflater.inflate(R.layout.my_dialog_from_save, null);  
					popupWindow = new PopupWindow(popupWindowView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);  
					// A background drawable lets the popup be dismissed by the back key or by a
					// touch outside it.
					popupWindow.setBackgroundDrawable(new BitmapDrawable());  
					popupWindow.showAtLocation((View) findViewById(R.id.leave_save), Gravity.NO_GRAVITY, 0, 0);  
					popupWindow.setFocusable(true);  
					popupWindow.update();  
					Button exit=(Button) popupWindowView.findViewById(R.id.exit);
					exit.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Save only: from is set before from() so the handler stops after the
							// save.
							from=1;
							from();
							popupWindow.dismiss();
						}
					});
					Button success=(Button) popupWindowView.findViewById(R.id.success);
					success.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Save and submit: after a successful save, the handler calls
							// initsave().
							from=2;
							from();
							popupWindow.dismiss();
						}
					});
				}else{
					Toast.makeText(Leave_from.this, "表单未填写完整，请填写后再操作！", Toast.LENGTH_LONG).show();
					Log.i("xx", "11111111111");
				}
			}
		});
		//当前日期
		day_now = (TextView) findViewById(R.id.day_now);
		// Today's date in yyyy-MM-dd is shown here and sent as applytime.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String date = sDateFormat.format(new Date());
		day_now.setText(date);
		//申请人
		username = (TextView)findViewById(R.id.username);
		username.setText(manager.getMemoryUser().getUsername());
		
		//部门
		work = (TextView)findViewById(R.id.work);
		work.setText(manager.getMemoryUser().getOrgname());
		//选择协作人员
		addressList = new ArrayList<Map<String, Object>>();
		ll_help = (LinearLayout) findViewById(R.id.ll_help);
		ll_help.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Leave_from.this, ChooseSpPerson.class);
				intent.putExtra("type", "getPerson");
				intent.putExtra("typeselect", "选择协同人员");
				// An empty user_code splits into one empty string, so the chooser gets a
				// one-element array with no real id in it.
				String[] persons = user_code.split(",");
				Log.i("111", "persons.length------->"+persons.length);
				intent.putExtra("persons", persons);
				startActivityForResult(intent, 100);
			}
		});
		//协作人员姓名
		help_username = (TextView)findViewById(R.id.help_username);
		//选择人员
		add_person = (TextView) findViewById(R.id.add_person);
		rel_selectper = (RelativeLayout) findViewById(R.id.rel_selectper);
		rel_selectper.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Leave_from.this, ChooseSpPerson.class);
				intent.putExtra("type", "ChooseSP");
				intent.putExtra("mentid", "2030006");
				String[] persons = Spuserid.split(",");
				Log.i("111", "persons.length------->"+persons.length);
				intent.putExtra("persons", persons);
				startActivityForResult(intent, 1013);
			}
		});
		//离店原因
		ll_beacuse = (LinearLayout)findViewById(R.id.ll_beacuse);
		ll_beacuse.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Leave_from.this, Leave_beacuse.class);
				intent.putExtra("title", "出差原因");
				// The current reason is passed in so the editor starts from it. It is null until
				// the first save click or reason result.
				intent.putExtra("beizhu", businessreason);
				startActivityForResult(intent, 101);
			}
		});
		//离店状态
		zhuangtai =(TextView)findViewById(R.id.zhuangtai);
	}
		//表单提交
		private void from(){
			loading.show();
			new Thread() {
				@Override
				public void run() {
					try {
						String path = Contents.LEAVE_FROM_URL;
						ValueInfo valueInfo = new ValueInfo();
						JSONObject jo = new JSONObject();
						jo.put("orgid", orgid);
						// Only the part before the first space is sent as the date. With no space,
						// indexOf gives -1 and substring throws. The outer catch then posts an
						// empty reply, which the handler reports as a failed save.
						jo.put("outdate", outdate.substring(0, outdate.indexOf(" ")));
						jo.put("outdateto", outdateto.substring(0, outdateto.indexOf(" ")));
						try{
							// The trimmed text after the first space selects the half-day code: 上午
							// gives 1, anything else gives 2. If this block throws, both codes
							// fall back to 1.
							if("上午".equals(outdate.substring(outdate.indexOf(" "), outdate.length()).trim())){
								jo.put("outtime", "1");
							}else{
								jo.put("outtime", "2");
							}
							if("上午".equals(outdateto.substring(outdateto.indexOf(" "), outdateto.length()).trim())){
								jo.put("outtimeto", "1");
							}else{
								jo.put("outtimeto", "2");
							}
						}catch(Exception e){
							jo.put("outtime", "1");
							jo.put("outtimeto", "1");
						}
						jo.put("applytime", applytime);
						jo.put("businessplace", businessplace);
						jo.put("synergystaff", synergystaff);
						jo.put("businessreason", businessreason);
						jo.put("sickleavedate", sickleavedate);
						jo.put("day", day);
						jo.put("docid", docid);
						valueInfo.addValue("json", jo.toString());
						// The blocking post runs on this worker thread. Its reply goes to handler
						// as what 100 so it is processed on the UI thread.
						handler.sendMessage(handler.obtainMessage(100, HttpPostClient.post(path, valueInfo)));				
					} catch (Exception e) {
						e.printStackTrace();
						// An empty string makes new JSONObject fail in the handler, which turns it
						// into the save-failed toast.
						handler.sendMessage(handler.obtainMessage(100, ""));
					}
					super.run();
				}
			}.start();
		}
	/**
	 * Built with the no-argument constructor while the activity is constructed, so it uses the UI
	 * thread's looper. Its code can therefore touch views and toasts directly.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 100) {
				String result = (String) msg.obj;
				try {
					JSONObject Jobject = new JSONObject(result);
					// Status 1 means the form was saved; data holds the document id used by
					// initsave().
					if ("1".equals(Jobject.getString("status"))) {
						Docia=Jobject.getString("data");
						if(from ==1){
							loading.dismiss();
							Toast.makeText(Leave_from.this, "单据已保存成功！", Toast.LENGTH_LONG).show();
							// Save only ends here: the number page is opened and this form is
							// finished.
							Intent intent = new Intent(Leave_from.this, No_from_No.class);
							//设置表单对象ID
							intent.putExtra("objid", "2030006");
							startActivityForResult(intent, 10000);
							finish();
						}else {
							// Loading stays visible until message 101 arrives.
							initsave();
						}

					} else {
						// Resetting from makes dialog() ask again before leaving and lets the user
						// choose once more.
						from = 0;
						loading.dismiss();
						FromInformatioin_show.information(Leave_from.this, Jobject);
					}
				} catch (Exception e) {
					e.printStackTrace();
					from = 0;
					loading.dismiss();
					Toast.makeText(Leave_from.this, "保存失败，请重试！", Toast.LENGTH_LONG).show();
				}
			}else if(msg.what == 101){
				// On a failed submit, from stays 2 and the form stays open. A new save click then
				// resends with the same Docia.
				loading.dismiss();
				try {
					String result = (String) msg.obj;
					Log.i("xxxxxx", result);
					JSONObject Jobject = new JSONObject(result);
					if ("1".equals(Jobject.getString("status"))) {
						Toast.makeText(Leave_from.this, "已成功提交", Toast.LENGTH_LONG).show();
						finish();
					}else{
						FromInformatioin_show.information(Leave_from.this, Jobject);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			super.handleMessage(msg);
		};
		// Sends document Docia for approval under form id 2030006 on a worker thread and posts the
		// reply as what 101. Without an approver it uses submittype 2 and an empty returntype.
		// With one, it uses submittype 5 and returntype 0, and sends the approver ids as
		// dynamicuser. Only JSONException is caught, and in that case no 101 message is posted.
		private void initsave() {
			new Thread() {
				@Override
				public void run() {
					try {
						String path = Contents.getApproveyessub;
						ValueInfo valueInfo = new ValueInfo();
						JSONObject jo = new JSONObject();
						jo.put("mentid", "2030006");
						jo.put("docid", Docia);
						if("".equals(Spuserid)){
							jo.put("submittype", "2");
							jo.put("returntype", "");
						}else {
							jo.put("submittype", "5");
							jo.put("returntype", "0");								
						}
						jo.put("wftid", MBid);
						jo.put("rejectproc", "");
						jo.put("submitproc", "1");
						jo.put("nextuser", "");
						jo.put("opinion", "请审批");
						jo.put("audiosize", "0");
						jo.put("audiofile", "");
						jo.put("audioname", "");
						jo.put("dynamicuser", Spuserid);
						JSONArray ja = new JSONArray();
						jo.put("arrayfileid", "");
						valueInfo.addValue("json", jo.toString());
						handler.sendMessage(handler.obtainMessage(101, HttpPostClient.post(path, valueInfo)));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					super.run();
				}
			}.start();
		}
	};
	DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener()
	{
		
		@Override
		public void onDateSet(DatePicker view, int year,
				int monthOfYear, int dayOfMonth)
		{
			
			Log.v("Test", "-------------?" + year);
			// monthOfYear is zero-based, so 1 is added, and values below 9 are zero-padded: 8
			// becomes 09 and 9 becomes 10. Days below 10 also get a leading zero.
			if(down==0){
				year_ =  year + "";
				if(monthOfYear<9){
					month_ = "0"+(monthOfYear+1);	
				}else {
					month_ =  (monthOfYear+1) + "";
				}
				if(dayOfMonth<10){
					day_ = "0"+dayOfMonth;	
				}else {
					day_ =   dayOfMonth  + "";
				}
				// The time part comes from the last onTimeSet values for the same side, so the
				// time has to be set before the date. Unset values are concatenated as the text
				// null.
				leave_out_start_text.setText(year_+"-"+month_+"-"+ day_ +" "+hour_+":"+minute_);
			}else{
				year_e =  year + "";
				if(monthOfYear<9){
					month_e = "0"+(monthOfYear+1);	
				}else {
					month_e =  (monthOfYear+1) + "";
				}
				if(dayOfMonth<10){
					day_e = "0"+dayOfMonth;	
				}else {
					day_e =   dayOfMonth  + "";
				}
				leave_out_end_text.setText(year_e+"-"+month_e+"-"+ day_e + " " + hour_e+":"+minute_e);
			}
			System.out.print(year + " " + monthOfYear + "  " + dayOfMonth);
		}
	};
	TimePickerDialog.OnTimeSetListener onTimeSetListener =new  TimePickerDialog.OnTimeSetListener() {
		

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			if(down==0){
				// The minute is padded but the hour is not: hourOfDay 9 and minute 5 give 9 and
				// 05.
				hour_ =  hourOfDay + "";
				if(minute<10){
					minute_ = "0"+minute;
				}else {
					minute_ = minute + "";
				}
			}else{
				hour_e =  hourOfDay + "";
				if(minute<10){
					minute_e = "0"+minute;
				}else {
					minute_e = minute + "";
				}
			}
			
			System.out.println(hourOfDay + "-" + minute);
		}
	};
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		Calendar c = Calendar.getInstance();
		switch (id)
		{
			case DATA_PICKER_ID:
				Log.v("Test", "--------start---------->");
				dialog = new DatePickerDialog(
						this,onDateSetListener,
						c.get(Calendar.YEAR),
						c.get(Calendar.MONTH),
						c.get(Calendar.DATE)
				);
				break;
			case DATA_PICKER_ID_time:
				Log.v("Test", "--------start---------->");
				dialog = new TimePickerDialog(
						this,onTimeSetListener,
						c.get(Calendar.HOUR_OF_DAY),
						c.get(Calendar.MINUTE),
						true
				);
				break;
			default:
				// Any other id gets the default Activity behaviour.
				dialog = super.onCreateDialog(id);
		}
		
		return dialog;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results without data, such as a cancelled picker, leave the form unchanged. The request
		// code tells which picker answered.
		if (data != null) {
			if(requestCode==100){
				user_code=data.getStringExtra("personid");
				help_username.setText(data.getStringExtra("personname"));
			}else if (requestCode==101) {
				businessreason=data.getExtras().getString("leave_beacuse");
				beizhu.setText(businessreason);
			}else if(requestCode == 10000){
				// Any data returned from the number page closes this form.
				finish();
			}else if(requestCode==1013){
				add_person.setText(data.getStringExtra("personname"));
				Spuserid = data.getStringExtra("personid");
				// Both values arrive together from the approver chooser, and initsave() reads
				// both.
				MBid = data.getStringExtra("mbid");
		   	}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key opens the same leave confirmation as the back button. false is returned for
		// every key, and super is never called.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			dialog();
		}
		return false;
	}
	/**
	 * After a save-only choice, the form closes at once. Otherwise a full-screen popup appears:
	 * exit only closes the popup, and success finishes the activity.
	 */
	private void dialog(){
		if(from == 1){
			Leave_from.this.finish();
		}else{
			inflater = (LayoutInflater) Leave_from.this.getSystemService(LAYOUT_INFLATER_SERVICE);  
			popupWindowView = inflater.inflate(R.layout.my_dialog_biaodan, null);  
			popupWindow = new PopupWindow(popupWindowView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);  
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
					Leave_from.this.finish();
					popupWindow.dismiss();
				}
			});
		}
	}
	/**
	 * Copies the whole stream into a byte array in chunks of up to 1024 bytes until read returns
	 * -1, then closes both streams.
	 */
	private byte[] read(InputStream is) throws Exception {
		byte[] buff = new byte[1024];
		int len = 0;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		while ((len = is.read(buff)) != -1) {
			baos.write(buff, 0, len);
		}
		baos.close();
		is.close();
		return baos.toByteArray();
	}
}
