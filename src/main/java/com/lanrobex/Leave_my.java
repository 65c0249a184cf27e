/*
 * A leave-request form: applicant and organization come from the in-memory user, while type,
 * reason, leave person and approvers come back from child activities through onActivityResult,
 * keyed by request code. Saving validates the fields, then a popup picks save-only (from = 1) or
 * save-and-submit (from = 2). from() posts the form as JSON on a worker thread and hands the reply
 * to the handler as message 100. On success the returned document id is kept in Docia and, in
 * submit mode, initsave posts it for approval and reports as message 101. dialog() reads from to
 * decide whether leaving needs confirmation.
 */
package com.lanrobex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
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
import com.ralsaro.loadingStart.DialogingStart;
import com.ralsaro.work_time_check.ChooseSpPerson;
import com.ralsaro.yytsalaryv3.R;
import com.calrovel.xxx.webapp.manager.user.UserManager;
import com.dornezo.myview.EditNumberoneLister;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class Leave_my extends Activity {
	private ImageButton back_leave;
	private Button select_no;
	private  TextView  beizhu;
	private TextView username;
	private  TextView  work;
	
	private LinearLayout ll_leave_out_start;
	private TextView leave_out_start_text;
	private TextView leave_out_end_text;

	private LinearLayout ll_leave_out_end;
	private EditText leave_et_d;
	private TextView day_now;
	private LinearLayout ll_appshenqing;
	private LinearLayout ll_leave_beacuse;
	private LinearLayout ll_leave_lei;
	private TextView leave_lei;
	
	private TextView add_person;
	private RelativeLayout rel_selectper;
	
	private LinearLayout ll_leaveusername;
	private TextView leave_username;
	
	private LayoutInflater inflater;
	private View popupWindowView;
	private PopupWindow popupWindow;
	
	private Button leave_save;
	private Dialog loading;
	
	/**
	 * Dialog ids understood by onCreateDialog: 1 builds a date picker, 2 a 24-hour time picker.
	 */
	private static final int DATA_PICKER_ID = 1;
	private static final int DATA_PICKER_ID_time = 2;
	
	/**
	 * Date and time parts picked for the start; onDateSet and onTimeSet write them when down is 0,
	 * as zero-padded strings except the hour.
	 */
	private String year_ = "";
	private String month_ = "";
	private String day_ = "";
	private String hour_ = "";
	private String minute_ = "";
	
	/**
	 * Same parts for the end, written when down is 1.
	 */
	private String year_e = "";
	private String month_e = "";
	private String day_e = "";
	private String hour_e = "";
	private String minute_e = "";
	
	/**
	 * Third set of parts, written when down is any other value; no text view is updated from them.
	 */
	private String year_ea = "";
	private String month_ea = "";
	private String day_ea = "";
	private String hour_ea = "";
	private String minute_ea = "";
	
	/**
	 * Selects which of the three part sets the picker callbacks fill; it starts at 0, the start
	 * set.
	 */
	private int down = 0;
	
	/**
	 * Code of the chosen leave type, set from the DIC_CODE extra of request 100; while it is
	 * empty, saving is blocked.
	 */
	private String lei_code = "";
	
	/**
	 * Leave reason returned by request 200; it is also passed back into the reason editor so that
	 * screen opens with the current text.
	 */
	private String leave_beacuse="";
	
	/**
	 * Request values, copied from the views and fields when save is pressed and read later by the
	 * worker thread in from().
	 */
	private String orgid;
	private String leavetype;
	private String leavedate;
	private String leavedateto;
	private String days;
	private String remark;
	private String docid;
	/**
	 * Document id returned by a successful save; it is sent as docid on the next save and as the
	 * document to submit in initsave.
	 */
	private String Docia="";
	/**
	 * Comma-separated approver ids from request 1013; empty means none chosen, which switches
	 * initsave to submit type 2.
	 */
	private String Spuserid = "";
	/**
	 * Leave person id, defaulted to the current user in onCreate and replaced by request 1011.
	 */
	private String ohemid = "";
	/**
	 * Department of the leave person; it stays empty unless a person is picked through request
	 * 1011.
	 */
	private String ohemdept = "";
	
	/**
	 * Save mode: 0 none pending, 1 save only, 2 save and submit; reset to 0 when a save fails.
	 */
	private int from = 0;
	
	/**
	 * Workflow id returned with the approvers and sent as wftid.
	 */
	private String MBid = "";
	
	UserManager manager = UserManager.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.leave_my);
		loading= DialogingStart.createLoadingDialog(this);
		
		back_leave = (ImageButton)this.findViewById(R.id.back_leave);
		MyActivityManager.getInstance().pushOneActivity(this);
		
		back_leave.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog();
			}
		});
		
		
		select_no = (Button)this.findViewById(R.id.btn_wq);
		select_no.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The document list is opened for result 10000, so this form finishes when that
				// list returns with data.
				Intent intent = new Intent(Leave_my.this, No_from_No.class);
				intent.putExtra("objid", "2030004");
				startActivityForResult(intent, 10000);
			}
		});
		
		
		beizhu = (TextView)this.findViewById(R.id.beizhu);
		username = (TextView)this.findViewById(R.id.username);
		// Header shows the logged-in user's name and organization name.
		username.setText(manager.getMemoryUser().getUsername());
		
		
		work = (TextView)this.findViewById(R.id.work);
		work.setText(manager.getMemoryUser().getOrgname());
		
		
		
		
				 ll_leave_out_start=(LinearLayout) this.findViewById(R.id.ll_leave_out_start);
				 leave_out_start_text=(TextView) this.findViewById(R.id.leave_out_start_text);
				 leave_out_end_text=(TextView) this.findViewById(R.id.leave_out_end_text);
				 
						
						ll_leave_out_start.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								Time_select.gettime1(Leave_my.this, leave_out_start_text);
								
							}
						});
						ll_leave_out_end=(LinearLayout) this.findViewById(R.id.ll_leave_out_end);			
						ll_leave_out_end.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View arg0) {
												 Time_select.gettime1(Leave_my.this, leave_out_end_text);
												
											}
										});
		
				 
		leave_et_d = (EditText)this.findViewById(R.id.leave_et_d);
		EditNumberoneLister.setEtliSter(leave_et_d);
		day_now = (TextView)this.findViewById(R.id.day_now);
		// Today's date shown as yyyy-MM-dd, for display only; it is not sent with the request.
		SimpleDateFormat   sDateFormat   =   new   SimpleDateFormat("yyyy-MM-dd");     
		String   date   =   sDateFormat.format(new   Date()); 
		day_now.setText(date);
		
		ll_appshenqing = (LinearLayout)this.findViewById(R.id.ll_appshenqing);
		ll_appshenqing.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
			}
		});
		
		ll_leave_beacuse = (LinearLayout)this.findViewById(R.id.ll_leave_beacuse);
		ll_leave_beacuse.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Leave_my.this, Leave_beacuse.class);
				intent.putExtra("title", "请假原因");
				intent.putExtra("beizhu", leave_beacuse);
				startActivityForResult(intent, 200);
				
			}
		});
		
		ll_leave_lei  = (LinearLayout)this.findViewById(R.id.ll_leave_lei );
		leave_lei= (TextView)this.findViewById(R.id.leave_lei);
		
		
		ll_leave_lei.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Leave_my.this, Guihuanfangshi.class);
				intent.putExtra("in", "leave");
				startActivityForResult(intent, 100);
				
			}
		});
		
		
		add_person = (TextView)this.findViewById(R.id.add_person);
		rel_selectper  = (RelativeLayout)this.findViewById(R.id.rel_selectper );
		rel_selectper.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Leave_my.this, ChooseSpPerson.class);
				intent.putExtra("type", "ChooseSP");
				intent.putExtra("mentid", "2030004");
				// Passes the current approver ids so the chooser can show them; with none chosen,
				// splitting an empty string yields one empty element, so the array length is 1.
				String[] persons = Spuserid.split(",");
				Log.i("111","persons.length------->"+ persons.length);
				intent.putExtra("persons", persons);
				startActivityForResult(intent, 1013);
			}
		});
		
		
		ll_leaveusername = (LinearLayout)this.findViewById(R.id.ll_leaveusername);
		leave_username = (TextView)this.findViewById(R.id.leave_username);
		// The leave person defaults to the current user until request 1011 replaces it.
		leave_username.setText(manager.getMemoryUser().getUsername());
		ohemid = manager.getMemoryUser().getUserid();
		ll_leaveusername.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Leave_my.this, ChooseSpPerson.class);
				intent.putExtra("type", "ChooseSP");
				intent.putExtra("mentid", "");
				intent.putExtra("typeselect", "选择请假人");
				String[] persons = ohemid.split(",");
				Log.i("111","persons.length------->"+ persons.length);
				intent.putExtra("persons", persons);
				startActivityForResult(intent, 1011);
			}
		});
		
		
		leave_save = (Button)this.findViewById(R.id.btn_save);
		
		leave_save .setOnClickListener(new OnClickListener() {
			
			

			@Override
			public void onClick(final View v) {
				
				// Copy the form into the request fields before validating; days is taken untrimmed
				// while both date texts are trimmed.
				orgid = manager.getMemoryUser().getOrgid();
				leavetype = lei_code;
				leavedate = leave_out_start_text.getText().toString().trim();
				days = leave_et_d.getText().toString();
				leavedateto = leave_out_end_text.getText().toString().trim();
				remark = leave_beacuse;
				docid = Docia;
				
				
				// Any empty required value shows the incomplete-form toast and nothing is sent.
				if (leavetype.isEmpty() || days.isEmpty() || remark.isEmpty()
											|| leavedateto.isEmpty()
											|| leavedate.isEmpty()
					) {
				Toast.makeText(Leave_my.this, "表单未填写完整，请填写后再操作！",
										Toast.LENGTH_LONG).show();
				} else if( TimerDatacommpare.DateCompare(leavedate, leavedateto)){
					// Reached when TimerDatacommpare.DateCompare reports true for the start and
					// end texts; the form is then rejected as having wrong times.
					Toast.makeText(Leave_my.this, "表单中时间选择错误，请检查后再操作！",
										Toast.LENGTH_LONG).show();
								}else if("0".equals(days)){
								// Only the exact text "0" is rejected here; a value such as "00"
								// passes through.
								Toast.makeText(Leave_my.this, "请输入正确的请假天数", Toast.LENGTH_LONG).show();
				}else{
					
					// A full-screen focusable popup offers two choices: its exit button saves
					// only, and its success button saves then submits.
					inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
					popupWindowView = inflater.inflate(R.layout.my_dialog_from_save, null);
					popupWindow = new PopupWindow(popupWindowView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
								true);
					popupWindow.setBackgroundDrawable(new BitmapDrawable());
					popupWindow.showAtLocation((View) findViewById(R.id.btn_save), Gravity.NO_GRAVITY, 0, 0);
					popupWindow.setFocusable(true);
					popupWindow.update();
					Button exit = (Button) popupWindowView.findViewById(R.id.exit);
					exit.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
								// The mode must be set before from() starts, since the handler
								// reads it when the reply arrives.
								from = 1;
								from();
								popupWindow.dismiss();
							
						}
					});
					Button success = (Button) popupWindowView.findViewById(R.id.success);
					success.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
									from = 2;
									from();
									popupWindow.dismiss();
					
						}
					});
					
					
				}
				
			}
		});
		
	}
	private void from(){
		// The loading dialog stays up until the handler gets message 100 or 101.
		loading.show();
		new Thread() {
			@Override
			public void run() {
				try {
					String path = Contents.getLeaveSubmit;
					ValueInfo valueInfo = new ValueInfo();
					JSONObject jo = new JSONObject();
					jo.put("ohemdept", ohemdept);
					jo.put("orgid", orgid);
					jo.put("ohemid", ohemid);
					jo.put("leavetype", leavetype);
					// Date texts must contain a space, and the part before it is sent as the date.
					// With no space, indexOf gives -1, substring throws, and the outer catch sends
					// an empty message 100.
					jo.put("leavedate", leavedate.substring(0,leavedate.indexOf(" ")) );
				
					jo.put("leavedateto", leavedateto.substring(0,leavedateto.indexOf(" ")));
					// The part after the space picks the half day: exactly "上午" after trimming
					// gives 1, anything else 2, so "yyyy-MM-dd 上午" sends leavetime 1. If this
					// block throws, both half days fall back to 1.
					try{
						if ( "上午".equals(leavedate.substring(leavedate.indexOf(" "),leavedate.length()).trim()) ){
							jo.put("leavetime", "1");
						}else {
							jo.put("leavetime", "2");
						}
						if ( "上午".equals(leavedateto.substring(leavedateto.indexOf(" "),leavedateto.length()).trim()) ){
							jo.put("leavetimeto", "1");
						}else {
							jo.put("leavetimeto", "2");
						}
					}catch (Exception exception){
						jo.put("leavetimeto", "1");
						jo.put("leavetime", "1");
					}
					
					jo.put("days", days);
					jo.put("remark", remark);
					jo.put("docid", docid);
					
					valueInfo.addValue("json", jo.toString());
					// The raw reply string travels as msg.obj to the handler on the main thread.
					handler.sendMessage(handler.obtainMessage(100,
							HttpPostClient.post(path, valueInfo)));
				} catch (Exception e) {
					e.printStackTrace();
					// On failure, message 100 carries no object, so the handler's JSON parse
					// throws and the retry toast is shown.
					handler.sendEmptyMessage(100);
				}
				super.run();
			}
		}.start();
		
	}
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		// Pickers open at the current date or time.
		Calendar c = Calendar.getInstance();
		switch (id) {
		case DATA_PICKER_ID:
			Log.v("Test","--------start---------->");
			return new DatePickerDialog(this,onDateSetListener, c.get(Calendar.YEAR),
					c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		case DATA_PICKER_ID_time:
			Log.v("Test","--------start---------->");
			// The final true makes the time picker 24-hour.
			return new TimePickerDialog(this,onTimeSetListener,c.get(Calendar.HOUR_OF_DAY),c.get(Calendar.MINUTE),true);
		}
		return super.onCreateDialog(id);
	}
	
	DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			Log.v("Test","-------------?"+year);
			// monthOfYear is zero-based, so values below 9 are months 1 to 9 and get a leading
			// zero: 4 becomes "05" and 11 becomes "12". Days below 10 are padded too.
			if(down == 0){
			year_ = new StringBuilder(String.valueOf(year)).toString();
			if (monthOfYear < 9) {
				month_ = "0" + (monthOfYear + 1);
			} else {
				month_ = new StringBuilder(String.valueOf((monthOfYear + 1))).toString();
			}
			if (dayOfMonth < 10) {
				day_ = "0" + dayOfMonth;
			} else {
				day_ = new StringBuilder(String.valueOf(dayOfMonth)).toString();
			}
			// The start text joins the date with the stored hour and minute; before a time is
			// picked those are empty, so the text ends in " :".
			leave_out_start_text.setText(new StringBuilder(String.valueOf(year_)).append("-").append(month_).append("-")
					.append(day_)
					.append(" ")
					.append(hour_).append(":").append(minute_));
			}else if(down == 1){
				year_e = new StringBuilder(String.valueOf(year)).toString();
				if (monthOfYear < 9) {
					month_e = "0" + (monthOfYear + 1);
				} else {
					month_e = new StringBuilder(String.valueOf((monthOfYear + 1))).toString();
				}
				if (dayOfMonth < 10) {
					day_e = "0" + dayOfMonth;
				} else {
					day_e = new StringBuilder(String.valueOf(dayOfMonth)).toString();
				}
				leave_out_end_text.setText(new StringBuilder(String.valueOf(year_e)).append("-").append(month_e).append("-")
						.append(day_e)
						.append(" ")
						.append(hour_e).append(":").append(minute_e));
			}else {
				year_ea = new StringBuilder(String.valueOf(year)).toString();
				if (monthOfYear < 9) {
					month_ea = "0" + (monthOfYear + 1);
				} else {
					month_ea = new StringBuilder(String.valueOf((monthOfYear + 1))).toString();
				}
				if (dayOfMonth < 10) {
					day_ea = "0" + dayOfMonth;
				} else {
					day_ea = new StringBuilder(String.valueOf(dayOfMonth)).toString();
				}
			}
			
			System.out.print(year
					+ " "
					+ monthOfYear
					+ "  "
					+ (dayOfMonth));
		}
	};
	
	TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// Only minutes are padded: hour 9 and minute 5 give "9" and "05". No view is updated
			// here; the times appear only after the next date pick.
			if(down == 0){
				hour_ = new StringBuilder(String.valueOf(hourOfDay)).toString();
				if (minute < 10) {
					minute_ = "0" + (minute);
				} else {
					minute_ = new StringBuilder(String.valueOf((minute))).toString();
				}
			}else if(down == 1){
				hour_e = new StringBuilder(String.valueOf(hourOfDay)).toString();
				if (minute < 10) {
					minute_e = "0" + (minute);
				} else {
					minute_e = new StringBuilder(String.valueOf((minute))).toString();
				}
			}else {
				hour_ea = new StringBuilder(String.valueOf(hourOfDay)).toString();
				if (minute < 10) {
					minute_ea = "0" + (minute);
				} else {
					minute_ea = new StringBuilder(String.valueOf((minute))).toString();
				}
			}
			
			System.out.println(new StringBuilder(String.valueOf(hourOfDay)).append("-").append(minute));
			
		}
	};
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Message 100 is the save reply and 101 the submit reply; both dismiss the loading
			// dialog first.
			if( msg.what == 100 ){
			   loading.dismiss();
			   String result = (String) msg.obj;
				try {
					JSONObject Jobject = new JSONObject(result);
					// Status "1" means saved, and data holds the document id. It must be in Docia
					// before initsave runs, because the submit request reads it.
					if("1".equals(Jobject.getString("status"))){
						Docia = Jobject.getString("data");
						// Save-only mode opens the document list and finishes this form.
						if(from == 1){
							Toast.makeText(Leave_my.this, "单据已保存成功！",Toast.LENGTH_LONG).show();
							Intent intent = new Intent(Leave_my.this, No_from_No.class);
							intent.putExtra("objid", "2030004");
							startActivityForResult(intent, 10000);
							finish();
						}else{
							initsave();
						}
						
					}else{
						// A refused save resets the mode, so the back button asks for confirmation
						// again.
						from = 0;
						FromInformatioin_show.information(Leave_my.this, Jobject);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					from = 0;
					Toast.makeText(Leave_my.this, "保存失败，请重试！", Toast.LENGTH_LONG).show();
				}
			}else if( msg.what == 101 ){
				loading.dismiss();
				try {
					String result = (String) msg.obj;
					// Unlike message 100, a parse error here only prints the stack trace and
					// leaves the form open.
					Log.i("xxxxxx", result);
					JSONObject Jobject;
					Jobject = new JSONObject(result);
					if("1".equals(Jobject.getString("status"))){
						Toast.makeText(Leave_my.this, "已成功提交",Toast.LENGTH_LONG).show();
						finish();
					}else{
						FromInformatioin_show.information(Leave_my.this, Jobject);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			

			super.handleMessage(msg);
		};
		// Submits the saved document for approval on a worker thread and posts the reply as
		// message 101.
		private void initsave(){
			new Thread(){
				public void run() {
					try {
						String path = Contents.getApproveyessub;
						ValueInfo valueInfo = new ValueInfo();
						JSONObject jo = new JSONObject();
						jo.put("mentid",  "2030004");
						jo.put("docid", Docia);
						// With no approvers chosen it sends submittype 2 and an empty returntype;
						// otherwise it sends 5 and returntype 0, and the chosen ids go as
						// dynamicuser.
						if("".equals(Spuserid)){
							jo.put("submittype", "2");
							jo.put("returntype", "");
						}else{
							jo.put("submittype", "5");
							jo.put("returntype", "0");
						}
						jo.put("wftid", MBid);
						jo.put("rejectproc", "");
						jo.put("submitproc","1");
						jo.put("nextuser","");
						jo.put("opinion", "请审批");
						jo.put("audiosize", "0");
						jo.put("audiofile", "");
						jo.put("audioname", "");
						jo.put("dynamicuser", Spuserid);
						JSONArray array;
						array = new JSONArray();
						jo.put("arrayfileid", "");
						valueInfo.addValue("json", jo.toString());
						handler.sendMessage(handler.obtainMessage(101,
								HttpPostClient.post(path, valueInfo)));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					super.run();
				};
			}.start();
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results without data change nothing, whatever the request code.
		if(data != null){
		if(requestCode == 100){
			
			leave_lei.setText(data.getExtras().getString("DIC_NAME"));
			lei_code = data.getExtras().getString("DIC_CODE");
			
		}else if(requestCode == 200){
			leave_beacuse = data.getExtras().getString("leave_beacuse");
			beizhu.setText(leave_beacuse);
			
		}else if(requestCode == 10000){
			// The document list returned, which closes this form.
			Leave_my.this.finish();
		}else if(requestCode == 1011){
			leave_username.setText(data.getExtras().getString("personname"));
			ohemid = data.getExtras().getString("personid");
			// The department is set only through this chooser.
			ohemdept = data.getExtras().getString("orginid");
		}else if (requestCode == 1013) {
			add_person.setText(data.getStringExtra("personname"));
			Spuserid = data.getStringExtra("personid");
			// The approver chooser also returns the workflow id used as wftid on submit.
			MBid = data.getStringExtra("mbid");
		}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * Reads the stream to its end in 1024-byte chunks and closes both streams; an empty stream
	 * yields an empty array.
	 */
	private byte[] read(InputStream is) throws Exception {
		byte buff[] = new byte[1024];
		int len = 0;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		while ((len = is.read(buff)) != -1) {
			baos.write(buff, 0, len);
		}
		baos.close();
		is.close();
		return baos.toByteArray();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Back opens the same confirmation as the on-screen back button.
			dialog();
		}
		return false;
	}
	private void dialog(){
		// Once save-only mode is chosen, leaving needs no confirmation. Otherwise a full-screen
		// popup asks: exit just closes it, and success finishes the activity.
		if(from == 1){
			finish();
		}else{
			inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			popupWindowView = inflater.inflate(R.layout.my_dialog_biaodan, null);
			popupWindow = new PopupWindow(popupWindowView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
						true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.showAtLocation((View) findViewById(R.id.back_leave), Gravity.NO_GRAVITY, 0, 0);
			popupWindow.setFocusable(true);
			popupWindow.update();
			Button exit = (Button) popupWindowView.findViewById(R.id.exit);
			exit.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			Button success = (Button) popupWindowView.findViewById(R.id.success);
			success.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
					popupWindow.dismiss();
				}
			});
		}

	}
}
