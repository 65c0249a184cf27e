/*
 * Lets the user edit an existing penalty document loaded from the server, then either save it or
 * save it and send it for approval. onCreate binds the form, reads two ids from the launching
 * intent and starts Asytask, whose reply fills the visible fields and the hidden values code,
 * usercode and docid. Picker screens return through onActivityResult and overwrite those same
 * fields. The save button checks the form and asks whether to submit; from() posts the form on a
 * worker thread, and the handler reads the reply and either reports a plain save or chains
 * initsave, which submits for approval and ends the activity with result 10000.
 */
package com.galvotec.outstanding;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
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
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.alltools.Time_select;
import com.velmerix.Contents;
import com.dorremex.http.clientServices.ValueInfo;
import com.dorremex.utils.MyActivityManager;
import com.ralsaro.loadingStart.DialogingStart;
import com.ralsaro.work_time_check.ChooseSpPerson;
import com.ralsaro.yytsalaryv3.R;
import com.lanrobex.FromInformatioin_show;
import com.lanrobex.Guihuanfangshi;
import com.lanrobex.Remarks;
import com.calrovel.xxx.webapp.manager.user.UserManager;
import com.dornezo.myview.etNumberlister;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 罚款单
 */
@SuppressLint("NewApi")
public class Penalty_my_from extends Activity
{
	public static String is = "";
	/*
	 * 基础页面信息
	 */
	private LayoutInflater inflater; // 布局加载器
	private View popupWindowView;
	// 布局管理器填充的视图对象
	private PopupWindow popupWindow; // 生成的弹出窗口
	private Dialog loading;
	/*
	 * 内容页面控件定义区
	 */
	private android.widget.ImageButton back;// 返回按钮
	private android.widget.Button select_no;
	private android.widget.TextView add_person;
	private android.widget.TextView pently_person_name;// 登录人姓名
	private LinearLayout penatly_data_ll;
	private android.widget.TextView pently_date;// 日期
	private LinearLayout ll_penaltyname;
	private android.widget.TextView penalty_name;
	private TextView tv_penaly_orgname;
	private TextView penalty_depart_name;
	private android.widget.EditText et_penalty;
	private android.widget.TextView beizhu_;
	private Button pently_save;
	private RelativeLayout rel_selectper;
	private LinearLayout ll_pen_info;
	private LinearLayout penalty_remark;
	private TextView fakuanleibie;
	private LinearLayout ll_con;
	/*
	 * 变量定义区
	 */
	private int down = 0;
	/**
	 * Only this id is handled in onCreateDialog; DATA_PICKER_ID_time has no case there and falls
	 * to the default.
	 */
	private static final int DATA_PICKER_ID = 1;
	private static final int DATA_PICKER_ID_time = 2;
	/*
	 * 时间选择变量区
	 */
	private String year_ = "";
	private String month_ = "";
	private String day_ = "";
	private String hour_ = "";
	private String minute_ = "";
	private String year_ea = "";
	private String month_ea = "";
	private String day_ea = "";
	private String hour_ea = "";
	private String minute_ea = "";
	private String beizhu = "";
	/**
	 * Category code returned with request 300 or loaded from the detail reply; the save sends it
	 * as finetype.
	 */
	private String code = "";
	/**
	 * Value of "data" in a successful save reply; initsave sends it as the docid of the approval
	 * submission.
	 */
	private String Docia = "";
	/**
	 * Id of the penalized person, from request 700 or the detail reply; it is sent as befiuserid
	 * and passed back to the picker, split on commas, as the preselected list.
	 */
	private String usercode = "";
	private String userorgidcode = "";
	private String orgid;// 公司代码
	/**
	 * Filled from the detail reply's document number and sent back unchanged with every save.
	 */
	private String docid = "";// 单据号
	private String finetype;// 罚款类别
	private String finemoney;// 罚款金额
	private String befiuserid;// 被罚人ID
	private String finedate;// 罚款日期
	private String finecause;// 罚款原因
	private String examout = "0";// 是否来源考核
	private String redcause = "";// 减免原因
	private String objid_str;
	private String mentid;

