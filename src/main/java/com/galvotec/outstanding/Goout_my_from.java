/*
 * Shows one existing outing (外出) form fetched from the server and lets the user edit it, save it,
 * or save it and submit it for approval. onCreate starts Asytask, which posts the "mentid" and
 * "docid" extras and fills the views and the one-entry list from the reply. The user edits dates,
 * type, remark and approver, partly through child activities whose results arrive in
 * onActivityResult. Save snapshots the views into the upload fields, then from() posts them on a
 * thread and the handler reacts on the UI thread. When from is 2, a successful save makes
 * initsave() submit the returned document id, and a successful submit finishes the activity with
 * result 10000.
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
import com.lanrobex.FromInformatioin_show;
import com.lanrobex.Guihuanfangshi;
import com.lanrobex.Remarks;
import com.calrovel.xxx.webapp.manager.user.UserManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 外出明细
 */
@SuppressLint("NewApi")
public class Goout_my_from extends Activity {
	private ImageView back_leave;
	private LinearLayout Goout_apply_data_ll,ll_chuanjian;
	private TextView goout_apply_person_text,goout_apply_data_text,chuangjian;
	private TextView goout_depart_name_text;
	private TextView goout_datafrom_text;
	private TextView goout_datato_text;
	private LinearLayout goout_datato_ll,goout_beizhi_ll;
	private TextView goout_data_text;
	private LinearLayout goout_datafrom_ll;
	/**
	 * Chooses which group of year/month/day/hour/minute strings and which view the two picker
	 * listeners below update.
	 */
	private int down=0;// 0 代表外出开始时间，1代表外出结束时间，2代表申请日期，3代表创建时间
	private String year_ = "", month_ = "", day_ = "", hour_ = "", minute_ = "";
	private String year_e = "", month_e = "", day_e = "", hour_e = "", minute_e = "";
	private String year_ee = "", month_ee = "", day_ee = "", hour_ee = "", minute_ee = "";
	private String year_ea = "", month_ea = "", day_ea = "", hour_ea = "",
			minute_ea = "";
	/**
	 * objid_str holds the intent's "mentid" extra and mentid holds its "docid" extra; Asytask
	 * sends them under those swapped keys.
	 */
	private String objid_str, mentid;
	/**
	 * go_code is the outing-type code sent as outreason, and Docia is the document id returned by
	 * a successful save and used by initsave().
	 */
	private String go_code="",beizhu="",Docia="";
	private TextView goout_text,beizhu_;
	private LinearLayout ll_leixing;
	private static final int DATA_PICKER_ID = 1;
	private static final int DATA_PICKER_ID_time = 2;
	private Button select_no,save;
	private PopupWindow popupWindow;
	/**
	 * 0 means nothing is pending, 1 means save only (the back key then finishes without asking),
	 * and 2 means save and then submit.
	 */
	private int from=0;
	private LayoutInflater inflater;
	private View popupWindowView;
	private RelativeLayout rel_selectper;
	private TextView add_person;
	/**
	 * Comma-separated approver ids from ChooseSpPerson; while empty, initsave() sends submittype
	 * "2" instead of "5".
	 */
	private String Spuserid="";
	/**
	 * Template id from ChooseSpPerson, sent as wftid on submit.
	 */
	private String MBid="";
	//上传所需要的字段；
	private String orgid,outreason,applytime,outtime,outtimeto,docid,remark;
	/**
	 * Filled by Asytask with at most one entry, which save reads at index 0.
	 */
	private List<Goout_my_from_info> list=new ArrayList<Goout_my_from_info>();
	private Dialog loading;
	UserManager manager=UserManager.getInstance();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goout_my);
		loading=DialogingStart.createLoadingDialog(this);
		MyActivityManager.getInstance().pushOneActivity(this);
		back_leave = (ImageView) findViewById(R.id.back_leave);
		back_leave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog();
			}
		});
		// The activity must be started with extras holding "mentid" and "docid"; getExtras() gives
		// null otherwise and the next line throws.
		Bundle bundle = getIntent().getExtras();
		objid_str = bundle.getString("mentid");
		mentid=bundle.getString("docid");
		// The task's onPostExecute runs on the main thread only after onCreate returns, so every
		// view it touches has been looked up below by then.
		new Asytask().execute();
		loading.show();

		select_no=(Button) findViewById(R.id.select_no);
		// This screen has no reject action, so that button is hidden.
		select_no.setVisibility(View.GONE);
		beizhu_=(TextView) findViewById(R.id.beizhu);
		goout_apply_person_text=(TextView) findViewById(R.id.goout_apply_person_text);//获取申请人的内容；
		// Applicant and department come from the logged-in user held in memory, not from the
		// loaded form.
		goout_apply_person_text.setText(manager.getMemoryUser().getUsername());
		goout_depart_name_text=(TextView) findViewById(R.id.goout_depart_name_text);//获取部门内容；
		goout_depart_name_text.setText(manager.getMemoryUser().getOrgname());

		goout_data_text=(TextView) findViewById(R.id.goout_data_text);//申请日期
		Goout_apply_data_ll=(LinearLayout) findViewById(R.id.Goout_apply_data_ll);
		Goout_apply_data_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Picking is delegated to Time_select, which is given the view to fill.
				Time_select.getdate(Goout_my_from.this, goout_data_text);
			}
		});

		goout_datafrom_text=(TextView) findViewById(R.id.goout_datafrom_text);//外出开始时间
		goout_datafrom_ll=(LinearLayout) findViewById(R.id.goout_datafrom_ll);
		goout_datafrom_ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Time_select.gettime(Goout_my_from.this, goout_datafrom_text);

			}
		});

		goout_datato_text=(TextView) findViewById(R.id.goout_datato_text);//外出结束时间
		goout_datato_ll=(LinearLayout) findViewById(R.id.goout_datato_ll);
		goout_datato_ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Time_select.gettime(Goout_my_from.this, goout_datato_text);

			}
		});

		ll_chuanjian=(LinearLayout) findViewById(R.id.ll_chuanjian);//创建时间
		chuangjian=(TextView) findViewById(R.id.chuangjian);
		ll_chuanjian.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Time_select.gettime(Goout_my_from.this, chuangjian);
			}
		});


		goout_beizhi_ll=(LinearLayout) findViewById(R.id.goout_beizhi_ll);
		goout_beizhi_ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Goout_my_from.this, Remarks.class);
				// Hands the current remark to the editor; the edited text returns under request
				// code 100.
				intent.putExtra("beizhu", beizhu_.getText().toString().trim());
				Goout_my_from.this.startActivityForResult(intent,100);
			}
		});

		ll_leixing=(LinearLayout) findViewById(R.id.ll_leixing);//外出类型
		goout_text=(TextView) findViewById(R.id.goout_text);
		ll_leixing.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Goout_my_from.this, Guihuanfangshi.class);
				intent.putExtra("in", "goout_leixing");
				// The chosen type's name and code come back under request code 200.
				Goout_my_from.this.startActivityForResult(intent, 200);
			}
		});
		add_person=(TextView) findViewById(R.id.add_person);
		rel_selectper=(RelativeLayout) findViewById(R.id.rel_selectper);
		rel_selectper.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(Goout_my_from.this,ChooseSpPerson.class);
				intent.putExtra("type","ChooseSP");
				intent.putExtra("mentid","2030005");
				String str = Spuserid;
				// An empty Spuserid still gives a one-element array, since "".split(",") returns
				// {""}.
				String[] persons = str.split(",");
				Log.i("111","persons.length------->"+persons.length);
				/*
				 * 把已选中的人传过去
				 */
				intent.putExtra("persons", persons);
				startActivityForResult(intent, 1013);


			}
		});
		save=(Button) findViewById(R.id.save);
		save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Copies the views into fields here, on the UI thread, so the worker thread in
				// from() only reads plain strings.
				orgid=manager.getMemoryUser().getOrgid();
				outreason=go_code;
				applytime=goout_data_text.getText().toString().trim();
				outtime=goout_datafrom_text.getText().toString().trim();
				outtimeto=goout_datato_text.getText().toString().trim();
				remark=beizhu_.getText().toString().trim();
				//外出明细，这个值需要保存，在提交的时候需要用得到；
				if (list.isEmpty()) {
					Toast.makeText(Goout_my_from.this, "单据信息未加载，无法保存！", Toast.LENGTH_LONG).show();
					return;
				}
				docid=list.get(0).get单据号();
				// All three dates are required; type and remark may be empty.
				if (!applytime.isEmpty() && !outtime.isEmpty() &&!outtimeto.isEmpty()) {
					inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					popupWindowView = inflater.inflate(R.layout.my_dialog_from_save, null);
					// A full-screen, focusable popup asks whether to save only or save and submit;
					// the background drawable lets it react to outside touches and the back key.
					popupWindow = new PopupWindow(popupWindowView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
					popupWindow.setBackgroundDrawable(new BitmapDrawable());
					popupWindow.showAtLocation((View) findViewById(R.id.save), Gravity.NO_GRAVITY, 0,0);
					popupWindow.setFocusable(true);
					popupWindow.update();
					Button exit = (Button) popupWindowView.findViewById(R.id.exit);
					exit.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Marks a save-only request, which the handler ends with a toast.
							from = 1;
							from();
							popupWindow.dismiss();
						}
					});
					Button success = (Button) popupWindowView.findViewById(R.id.success);
					success.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Marks save-then-submit, so a successful save goes on to initsave().
							from = 2;
							from();
							popupWindow.dismiss();
						}
					});
				}else{
					Toast.makeText(Goout_my_from.this, "表单未填写完整，请填写后再操作！", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * Posts the snapshot fields on a plain thread and hands the raw reply to the handler as
	 * message 100, which then dismisses the loading dialog.
	 */
	private void from() {
		loading.show();
		new Thread(){
			public void run() {
				try {
					String getDataUrl = Contents.getOutSubmit;
					String path = getDataUrl;
					// 设置请求参数项
					ValueInfo valueInfo = new ValueInfo();
					// json格式的数据
					JSONObject jo = new JSONObject();
					jo.put("orgid", orgid);
					jo.put("outreason", outreason);
					jo.put("applytime", applytime);
					jo.put("outtime", outtime);
					jo.put("outtimeto", outtimeto);
					jo.put("remark", remark);
					jo.put("docid", docid);

					// The whole JSON body travels as one form field named "json".
					valueInfo.addValue("json", jo.toString());
					// 发送请求
					String flag = HttpPostClient.post(path, valueInfo);
					handler.sendMessage(handler.obtainMessage(100, flag));
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.run();
			};
		}.start();
	}

	/**
	 * Formats the picked date into the fields chosen by down; month and day are zero-padded, e.g.
	 * year 2020, monthOfYear 2, day 5 give "2020-03-05".
	 */
	DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
							  int dayOfMonth) {
			Log.v("Test", "-------------?" + year);
			if (down == 0) {

				year_ = year + "";
				// monthOfYear is zero-based, so values 0 to 8 are months 1 to 9 and need a leading
				// zero; 8 becomes "09", 9 becomes "10".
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
				// The text also appends the hour and minute last stored by the time listener,
				// which are still empty until a time has been picked.
				goout_datafrom_text.setText(year_ + "-" + month_ + "-" + day_
						+ " " + hour_ + ":" + minute_);
			} else if (down == 1) {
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
				goout_datato_text.setText(year_e + "-" + month_e + "-" + day_e
						+ " " + hour_e + ":" + minute_e);
			}else if (down == 2) {
				year_ee = year + "";
				if (monthOfYear < 9) {
					month_ee = "0" + (monthOfYear + 1);
				} else {
					month_ee = (monthOfYear + 1) + "";
				}
				if (dayOfMonth < 10) {
					day_ee = "0" + dayOfMonth;
				} else {
					day_ee = dayOfMonth + "";
				}
				// The application date shows only the date part.
				goout_data_text.setText(year_ee + "-" + month_ee + "-" + day_ee);
			}else {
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
				chuangjian.setText(year_ea + "-" + month_ea + "-" + day_ea
						+ " " + hour_ea + ":" + minute_ea);
			}

			System.out.print(year + " " + monthOfYear + "  " + dayOfMonth + "");
		}
	};
	/**
	 * Stores the picked time unpadded for down 0, 1 or 4, e.g. 9:05 is stored as "9" and "5";
	 * other values of down store nothing.
	 */
	TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			if (down == 0) {
				hour_ = hourOfDay + "";
				minute_ = minute + "";
			} else if (down == 1) {
				hour_e = hourOfDay + "";
				minute_e = minute + "";
			}else if (down == 4) {
				hour_ea = hourOfDay + "";
				minute_ea = minute + "";
			}

			System.out.println(hourOfDay + "-" + minute);
		}
	};


	/**
	 * Builds the date picker for id 1 and the 24-hour time picker for id 2, both preset to the
	 * current date and time.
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
						c.get(Calendar.DAY_OF_MONTH));
				break;
			case DATA_PICKER_ID_time:
				Log.v("Test", "--------start---------->");
				dialog = new TimePickerDialog(this, onTimeSetListener,
						c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
				break;
			default:
				dialog = super.onCreateDialog(id);
				break;
		}
		return dialog;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A child activity that returns no intent is ignored; resultCode is not checked.
		if (data != null) {
			if (requestCode==200) {
				goout_text.setText(data.getExtras().getString("DIC_NAME"));
				go_code=data.getExtras().getString("DIC_CODE");
			}else if (requestCode==100) {
				beizhu=data.getExtras().getString("beizhu");
				beizhu_.setText(beizhu);
			}else if (requestCode==1013) {
				add_person.setText(data.getStringExtra("personname"));
				Spuserid = data.getStringExtra("personid");
				MBid=data.getStringExtra("mbid");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 100) {
				String result = (String) msg.obj;
				try {
					JSONObject Jobject = new JSONObject(result);
					// The server marks success with status "1".
					if ("1".equals(Jobject.getString("status"))) {
						// The id of the saved document, which a following submit needs.
						Docia=Jobject.getString("data");
						if (from==1) {
							loading.dismiss();
							Toast.makeText(Goout_my_from.this, "单据已保存成功！", Toast.LENGTH_LONG).show();
						}else {
							   // The loading dialog stays up until the submit reply (101) arrives.
							   initsave();
						}
					} else {
						loading.dismiss();
						// Resets the mode so the back key asks for confirmation again after a
						// failed save.
						from = 0;
						FromInformatioin_show.information(Goout_my_from.this, Jobject);
					}
				} catch (Exception e) {
					e.printStackTrace();
					loading.dismiss();
					from = 0;
					Toast.makeText(Goout_my_from.this, "保存失败，请稍后重试！", Toast.LENGTH_LONG).show();
				}
			}else if (msg.what == 101) {
				// The loading dialog is dismissed before the submit reply is parsed.
				loading.dismiss();
				try {
					String result = (String) msg.obj;
					JSONObject Jobject = new JSONObject(result);
					if ("1".equals(Jobject.getString("status"))) {
						Toast.makeText(Goout_my_from.this, "已成功提交", Toast.LENGTH_LONG).show();
						Intent intent=new Intent();
						intent.putExtra("finish","");
						// Result code 10000 with a "finish" extra tells the caller that the form
						// was submitted.
						setResult(10000, intent);
						finish();
					} else {
						FromInformatioin_show.information(Goout_my_from.this, Jobject);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			super.handleMessage(msg);
		}
		// Submits Docia for approval on a plain thread and sends the reply back as message 101.
		private void initsave() {
			new Thread() {
				public void run() {

					try {
						String getDataUrl = Contents.getApproveyessub;
						String path = getDataUrl;
						// 设置请求参数项
						ValueInfo valueInfo = new ValueInfo();
						// json格式的数据
						JSONObject jo = new JSONObject();
						jo.put("mentid", "2030005");
						jo.put("docid", Docia);
						// With no approver chosen, submittype is "2" with an empty returntype;
						// with approvers it is "5" with returntype "0", and they are sent as
						// dynamicuser.
						if ("".equals(Spuserid)) {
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
						JSONArray arrayfileid = new JSONArray();
						jo.put("arrayfileid", "");

						valueInfo.addValue("json", jo.toString());
						String flag = HttpPostClient.post(path, valueInfo);
						handler.sendMessage(handler.obtainMessage(101, flag));
					} catch (JSONException e) {
						e.printStackTrace();
					}

					super.run();
				}
			}.start();
		}
	};

	/**
	 * The back key opens the same exit check as the back image; false is returned for every key
	 * without calling super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dialog();
		}
		return false;
	}

	/**
	 * After a save-only request, it finishes at once; otherwise a popup asks the user to confirm
	 * leaving or to stay.
	 */
	private void dialog() {
		if (from==1) {
			finish();
		}else {
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			popupWindowView = inflater.inflate(R.layout.my_dialog_biaodan, null);
			popupWindow = new PopupWindow(popupWindowView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.showAtLocation((View) findViewById(R.id.back_leave), Gravity.NO_GRAVITY, 0,
					0);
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
	 * Copies the whole stream into a byte array in 1024-byte chunks until read returns -1, then
	 * closes both streams.
	 */
	private byte[] read(InputStream is) throws Exception {
		byte[] buff = new byte[1024];
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		while (true) {
			int len = is.read(buff);
			if (len == -1) {
				break;
			}
			baos.write(buff, 0, len);
		}
		baos.close();
		is.close();
		return baos.toByteArray();
	}
	/**
	 * Fetches the form details off the UI thread and fills the list and views on it.
	 */
	public class Asytask extends AsyncTask<String, Void, String> {
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays null if building the request JSON fails.
			String result = null;
			try {
				String getDataUrl = Contents.getDetal;
				String path = getDataUrl;
				// 设置请求参数项
				ValueInfo valueInfo = new ValueInfo();
				// json格式的数据
				JSONObject jo = new JSONObject();
				jo.put("mentid", objid_str);
				jo.put("docid", mentid);
				valueInfo.addValue("json", jo.toString());
				// 发送请求
				result = HttpPostClient.post(path, valueInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void onPostExecute(String result) {
			loading.dismiss();

			try {
				// Any missing key throws JSONException before list.add, which leaves the list
				// empty and makes save refuse with a toast.
				JSONObject bigObj = new JSONObject(result);
				Goout_my_from_info info=new Goout_my_from_info();
				JSONObject jsonObject = bigObj.getJSONObject("data").getJSONObject("list");
				info.set单据号(jsonObject.getString("单据号"));
				info.set外出时间从(jsonObject.getString("外出时间从"));
				info.set申请日期(jsonObject.getString("申请日期"));
				info.set申请人(jsonObject.getString("申请人"));
				info.set外出类型(jsonObject.getString("外出类型"));
				info.set部门(jsonObject.getString("部门"));
				info.setUserid(jsonObject.getString("userid"));
				info.set创建时间(jsonObject.getString("创建时间"));
				info.set状态(jsonObject.getString("状态"));
				info.set外出时间止(jsonObject.getString("外出时间止"));
				// The remark view is filled from the "外出原因" key.
				info.set备注(jsonObject.getString("外出原因"));
				// Keeps the stored type code, so a save with no new type chosen sends the loaded
				// one.
				go_code=jsonObject.getString("outreason");
				list.add(info);

				goout_text.setText(list.get(0).get外出类型());//外出类型
				goout_data_text.setText(list.get(0).get申请日期());//申请日期
				goout_datafrom_text.setText(list.get(0).get外出时间从());//外出开始时间
				goout_datato_text.setText(list.get(0).get外出时间止());//外出结束时间
				chuangjian.setText(list.get(0).get创建时间());
				beizhu_.setText(list.get(0).get备注());
				Log.i("code", go_code);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}
}
