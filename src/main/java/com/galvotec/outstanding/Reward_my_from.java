/*
 * Loads one existing reward document from the server, lets the user edit it, and then saves it and
 * optionally submits it for approval. onCreate reads the "mentid" and "docid" extras and starts
 * Asytask, which fills the header views, list1 and the child rows in list. Edits come back from
 * child activities through onActivityResult, keyed by request code. The save button builds the
 * child JSON and opens a confirm popup; the chosen button sets from and calls from(). Replies
 * return to handler as message 100 (save, which for from 2 chains into initsave) and message 101
 * (submit).
 */
package com.galvotec.outstanding;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.lanrobex.Add_pen_info_con;
import com.lanrobex.Add_reward_adapter;
import com.lanrobex.FromInformatioin_show;
import com.lanrobex.Guihuanfangshi;
import com.lanrobex.Remarks;
import com.calrovel.xxx.webapp.manager.user.UserManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reward edit screen. Its state is kept in instance fields, plus the static fields is and
 * rew_code, which are shared by every instance.
 */
@SuppressLint("NewApi")
public class Reward_my_from extends Activity{
	private LinearLayout reward_beizhu_ll;				  //备注条目
	private LinearLayout reward_data_ll;				  //实施时间条目
	private static final int DATA_PICKER_ID = 1;		  //日期对话框ID
	private static final int DATA_PICKER_ID_time = 2;	 //时间对话框ID
	private  TextView reward_data_text;			  //实现时间
	/**
	 * Only the date and time listeners read this. Nothing shown assigns it after its declaration,
	 * so it stays 0 and those listeners take their first branch.
	 */
	private int down=0;						 //判断时间框是哪一个
	private TextView beizhu_;
	private TextView reward_depart_name;
	private TextView tv_moneyall;
	private TextView reward_person_name;
	private ImageButton reward_back;
	private Button select_no;
	private TextView add_person;
	private String beizhu="";
	private ListView lv;
	private Add_reward_adapter adapter;
	/**
	 * Index of the row opened for editing. onActivityResult uses it for request 200 when is equals
	 * "xx".
	 */
	private int pos;
	/**
	 * Child rows behind adapter. Asytask fills them from the server, and the add, edit and delete
	 * actions change them.
	 */
	private List<Add_pen_info_con> list = new ArrayList<Add_pen_info_con>();
	private LinearLayout reward_addnews_person;
	/**
	 * Empty means a request-200 result is appended as a new row; "xx" means the row at pos is
	 * replaced. It is static, so it is shared across instances.
	 */
	public static String is ="";
	private LinearLayout ll_username_rew;
	/**
	 * Reward category code. It is set by the load reply and by the category picker (request 300),
	 * and the save reads it as rewardcause.
	 */
	public static String rew_code="";
	private TextView username_rew;
	private Button repair_sign_save;   //保存按钮
	/**
	 * Document id from a successful save reply. initsave sends it as docid.
	 */
	private String Docia="";
	private LayoutInflater inflater;
	private PopupWindow popupWindow;
	private View popupWindowView;
	private RelativeLayout rel_selectper;
	private String remark;		 //备注
	private String orgid;		 //部门编码
	/**
	 * Approver ids from the picker. Empty selects submittype "2" in initsave; anything else
	 * selects "5" and is also sent as dynamicuser.
	 */
	private String Spuserid="";		 //审批人
	private String totalamount="";  //总额
	private String MBid="";  //流程模板
	private String  rewardcause;//类型详情
	private String  rewarddate;  //奖励日期
	private String  docid;  //单据号
	/**
	 * JSON array string of the rows. It stays "" when list is empty, and that fails the save
	 * check.
	 */
	private  String  childarray; //子表信息
	private  String userid,STATUS,Epdid;   //员工编号，数据状态
	private JSONArray jsonArray;
	private  JSONObject object;
	/**
	 * 0 before saving or after a failure, 1 for save only, 2 for save then submit. The handler and
	 * dialog() both branch on it.
	 */
	private int from=0;
	private   String  objid_str;
	/**
	 * Holds the header parsed by Asytask. The save handler refuses to run while it is empty,
	 * because docid comes from its first entry.
	 */
	private List<Reward_my_from_info> list1 = new ArrayList<Reward_my_from_info>();
	private  String mentid;
	Double	 all_money ;	  //金额总计
	/**
	 * Running sum of the row amounts, shown in tv_moneyall through getStringOutE.
	 */
	private  Double allcount=0.00;
	private String day_,month_,year_;
	private String day_ea,month_ea,year_ea;
	private String hour_,minute_;
	private String hour_ea,minute_ea;
	private  Dialog loading;
	UserManager manager=UserManager.getInstance();
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate (savedInstanceState);
		setContentView (R.layout.award_my);
		// Registers this activity with the shared activity manager.
		MyActivityManager.getInstance().pushOneActivity(this);
		loading = DialogingStart.createLoadingDialog(this);
		reward_back=(ImageButton) findViewById(R.id.reward_back);
		reward_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog();

			}
		});
		select_no =(Button) findViewById(R.id.select_no);
		select_no.setVisibility(View.GONE);

		// The starting intent must carry extras. The "mentid" value goes to objid_str and the
		// "docid" value goes to mentid; Asytask sends them as mentid and docid respectively.
		objid_str = this.getIntent().getExtras().getString("mentid");
		mentid = this.getIntent().getExtras().getString("docid");
		// Shown before the load starts; Asytask.onPostExecute dismisses it.
		loading.show();
		new Asytask().execute();
		beizhu_ =(TextView) findViewById(R.id.beizhu); //备注

		reward_depart_name =(TextView) findViewById(R.id.reward_depart_name);//所在部门
		reward_depart_name.setText(manager.getMemoryUser().getOrgname()); //当前用户的部门名称

		tv_moneyall =(TextView) findViewById(R.id.tv_moneyall);//金额总额

		reward_person_name =(TextView) findViewById(R.id.reward_person_name);//当前登录人
		reward_person_name.setText(manager.getMemoryUser().getUsername());

		reward_data_text =(TextView) findViewById(R.id.reward_data_text); //实施日期
		reward_data_ll=(LinearLayout) findViewById(R.id.reward_data_ll);  //实施时间条目
		reward_data_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Date picking is handed to Time_select with the target view. The save handler
				// later reads reward_data_text as rewarddate.
				Time_select.getdate(Reward_my_from.this, reward_data_text);

			}
		});

		reward_beizhu_ll=(LinearLayout) findViewById(R.id.reward_beizhu_ll);   //备注条目
		reward_beizhu_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it=new Intent(Reward_my_from.this,Remarks.class);
				// The current remark is passed so Remarks can start from it. The reply arrives as
				// request 100 with a "beizhu" extra.
				it.putExtra("beizhu",beizhu_.getText().toString().trim());
				startActivityForResult(it, 100);
			}
		});



		add_person =(TextView) findViewById(R.id.add_person);    //审批人条目
		rel_selectper =(RelativeLayout) findViewById(R.id.rel_selectper);
		rel_selectper.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//选择审批人
				Intent in = new Intent(Reward_my_from.this,ChooseSpPerson.class);
				in.putExtra("type", "ChooseSP");
				// The same value initsave sends as mentid.
				in.putExtra("mentid", "2040009");
				// An empty Spuserid still gives one element: "".split(",") is [""], so the log
				// prints 1.
				String[] persons = Spuserid.split(",");
				Log.i("111", "persons.length------->"+persons.length);
				in.putExtra("persons", persons);

				startActivityForResult(in, 1013);

			}
		});

		reward_addnews_person = (LinearLayout) findViewById(R.id.reward_addnews_person);//添加条目
		reward_addnews_person.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				is ="";
				Intent it = new Intent(Reward_my_from.this, Reward_addnewspersonActivity_from.class);
				startActivityForResult(it, 200);
			}
		});

		lv =(ListView) findViewById(R.id.lv);
		adapter = new Add_reward_adapter(Reward_my_from.this, list);

		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Marks the tapped row for replacement. The editor is prefilled from that row, and
				// its result returns as request 200.
				is="xx";
				pos = position;
				Intent it = new Intent(Reward_my_from.this,Reward_addnewspersonActivity_from.class);
				it.putExtra("id", list.get(position).getId());
				it.putExtra("name", list.get(position).getName());
				it.putExtra("money", list.get(position).getMoney());
				it.putExtra("beacuse", list.get(position).getBeacuse());
				startActivityForResult(it, 200);
			}
		});
		lv.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,long id) {
				inflater = (LayoutInflater) Reward_my_from.this
						.getSystemService(LAYOUT_INFLATER_SERVICE);
				popupWindowView = inflater.inflate(R.layout.my_dialog_zhao_out,
						null);
				popupWindow = new PopupWindow(popupWindowView,LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT, true);
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.showAtLocation((View) findViewById(R.id.lv), Gravity.NO_GRAVITY, 0, 0);
				popupWindow.setFocusable(true);
				popupWindow.update();
				TextView cotent=((TextView) popupWindowView.findViewById(R.id.content));
				cotent.setText("是否删除该条子表?");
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
						// Deleting takes the row's amount off the running total. For example,
						// 300.0 minus 120 shows "180.00". parseDouble throws on an amount that is
						// not numeric.
						all_money=0.00;
						all_money = Double.parseDouble(list.get(position).getMoney());
						allcount=allcount-all_money;
						tv_moneyall.setText(getStringOutE(allcount));
						list.remove(position);
						adapter.notifyDataSetChanged();
						// With no rows the total text is cleared instead of showing ".00", which
						// is what getStringOutE(0) produces.
						if(list.size()==0){
							tv_moneyall.setText("");
						}
						popupWindow.dismiss();

					}
				});
				return true;
			}

		});
		ll_username_rew=(LinearLayout) findViewById(R.id.ll_username_rew);   //奖励类别
		username_rew=(TextView) findViewById(R.id.username_rew);  //奖励类别
		ll_username_rew.setOnClickListener( new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(Reward_my_from.this,Guihuanfangshi.class);
				// The picker's reply arrives as request 300 with DIC_NAME for display and DIC_CODE
				// for the save.
				it.putExtra("in","rew_pen");
				startActivityForResult(it, 300);
			}
		});
		repair_sign_save=(Button) findViewById(R.id.repair_sign_save);  //保存按钮
		repair_sign_save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				remark = beizhu_.getText().toString().trim();//备注
				orgid =manager.getMemoryUser().getOrgid();//部门编号
				rewardcause=rew_code;  //类型详情
				rewarddate= reward_data_text.getText().toString().trim();  //奖励日期
				// list1 stays empty when the load reply could not be parsed.
				if(list1.isEmpty()){
					Toast.makeText(Reward_my_from.this, "单据未加载，无法保存！", Toast.LENGTH_LONG).show();
					return;
				}
				docid = list1.get(0).get单据号();         //单据号
				// The total is sent as the displayed text, either the formatted sum or the
				// server's 总额 string.
				totalamount = tv_moneyall.getText().toString(); //总额
				jsonArray = new JSONArray();
				childarray = "";
				// Line numbers start at 1. childarray is rewritten on every pass, so it ends as
				// the full array; with no rows it stays "".
				for (int i = 0; i < list.size(); i++) {         //子表数据
					object = new JSONObject();
					try {
						object.put("linenum", i+1);
						object.put("usercode",list.get(i).getId());
						object.put("username",list.get(i).getName());
						object.put("rewardprice",list.get(i).getMoney());
						object.put("rewardreason",list.get(i).getBeacuse());
						jsonArray.put(object);

						childarray = jsonArray.toString();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			// Category, date and at least one row are required before the confirm popup opens.
			if(TextUtils.isEmpty(rewardcause)||TextUtils.isEmpty(rewarddate)||TextUtils.isEmpty(childarray)){
				Toast.makeText(Reward_my_from.this, "表单未填写完整，请填写后再操作！", Toast.LENGTH_LONG).show();
			}else{
				inflater = (LayoutInflater) Reward_my_from.this
						.getSystemService(LAYOUT_INFLATER_SERVICE);
				popupWindowView = inflater.inflate(
						R.layout.my_dialog_from_save, null);
				popupWindow = new PopupWindow(popupWindowView,
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.showAtLocation((View) findViewById(R.id.repair_sign_save),
						Gravity.NO_GRAVITY, 0, 0);
				popupWindow.setFocusable(true);
				popupWindow.update();
				Button exit = (Button) popupWindowView.findViewById(R.id.exit);
				exit.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Save only: the handler shows a toast after saving and does not submit.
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
						// Save and then submit: a successful save reply leads to initsave.
						from=2;
							from();
						popupWindow.dismiss();

					}
				});
				}
			}
		});
	}
	/**
	 * Posts the document to Contents.getRewardSubmit on a background thread. The reply string
	 * reaches handler as message 100.
	 */
	private void from() {
		loading.show();
		/***启动线程保存表单***/
		new Thread() {
			// The network call runs off the UI thread. The reply string goes back as message 100.
			// If an exception occurs, it is printed and an empty message 100 is sent.
			public void run() {
				String path;
				try {
					path = Contents.getRewardSubmit;
					ValueInfo valueInfo = new ValueInfo();
					JSONObject jo = new JSONObject();
					jo.put("remark", remark);
					jo.put("orgid", orgid);
					jo.put("rewardcause",rewardcause);
					jo.put("rewarddate",rewarddate);
					jo.put("totalamount", totalamount);
					jo.put("childarray",childarray);
					jo.put("docid", docid);
					valueInfo.addValue("json", jo.toString());
					handler.sendMessage(handler
							.obtainMessage(100,
									HttpPostClient.post(path, valueInfo)));
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(100);
				}
				super.run();
			};
		}.start();

	}
	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread and
	 * may touch the views.
	 */
	private Handler handler = new Handler(){

		/***保存表单***/
		@Override
		public void handleMessage(Message msg) {
			if (msg.what==100) {
				try {
					// A reply that cannot be parsed, including the empty message sent after a
					// failed request, ends in the catch. The catch resets from and shows a failure
					// toast.
					String result = (String) msg.obj;
					JSONObject Jobject = new JSONObject(result);
					// Status "1" means success, and "data" holds the document id used for
					// submission.
					if("1".equals(Jobject.getString("status"))){
						Docia = Jobject.getString("data");
						if(from == 1){
							loading.dismiss();
							Toast.makeText(Reward_my_from.this, "单据已保存成功！", Toast.LENGTH_LONG).show();
						}else{
							initsave();
						}
					}else{
						// Reset so that dialog() asks for confirmation again instead of closing at
						// once.
						from=0;
						loading.dismiss();
						FromInformatioin_show.information(Reward_my_from.this, Jobject);
					}
				} catch (Exception e) {
					e.printStackTrace();
					from=0;
					loading.dismiss();
					Toast.makeText(Reward_my_from.this, "单据保存失败！", Toast.LENGTH_LONG).show();
				}
			}else if (msg.what==101) {
				// Submit reply. On success it returns result code 10000 with a "finish" extra and
				// closes the screen.
				loading.dismiss();
				try {
					String result = (String) msg.obj;
					JSONObject Jobject = new JSONObject(result);
					if("1".equals(Jobject.getString("status"))){
						Toast.makeText(Reward_my_from.this, "已成功提交", Toast.LENGTH_LONG).show();
						Intent intent = new Intent();
						intent.putExtra("finish","");
						Reward_my_from.this.setResult(10000, intent);
						Reward_my_from.this.finish();
					}else{
						FromInformatioin_show.information(Reward_my_from.this, Jobject);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			super.handleMessage(msg);
		}

		// Submits the saved document (Docia) for approval, with the template MBid and approvers
		// Spuserid. The reply arrives as message 101.
		private void initsave() {
			/***提交表单***/
			new Thread() {
				public void run() {
					String path;
					try {
						path = Contents.getApproveyessub;
						ValueInfo valueInfo = new ValueInfo();
						JSONObject jo = new JSONObject();
						jo.put("mentid","2040009");
						jo.put("docid", Docia);
						// No approver chosen gives submittype "2" with an empty returntype.
						// Otherwise it gives "5" with "0".
						if("".equals(Spuserid)){
							jo.put("submittype", "2");
							jo.put("returntype", "");
						}else{
							jo.put("submittype", "5");
							jo.put("returntype", "0");
						}
						jo.put("wftid",MBid);//流程模板
						jo.put("rejectproc", "");
						jo.put("submitproc", "1");
						jo.put("nextuser", "");//下一个用户id
						jo.put("opinion", "请审批");
						jo.put("audiosize", "0");
						jo.put("audiofile", "");
						jo.put("audioname", "");
						jo.put("dynamicuser", Spuserid);
						JSONArray jsonArray1 = new JSONArray();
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
		};
	};

	/**时间对话框	 */

	@Override
	protected Dialog onCreateDialog(int id) {
		// Ids 1 and 2 build a date picker or a 24-hour time picker, each starting at the current
		// date and time.
		Calendar c = Calendar.getInstance();
		switch (id)
		{
			case DATA_PICKER_ID:
			{
				Log.v("Test","--------start---------->");
				return new DatePickerDialog(this, onDateSetListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			}
			case DATA_PICKER_ID_time:
			{
				Log.v("Test","--------start---------->");
				return new TimePickerDialog(this, onTimeSetListener, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
			}

		}

		return super.onCreateDialog(id);
	}
	/**
	 * The month is shifted by one because the picker's months are zero-based. monthOfYear 8 gives
	 * "09" and 9 gives "10"; day 5 gives "05". The result is written as year-month-day.
	 */
	DatePickerDialog.OnDateSetListener onDateSetListener =
			new DatePickerDialog.OnDateSetListener (){
				@Override
				public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth)
				{
					if(down==0){
						year_= new StringBuilder(String.valueOf(year)).toString();

						if(monthOfYear<9){
							month_="0"+(monthOfYear+1);
						}else{
							month_= new StringBuilder(String.valueOf(monthOfYear+1)).toString();
						}

						if(dayOfMonth<10){
							day_="0"+(dayOfMonth);
						}else{
							day_=new StringBuilder(String.valueOf(dayOfMonth)).toString();
						}
						reward_data_text.setText(new StringBuilder(String.valueOf(year_)).append("-").append(month_).append("-").append(day_));


					}else{
						year_ea= new StringBuilder(String.valueOf(year)).toString();
						if(monthOfYear<9){
							month_ea="0"+(monthOfYear+1);
						}else{
							month_ea= new StringBuilder(String.valueOf(monthOfYear+1)).toString();
						}
						if(dayOfMonth<10){
							day_ea="0"+(dayOfMonth);
						}else{
							day_ea=new StringBuilder(String.valueOf(dayOfMonth)).toString();
						}
						reward_data_text.setText(new StringBuilder(String.valueOf(year_ea)).append("-").append(month_ea).append("-").append(day_ea));

					}
					System.out.print (new StringBuilder().append(year).append(" ").append(monthOfYear).append("  ").append(dayOfMonth));
				}
			};
	/**
	 * Stores the hour unpadded and the minute zero-padded. For example, 9 and 5 become "9" and
	 * "05". Nothing shown displays them.
	 */
	TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener(){

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			if (down==0) {
				hour_= new StringBuilder(String.valueOf(hourOfDay)).toString();
				if(minute<10){
					minute_="0"+(minute);
				}else{
					minute_= new StringBuilder(String.valueOf(minute)).toString();
				}
			}else{
				hour_ea= new StringBuilder(String.valueOf(hourOfDay)).toString();
				if(minute<10){
					minute_ea="0"+(minute);
				}else{
					minute_ea= new StringBuilder(String.valueOf(minute)).toString();
				}
			}

			System.out.println(new StringBuilder(String.valueOf(hourOfDay)).append("-").append(minute));

		}
	};
	/**
	 * A null intent means no result, so nothing is changed.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data!=null) {
			if(requestCode==100){
				beizhu = data.getExtras().getString("beizhu");
				beizhu_.setText(beizhu);
			}else if (requestCode==200) {
				String id = data.getExtras().getString("id");
				String name = data.getExtras().getString("name");
				String money = data.getExtras().getString("money");
				String beacuse = data.getExtras().getString("beacuse");
				Add_pen_info_con event = new Add_pen_info_con();
				event.setId(id);
				event.setName(name);
				event.setMoney(money);
				event.setBeacuse(beacuse);
				// An edit removes the old row and then appends the edited one, so an edited row
				// moves to the end of the list.
				if("xx".equals(is)){
					list.remove(pos);
					adapter.notifyDataSetChanged();
				}
				adapter.notifyDataSetChanged();
				list.add(event);
				is = "";
				// The total is rebuilt from every row. For example, rows of 100 and 50.5 show
				// "150.50".
				allcount=0.00;
				for (int i = 0; i < list.size(); i++) {
					all_money = Double.parseDouble(list.get(i).getMoney());
					allcount =allcount + all_money;
					tv_moneyall.setText(getStringOutE(allcount));
				}

			}else if (requestCode==300) {
				// The name is shown on screen; the code goes to the static rew_code that the save
				// reads.
				username_rew.setText(data.getExtras().getString("DIC_NAME"));
				rew_code = data.getExtras().getString("DIC_CODE");
			}else if (requestCode == 1013) {
				// The reply carries the display names, the approver ids and the flow template id.
				add_person.setText(data.getStringExtra("personname"));
				Spuserid = data.getStringExtra("personid");
				MBid = data.getStringExtra("mbid");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Copies the stream into a byte array in 1024-byte chunks, then closes both streams.
	 */
	private byte[] read(InputStream is) throws Exception{
		byte[] buff = new byte[1024];
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int len = 0;
		while((len=is.read(buff))!=-1){
			baos.write(buff, 0, len);
		}
		baos.close();
		is.close();
		return baos.toByteArray();
	}

	/**
	 * Formats to two decimals with no forced leading zero and the default half-even rounding. For
	 * example, 0.5 gives ".50" and 1234.5 gives "1234.50".
	 */
	private static String getStringOutE(double value){
		java.text.DecimalFormat df=new DecimalFormat("#.00");
		return  df.format(value);
	}
	/**
	 * The back key goes through dialog(). Every key returns false.
	 */
	public  boolean onKeyDown(int i, KeyEvent keyEvent) {
		if (i==KeyEvent.KEYCODE_BACK){
			dialog();
		}
		return false;
	}

	/**
	 * After a save-only save (from 1) the screen closes at once. Otherwise a popup asks before
	 * discarding.
	 */
	private void dialog() {
		if(from ==1){
			this.finish();
		}else{
			inflater = (LayoutInflater) Reward_my_from.this
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			popupWindowView = inflater.inflate(R.layout.my_dialog_biaodan,
					null);
			popupWindow = new PopupWindow(popupWindowView,
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.showAtLocation((View) findViewById(R.id.reward_back),
					Gravity.NO_GRAVITY, 0, 0);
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
					Reward_my_from.this.finish();
					popupWindow.dismiss();
				}
			});
		}

	}
	/**
	 * Fetches the document detail from Contents.getDetal and fills the screen on the UI thread.
	 */
	public class Asytask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays null if building the request fails; parsing then fails in onPostExecute and is
			// caught there.
			String s = null;
			String path = null;
			try {
				path = Contents.getDetal;
				ValueInfo valueInfo = new ValueInfo();
				JSONObject jo = new JSONObject();
				jo.put("mentid", objid_str);
				jo.put("docid", mentid);
				valueInfo.addValue("json", jo.toString());
				s = HttpPostClient.post(path, valueInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			loading.dismiss();
			try {
				// Expects data.list to hold the header fields and data.子表 to be an array of rows.
				// Any missing key skips the rest of the fill.
				JSONObject bigObj = new JSONObject(result);
				Reward_my_from_info info = new Reward_my_from_info();
				JSONObject smailobj1 = bigObj.getJSONObject("data");
				JSONObject smailobj = smailobj1.getJSONObject("list");
				info.set奖励类别(smailobj.getString("奖励类别"));
				info.set单据号(smailobj.getString("单据号"));
				info.set奖励人(smailobj.getString("奖励人"));
				info.setUserid(smailobj.getString("userid"));
				info.set状态(smailobj.getString("状态"));
				info.set奖励日期(smailobj.getString("奖励日期"));
				info.set所在部门(smailobj.getString("所在部门"));
				info.set备注(smailobj.getString("备注"));
				// Seeds the category code so that saving without reopening the picker still sends
				// one.
				rew_code = smailobj.getString("rewardcause");
				tv_moneyall.setText(smailobj.getString("总额"));
				list1.add(info);
				JSONArray array_子表 = smailobj1.getJSONArray("子表");
				for (int j = 0; j < array_子表.length(); j++) {
					Add_pen_info_con add = new Add_pen_info_con();
					JSONObject smailobj_子表 = array_子表.getJSONObject(j);
					add.setName(smailobj_子表.getString("员工姓名"));
					add.setId(smailobj_子表.getString("员工编号"));
					add.setMoney(smailobj_子表.getString("奖励金额"));
					add.setBeacuse(smailobj_子表.getString("奖励原因"));
					list.add(add);
				}
				// Seeds the running total from the server, so later deletes and edits adjust it.
				allcount= Double.parseDouble(smailobj.getString("总额"));
				username_rew.setText(list1.get(0).get奖励类别());
				reward_data_text.setText(list1.get(0).get奖励日期());
				beizhu_.setText(list1.get(0).get备注());
				// Shows the rows added above.
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}

}
