/*
 * Edits and resubmits a single business-trip document fetched from the server. onCreate reads two
 * intent extras and starts Asytask, whose result fills both list and the form. The save button
 * checks the form and offers two choices, both of which go through from(). from() posts the form
 * on a background thread, and the reply comes back to handler as message 100. When from is 2,
 * handler then calls initsave, whose reply comes back as message 101 and closes the activity. The
 * fields written by onActivityResult and the pickers are read later when the request bodies are
 * built.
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
import com.lanrobex.FromInformatioin_show;
import com.lanrobex.Leave_beacuse;
import com.calrovel.xxx.webapp.manager.user.UserManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class Leave_from_from extends Activity {
	/**
	 * Screen widgets are looked up once in onCreate and read again when saving, so later code
	 * assumes onCreate has finished.
	 */
	private RelativeLayout rel_selectper;
	private LinearLayout ll_beacuse, ll_end, ll_start, ll_help;
	private ImageButton back;
	private TextView leave_out_start_text, leave_out_end_text, beizhu,
			help_username, add_person, day_now, username, work, zhuangtai;
	private EditText leave_et_site, leave_et_d;
	private Button leave_save, leave_out_start, leave_out_end, leave_beacuse,
			leave_username, select_no;
	private LayoutInflater inflater;
	private PopupWindow popupWindow;
	private View popupWindowView;
	/**
	 * Holds the form values copied out of the widgets on save, plus the picker pieces and the ids
	 * returned by the chooser screens. Spuserid and MBid start empty and change only when an
	 * approver is picked.
	 */
	private String businessreason, outdate, outdateto, synergystaff,
			outtime, businessplace, sickleavedate, day, outtimeto, applytime,
			hour_e, minute_e, year_e, month_e, day_e, year_, month_, day_,
			hour_, minute_, objid_str, mentid, zhuangtai_str, userid,
			work_str, username_str, Spuserid = "", MBid = "";

	private static final int DATA_PICKER_ID = 1;
	private static final int DATA_PICKER_ID_time = 2;
	/**
	 * Picks which set of picker fields the date and time listeners write: 0 means the start
	 * fields, anything else means the end fields.
	 */
	private int down = 0;
	private String orgid = "";
	String Docia;
	/**
	 * Save mode: 0 means nothing saved yet or the last save failed, 1 means save only, and 2 means
	 * save and then submit for approval. handler and dialog() both branch on it.
	 */
	private int from = 0;
	/**
	 * Gives the name, org name and orgid of the user held in memory; orgid is read fresh on every
	 * save.
	 */
	UserManager manager = UserManager.getInstance();
	private String user_name = "";
	private String user_code = "";
	private String epdid;
	private String docid;
	private Dialog loading;
	/**
	 * Gets the one record parsed by Asytask. The save button reads docid from its first element.
	 */
	private List<Leave_from_from_info> list = new ArrayList<Leave_from_from_info>();

	private List<Map<String, Object>> addressList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leave_form);
		MyActivityManager.getInstance().pushOneActivity(this);
		// One loading dialog is shared by the initial fetch, the save and the submit, and each of
		// those paths dismisses it when it ends.
		loading = DialogingStart.createLoadingDialog(this);
		back = (ImageButton) findViewById(R.id.back_leave);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog();
			}
		});

		beizhu = (TextView) findViewById(R.id.beizhu);

		select_no = (Button) findViewById(R.id.select_no);
		select_no.setVisibility(View.GONE);
		// The "mentid" extra is stored in objid_str and the "docid" extra in mentid. Asytask sends
		// them back to the server under those same two keys.
		objid_str = this.getIntent().getExtras().getString("mentid");
		mentid = this.getIntent().getExtras().getString("docid");

		loading.show();
		// Starting the fetch before the remaining views are found is fine, because onPostExecute
		// runs on the main thread only after onCreate has returned, by which time those fields are
		// assigned.
		new Asytask().execute();

		ll_start = (LinearLayout) findViewById(R.id.ll_start);
		ll_start.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Time_select.gettime1(Leave_from_from.this, leave_out_start_text);
			}
		});
		leave_out_start_text = (TextView) findViewById(R.id.leave_out_start_text);
		ll_end = (LinearLayout) findViewById(R.id.ll_end);
		ll_end.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Time_select.gettime1(Leave_from_from.this, leave_out_end_text);
			}
		});
		leave_out_end_text = (TextView) findViewById(R.id.leave_out_end_text);
		day_now = (TextView) findViewById(R.id.day_now);
		// Fills in the current time as a default apply date. Asytask later overwrites it with the
		// stored date, and the save reads it back as applytime.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm");
		String date = sDateFormat.format(new java.util.Date());
		day_now.setText(date);
		username = (TextView) findViewById(R.id.username);
		username.setText(manager.getMemoryUser().getUsername());
		work = (TextView) findViewById(R.id.work);
		work.setText(manager.getMemoryUser().getOrgname());
		addressList = new ArrayList<Map<String, Object>>();
		ll_help = (LinearLayout) findViewById(R.id.ll_help);
		ll_help.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent();
				intent.setClass(Leave_from_from.this, ChooseSpPerson.class);
				intent.putExtra("type", "getPerson");
				intent.putExtra("typeselect", "选择协同人员");
				// user_code holds comma-separated collaborator ids so the chooser can pre-mark
				// them. When it is empty, split still gives one empty string, so the log prints
				// length 1.
				String[] persons = user_code.split(",");
				Log.i("111", "persons.length------->" + persons.length);
				intent.putExtra("persons", persons);
				Leave_from_from.this.startActivityForResult(intent, 100);
			}
		});

		help_username = (TextView) findViewById(R.id.help_username);

		ll_beacuse = (LinearLayout) findViewById(R.id.ll_beacuse);
		ll_beacuse.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Leave_from_from.this,
						Leave_beacuse.class);
				intent.putExtra("title", "出差原因");
				// The current reason text is passed along so the reason screen opens with it. The
				// edited text comes back under request code 101.
				intent.putExtra("beizhu", beizhu.getText().toString().trim());
				startActivityForResult(intent, 101);
			}
		});
		add_person = (TextView) findViewById(R.id.add_person);

		rel_selectper = (RelativeLayout) findViewById(R.id.rel_selectper);
		rel_selectper.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent it = new Intent(Leave_from_from.this, ChooseSpPerson.class);
				it.putExtra("type", "ChooseSP");
				// 保存审批mentid
				it.putExtra("mentid", "2030006");
				// Pre-selects the approvers already chosen. Their ids, MBid and the names come
				// back under request code 1013.
				String[] persons = Spuserid.split(",");
				Log.i("111", "persons.length------->" + persons.length);
				it.putExtra("persons", persons);
				startActivityForResult(it, 1013);
			}
		});

		zhuangtai = (TextView) findViewById(R.id.zhuangtai);

		leave_et_d = (EditText) findViewById(R.id.leave_et_d);
		leave_et_site = (EditText) findViewById(R.id.leave_et_site);

		// 获取到TelephonyManager对象
		TelephonyManager systemService = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		leave_save = (Button) findViewById(R.id.leave_save);
		leave_save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				orgid = manager.getMemoryUser().getOrgid();
				String time_out = leave_out_start_text.getText().toString()
						.trim();
				String time_end = leave_out_end_text.getText().toString()
						.trim();
				outdate = time_out;
				outdateto = time_end;
				// The server expects semicolons here, so "a,b" is sent as "a;b".
				synergystaff = user_code.replace(",", ";");
				applytime = day_now.getText().toString();
				businessplace = leave_et_site.getText().toString();
				sickleavedate = "";
				day = leave_et_d.getText().toString();
				// This relies on Asytask having filled list. Until then list is empty and the save
				// is refused.
				if (list.isEmpty()) {
					Toast.makeText(Leave_from_from.this, "单据加载失败，无法保存！",
							Toast.LENGTH_LONG).show();
					return;
				}
				docid = list.get(0).get单据号();
				// The reason is read from the displayed text, so both the loaded value and the
				// value returned by the reason screen end up in the request.
				businessreason = beizhu.getText().toString().trim();

				// The collaborators are optional, but the two dates, the place, the reason and the
				// day count are all required.
				if (outdate.isEmpty() || outdateto.isEmpty()
						|| businessplace.isEmpty() || businessreason.isEmpty()
						|| day.isEmpty()) {
					Toast.makeText(Leave_from_from.this, "表单未填写完整，请填写后再操作！",
							Toast.LENGTH_LONG).show();
					Log.i("xx", "11111111111");
				} else {
					inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
					popupWindowView = inflater.inflate(
							R.layout.my_dialog_from_save, null);

					popupWindow = new PopupWindow(popupWindowView,
							LayoutParams.FILL_PARENT,
							LayoutParams.FILL_PARENT, true);
					popupWindow.setBackgroundDrawable(new BitmapDrawable());
					popupWindow.showAtLocation(
							(View) findViewById(R.id.leave_save), Gravity.NO_GRAVITY,
							0, 0);
					popupWindow.setFocusable(true);
					popupWindow.update();
					Button exit = (Button) popupWindowView
							.findViewById(R.id.exit);
					exit.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// exit saves the document without submitting it, so handler only shows
							// a toast.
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
							// success saves first, and handler then calls initsave with the id the
							// server returned.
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
	 * Sends the form on a worker thread and passes the raw reply, or null after any exception, to
	 * handler as what 100. Each date string is split at its first space. For a value shaped like
	 * "<date> 上午", the part before the space becomes outdate and the half-day code becomes 1; any
	 * other suffix gives 2.
	 */
	private void from() {
		loading.show();
		new Thread() {
			@Override
			public void run() {
				try {
					String path = Contents.LEAVE_FROM_URL;
					ValueInfo valueInfo = new ValueInfo();

					JSONObject jo = new JSONObject();
					jo.put("orgid", orgid);
					// If a date has no space, indexOf gives -1 and substring throws before the
					// request is sent. The outer catch then posts null, JSON parsing in handler
					// fails, and the retry toast is shown.
					jo.put("outdate",
							outdate.substring(0, outdate.indexOf(" ")));
					jo.put("outdateto",
							outdateto.substring(0, outdateto.indexOf(" ")));

					try {
						if ("上午".equals(outdate
								.substring(outdate.indexOf(" "),
										outdate.length()).trim())) {
							jo.put("outtime", "1");
						} else {
							jo.put("outtime", "2");
						}

						if ("上午".equals(outdateto.substring(
								outdateto.indexOf(" "), outdateto.length()).trim())) {
							jo.put("outtimeto", "1");
						} else {
							jo.put("outtimeto", "2");
						}
					} catch (Exception e) {
						// If extracting a suffix throws, both half-day codes fall back to 1.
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
					handler.sendMessage(handler.obtainMessage(100,
							HttpPostClient.post(path, valueInfo)));
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(100, null));
				}
				super.run();
			}
		}.start();
	}

	/**
	 * Created on the main thread, so handleMessage runs on the UI thread and can safely touch
	 * views and toasts. Code 100 carries the save reply and code 101 the submit reply.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 100) {
				String result = (String) msg.obj;
				try {
					JSONObject Jobject = new JSONObject(result);
					// A status of "1" means success. The returned data is the saved document id,
					// which initsave needs as docid.
					if ("1".equals(Jobject.getString("status"))) {
						Docia = Jobject.getString("data");
						// The loading dialog stays up on the submit path and is dismissed only
						// when message 101 arrives.
						if (from == 1) {
							loading.dismiss();
							Toast.makeText(Leave_from_from.this, "单据已保存成功！",
									Toast.LENGTH_LONG).show();
						} else {
							initsave();
						}
					} else {
						loading.dismiss();
						// Resetting from makes the back button ask for confirmation again.
						from = 0;
						FromInformatioin_show
								.information(Leave_from_from.this, Jobject);
					}
				} catch (Exception e) {
					e.printStackTrace();
					loading.dismiss();
					from = 0;
					Toast.makeText(Leave_from_from.this, "保存失败，请重试！",
							Toast.LENGTH_LONG).show();
				}
			} else if (msg.what == 101) {
				loading.dismiss();
				try {
					String result = (String) msg.obj;
					Log.i("xxxxxx", result);
					JSONObject Jobject = new JSONObject(result);
					if ("1".equals(Jobject.getString("status"))) {
						Toast.makeText(Leave_from_from.this, "已成功提交",
								Toast.LENGTH_LONG).show();
						Intent intent = new Intent();
						intent.putExtra("finish", "");
						// Returns result code 10000 with a "finish" extra to the caller before
						// closing.
						setResult(10000, intent);
						finish();
					} else {
						FromInformatioin_show
								.information(Leave_from_from.this, Jobject);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			super.handleMessage(msg);
		}

		// Submits the saved document Docia for approval on a worker thread and posts the reply as
		// what 101. With no approver picked, Spuserid is "", so it sends submittype 2 with an
		// empty returntype. Otherwise it sends submittype 5, returntype 0, and the chosen ids as
		// dynamicuser along with MBid as wftid.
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
						JSONArray ja = new JSONArray();
						jo.put("arrayfileid", "");
						valueInfo.addValue("json", jo.toString());
						handler.sendMessage(handler.obtainMessage(101,
								HttpPostClient.post(path, valueInfo)));

					} catch (JSONException e) {
						e.printStackTrace();
					}
					super.run();
				}
			}.start();
		}
	};

	/**
	 * monthOfYear is zero-based, so 1 is added and the result padded to two digits: 8 gives "09"
	 * and 9 gives "10". The day is padded the same way, so 5 gives "05". The displayed text also
	 * appends the hour and minute last set by onTimeSetListener.
	 */
	DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			Log.v("Test", "-------------?" + year);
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
				leave_out_start_text.setText(year_ + "-" + month_ + "-" + day_
						+ " " + hour_ + ":" + minute_);
			} else {
				year_e = new StringBuilder(String.valueOf(year)).toString();
				if (monthOfYear < 9) {
					month_e = "0" + (monthOfYear + 1);
				} else {
					month_e = new StringBuilder(
							String.valueOf(monthOfYear + 1)).toString();
				}
				if (dayOfMonth < 10) {
					day_e = "0" + dayOfMonth;
				} else {
					day_e = new StringBuilder(String.valueOf(dayOfMonth))
							.toString();
				}
				leave_out_end_text.setText(year_e + "-" + month_e + "-" + day_e
						+ " " + hour_e + ":" + minute_e);
			}
			// Prints the raw zero-based month, not the padded value shown to the user.
			System.out.print(new StringBuilder(String.valueOf(year)).append(" ")
					.append(monthOfYear).append("  ").append(dayOfMonth)
					.toString());
		}
	};
	/**
	 * Only the minute is zero-padded here, so hour 9 and minute 7 are stored as "9" and "07". The
	 * result shows up in the text only at the next date pick.
	 */
	TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			if (down == 0) {
				hour_ = new StringBuilder(String.valueOf(hourOfDay)).toString();
				if (minute < 10) {
					minute_ = "0" + minute;
				} else {
					minute_ = new StringBuilder(String.valueOf(minute))
							.toString();
				}
			} else {
				hour_e = new StringBuilder(String.valueOf(hourOfDay))
						.toString();
				if (minute < 10) {
					minute_e = "0" + minute;
				} else {
					minute_e = new StringBuilder(String.valueOf(minute))
							.toString();
				}
			}
			System.out.println(new StringBuilder(String.valueOf(hourOfDay))
					.append("-").append(minute).toString());
		}

	};

	/**
	 * Id 1 opens a date picker set to today, and id 2 opens a 24-hour time picker set to now. Any
	 * other id falls back to the default behaviour.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		Calendar c = Calendar.getInstance();
		switch (id) {
		case DATA_PICKER_ID:
			Log.v("Test", "--------start---------->");
			dialog = new DatePickerDialog(this, onDateSetListener,
					c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DATE));
			break;
		case DATA_PICKER_ID_time:
			Log.v("Test", "--------start---------->");
			dialog = new TimePickerDialog(this, onTimeSetListener,
					c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
			break;
		default:
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null data intent, such as from a screen closed without a result, leaves every field
		// unchanged.
		if (data != null) {
			if (requestCode == 100) {
				// The collaborator ids feed both the next chooser launch and synergystaff at save
				// time.
				user_code = data.getStringExtra("personid");
				help_username.setText(data.getStringExtra("personname"));
			} else if (requestCode == 101) {
				businessreason = data.getExtras().getString("leave_beacuse");
				beizhu.setText(businessreason);

			} else if (requestCode == 1013) {
				add_person.setText(data.getStringExtra("personname"));
				// The approver ids and MBid are read only by initsave, so they affect only the
				// save-and-submit path.
				Spuserid = data.getStringExtra("personid");
				MBid = data.getStringExtra("mbid");
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	// 監控/攔截/屏蔽系統按鈕點擊事件。
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key goes through the same confirmation as the on-screen back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dialog();
		}
		return false;
	}

	/**
	 * After a save-only success (from is 1), it closes at once. Otherwise a full-screen popup asks
	 * first: exit only closes the popup, while success finishes the activity.
	 */
	private void dialog() {
		if (from == 1) {
			finish();
		} else {
			inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			popupWindowView = inflater.inflate(R.layout.my_dialog_biaodan, null);

			popupWindow = new PopupWindow(popupWindowView,
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow
					.showAtLocation((View) findViewById(R.id.back_leave), Gravity.NO_GRAVITY, 0, 0);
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

	/**
	 * Copies the stream into memory in chunks of at most 1024 bytes until read returns -1. For
	 * example, 2500 bytes can arrive as 1024, 1024 and then 452. It then closes both streams and
	 * returns the collected bytes.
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

	/**
	 * Fetches the document detail off the main thread and fills the form with it on the main
	 * thread.
	 */
	public class Asytask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				String path = Contents.getDetal;
				ValueInfo valueInfo = new ValueInfo();
				JSONObject jo = new JSONObject();
				jo.put("mentid", objid_str);
				jo.put("docid", mentid);
				valueInfo.addValue("json", jo.toString());
				// A JSONException while building the request leaves result null, and that null is
				// passed on to onPostExecute.
				result = HttpPostClient.post(path, valueInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			loading.dismiss();
			try {
				// Each getString call throws if its key is missing. Because list.add comes after
				// all of them, a bad reply leaves list empty, the form blank, and saving refused.
				JSONObject bigobj = new JSONObject(result);
				Leave_from_from_info info = new Leave_from_from_info();
				JSONObject jsonObject = bigobj.getJSONObject("data")
						.getJSONObject("list");
				info.set协同人员(jsonObject.getString("协同人员"));
				info.set申请日期(jsonObject.getString("申请日期"));
				info.set状态(jsonObject.getString("状态"));
				info.setUserid(jsonObject.getString("userid"));
				info.set协同人员id(jsonObject.getString("协同人员id"));
				info.set天数(jsonObject.getString("天数"));
				info.set出差人(jsonObject.getString("出差人"));
				info.set外出日期止(jsonObject.getString("外出日期止"));
				info.set单据号(jsonObject.getString("单据号"));
				info.set出差原因(jsonObject.getString("出差原因"));
				info.set部门(jsonObject.getString("部门"));
				info.set外出日期从(jsonObject.getString("外出日期从"));
				info.set出差地点(jsonObject.getString("出差地点"));
				list.add(info);

				leave_out_start_text.setText(list.get(0).get外出日期从());
				leave_out_end_text.setText(list.get(0).get外出日期止());
				help_username.setText(list.get(0).get协同人员());
				day_now.setText(list.get(0).get申请日期());
				leave_et_site.setText(list.get(0).get出差地点());
				beizhu.setText(list.get(0).get出差原因());
				leave_et_d.setText(list.get(0).get天数());
				// The stored collaborator ids become the chooser preselection and the synergystaff
				// value sent when saving.
				userid = list.get(0).get协同人员id();
				user_code = list.get(0).get协同人员id();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}

}
