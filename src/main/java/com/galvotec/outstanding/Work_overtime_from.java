/*
 * Loads one overtime request from the server into a form, lets the user edit it, and then either
 * saves it or saves it and submits it for approval. onCreate reads two intent extras and starts
 * Asytask, whose reply fills list and the form fields. The save button checks the form and opens a
 * popup: one button sets from to 1 (save only) and the other sets it to 2 (save then submit), and
 * both call from(). from() posts on a worker thread and hands the reply to handler as message 100.
 * If that save succeeds with from at 2, handler runs initsave, whose reply comes back as message
 * 101 and closes the activity. The fields from, Docia, Spuserid and MBid carry state between these
 * callbacks, and down selects which of four date/time slots the picker listeners fill.
 */
package com.galvotec.outstanding;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.lanrobex.FromInformatioin_show;
import com.lanrobex.Work_bacauseActivity;
import com.calrovel.xxx.webapp.manager.user.UserManager;
import com.dornezo.myview.EditNumberoneLister;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for one existing overtime document, identified by the two extras read in onCreate.
 */
@SuppressLint("NewApi")
public class Work_overtime_from extends Activity {

	/**
	 * Copied from the first list entry each time save is pressed and sent as "docid" in the save
	 * request.
	 */
	private String docid;
	private LinearLayout work_fromtime_ll, work_totime_ll, work_overtime_becauxe_ll,
			worktrue_fromtime_ll, worktrue_totime_ll;
	private  Button select_no;
	private TextView beacuse_, work_fromtime_text, work_totime_text,
			worktrue_fromtime_text, worktrue_totime_text, add_person;
	private ImageButton back_leave;
	private String year_, month_, day_, hour_, minute_, year_w, month_w, day_w,
			hour_w, minute_w;
	private String year_wa, month_wa, day_wa, hour_wa, minute_wa, year_ea,
			month_ea, day_ea, hour_ea, minute_ea;
	/**
	 * Chooses the slot the picker listeners write: 0 planned start, 1 planned end, 2 actual start,
	 * and any other value actual end.
	 */
	private int down = 0;
	private String acovdate;
	private String acovdateto;
	/**
	 * Read and trimmed on save only for the emptiness check; from() reads the edit text again,
	 * untrimmed, for the request body.
	 */
	private String plovdate;
	private String plovdateto;
	private String extratimereason;
	private String beacuse = "";
	private EditText work_fromtime_edit, work_fromtime_editsj;
	private LayoutInflater inflater;
	private View popupWindowView;
	private PopupWindow popupWindow;
	private Button save;
	/**
	 * Document id returned by a successful save; initsave submits this id rather than docid.
	 */
	private String Docia = "";
	/**
	 * 0 means nothing chosen yet or the last save failed, 1 means save only, and 2 means save then
	 * submit; handler and dialog() both branch on it.
	 */
	private int from = 0;
	private String orgid;
	/**
	 * Comma-separated approver ids returned by ChooseSpPerson; an empty value switches the submit
	 * type in initsave.
	 */
	private String Spuserid = "";
	/**
	 * Returned by ChooseSpPerson together with the approvers and sent as "wftid" on submit.
	 */
	private String MBid = "";
	private String objid_str;
	private TextView work_apply_person_text;
	private TextView work_depart_name_text;
	private LinearLayout ll_shenqingshijian;
	private TextView shenqingshijian;
	private RelativeLayout rel_selectper;
	UserManager manager  = UserManager.getInstance();
	private Dialog loading;
	private String mentid;
	/**
	 * Gains one entry for each detail reply that parses; save reads only index 0.
	 */
	private List<Work_overtime_from_info> list = new ArrayList<Work_overtime_from_info>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.work_overtime);
		MyActivityManager.getInstance().pushOneActivity(this);
		loading=DialogingStart.createLoadingDialog(this);
		back_leave=(ImageButton) findViewById(R.id.back_leave);
		back_leave.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog();
			}
		});
		select_no=(Button) findViewById(R.id.select_no);
		select_no.setVisibility(View.GONE);
		// The extras cross over: "mentid" goes to objid_str and "docid" goes to mentid, and
		// Asytask sends them back under those same keys. getExtras() must not be null here.
		objid_str = this.getIntent().getExtras().getString("mentid");
		mentid=this.getIntent().getExtras().getString("docid");
		/** 显示加载框 */
		loading.show();
		/** 执行网络请求工具类 */
		new Asytask().execute();
		
		work_apply_person_text=(TextView) findViewById(R.id.work_apply_person_text);
		// Applicant name and department come from the in-memory user, not from the loaded
		// document.
		work_apply_person_text.setText(manager.getMemoryUser().getUsername());
		work_depart_name_text=(TextView) findViewById(R.id.work_depart_name_text);
		work_depart_name_text.setText(manager.getMemoryUser().getOrgname());
		
		ll_shenqingshijian=(LinearLayout) findViewById(R.id.ll_shenqingshijian);
		shenqingshijian=(TextView) findViewById(R.id.shenqingshijian);
		ll_shenqingshijian.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The picked date lands in shenqingshijian, which from() later sends as
				// "applytime".
				Time_select.getdate(Work_overtime_from.this, shenqingshijian);
			}
		});
		
		work_fromtime_editsj = (EditText) findViewById(R.id.work_fromtime_editsj);
		work_fromtime_edit=(EditText) findViewById(R.id.work_fromtime_edit);
		EditNumberoneLister.setEtliSter(work_fromtime_edit);
		EditNumberoneLister.setEtliSter(work_fromtime_editsj);
		work_overtime_becauxe_ll = (LinearLayout) findViewById(R.id.work_overtime_becauxe_ll);
		work_overtime_becauxe_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Work_overtime_from.this,
						Work_bacauseActivity.class);
				// The current reason goes out as "beizhu" so the next screen can start from it;
				// the edited text returns in onActivityResult under code 100.
				intent.putExtra("beizhu", beacuse_.getText().toString().trim());
				startActivityForResult(intent, 100);
			}
		});
		add_person = (TextView) findViewById(R.id.add_person);
		// 添加联系人
		rel_selectper = (RelativeLayout) findViewById(R.id.rel_selectper);
		rel_selectper.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Work_overtime_from.this,
						ChooseSpPerson.class);
				intent.putExtra("type", "ChooseSP");
				intent.putExtra("mentid", "2030007");
				// An empty Spuserid splits into a one-element array holding "", so persons.length
				// is 1, not 0, before any approver is chosen.
				String[] persons = Spuserid.split(",");
				Log.i("111", "persons.length------->" + persons.length);
				intent.putExtra("persons", persons);
				// Code 1013 matches the branch in onActivityResult that stores the approvers and
				// MBid.
				startActivityForResult(intent, 1013);
			}
		});

		beacuse_ = (TextView) findViewById(R.id.beacuse);
		save = (Button) findViewById(R.id.save);
		save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// orgid is read at click time, so it follows whichever user is in memory when
				// saving.
				orgid = manager.getMemoryUser().getOrgid();
				plovdate = work_fromtime_edit.getText().toString().trim();
				plovdateto = work_fromtime_editsj.getText().toString()
						.trim();
				extratimereason = beacuse_.getText().toString().trim();
				// list is filled only by the detail request in Asytask. Until that request has
				// parsed, list is empty and the save is not started.
				if (list.isEmpty()) {
					Toast.makeText(Work_overtime_from.this, "单据信息未加载，无法保存！",
							Toast.LENGTH_LONG).show();
					return;
				}
				docid = list.get(0).get单据号();
				// Only the planned value and the reason are required; the second edit field and
				// the application date are not checked.
				if(plovdate.isEmpty()||extratimereason.isEmpty())
				{
					Toast.makeText(Work_overtime_from.this, "表单未填写完整，请填写后再操作！", Toast.LENGTH_LONG).show();
				}else{
				inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				popupWindowView = inflater.inflate(
						R.layout.my_dialog_from_save, null);
				popupWindow = new PopupWindow(popupWindowView,
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
						true);
				// PopupWindow needs a background drawable on older Android for outside touches and
				// the back key to dismiss it.
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				// 显示窗口
				popupWindow.showAtLocation((View) findViewById(R.id.save), 0, 0, 0);
				popupWindow.setFocusable(true);
				popupWindow.update();
				Button exit = (Button) popupWindowView.findViewById(R.id.exit);
				exit.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// from is set before the request starts so the handler knows which path to
						// take; a value of 1 also lets dialog() close the screen without asking.
						from = 1;
						from();
						popupWindow.dismiss();
					}
				});
				Button success = (Button) popupWindowView
						.findViewById(R.id.success);
				success.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Value 2 makes a successful save continue straight into initsave.
						from = 2;
						from();
						popupWindow.dismiss();
					}
				});
			}
			}
		});
	}

	/**
	 * Shows the loading dialog and posts the save on a new thread; the reply reaches handler as
	 * message 100.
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
					// Sent raw from the edit text, untrimmed, rather than from the trimmed
					// plovdate.
					jo.put("pldate", work_fromtime_edit.getText().toString());
					jo.put("applytime", shenqingshijian.getText().toString().trim());
					jo.put("extratimereason", extratimereason);
					jo.put("docid", docid);
					valueInfo.addValue("json", jo.toString());
					// Handler was created on the main thread, so handleMessage runs there and may
					// touch views.
					handler.sendMessage(handler.obtainMessage(100, HttpPostClient.post(path, valueInfo)));

				} catch (Exception e) {
					// If building or posting throws, no message is sent and the loading dialog
					// remains shown.
					e.printStackTrace();
				}
				super.run();
			};
		}.start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 100) {
				String result = (String) msg.obj;
				try {
					JSONObject Jobject = new JSONObject(result);
					// Status "1" marks success, and "data" then holds the document id that
					// initsave submits.
					if ("1".equals(Jobject.getString("status"))) {
						Docia = Jobject.getString("data");
						// When saving only, the flow ends here; otherwise the loading dialog stays
						// up until the 101 reply.
						if (from == 1) {
							loading.dismiss();
							Toast.makeText(Work_overtime_from.this,
									"单据已保存成功！", Toast.LENGTH_LONG).show();

						} else {
							initsave();

						}
					} else {
						loading.dismiss();
						// Resetting from makes the back key ask for confirmation again.
						from = 0;
						FromInformatioin_show.information(Work_overtime_from.this, Jobject);
					}
				} catch (Exception e) {
					e.printStackTrace();
					loading.dismiss();
					from = 0;
					Toast.makeText(Work_overtime_from.this, "保存失败，请重试！",
							Toast.LENGTH_LONG).show();
				}
			} else if (msg.what == 101) {
				// The loading dialog is dismissed first, whatever the 101 reply holds.
				loading.dismiss();
				try {
					String result = (String) msg.obj;
					Log.i("xxxxxx", result);
					JSONObject Jobject = new JSONObject(result);
					if ("1".equals(Jobject.getString("status"))) {
						Toast.makeText(Work_overtime_from.this, "已成功提交",
								Toast.LENGTH_LONG).show();
						Intent intent = new Intent();
						intent.putExtra("finish", "");
						// Result code 10000 with a "finish" extra tells the calling screen that
						// the submit succeeded.
						setResult(10000, intent);
						finish();
					} else {
						FromInformatioin_show.information(Work_overtime_from.this, Jobject);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			super.handleMessage(msg);
		}

		// Submits the saved document Docia for approval on a new thread; the reply returns as
		// message 101.
		private void initsave() {
			new Thread() {
				public void run() {

					try {
						String path = Contents.getApproveyessub;
						ValueInfo valueInfo = new ValueInfo();
						JSONObject jo = new JSONObject();
						jo.put("mentid", "2030007");
						jo.put("docid", Docia);
						// Example: with Spuserid "" the body carries submittype "2" and returntype
						// ""; with Spuserid "12,15" it carries "5", "0" and dynamicuser "12,15".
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
						JSONArray arrayfileid = new JSONArray();
						// "arrayfileid" is sent as an empty string.
						jo.put("arrayfileid", "");
						valueInfo.addValue("json", jo.toString());
						handler.sendMessage(handler
								.obtainMessage(101,
										HttpPostClient.post(path, valueInfo)));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					super.run();
				};
			}.start();
		}
	};

	/**
	 * Formats the picked date into the slot chosen by down. monthOfYear is zero-based, so the
	 * check is < 9: 8 becomes "09" and 9 becomes "10".
	 */
	OnDateSetListener onDateSetListener = new OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			/**
			 * 下面是判断是哪个的时间确认用的
			 */
			if (down == 0) {
				year_ = year + "";
				if (monthOfYear < 9) {
					// 如果小于10 则添加一个零在前面
					month_ = "0" + (monthOfYear + 1);
				} else {
					month_ = (monthOfYear + 1) + "";
				}
				if (dayOfMonth < 10) {
					day_ = "0" + dayOfMonth; // 如果小于10 则添加一个零在前面
				} else {
					day_ = dayOfMonth + "";
				}
				// The hour and minute come from onTimeSetListener, so the time must be picked
				// before the date; until then they are null and concatenate as "null".
				work_fromtime_text.setText(year_ + "-" + month_ + "-" + day_
						+ " " + hour_ + ":" + minute_);
			} else if (down == 1) {
				year_w = year + "";
				if (monthOfYear < 9) {
					// 如果小于10 则添加一个零在前面
					month_w = "0" + (monthOfYear + 1);
				} else {
					month_w = (monthOfYear + 1) + "";
				}
				if (dayOfMonth < 10) {
					day_w = "0" + dayOfMonth; // 如果小于10 则添加一个零在前面
				} else {
					day_w = dayOfMonth + "";
				}
				work_totime_text.setText(year_w + "-" + month_w + "-" + day_w
						+ " " + hour_w + ":" + minute_w);
			} else if (down == 2) {
				year_wa = year + "";
				if (monthOfYear < 9) {
					// 如果小于10 则添加一个零在前面
					month_wa = "0" + (monthOfYear + 1);
				} else {
					month_wa = (monthOfYear + 1) + "";
				}
				if (dayOfMonth < 10) {
					day_wa = "0" + dayOfMonth; // 如果小于10 则添加一个零在前面
				} else {
					day_wa = dayOfMonth + "";
				}
				worktrue_fromtime_text.setText(year_wa + "-" + month_wa + "-"
						+ day_wa + " " + hour_wa + ":" + minute_wa);
			} else {
				year_ea = year + "";
				if (monthOfYear < 9) {
					// 如果小于10 则添加一个零在前面
					month_ea = "0" + (monthOfYear + 1);
				} else {
					month_ea = (monthOfYear + 1) + "";
				}
				if (dayOfMonth < 10) {
					day_ea = "0" + dayOfMonth; // 如果小于10 则添加一个零在前面
				} else {
					day_ea = dayOfMonth + "";
				}
				worktrue_totime_text.setText(year_ea + "-" + month_ea + "-"
						+ day_ea + " " + hour_ea + ":" + minute_ea);
			}
			System.out.print(year + " " + monthOfYear + "  " + dayOfMonth);
		}

	};
	/**
	 * Stores the hour and minute for the slot chosen by down without updating any text. Hours are
	 * not padded: 7:05 gives hour "7" and minute "05".
	 */
	TimePickerDialog.OnTimeSetListener onTimeSetListener = new OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			/**
			 * 下面是判断是哪个的时间确认用的
			 */
			if (down == 0) {
				hour_ = hourOfDay + "";
				if (minute < 10) {
					// 如果小于10 则添加一个零在前面
					minute_ = "0" + minute;
				} else {
					minute_ = minute + "";
				}
			} else if (down == 1) {
				hour_w = hourOfDay + "";
				if (minute < 10) {
					// 如果小于10 则添加一个零在前面
					minute_w = "0" + minute;
				} else {
					minute_w = minute + "";
				}
			} else if (down == 2) {
				hour_wa = hourOfDay + "";
				if (minute < 10) {
					// 如果小于10 则添加一个零在前面
					minute_wa = "0" + minute;
				} else {
					minute_wa = minute + "";
				}
			} else {
				hour_ea = hourOfDay + "";
				if (minute < 10) {
					// 如果小于10 则添加一个零在前面
					minute_ea = "0" + minute;
				} else {
					minute_ea = minute + "";
				}
			}
			System.out.println(hourOfDay + "-" + minute);

		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		// Both pickers open preset to the current date and time.
		Calendar c = Calendar.getInstance();
		switch (id) {
		// Literal 1 equals DATA_PICKER_ID.
		case 1:
			// 使用DatePickerDialog接收年月日的设置
			Log.v("Test", "--------start---------->");
			return new DatePickerDialog(this, onDateSetListener,
					c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH));
		case DATA_PICKER_ID_time:
			// 使用TimePickerDialog接收时分的设置
			Log.v("Test", "--------start---------->");
			return new TimePickerDialog(this, onTimeSetListener,
					c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
		}
		return super.onCreateDialog(id);
	}

	private final static int DATA_PICKER_ID = 1;
	private final static int DATA_PICKER_ID_time = 2;

	/**
	 * Fetches the document detail off the main thread, then fills list and the form on the main
	 * thread.
	 */
	public class Asytask extends AsyncTask<String, Void, String> {

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					
				}
		@Override
		protected String doInBackground(String... params) {
			String s = null;
			try {
				String path = Contents.getDetal;
				ValueInfo valueInfo = new ValueInfo();
				JSONObject jo = new JSONObject();
				jo.put("mentid", objid_str);
				jo.put("docid", mentid);
				valueInfo.addValue("json", jo.toString());
				// If building the JSON throws, s stays null and onPostExecute receives null.
				s = HttpPostClient.post(path, valueInfo);
		

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			// The loading dialog is dismissed before parsing, so it closes even when parsing
			// fails.
			loading.dismiss();
			try {
			
				JSONObject bigObj = new JSONObject(result);
				Work_overtime_from_info info = new Work_overtime_from_info();
					// The reply must hold an object "data" containing an object "list"; any
					// missing key throws and skips the rest of the block.
					JSONObject jsonObject = bigObj.getJSONObject("data").getJSONObject("list");
					// The 计划加班日期止 field is filled from the "加班时长" key, and that value is then
					// shown in work_fromtime_edit.
					info.set计划加班日期止(jsonObject.getString("加班时长"));
					info.set单据号(jsonObject.getString("单据号"));
					info.set申请人(jsonObject.getString("申请人"));
					info.set部门(jsonObject.getString("部门"));
					info.setUserid(jsonObject.getString("userid"));
					info.set加班原因(jsonObject.getString("加班原因"));
					info.set状态(jsonObject.getString("状态"));
					shenqingshijian.setText(jsonObject.getString("申请日期"));
					// Each completed load appends one entry, and save uses only the first.
					list.add(info);
			
					work_fromtime_edit.setText(list.get(0).get计划加班日期止());
					work_fromtime_editsj.setText(list.get(0).get实际加班时间从());
					beacuse_.setText(jsonObject.getString("加班原因"));
			
			} catch (JSONException e) {
				e.printStackTrace();
			}

			super.onPostExecute(result);

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null data intent is ignored, and resultCode is not checked in either branch.
		if (data != null) {
			if (requestCode == 100)// 判断是否是选择的返回码
			{
				// Code 100 is the reason editor; its "beacuse" extra replaces the shown reason.
				beacuse = data.getExtras().getString("beacuse");
				beacuse_.setText(beacuse);
			}
			if (requestCode == 1013)// 判断是否是选择的返回码
			{
				// Code 1013 is the approver picker; it sets the shown names and the ids that
				// initsave uses.
				add_person.setText(data.getStringExtra("personname"));
				Spuserid = data.getStringExtra("personid");
				MBid = data.getStringExtra("mbid");
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1, closes both streams and returns
	 * the bytes; an empty stream gives an empty array.
	 */
	private byte[] read(InputStream is) throws Exception {
		byte[] buff = new byte[1024];
		int len;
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
		// The back key goes through dialog() instead of closing the screen directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dialog();

		}
		// Returns false for every key, and super.onKeyDown is not called.
		return false;
	}

	private void dialog() {
		// After "save only" has been chosen (from at 1), the screen closes without asking.
		if (from == 1) {
			Work_overtime_from.this.finish();
		} else {
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			popupWindowView = inflater.inflate(R.layout.my_dialog_biaodan, null);
			popupWindow = new PopupWindow(popupWindowView,
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			// 显示窗口
			popupWindow.showAtLocation(
					(View) Work_overtime_from.this.findViewById(R.id.back_leave), 0, 0,
					0);
			popupWindow.setFocusable(true);
			popupWindow.update();
			Button exit = (Button) popupWindowView.findViewById(R.id.exit);
			exit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// This button only closes the popup and leaves the form open.
					popupWindow.dismiss();
				}
			});
			Button success = (Button) popupWindowView
					.findViewById(R.id.success);
			success.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// This button confirms leaving: it finishes the activity, then dismisses the
					// popup.
					Work_overtime_from.this.finish();
					popupWindow.dismiss();
				}
			});
		}
	}
}