	/**
	 * Shared user session; the logged-in user supplies the displayed name and the orgid sent on
	 * save.
	 */
	UserManager manager = UserManager.getInstance();
	private int pos;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.penalty_my);
		MyActivityManager.getInstance().pushOneActivity(Penalty_my_from.this);
		loading = DialogingStart.createLoadingDialog(this);
		back = (android.widget.ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				dialog();
			}
		});
		select_no = (android.widget.Button) findViewById(R.id.select_no);
		select_no.setVisibility(View.GONE);
		// The "mentid" extra goes into objid_str and the "docid" extra into mentid; Asytask sends
		// them as mentid and docid in that order, so the pairing must be kept when renaming.
		objid_str = getIntent().getExtras().getString("mentid");
		mentid = getIntent().getExtras().getString("docid");
		// 绑定内容控件
		pently_person_name = (android.widget.TextView) // 登录人姓名
		findViewById(R.id.pently_person_name);
		pently_person_name.setText(manager.getMemoryUser().getUsername());
		pently_date = (android.widget.TextView) // 日期
		findViewById(R.id.pently_date);
		penatly_data_ll = (LinearLayout) findViewById(R.id.penatly_data_ll);
		penatly_data_ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				Time_select.getdate(Penalty_my_from.this, pently_date);
			}
		});
		ll_penaltyname = (LinearLayout) findViewById(R.id.ll_penaltyname);
		penalty_name = (android.widget.TextView) findViewById(R.id.penalty_name);
		tv_penaly_orgname = (TextView) findViewById(R.id.tv_penaly_orgname);
		et_penalty = (android.widget.EditText) findViewById(R.id.et_penalty);

		etNumberlister.setEtliSter(et_penalty);
		ll_penaltyname.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				Intent intent1 = new Intent(Penalty_my_from.this, ChooseSpPerson.class);
				intent1.putExtra("type", "ChooseSP");
				intent1.putExtra("mentid", "");
				intent1.putExtra("typeselect", "选择罚款人");
				// An empty usercode still yields a one-element array holding "", because
				// "".split(",") returns [""], so the picker always receives at least one entry.
				String persons[] = usercode.split(",");
				Log.i("111", "persons.length------->" + persons.length);
				intent1.putExtra("persons", persons);
				startActivityForResult(intent1, 700);

			}
		});
		penalty_remark = (LinearLayout) findViewById(R.id.penalty_remark);
		penalty_remark.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(Penalty_my_from.this, Remarks.class);
				intent.putExtra("title", "罚款原因");
				intent.putExtra("beizhu", beizhu_.getText().toString().trim());
				startActivityForResult(intent, 100);
			}
		});
		add_person = (android.widget.TextView) findViewById(R.id.add_person);
		rel_selectper = (RelativeLayout) findViewById(R.id.rel_selectper);
		rel_selectper.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				Intent intent1 = new Intent(Penalty_my_from.this, ChooseSpPerson.class);
				intent1.putExtra("type", "ChooseSP");
				// Approver picker for menu 2040010, the same menu id initsave submits under; its
				// result fills Spuserid and MBid through request 1013.
				intent1.putExtra("mentid", "2040010");
				String persons[] = Spuserid.split(",");
				Log.i("111", "persons.length------->" + persons.length);
				intent1.putExtra("persons", persons);

				startActivityForResult(intent1, 1013);

			}
		});
		beizhu_ = (android.widget.TextView) findViewById(R.id.beizhu);
		pently_save = (Button) findViewById(R.id.pently_save);
		pently_save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// The form is read into fields at press time rather than in from(), so later edits
				// while the confirm popup is open are not sent.
				orgid = manager.getMemoryUser().getOrgid();
				finetype = code;
				finemoney = et_penalty.getText().toString().trim();
				befiuserid = usercode;
				finedate = pently_date.getText().toString();
				finecause = beizhu_.getText().toString().trim();
				// code and usercode start as "" and are only replaced by picker or server values,
				// so an untouched category or person fails this check.
				if (finetype.isEmpty() || finemoney.isEmpty() || befiuserid.isEmpty() || finedate.isEmpty())
				{
					Toast.makeText(Penalty_my_from.this, "表单未填写完整，请填写后再操作！", Toast.LENGTH_LONG).show();
				}
				else if (finemoney.matches("0*\\.?0*"))
				{
					Toast.makeText(Penalty_my_from.this, "请输入正确的罚款金额", Toast.LENGTH_LONG).show();
				}

				else
				{
					inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
					popupWindowView = inflater.inflate(R.layout.my_dialog_from_save, null); // 获取自定义布局文件的视图
					popupWindow = new PopupWindow(popupWindowView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
					popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 使其聚集
					popupWindow.showAtLocation((View) findViewById(R.id.pently_save), Gravity.NO_GRAVITY, 0, 0);
					popupWindow.setFocusable(true); // 设置PopupWindow可获得焦点
					popupWindow.update(); // 刷新
					Button exit = (Button) popupWindowView.findViewById(R.id.exit);
					exit.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v)
						{
							// from = 1 means save only. The document stays open, the handler just
							// shows a toast, and once the save succeeds a later back press in
							// dialog() finishes without asking.
							from = 1;
							from();
							popupWindow.dismiss();
						}
					});
					Button success = (Button) popupWindowView.findViewById(R.id.success);
					success.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v)
						{
							// from = 2 means save then submit: on a successful save the handler
							// calls initsave instead of showing a toast, and the loading dialog
							// stays up until the submit reply arrives.
							from = 2;
							from();
							popupWindow.dismiss();
						}
					});
				}
			}
		});
		ll_con = (LinearLayout) findViewById(R.id.ll_con);
		fakuanleibie = (TextView) findViewById(R.id.fakuanleibie);
		ll_con.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(Penalty_my_from.this, Guihuanfangshi.class);
				intent.putExtra("in", "fakuanleibie");
				startActivityForResult(intent, 300);
			}
		});
		loading.show();// 生成进度条
		// The loading dialog shown here is dismissed in Asytask.onPostExecute once the detail
		// reply is handled.
		new Asytask().execute();
	}

	private void from()
	{
		// Cleared before each attempt so that if this save fails, a back press asks for
		// confirmation again instead of finishing.
		saved = false;
		loading.show();// 生成进度条
		new Thread() {
			@Override
			public void run()
			{
				try
				{
					String path = Contents.getFineSubmit;
					ValueInfo valueInfo = new ValueInfo();
					JSONObject jo = new JSONObject();
					jo.put("orgid", orgid);
					jo.put("docid", docid);
					jo.put("finetype", finetype);
					jo.put("finemoney", finemoney);
					jo.put("befiuserid", befiuserid);
					jo.put("finedate", finedate);
					jo.put("finecause", finecause);
					jo.put("examout", examout);
					jo.put("redcause", redcause);
					valueInfo.addValue("json", jo.toString());
					// The reply string is handed to the main-thread handler as what 100; if
					// building or posting throws, the exception is only printed and no message is
					// sent.
					handler.sendMessage(handler.obtainMessage(100, com.dorremex.http.clientServices.HttpPostClient.post(path, valueInfo)));
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				// from() is reached only from the confirm popup buttons, which set from first; the
				// handler reads it when the reply arrives.
				super.run();
			}
		}.start();
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dpd = null;
		Calendar c = Calendar.getInstance();
		switch (id)
		{
			case DATA_PICKER_ID:
				Log.v("Test", "--------start---------->");

				 // Opens on today's date from the device calendar; the chosen date is written back
				 // by onDateSetListener.
				 dpd = new DatePickerDialog(this, onDateSetListener, c.get(Calendar.YEAR),
							c.get(Calendar.MONTH), c.get(Calendar.DATE));
				break;
			default:
				dpd = super.onCreateDialog(id);
				break;
		}
		return dpd;
	}

	/**
	 * 设置日期 利用StringBuilder追加
	 */
	DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker dp, int year, int monthOfYear,
				int dayOfMonth)
		{
			Log.v("Test", "-------------?" + year);
			// down is initialised to 0 and not assigned anywhere in this class, so the date is
			// always written to the field.
			if (down == 0)
			{
				year_ = new StringBuilder(String.valueOf(year)).toString();
				// monthOfYear is zero-based: 8 (September) gives "09", while 9 gives "10", so only
				// values below 9 need the leading zero.
				if (monthOfYear < 9)
				{
					month_ = "0" + (monthOfYear + 1);
				}
				else
				{
					month_ = new StringBuilder(String.valueOf(monthOfYear + 1)).toString();
				}
				// Day is padded the same way: 5 becomes "05", giving the yyyy-MM-dd text that the
				// save sends as finedate.
				if (dayOfMonth < 10)
				{
					day_ = "0" + dayOfMonth;
				}
				else
				{
					day_ = new StringBuilder(String.valueOf(dayOfMonth)).toString();
				}

				pently_date.setText(new StringBuilder(String.valueOf(year_)).append("-").append(month_).append("-")
						.append(day_).toString());
			}

			System.out.print(new StringBuilder(String.valueOf(year)).append(" ").append(monthOfYear).append("  ")
					.append(dayOfMonth).toString());
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		// Results without data, such as a picker left with back, change nothing.
		if (data != null)
		{
			if (requestCode == 100)
			{
				beizhu = data.getExtras().getString("beizhu");
				beizhu_.setText(beizhu);
			}
			else if (requestCode == 300)
			{
				fakuanleibie.setText(data.getExtras().getString("DIC_NAME"));
				// The name is only displayed; the code is what the save sends as finetype.
				code = data.getExtras().getString("DIC_CODE");

			}
			else if (requestCode == 10000)
			{
				// A child launched with request 10000 that returns data closes this screen as
				// well.
				finish();
			}
			else if (requestCode == 700)
			{
				penalty_name.setText(data.getStringExtra("personname"));
				// personid becomes the befiuserid of the next save; orginid is stored in
				// userorgidcode, which the save does not send.
				usercode = data.getStringExtra("personid");
				tv_penaly_orgname.setText(data.getStringExtra("orgname"));
				userorgidcode = data.getStringExtra("orginid");
			}

			else if (requestCode == 1013)
			{
				add_person.setText(data.getStringExtra("personname"));
				// Spuserid decides the submit type in initsave, and MBid is sent there as wftid.
				Spuserid = data.getStringExtra("personid");

				MBid = data.getStringExtra("mbid");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 接收输入流， 得到文件数据的byte数组
	 * 
	 * @param is
	 * @return
	 * @throws Exception
	 */
	private byte[] read(InputStream is) throws Exception
	{

		byte[] buff = new byte[1024];
		int len = 0;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Copies the stream in chunks of up to 1024 bytes until read returns -1, then closes both
		// streams, so the caller must not reuse the stream.
		while ((len = is.read(buff)) != -1)
		{
			baos.write(buff, 0, len);
		}

		baos.close();
		is.close();
		return baos.toByteArray();
	}

	/**
	 * 动态设置listview的高度
	 * 
	 * @param listView
	 */
	public void setListViewHeightBasedOnChildren(ListView listView)
	{
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null)
		{
			// pre-condition
			return;
		}

		int totalHeight = 0;
		// Each row is built and measured with unspecified size specs to get its natural height;
		// the total adds one divider between each pair of rows, so 3 rows of 40 with a divider of
		// 1 give 122.
		for (int i = 0; i < listAdapter.getCount(); i++)
		{
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		((MarginLayoutParams) params).setMargins(10, 10, 10, 10);
		listView.setLayoutParams(params);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Every back press goes through dialog(), which either finishes at once or shows the
			// leave-confirm popup.
			dialog();
		}
		return false;
	}

	private void dialog()
	{
		// saved is true only after a plain save succeeded, so a saved document can be left without
		// the confirm popup.
		if (saved)
		{
			finish();
		}
		else
		{
			inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			popupWindowView = inflater.inflate(R.layout.my_dialog_biaodan, null); // 获取自定义布局文件的视图
			popupWindow = new PopupWindow(popupWindowView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 使其聚集
			popupWindow.showAtLocation((View) findViewById(R.id.back), Gravity.NO_GRAVITY, 0, 0);
			popupWindow.setFocusable(true); // 设置PopupWindow可获得焦点
			popupWindow.update(); // 刷新
			Button exit = (Button) popupWindowView.findViewById(R.id.exit);
			exit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v)
				{

					popupWindow.dismiss();
				}
			});
			Button success = (Button) popupWindowView.findViewById(R.id.success);
			success.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v)
				{
					finish();
					popupWindow.dismiss();
				}
			});
		}
	}

	/*
	 * 异步线程解析数据
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg)
		{
			// what 100 is the save reply posted by from(); what 101 is the approval reply posted
			// by initsave.
			if (msg.what == 100)
			{
				String result = (String) msg.obj;
				JSONObject Jobject;
				try
				{
					Jobject = new JSONObject(result);
					if ("1".equals(Jobject.getString("status")))
					{
						Docia = Jobject.getString("data");
						// For from == 1 the loading dialog is dismissed here; for from == 2 it
						// stays visible and the what 101 branch dismisses it.
						if (from == 1)
						{
							saved = true;
							loading.dismiss();
							Toast.makeText(Penalty_my_from.this, "单据已保存成功！", Toast.LENGTH_LONG).show();
						}
						else
						{
							initsave();
						}

					}
					else
					{
						loading.dismiss();
						// A non-"1" status dismisses loading and passes the whole reply to
						// FromInformatioin_show to report to the user.
						FromInformatioin_show.information(Penalty_my_from.this, Jobject);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					loading.dismiss();
					Toast.makeText(Penalty_my_from.this, "单据保存失败，请重试！", Toast.LENGTH_LONG).show();
				}
			}
			else if (msg.what == 101)
			{
				loading.dismiss();
				try
				{
					String result = (String) msg.obj;
					Log.i("xxxxxx", result);
					JSONObject Jobject;

					Jobject = new JSONObject(result);

					if ("1".equals(Jobject.getString("status")))
					{

						Toast.makeText(Penalty_my_from.this, "已成功提交", Toast.LENGTH_LONG).show();
						Intent intent = new Intent();
						intent.putExtra("finish", "");
						// Result code 10000 with a "finish" extra tells the calling screen the
						// document was submitted before this one closes.
						setResult(10000, intent);
						finish();

					}
					else
					{
						FromInformatioin_show.information(Penalty_my_from.this, Jobject);

					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			super.handleMessage(msg);

		}

		private void initsave()
		{
			new Thread() {
				public void run()
				{
					try
					{
						String path = Contents.getApproveyessub;
						ValueInfo valueInfo = new ValueInfo();
						JSONObject jo = new JSONObject();
						jo.put("mentid", "2040010");
						jo.put("docid", Docia);
						// With no approver picked the submission uses type "2" with an empty
						// returntype; with one it uses type "5", returntype "0", and sends
						// Spuserid as dynamicuser.
						if ("".equals(Spuserid))
						{
							jo.put("submittype", "2");
							jo.put("returntype", "");
						}
						else
						{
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
						JSONArray data = new JSONArray();
						jo.put("arrayfileid", "");
						valueInfo.addValue("json", jo.toString());
						// Only JSONException is caught here, so any other exception from the post
						// escapes the thread and no what 101 message is sent.
						handler.sendMessage(handler.obtainMessage(101, com.dorremex.http.clientServices.HttpPostClient.post(path, valueInfo)));
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					super.run();
				}
			}.start();
		}
	};
	/**
	 * 0 until a confirm button is pressed; then 1 for save only or 2 for save and submit, read by
	 * the handler on the save reply.
	 */
	private int from = 0;
	/**
	 * True only after a plain save has been confirmed by the server.
	 */
	private boolean saved = false;
	/**
	 * Comma-separated approver ids from request 1013; empty means no approver has been chosen.
	 */
	private String Spuserid = "";
	/**
	 * Id returned with the approver choice and sent as wftid on submit.
	 */
	private String MBid = "";

	public class Asytask extends AsyncTask<String, Void, String>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params)
		{
			// Stays null when building the request fails; onPostExecute then cannot parse it and
			// the form stays empty.
			String result = null;
			try
			{
				String path = Contents.getDetal;
				ValueInfo valueInfo = new ValueInfo();
				JSONObject jo = new JSONObject();
				jo.put("mentid", objid_str);
				jo.put("docid", mentid);
				valueInfo.addValue("json", jo.toString());
				result = com.dorremex.http.clientServices.HttpPostClient.post(path, valueInfo);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result)
		{
			// Runs on the main thread after the fetch, so it can dismiss the loading dialog and
			// write to the views directly.
			loading.dismiss();
			JSONObject jsonobj;
			try
			{
				jsonobj = new JSONObject(result);
				JSONObject data = jsonobj.getJSONObject("data");
				// Fields are read by their Chinese display keys from data.list; a missing key
				// throws JSONException, and the fields set before it keep their values.
				JSONObject smailobj = data.getJSONObject("list");
				fakuanleibie.setText(smailobj.getString("罚款类别"));
				pently_date.setText(smailobj.getString("罚款日期"));
				penalty_name.setText(smailobj.getString("被罚人"));
				tv_penaly_orgname.setText(smailobj.getString("部门"));
				et_penalty.setText(smailobj.getString("罚款金额"));
				beizhu_.setText(smailobj.getString("罚款原因"));
				code = smailobj.getString("finetype");
				usercode = smailobj.getString("被罚人id");
				// The document number kept here is what from() sends as docid.
				docid = smailobj.getString("单据号");

			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}
}
