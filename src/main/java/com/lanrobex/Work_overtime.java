/*
 * Runs an overtime application form: an amount field, an application date, a reason edited in
 * Work_bacauseActivity and an optional approver picked in ChooseSpPerson. Save validates the form,
 * then a popup offers save-only or save-and-submit; either way from() posts the form on a worker
 * thread and the handler receives the reply as message 100. With save-only the screen opens
 * No_from_No and closes. Otherwise the handler chains initsave(), which submits the saved document
 * for approval and reports back as message 101. The fields from, Docia, Spuserid and MBid carry
 * state between these steps. Leaving goes through a confirmation popup unless a save-only request
 * succeeded.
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
public class Work_overtime extends Activity {
	private LayoutInflater inflater;
	private ImageButton back_leave;
	private TextView work_apply_person_text, work_depart_name_text, work_fromtime_text, work_totime_text, shenqingshijian,
			worktrue_fromtime_text, worktrue_totime_text, beacuse_;
	private LinearLayout work_overtime_becauxe_ll, ll_shenqingshijian;

	private EditText work_fromtime_edit, work_fromtime_editsj;
	private Button select_no, save;
	private final static int DATA_PICKER_ID = 1;
	private final static int DATA_PICKER_ID_time = 2;
	/**
	 * Chooses which of four date/time slots the picker listeners fill: 0, 1, 2, or any other value
	 * for the fourth.
	 */
	private int down = 0;
	/**
	 * Four groups of date and time parts, one per slot: "_" for 0, "_w" for 1, "_wa" for 2 and
	 * "_ea" for the rest. Each starts empty until a picker sets it.
	 */
	private String year_ea = "";
	private String month_ea = "";
	private String day_ea = "";
	private String hour_ea = "";
	private String minute_ea = "";
	private String year_ = "";
	private String month_ = "";
	private String day_ = "";
	private String hour_ = "";
	private String minute_ = "";
	private String year_w = "";
	private String month_w = "";
	private String day_w = "";
	private String hour_w = "";
	private String minute_w = "";
	private String year_wa = "";
	private String month_wa = "";
	private String day_wa = "";
	private String hour_wa = "";
	private String minute_wa = "";
	private Dialog loading;
	/**
	 * beacuse is the reason returned by the editing screen. Spuserid holds approver ids, empty
	 * while none is chosen. MBid comes from the approver picker. Docia is the document id returned
	 * by a successful save.
	 */
	private String beacuse = "",Spuserid="",MBid="",Docia="";
	/**
	 * These are captured on the save click and later read by from() on its worker thread.
	 */
	private String orgid, plovdate, plovdateto, acovdate, acovdateto,
			extratimereason;
	private String docid;
	/**
	 * 0 means nothing pending or the last save failed, 1 means save only, 2 means save then
	 * submit; 1 also lets dialog() close without asking.
	 */
	private int from=0;
	private PopupWindow popupWindow;
	private View popupWindowView;
	private RelativeLayout rel_selectper;
	private TextView  add_person;
	UserManager manager = UserManager.getInstance();
	/**
	 * Created on the UI thread, so replies posted from the worker threads are handled there: what
	 * 100 carries the save reply and what 101 the submit reply, each as a String in obj.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 100) {
				String result = (String) msg.obj;
				Log.i("xx", result);
				try {
					JSONObject Jobject = new JSONObject(result);
					// Status "1" means success; "data" is stored as the document id, so the next
					// save sends it back as docid instead of an empty one.
					if ("1".equals(Jobject.getString("status"))) {
						Docia=Jobject.getString("data");
						if(from==1){
							loading.dismiss();
							Toast.makeText(Work_overtime.this, "单据已保存成功！",
									Toast.LENGTH_LONG).show();
							Intent intent=new Intent(Work_overtime.this,No_from_No.class);
							intent.putExtra("objid", "2030007");
							
							// The list screen is started under request 10000 and this form
							// finishes right after.
							Work_overtime.this.startActivityForResult(intent, 10000);
							Work_overtime.this.finish();
						}else{
							initsave();
						}
						
					} else {
						// Resetting from makes a later back press ask for confirmation again.
						from = 0;
						loading.dismiss();
						FromInformatioin_show.information(
								Work_overtime.this, Jobject);
					}
				} catch (Exception e) {
					e.printStackTrace();
					from = 0;
					loading.dismiss();
					Toast.makeText(Work_overtime.this, "保存失败，请重试！",
							Toast.LENGTH_LONG).show();
				}
			} else if (msg.what == 101) {
				// The loading dialog is closed before parsing so it goes away on success, on
				// failure and on a parse error.
				loading.dismiss();
				try {
					String result = (String) msg.obj;
					Log.i("xxxxxx", result);
					JSONObject Jobject = new JSONObject(result);
					if ("1".equals(Jobject.getString("status"))) {
						Toast.makeText(Work_overtime.this, "已成功提交",
								Toast.LENGTH_LONG).show();
						Work_overtime.this.finish();
					} else {
						FromInformatioin_show.information(
								Work_overtime.this, Jobject);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(Work_overtime.this, "提交失败，请重试！",
							Toast.LENGTH_LONG).show();
				}
			}
			super.handleMessage(msg);
		}

		// Builds the approval submission for the document just saved and posts it on a new thread,
		// delivering the reply as message 101; it is reached only after a successful save with
		// from == 2.
		private void initsave() {
		new Thread(){
		public void run() {
		try {
		String path = Contents.getApproveyessub;
		ValueInfo valueInfo = new ValueInfo();
		JSONObject jo = new JSONObject();
		jo.put("mentid", "2030007");
		jo.put("docid", Docia);
		// An empty Spuserid means no approver was picked: submit type "2" with an empty return
		// type; otherwise type "5", return type "0", and the ids go out as dynamicuser.
		if ("".equals(Spuserid)) {
		jo.put("submittype", "2");
		jo.put("returntype", "");
		} else {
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
		JSONArray arry = new JSONArray();
		jo.put("arrayfileid", "");
		// The whole payload travels as one form value named "json".
		valueInfo.addValue("json", jo.toString());
		// The blocking post runs on this worker thread; its String reply becomes msg.obj for the
		// handler.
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.work_overtime);
		MyActivityManager.getInstance().pushOneActivity(this);
		// One loading dialog is created here and reused by each save and submit.
		loading = DialogingStart.createLoadingDialog(this);
		back_leave = (ImageButton) findViewById(R.id.back_leave);
		back_leave.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			public void onClick(View v) {
				dialog();
			}

		});
		add_person=(TextView) findViewById(R.id.add_person);
		rel_selectper=(RelativeLayout) findViewById(R.id.rel_selectper);
		rel_selectper.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Work_overtime.this,
						ChooseSpPerson.class);
				intent.putExtra("type", "ChooseSP");
				intent.putExtra("mentid", "2030007");
				// With no approver chosen, "".split(";") gives one empty string, so "persons" has
				// length 1; "a;b" gives two ids.
				String spuser[]=Spuserid.split(";");
				Log.i("111", "persons.length------->"+spuser.length);
				intent.putExtra("persons", spuser);
				// The picked names and ids come back through onActivityResult under 1013.
				startActivityForResult(intent, 1013);
			}
		});
		select_no=(Button) findViewById(R.id.select_no);
		select_no.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(Work_overtime.this,No_from_No.class);
				intent.putExtra("objid", "2030007");
				// A returned intent under 10000 makes onActivityResult close this form.
				startActivityForResult(intent, 10000);
			}
		});

		work_apply_person_text = (TextView) findViewById(R.id.work_apply_person_text);
		work_apply_person_text.setText(manager.getMemoryUser().getUsername());
		work_depart_name_text = (TextView) findViewById(R.id.work_depart_name_text);
		work_depart_name_text.setText(manager.getMemoryUser().getOrgname());
		ll_shenqingshijian= (LinearLayout) findViewById(R.id.ll_shenqingshijian);
		shenqingshijian= (TextView) findViewById(R.id.shenqingshijian);
		// The application date defaults to today as yyyy-MM-dd; the text shown here is what from()
		// sends as applytime.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String date = sDateFormat.format(new java.util.Date()); 
		shenqingshijian.setText(date);
		
		ll_shenqingshijian.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Time_select.getdate(Work_overtime.this, shenqingshijian);
				
			}
		});
		work_fromtime_edit = (EditText) findViewById(R.id.work_fromtime_edit);
		EditNumberoneLister.setEtliSter(work_fromtime_edit);
		work_fromtime_editsj = (EditText) findViewById(R.id.work_fromtime_editsj);
		EditNumberoneLister.setEtliSter(work_fromtime_editsj);
		work_overtime_becauxe_ll = (LinearLayout) findViewById(R.id.work_overtime_becauxe_ll);
		work_overtime_becauxe_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(Work_overtime.this,Work_bacauseActivity.class);
				// The current reason is passed so the editor opens prefilled; its reply arrives
				// under request 100.
				intent.putExtra("beizhu", beacuse);
				startActivityForResult(intent, 100);
			}
		});
		beacuse_ = (TextView) findViewById(R.id.beacuse);

		save = (Button) findViewById(R.id.save);
		save.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The form is captured at click time, so the worker thread sends these values even
				// if the fields change later.
				orgid = manager.getMemoryUser().getOrgid();
				plovdate = work_fromtime_edit.getText().toString().trim();
				plovdateto=work_fromtime_editsj.getText().toString().trim();
				extratimereason = beacuse;
				docid=Docia;
				// Only the first amount field and the reason are required here.
				if (plovdate.isEmpty()
						|| extratimereason.isEmpty()) {
					Toast.makeText(Work_overtime.this, "表单未填写完整，请填写后再操作！",
							Toast.LENGTH_LONG).show();
				} else{
					// This is a string comparison, so exactly "0" is refused while "00" or "0.0"
					// pass.
					if("0".equals(plovdate)){
						Toast.makeText(Work_overtime.this, "无效天数！",
								Toast.LENGTH_LONG).show();
					}else{
						inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
						popupWindowView = inflater.inflate(
								R.layout.my_dialog_from_save, null);
						popupWindow = new PopupWindow(popupWindowView,
								LayoutParams.FILL_PARENT,
								LayoutParams.FILL_PARENT, true);
						// 设置背景
						popupWindow.setBackgroundDrawable(new BitmapDrawable());
						popupWindow.showAtLocation(
								(View) findViewById(R.id.save), Gravity.NO_GRAVITY,
								0, 0);
						popupWindow.setFocusable(true);
						popupWindow.update();
						Button exit = (Button) popupWindowView
								.findViewById(R.id.exit);
						exit.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								// The "exit" button of this popup means save only; "success" below
								// means save and then submit for approval.
								from=1;
								from();
								popupWindow.dismiss();
							}
			
						});
						Button success = (Button) popupWindowView
								.findViewById(R.id.success);
						success.setOnClickListener(new View.OnClickListener() {
			
							public void onClick(View v) {
								from=2;
								from();
								popupWindow.dismiss();
							}
			
						});
					}
				}	
			}

		});


	}
	/**
	 * Shows the loading dialog on the UI thread, then posts the form on a new thread; the reply
	 * reaches the handler as message 100.
	 */
	private void from() {
		loading.show();
		new Thread() {
			public void run() {
				try {
					String path = Contents.getOverSubmit;
					ValueInfo valueInfo = new ValueInfo();
					JSONObject jo = new JSONObject();
					jo.put("orgid", orgid);
					// pldate is read from the field again here, untrimmed, unlike the trimmed
					// plovdate used for validation.
					jo.put("pldate", work_fromtime_edit.getText().toString());
					jo.put("applytime", shenqingshijian.getText().toString().trim());
					jo.put("extratimereason", extratimereason);
					// Empty on the first save; after a successful save it is the returned Docia,
					// so retrying after a failed submit reuses the same document.
					jo.put("docid", docid);
					valueInfo.addValue("json", jo.toString());
					handler.sendMessage(handler.obtainMessage(100,
							HttpPostClient.post(path, valueInfo)));
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.run();
			};
		}.start();
	}
	/**
	 * Writes the picked date into the slot chosen by down and shows it with that slot's stored
	 * time. monthOfYear is zero-based, so values below 9 are padded: 8 gives "09" and 9 gives
	 * "10"; day 5 gives "05".
	 */
	DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

			if (down == 0) {
				year_ = new StringBuilder(String.valueOf(year)).toString();
				if (monthOfYear < 9) {
					month_ = "0" + (monthOfYear + 1);
				} else {
					month_ = new StringBuilder(String.valueOf(monthOfYear + 1))
							.toString();
				}
				if (dayOfMonth < 10) {
					day_ = "0" + dayOfMonth;
				} else {
					day_ = new StringBuilder(String.valueOf(dayOfMonth))
							.toString();
				}
				// Joins the parts as date, space, hour, colon and minute; with no time picked yet
				// the text ends in " :".
				work_fromtime_text.setText(new StringBuilder(String
						.valueOf(year_)).append("-").append(month_)
						.append("-").append(day_).append(" ").append(hour_)
						.append(":").append(minute_));
			} else if (down == 1) {
				year_w = new StringBuilder(String.valueOf(year)).toString();
				if (monthOfYear < 9) {
					month_w = "0" + (monthOfYear + 1);
				} else {
					month_w = new StringBuilder(String.valueOf(monthOfYear + 1))
							.toString();
				}
				if (dayOfMonth < 10) {
					day_w = "0" + dayOfMonth;
				} else {
					day_w = new StringBuilder(String.valueOf(dayOfMonth))
							.toString();
				}
				work_totime_text.setText(new StringBuilder(String
						.valueOf(year_w)).append("-").append(month_w)
						.append("-").append(day_w).append(" ").append(hour_w)
						.append(":").append(minute_w));
			} else if (down == 2) {
				year_wa = new StringBuilder(String.valueOf(year)).toString();
				if (monthOfYear < 9) {
					month_wa = "0" + (monthOfYear + 1);
				} else {
					month_wa = new StringBuilder(String.valueOf(monthOfYear + 1))
							.toString();
				}
				if (dayOfMonth < 10) {
					day_wa = "0" + dayOfMonth;
				} else {
					day_wa = new StringBuilder(String.valueOf(dayOfMonth))
							.toString();
				}
				worktrue_fromtime_text.setText(new StringBuilder(String
						.valueOf(year_wa)).append("-").append(month_wa)
						.append("-").append(day_wa).append(" ").append(hour_wa)
						.append(":").append(minute_wa));
			} else {
				year_ea = new StringBuilder(String.valueOf(year)).toString();
				if (monthOfYear < 9) {
					month_ea = "0" + (monthOfYear + 1);
				} else {
					month_ea = new StringBuilder(String.valueOf(monthOfYear + 1))
							.toString();
				}
				if (dayOfMonth < 10) {
					day_ea = "0" + dayOfMonth;
				} else {
					day_ea = new StringBuilder(String.valueOf(dayOfMonth))
							.toString();
				}
				worktrue_totime_text.setText(new StringBuilder(String
						.valueOf(year_ea)).append("-").append(month_ea)
						.append("-").append(day_ea).append(" ").append(hour_ea)
						.append(":").append(minute_ea));
			}
			// Prints the raw zero-based month, so September prints as 8.
			System.out.print(new StringBuilder().append(year).append(" ")
					.append(monthOfYear).append("  ")
					.append(dayOfMonth).toString());
		}
	};

	/**
	 * Only stores the picked time in the slot chosen by down; the text appears when that slot's
	 * date is next set. Minutes are padded (5 gives "05"), hours are not (7 gives "7").
	 */
	TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			if (down == 0) {
				hour_ = new StringBuilder(String.valueOf(hourOfDay)).toString();
				if (minute < 10) {
					minute_ = "0" + minute;
				} else {
					minute_ = new StringBuilder(String.valueOf(minute))
							.toString();
				}
			} else if (down == 1) {
				hour_w = new StringBuilder(String.valueOf(hourOfDay)).toString();
				if (minute < 10) {
					minute_w = "0" + minute;
				} else {
					minute_w = new StringBuilder(String.valueOf(minute)).toString();
				}
			}else if (down == 2) {
				hour_wa = new StringBuilder(String.valueOf(hourOfDay)).toString();
				if (minute < 10) {
					minute_wa = "0" + minute;
				} else {
					minute_wa = new StringBuilder(String.valueOf(minute)).toString();
				}
			}else {
				hour_ea = new StringBuilder(String.valueOf(hourOfDay)).toString();
				if (minute < 10) {
					minute_ea = "0" + minute;
				} else {
					minute_ea = new StringBuilder(String.valueOf(minute)).toString();
				}
			}
			System.out.println(new StringBuilder(String.valueOf(hourOfDay))
					.append("-").append(minute).toString());
		}
	};

	/**
	 * Builds the dialogs for ids 1 (date) and 2 (24-hour time), both starting at the current
	 * moment; other ids fall through to the superclass.
	 */
	protected Dialog onCreateDialog(int id) {
		final Calendar c = Calendar.getInstance();

		switch (id) {
		case DATA_PICKER_ID:

			Log.v("Test", "--------start---------->");
			return new DatePickerDialog(this, onDateSetListener,
					c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH));
		case DATA_PICKER_ID_time:

			Log.v("Test", "--------start---------->");
			return new TimePickerDialog(this, onTimeSetListener,
					c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
		}
		return super.onCreateDialog(id);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every branch needs a returned intent and resultCode is not checked, so a child closed
		// with no result, such as the reason editor's back button, changes nothing.
		if(data!=null){
		if(requestCode==100){
			beacuse=data.getExtras().getString("beacuse");
			beacuse_.setText(beacuse);
		}
		if (requestCode == 10000) {
			Work_overtime.this.finish();
		}else if (requestCode == 1013) {
			// The returned "personid" replaces Spuserid, which drives the submit type and the ids
			// preselected on the next pick.
			add_person.setText(data.getStringExtra("personname"));
			Spuserid = data.getStringExtra("personid");
			MBid=data.getStringExtra("mbid");
		}}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Reads the stream to its end in 1024-byte chunks, closes it, and returns all the bytes read.
	 */
	private byte[] read(InputStream is) throws Exception {
		byte[] buff = new byte[1024];
		int len = -1;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		while ((len = is.read(buff)) != -1) {
			baos.write(buff, 0, len);
		}
		baos.close();
		is.close();
		return baos.toByteArray();
	}
	/**
	 * The back key goes through dialog(); false is returned for every key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dialog();
		}
		return false;

	}

	@SuppressWarnings("deprecation")
	private void dialog() {
		if (from == 1) {
			Work_overtime.this.finish();
		} else {
			inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			popupWindowView = inflater.inflate(R.layout.my_dialog_biaodan,
					null);
			popupWindow = new PopupWindow(popupWindowView,
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.showAtLocation((View) this.findViewById(R.id.back_leave),
					Gravity.NO_GRAVITY, 0, 0);
			popupWindow.setFocusable(true);
			popupWindow.update();
			Button exit = (Button) popupWindowView.findViewById(R.id.exit);
			exit.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					popupWindow.dismiss();
				}

			});
			Button success = (Button) popupWindowView
					.findViewById(R.id.success);
			success.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Work_overtime.this.finish();
					popupWindow.dismiss();
				}

			});
		}
	}
}
