/*
 * Runs a form for applying to go out of the office. It fills in the applicant, the department and
 * today's date, gathers the out type, the reason and the approvers from other screens, and gathers
 * the start and end times through a time picker. Saving copies the form into fields that a
 * background thread posts to the server, and the handler reads the reply. What the handler does
 * next depends on from, which the confirm popup sets before the send: 1 ends at the document list,
 * and 2 goes on to submit the returned document id for approval in a second post. Values picked in
 * other screens come back through onActivityResult, keyed by request code.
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
import android.widget.ImageView;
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

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class Goout_my extends Activity{
	/**
	 * down picks which field group the picker listeners write: 0 is the start, 1 the end, 2 the
	 * application date, and any other value the creation date for dates; the time listener acts
	 * only on 0, 1 and 4.
	 */
	private int down=0;
	private TextView goout_datafrom_text,goout_datato_text,goout_data_text,goout_apply_data_text,beizhu_,
	goout_depart_name_text,goout_apply_person_text,chuangjian,add_person,goout_text;
	private LinearLayout goout_datafrom_ll,goout_datato_ll,goout_beizhi_ll,ll_leixing,ll_chuanjian,Goout_apply_data_ll;
	/**
	 * The listeners fill these groups with zero-padded month, day and minute strings, but the hour
	 * is not padded.
	 */
	private String year_="",month_="",day_="",hour_="",minute_="";//外出开始时间
	private String year_e="",month_e="",day_e="",hour_e="",minute_e="";//外出结束时间
	private String year_ee="",month_ee="",day_ee="",hour_ee="",minute_ee="";//申请时间
	private String year_ea="",month_ea="",day_ea="",hour_ea="",minute_ea="";//创建时间
	/**
	 * Both start empty, so the save check rejects the form until a type and a reason have been
	 * picked.
	 */
	private String go_code="",beizhu ="";//外出类型编码，外出原因
	private static final int DATA_PICKER_ID=1;
	private static final int DATA_PICKER_ID_time=2;
	private View popupWindowView;
	private LayoutInflater inflater;
	private PopupWindow popupWindow;
	private ImageView back_leave;
	private Button save,select_no;
	private Dialog loading;
	/**
	 * Docia holds the document id from the last successful save and is sent both in the next save
	 * and in the submit. Spuserid is a comma-split approver id list, empty when no approver is
	 * chosen, and MBid is sent as wftid.
	 */
	private String Docia="",Spuserid="",MBid="";
	private RelativeLayout rel_selectper;//审批人
	//获取个人信息
	UserManager manager = UserManager.getInstance();
	/**
	 * 0 means nothing sent yet or the last save failed, 1 means save only, 2 means save and then submit. Once it is 1,
	 * back closes the form without asking.
	 */
	private int from=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goout_my);
		MyActivityManager.getInstance().pushOneActivity(this);
		// The loading dialog is created once here, shown by from() and dismissed by the handler.
		loading = DialogingStart.createLoadingDialog(this);
		back_leave = (ImageView)findViewById(R.id.back_leave);
		back_leave.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog();
			}
		});
		select_no =(Button)findViewById(R.id.select_no);
		select_no.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Goout_my.this,No_from_No.class);
				intent.putExtra("objid", "2030005");
				startActivityForResult(intent, 10000);
			}
		});
		beizhu_ =(TextView)findViewById(R.id.beizhu);
		goout_apply_person_text = (TextView) findViewById(R.id.goout_apply_person_text);//申请人
		// Any exception while reading the username leaves the applicant field blank.
		try {
			goout_apply_person_text.setText(manager.getMemoryUser().getUsername());
		} catch (Exception e) {
		}
		goout_depart_name_text=(TextView)findViewById(R.id.goout_depart_name_text);//申请部门
		goout_depart_name_text.setText(manager.getMemoryUser().getOrgname());
		goout_data_text=(TextView)findViewById(R.id.goout_data_text);//申请日期
		// The application and creation dates both start as today, formatted with the device's
		// default time zone.
		SimpleDateFormat    sDateFormat    =   new    SimpleDateFormat("yyyy-MM-dd");
		String   date    =    sDateFormat.format(new   Date());  
		goout_data_text.setText(date);
		goout_datafrom_text = (TextView)findViewById(R.id.goout_datafrom_text);//外出开始时间
		goout_datafrom_ll = (LinearLayout)findViewById(R.id.goout_datafrom_ll);
		goout_datafrom_ll.setOnClickListener(new OnClickListener() {
			
			@SuppressWarnings("static-access")
			@Override
			public void onClick(View arg0) {
				// The view passed in holds the only copy of the start time; save reads it back
				// from the view's text.
				Time_select.gettime(Goout_my.this,goout_datafrom_text);
			}
		});
		goout_datato_text=(TextView)findViewById(R.id.goout_datato_text);//外出结束时间
		goout_datato_ll = (LinearLayout)findViewById(R.id.goout_datato_ll);
		goout_datato_ll.setOnClickListener(new OnClickListener() {
			
			@SuppressWarnings("static-access")
			@Override
			public void onClick(View v) {
				Time_select.gettime(Goout_my.this,goout_datato_text);
			}
		});
		ll_chuanjian =(LinearLayout)findViewById(R.id.ll_chuanjian);
		chuangjian =(TextView)findViewById(R.id.chuangjian);
		chuangjian.setText(date);
		goout_beizhi_ll=(LinearLayout)findViewById(R.id.goout_beizhi_ll);//备注
		goout_beizhi_ll.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Goout_my.this,Remarks.class);
				intent.putExtra("beizhu", beizhu);
				intent.putExtra("title", "外出原因");
				startActivityForResult(intent, 100);
			}
		});
		add_person = (TextView)findViewById(R.id.add_person);//添加审批人
		rel_selectper = (RelativeLayout)findViewById(R.id.rel_selectper);
		rel_selectper.setOnClickListener(new OnClickListener() {//选择审批人
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Goout_my.this, ChooseSpPerson.class);
				intent.putExtra("type", "ChooseSP");
				intent.putExtra("mentid", "2030005");//单据类型
				// An empty Spuserid splits into one empty string, so the chooser still gets an
				// array of length 1.
				String[] persons = Spuserid.split(",");
				Log.i("111", "persons.length------->"+persons.length);
				intent.putExtra("persons", persons);
				startActivityForResult(intent, 1013);
				
			}
		});
		ll_leixing = (LinearLayout)findViewById(R.id.ll_leixing);//外出类型
		goout_text = (TextView)findViewById(R.id.goout_text);
		ll_leixing.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent= new Intent(Goout_my.this,Guihuanfangshi.class);
				intent.putExtra("in", "goout_leixing");
				startActivityForResult(intent, 200);
			}
		});
		save = (Button)findViewById(R.id.save);//保存
		save.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Copies the form into fields that the thread in from() serializes, so later edits
				// don't change a request already under way.
				orgid = manager.getMemoryUser().getOrgid();
				outreason =go_code;
				applytime = goout_data_text.getText().toString();
				outtime = goout_datafrom_text.getText().toString().trim();
				outtimeto =goout_datato_text.getText().toString().trim();
				
				Log.i("s", outtime+":"+outtimeto);
				
				remark = beizhu;
				docid = Docia;
				// All five values must be non-empty; orgid is not checked.
				if(!outreason.isEmpty() && !applytime.isEmpty() &&
						!outtime.isEmpty() && !outtimeto.isEmpty() &&
						!remark.isEmpty()){
					// A true result from DateCompare stops with a time-error toast, and only false
					// opens the confirm popup.
					boolean doo = TimerDatacommpare.DateCompare(outtime,outtimeto);
										
					if(doo){
						Toast.makeText(Goout_my.this, "表单中时间选择错误，请检查后再操作！", Toast.LENGTH_LONG).show();
					}else{
						inflater = (LayoutInflater) Goout_my.this
								.getSystemService(LAYOUT_INFLATER_SERVICE);
						popupWindowView = inflater.inflate(R.layout.my_dialog_from_save,
								null);
						popupWindow = new PopupWindow(popupWindowView,
								LayoutParams.FILL_PARENT,
								LayoutParams.FILL_PARENT, true);
						popupWindow.setBackgroundDrawable(new BitmapDrawable());
						popupWindow.showAtLocation(
								(View) findViewById(R.id.save), Gravity.NO_GRAVITY,
								0, 0);
						popupWindow.setFocusable(true);
						popupWindow.update();
						Button exit = (Button) popupWindowView
								.findViewById(R.id.exit);
						exit.setOnClickListener(new OnClickListener() {
	
							@Override
							public void onClick(View arg0) {
								// from is set before from() starts the thread, so the handler
								// already knows which path to take when the reply arrives.
								from=1;
								from();
								popupWindow.dismiss();
							}
						});
						Button success = (Button) popupWindowView
								.findViewById(R.id.success);
						success.setOnClickListener(new OnClickListener() {
	
							@Override
							public void onClick(View v) {
								// Save and submit: after a successful save reply, the handler
								// chains straight into initsave().
								from=2;
								from();
								popupWindow.dismiss();
							}
						});
					}
				}else{
					Toast.makeText(Goout_my.this, "表单未填写完整，请填写后再操作！", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
		//外出的相关信息
		private String orgid ;//部门ID
		private String outreason;//外出原因
		private String applytime ;//申请日
		private String outtime ;//开始时间
		private String outtimeto ;//结束日期
		private String remark ;//备注
		private String docid ;//单据id
		/**
		 * Built on the UI thread without a Looper argument, so replies sent from worker threads
		 * are handled on the UI thread. Message 100 carries the save reply and 101 the submit
		 * reply.
		 */
		private Handler handler = new Handler(){
			public void handleMessage(Message msg) {
				if(msg.what==100){
					String result = (String) msg.obj;
					try {
					JSONObject Jobject = new JSONObject(result);
					// A status of "1" marks success, and data then holds the document id that the
					// submit must use.
					if("1".equals(Jobject.getString("status"))){
						Docia = Jobject.getString("data");
						// On the save-only path the loading dialog closes here; on the submit path
						// it stays up until the reply to message 101.
						if(from==1){
							loading.dismiss();
							Toast.makeText(Goout_my.this, "单据已保存成功！", Toast.LENGTH_LONG).show();
							Intent intent = new Intent(Goout_my.this,No_from_No.class);
							intent.putExtra("objid", "2030005");
							// This activity finishes right after, so request 10000 never comes
							// back to it from here.
							startActivityForResult(intent, 10000);
							finish();
						}else{
						initsave();
						}
					}else{
						// Resetting to 0 makes back ask again, and the next save picks its path
						// afresh.
						from=0;
						loading.dismiss();
						FromInformatioin_show.information(Goout_my.this, Jobject);
					}
					} catch (Exception e) {
						e.printStackTrace();
						// Any failure while parsing the reply, for example one without a status
						// key, lands here and resets the form the same way as a refused save.
						from=0;
						loading.dismiss();
						Toast.makeText(Goout_my.this, "保存失败，请稍后重试！", Toast.LENGTH_LONG).show();
					}
				}else if (msg.what == 101) {
					// Dismissed before parsing, so the dialog closes even when the reply can't be
					// read.
					loading.dismiss();
					try {
						String result = (String) msg.obj;
						Log.i("xxxxxx", result);
						JSONObject Jobject = new JSONObject(result);
						if("1".equals(Jobject.getString("status"))){
							Toast.makeText(Goout_my.this, "已成功提交", Toast.LENGTH_LONG).show();
							finish();
						}else{
							FromInformatioin_show.information(Goout_my.this, Jobject);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				super.handleMessage(msg);
			};
			// Posts the approval submit for the document saved last, using Docia and the approver
			// choice at the moment the thread runs.
			private void initsave() {
				new Thread(){
					public void run() {
						try {
							String  path = Contents.getApproveyessub;
							ValueInfo valueInfo = new ValueInfo();
							JSONObject jo  = new JSONObject();
							jo.put("mentid", "2030005");
							jo.put("docid", Docia);
							// With no approver chosen, submittype is "2" and returntype is empty.
							// With approvers chosen, submittype is "5", returntype is "0", and
							// dynamicuser carries the ids.
							if ("".equals(Spuserid)) {
								jo.put("submittype", "2");
								jo.put("returntype", "");
							} else {
								jo.put("submittype", "5");
								jo.put("returntype", "0");
							}
							jo.put("wftid", MBid);
							jo.put("rejectproc","");
							jo.put("submitproc", "1");
							jo.put("nextuser","");
							jo.put("opinion", "请审批");
							jo.put("audiosize", "0");
							jo.put("audiofile", "");
							jo.put("audioname", "");
							jo.put("dynamicuser", Spuserid);
							JSONArray jsonArray = new JSONArray();
							jo.put("arrayfileid", "");
							valueInfo.addValue("json", jo.toString());
							// The return value of post is sent as msg.obj, which the handler casts
							// to String for code 101.
							handler.sendMessage(handler.obtainMessage(101, HttpPostClient
									.post(path, valueInfo)));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						super.run();
					};
				}.start();
			}};
	/**
	 * Sends the saved form fields from a background thread and hands the reply to the handler as
	 * message 100, where from decides what follows.
	 */
	private void from() {
		// Shown on the UI thread before the thread starts, and closed only by the handler.
		loading.show();
		new Thread(){
			public void run() {
				try {
					
					String path = Contents.getOutSubmit;
					ValueInfo valueInfo = new ValueInfo();
					JSONObject jo  = new JSONObject();
					jo.put("orgid", orgid);
					jo.put("outreason", outreason);
					jo.put("applytime", applytime);
					jo.put("outtime", outtime);
					jo.put("outtimeto", outtimeto);
					jo.put("remark", remark);
					jo.put("docid", docid);
					valueInfo.addValue("json", jo.toString());
					// Any exception here is only printed, and no message is sent.
					handler.sendMessage(handler.obtainMessage(100, HttpPostClient.post(path, valueInfo)));
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.run();
			};
		}.start();
	}
	/**
	 * Builds the picker dialogs for the two ids, starting at the current date or time; any other
	 * id goes to the superclass.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Calendar c = Calendar.getInstance();
		Dialog dialog=null;
		switch(id) {
		case DATA_PICKER_ID:
			Log.v("Test", "--------start---------->");
			// Calendar.MONTH is zero-based, the same as the picker's month argument, so it is
			// passed without adjustment.
			dialog = new DatePickerDialog(this, onDateSetListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));		
			break;
			case DATA_PICKER_ID_time:
				Log.v("Test", "--------start---------->");
				// true puts the time picker in 24-hour mode.
				dialog = new TimePickerDialog(this,onTimeSetListener, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
				break;
			default:	
				dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
		
		//设置日期
		DatePickerDialog.OnDateSetListener onDateSetListener = new  DatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				Log.v("Test", "-------------?"+year);
				if(down==0){
					year_ = new StringBuilder().append(year).toString();
					// monthOfYear is zero-based, so values below 9 give one-digit months: 8
					// becomes "09", while 9 becomes "10" with no padding.
					if(monthOfYear<9){
						month_ = "0"+(monthOfYear+1);
					}else{
					month_= new StringBuilder().append((monthOfYear+1)).toString();
					}
					if(dayOfMonth<10){
						day_="0"+dayOfMonth;
					}else{
					day_ =  new StringBuilder().append(dayOfMonth).toString();
					}
					// The start text joins the date with hour_ and minute_; if no time was picked,
					// it ends in " :" with nothing around the colon.
					goout_datafrom_text.setText(new StringBuilder().append(year_).
							append("-").append(month_).append("-").append(day_).append(" ").append(hour_).append(":").append(minute_));
				}else if(down==1){
					year_e = new StringBuilder().append(year).toString();
					if(monthOfYear<9){
						month_e = "0"+(monthOfYear+1);
					}else{
					month_e= new StringBuilder().append((monthOfYear+1)).toString();
					}
					if(dayOfMonth<10){
						day_e="0"+dayOfMonth;
					}else{
					day_e =  new StringBuilder().append(dayOfMonth).toString();
					}
					goout_datato_text.setText(new StringBuilder().append(year_e).
							append("-").append(month_e).append("-").append(day_e).append(" ").append(hour_e).append(":").append(minute_e));
				}else if(down==2){
					year_ee = new StringBuilder().append(year).toString();
					if(monthOfYear<9){
						month_ee = "0"+(monthOfYear+1);
					}else{
					month_ee= new StringBuilder().append((monthOfYear+1)).toString();
					}
					if(dayOfMonth<10){
						day_ee="0"+dayOfMonth;
					}else{
					day_ee =  new StringBuilder().append(dayOfMonth).toString();
					}
					// Unlike the other groups, the application date has no time part.
					goout_data_text.setText(new StringBuilder().append(year_ee).
							append("-").append(month_ee).append("-").append(day_ee));
				}else{
					year_ea = new StringBuilder().append(year).toString();
					if(monthOfYear<9){
						month_ea = "0"+(monthOfYear+1);
					}else{
					month_ea= new StringBuilder().append((monthOfYear+1)).toString();
					}
					if(dayOfMonth<10){
						day_ea="0"+dayOfMonth;
					}else{
					day_ea =  new StringBuilder().append(dayOfMonth).toString();
					}
					chuangjian.setText(new StringBuilder().append(year_ea).
							append("-").append(month_ea).append("-").append(day_ea).append(" ").append(hour_ea).append(":").append(minute_ea));
				}
				System.out.print(new StringBuilder().append(year)
						.append(" ").append(monthOfYear).append("  ").append(dayOfMonth));
			}
		};
		
		//时间
		TimePickerDialog.OnTimeSetListener onTimeSetListener = new  TimePickerDialog.OnTimeSetListener() {
			
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				
				// Stores only the strings and updates no view; a picked time shows up only when
				// the matching date is set again. For example, 9:05 is stored as hour "9" and
				// minute "05".
				if(down==0){
					hour_ = new StringBuilder().append(hourOfDay).toString();
					if(minute<10){
						minute_ = "0"+minute;
					}else{
					minute_= new StringBuilder().append(minute).toString();
					}
					
				}else if(down==1){
					hour_e = new StringBuilder().append(hourOfDay).toString();
					if(minute<10){
						minute_e = "0"+minute;
					}else{
					minute_e= new StringBuilder().append(minute).toString();
					}
				}else if(down==4){
					hour_ea = new StringBuilder().append(hourOfDay).toString();
					if(minute<10){
						minute_ea = "0"+minute;
					}else{
					minute_ea= new StringBuilder().append(minute).toString();
					}
				}
				System.out.println(new StringBuilder().append(hourOfDay).append("-").append(minute));
			}
		};
		//通过Intent 接收不同页面传过来的不同值进行 if 判断
		@Override
		protected void onActivityResult(int requestCode, int resultCode,Intent data) {
			  // Results with no Intent are ignored for every request code, and resultCode is never
			  // checked.
			  if(data!=null){
				  if(requestCode==200){
					  goout_text.setText(data.getExtras().getString("DIC_NAME"));
					  go_code = data.getExtras().getString("DIC_CODE");
				  }else if(requestCode==100){
					  beizhu = data.getExtras().getString("beizhu");
					  beizhu_.setText(beizhu);
				  }else if(requestCode==10000){
					  // Any return from the document list that carries data also closes this form.
					  finish();
				  }else if(requestCode==1013){
					  add_person.setText(data.getStringExtra("personname"));
						// Spuserid is later split for the chooser and sent as dynamicuser, and
						// whether it is empty decides submittype.
						Spuserid = data.getStringExtra("personid");
						MBid = data.getStringExtra("mbid");
				  }
			  }
			super.onActivityResult(requestCode, resultCode, data);
		}
		
		//监听返回键
		public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // Back opens the leave confirm. Every key returns false without calling super.
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
	        	dialog();
	        }
	        return false;
		}
		/**
		 * Closes at once when from is 1. Otherwise it shows a full-screen popup where exit keeps
		 * the form open and success finishes the activity.
		 */
		private void dialog() {
			if(from==1){
				finish();
			}else{
			inflater = (LayoutInflater) Goout_my.this
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			popupWindowView = inflater.inflate(R.layout.my_dialog_biaodan,
					null);
			popupWindow = new PopupWindow(popupWindowView,
					LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT, true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.showAtLocation(
					(View) findViewById(R.id.back_leave), Gravity.NO_GRAVITY,
					0, 0);
			popupWindow.setFocusable(true);
			popupWindow.update();
			Button exit = (Button) popupWindowView
					.findViewById(R.id.exit);
			exit.setOnClickListener(new OnClickListener() {
	
				@Override
				public void onClick(View arg0) {
					popupWindow.dismiss();
				}
			});
			Button success = (Button) popupWindowView
					.findViewById(R.id.success);
			success.setOnClickListener(new OnClickListener() {
	
				@Override
				public void onClick(View v) {
					// finish() is called before the popup is dismissed; both run in the same
					// click.
					finish();
					popupWindow.dismiss();
				}
			});
		}
		}
		/**
		 * Reads the stream to its end into one byte array and closes both streams, but only once
		 * the loop ends without an exception.
		 */
		private byte[] read(InputStream is)throws Exception{
		    byte[] buff = new byte[1024];
		    int len = 0;
		    ByteArrayOutputStream baos = new ByteArrayOutputStream();
		    // read returns -1 at the end, and each chunk writes only len bytes; a 2500-byte stream
		    // is written as 1024, 1024 and 452.
		    while((len=is.read(buff)) != -1) {
		        baos.write(buff, 0, len);
		    }
		    baos.close();
		    is.close();
		    byte[] bs =baos.toByteArray();
		   return bs;
		}

}
