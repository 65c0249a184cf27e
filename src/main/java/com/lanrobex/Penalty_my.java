/*
 * Collects a fine record (category, amount, fined person, date, reason and an optional approver)
 * and sends it to the server, either saving it or saving and then submitting it for approval. Each
 * picker is a separate activity started for a result, and onActivityResult copies its pick into
 * fields and labels keyed by request code. The save button checks that every required value is
 * present and non-zero. A popup then sets from to 1 or 2 and calls from(), which posts on a
 * background thread and hands the reply to handler. When from is 2, handler then starts
 * initsave(), whose reply returns as message 101, with Docia carrying the saved document id
 * between the two requests.
 */
package com.lanrobex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class Penalty_my extends Activity{
	private LayoutInflater inflater;
	private View popupWindowView;
	private PopupWindow popupWindow;
	private  final static  int  DATA_PICKER_ID=1;
	private  final static  int  DATA_PICKER_ID_time=2;
  public static String is ="";
    /**返回按钮*/
	private ImageButton back;
	/**选择人员*/
	private RelativeLayout rel_selectper;
	/**添加人员*/
	private TextView add_person;
	private LinearLayout penalty_remark;
    /**备注控件*/
	private TextView beizhu_;
	private String beizhu;
	/**
	 * down is only ever 0 in this class, so onDateSetListener always writes the picked date.
	 */
	private int down = 0;
	//选择日期控件
	private TextView pently_date;
	//选择的日期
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
	
	/**
	 * Fine category code taken from the DIC_CODE extra of the request-300 result; the save check
	 * treats the form as incomplete until one is picked.
	 */
	private String code= "";
	/**
	 * Empty until a save succeeds, then holds the reply's data value. It is sent as docid by any
	 * later save and by the submission, so a retry after a failed submission sends that id again.
	 */
	private String Docia = "";
	private LinearLayout penatly_data_ll;
	/**
	 * Id of the fined person from the request-700 result; sent as befiuserid and split on commas
	 * to preselect the picker.
	 */
	private String usercode = "";
	private String userorgidcode = "";
	//员工姓名
	private TextView penalty_name;
	//部门名称
	private TextView tv_penaly_orgname;
	//员工ID的Id编码和机构ID
	private String orgid;
	private String finetype;
	private String finemoney;
	private String befiuserid;
	private String finedate;
	private String finecause;
	
	/**
	 * examout and redcause go out with these fixed values in every save.
	 */
	private String examout = "0";
	private String redcause = "";
	private String docid = "";
	//审批人ID和流程模板ID
	private String Spuserid = "";
	/**
	 * Filled from the mbid extra of the approver pick and sent as wftid by initsave(); stays empty
	 * when no approver is chosen.
	 */
	private String MBid = "";
	//1为仅保存，2为保存并提交
	private int from = 0;
	private Dialog loading;
	
	private int pos;

	UserManager manager = UserManager.getInstance();
	private LinearLayout ll_penaltyname;
	/**罚款类别*/
	private LinearLayout ll_con;
	/**罚款类别*/
	private TextView fakuanleibie;
	/**单据列表按钮*/
	private Button select_no;
	/**罚款金额*/
	private EditText et_penalty;
	/**保存按钮*/
	private Button pently_save;
	private TextView penalty_depart_name;
	/**当前用户姓名*/
	private TextView pently_person_name;
	private LinearLayout ll_pen_info;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.penalty_my);
		MyActivityManager.getInstance().pushOneActivity(this);
		// One dialog instance is reused: from() shows it, and when from is 2 it stays up across
		// both requests until message 101 arrives.
		loading = DialogingStart.createLoadingDialog(this);

		//返回键
		back = (ImageButton)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog();
			}
		});
		
		//单据列表按钮
		select_no = (Button)findViewById(R.id.select_no);
		select_no.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Penalty_my.this,No_from_No.class);
				// The same object id 2040010 is also sent as mentid by initsave() and to the
				// approver picker.
				intent.putExtra("objid", "2040010");
				// onActivityResult handles request 10000 by finishing this screen once the list
				// returns with data.
				startActivityForResult(intent, 10000);
			}
		});
		
		//当前用户
		pently_person_name = (TextView)findViewById(R.id.pently_person_name);
		// Needs a logged-in user in UserManager's memory; the same user's orgid is read again on
		// save.
		pently_person_name.setText(manager.getMemoryUser().getUsername());
		//日期
		pently_date = (TextView)findViewById(R.id.pently_date);
		penatly_data_ll = (LinearLayout)findViewById(R.id.penatly_data_ll);
		penatly_data_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Time_select writes the chosen date straight into pently_date, whose text becomes
				// finedate on save.
				Time_select.getdate(Penalty_my.this,pently_date);
			}
		});
		
		//选择人员
		add_person = (TextView)findViewById(R.id.add_person);
		rel_selectper = (RelativeLayout)findViewById(R.id.rel_selectper);
		rel_selectper.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Penalty_my.this,ChooseSpPerson.class);
				intent.putExtra("type", "ChooseSP");
				intent.putExtra("mentid", "2040010");
				// An empty id string splits into a one-element array holding "", so the picker
				// always receives a non-null array.
				String [] persons  = Spuserid.split(",");
				Log.i("111", "persons.length------->"+persons.length);
				intent.putExtra("persons", persons);
				startActivityForResult(intent, 1013);
			}
		});
		
		//选择罚款人
		ll_penaltyname = (LinearLayout)findViewById(R.id.ll_penaltyname);
		penalty_name = (TextView)findViewById(R.id.penalty_name);
		tv_penaly_orgname = (TextView)findViewById(R.id.tv_penaly_orgname);
		
		et_penalty = (EditText)findViewById(R.id.et_penalty);//罚款金额
		etNumberlister.setEtliSter(et_penalty);
		ll_penaltyname.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Penalty_my.this,ChooseSpPerson.class);
				intent.putExtra("type", "ChooseSP");
				intent.putExtra("mentid", "");
				intent.putExtra("typeselect", "选择罚款人"); 
				// Same split rule as the approver picker; the empty mentid and the typeselect
				// label set this pick apart from the approver pick, whose result returns under
				// request 700.
				String [] persons  = usercode.split(",");
				Log.i("111", "persons.length------->"+persons.length);
				intent.putExtra("persons", persons);
				startActivityForResult(intent, 700);
			}
		});
		
		//罚款原因
		penalty_remark = (LinearLayout)findViewById(R.id.penalty_remark);
		penalty_remark.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Penalty_my.this,Remarks.class);
				intent.putExtra("beizhu", beizhu);
				intent.putExtra("title", "罚款原因");
				startActivityForResult(intent, 100);
			}
		});
		//备注内容显示
		 beizhu_ = (TextView)findViewById(R.id.beizhu);
		 
		 //保存按钮
		 pently_save = (Button)findViewById(R.id.pently_save);
		 pently_save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			// from() reads these fields on its background thread, so they are copied here before
			// the popup can call it.
			orgid = manager.getMemoryUser().getOrgid();
			finetype = code;
			finemoney = et_penalty.getText().toString().trim();
			befiuserid = usercode;
			finedate = pently_date.getText().toString();
			finecause = beizhu_.getText().toString().trim();
			// All five values must be non-empty; the approver is optional and only decides the
			// submission type later.
			if(!finetype.isEmpty()&&!finemoney.isEmpty()&&!befiuserid.isEmpty()&&!finedate.isEmpty()&&!finecause.isEmpty()){
				// Any zero amount is rejected here, such as "0" or "0.00"; any other numeric form
				// reaches the server unchanged.
				if(finemoney.matches("0*\\.?0*")){
					Toast.makeText(Penalty_my.this, "请输入正确的罚款金额", Toast.LENGTH_LONG).show();
				}else{
				// The popup is built anew on every valid tap and fills the screen; its two buttons
				// choose save only (from 1) or save and submit (from 2).
				inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
				popupWindowView = inflater.inflate(R.layout.my_dialog_from_save, null);
				popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.showAtLocation((View) findViewById(R.id.pently_save), Gravity.NO_GRAVITY, 0, 0);
				popupWindow.setFocusable(true);
				popupWindow.update();
				Button exit = (Button)popupWindowView.findViewById(R.id.exit);
				exit.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						from = 1;
						from();
						popupWindow.dismiss();
					}
				});
				Button success = (Button)popupWindowView.findViewById(R.id.success);
				success.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						from = 2;
						from();
						popupWindow.dismiss();
					}
				});
				}
			}else{
				Toast.makeText(Penalty_my.this, "表单未填写完整，请填写后再操作！", Toast.LENGTH_LONG).show();
			}
			}
		});
	
		 ll_con = (LinearLayout)findViewById(R.id.ll_con);
		 fakuanleibie = (TextView)findViewById(R.id.fakuanleibie);
		 ll_con.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Penalty_my.this,Guihuanfangshi.class);
				intent.putExtra("in", "fakuanleibie");
				startActivityForResult(intent, 300);
			}
		});
	}
	
	//保存
		private void from(){
			// Posts the form as one JSON string under the key json; the reply string reaches
			// handler as message 100.
			loading.show();
			new Thread(){
				public void run() {
					try {
						 
						 String path = Contents.getFineSubmit;
						 ValueInfo valueInfo = new ValueInfo();
						 JSONObject jo = new JSONObject();
						 jo.put("orgid", orgid);
						 // Empty on the first save, the earlier reply's id afterwards.
						 jo.put("docid",Docia);
						 jo.put("finetype",finetype);
						 jo.put("finemoney",finemoney);
						 jo.put("befiuserid", befiuserid);
						 jo.put("finedate", finedate);
						 jo.put("finecause", finecause);
						 jo.put("examout", examout);
						 jo.put("redcause", redcause);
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
		 * monthOfYear is zero-based, so 8 becomes "09" and 11 becomes "12"; days below 10 get a
		 * leading zero, so 5 becomes "05", giving text such as year-09-05.
		 */
		DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				Log.v("Test", "-------------?" + year);
				if(down == 0){
				year_ = year + "";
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
				pently_date.setText(year_ + "-" + month_ + "-" + day_ );
				}
				System.out.print(year + " " + monthOfYear + "  " + dayOfMonth);
			}
		};
		/**
		 * Only DATA_PICKER_ID builds a date picker, preset to today from the Calendar instance;
		 * every other id falls through to the superclass.
		 */
		@Override
		protected Dialog onCreateDialog(int id) {
			Dialog dialog = null;
			Calendar c = Calendar.getInstance();
			switch (id) {
			case DATA_PICKER_ID:
				Log.v("Test", "--------start---------->");
				dialog = new DatePickerDialog(this, 
						onDateSetListener, 
						c.get(Calendar.YEAR), 
						c.get(Calendar.MONTH), 
						c.get(Calendar.DAY_OF_MONTH));
				break;
			default:
				dialog = super.onCreateDialog(id);
				break;
			}
			return dialog;
		}

		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Only the request code and a non-null data intent decide what happens; resultCode is
			// not checked, so a picker closed without data changes nothing.
			if (data != null) {
				if(requestCode == 100){ //备注
					beizhu = data.getExtras().getString("beizhu");
						beizhu_.setText(beizhu);	
				}else if(requestCode == 300){//罚款类别
					fakuanleibie.setText(data.getExtras().getString("DIC_NAME"));
					code = data.getExtras().getString("DIC_CODE");
					
				}else if(requestCode== 10000){
					// Returning from the document list with data closes this form.
					finish();
				}else if(requestCode == 700){
					penalty_name.setText(data.getStringExtra("personname"));
					usercode = data.getStringExtra("personid");
					tv_penaly_orgname.setText(data.getStringExtra("orgname"));
					userorgidcode = data.getStringExtra("orginid");
					
				}else if(requestCode == 1013){
					// Spuserid decides the submission in initsave(): an empty value picks submit
					// type 2, anything else type 5.
					add_person.setText(data.getStringExtra("personname"));
					Spuserid = data.getStringExtra("personid");
					MBid = data.getStringExtra("mbid");
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
		/**
		 * Created with the activity on the main thread, so it can update views. Message 100
		 * carries the save reply and 101 the submission reply, both as raw strings.
		 */
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 100) {
					String result = (String) msg.obj;
					try {
						JSONObject Jobject = new JSONObject(result);
						// A status of "1" means success; any other reply is passed to
						// FromInformatioin_show along with the parsed object.
						if ("1".equals(Jobject.getString("status"))) {
							Docia = Jobject.getString("data");
							// Save only: the form is done, so it opens the document list and
							// finishes. Save and submit: the loading dialog stays up while
							// initsave() posts.
							if(from == 1){
								loading.dismiss();
								Toast.makeText(Penalty_my.this, "单据已保存成功！", Toast.LENGTH_LONG).show();
								Intent intent = new Intent(Penalty_my.this,No_from_No.class);
								intent.putExtra("objid", "2040010");
								startActivityForResult(intent, 10000);
							finish();
							}else{
								initsave();
							}
						} else {
							// Resetting from to 0 makes back show the leave confirmation again,
							// since neither path has completed.
							from = 0;
							loading.dismiss();
							FromInformatioin_show.information(Penalty_my.this,
									Jobject);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// An unparsable reply is handled the same way as a failed status.
						from = 0;
						loading.dismiss();
						Toast.makeText(Penalty_my.this, "保存失败，请重试", Toast.LENGTH_LONG).show();
					}
				}else if(msg.what == 101){
					loading.dismiss();
					try {
						String result = (String) msg.obj;
						Log.i("xxxxxx", result);
						JSONObject Jobject = new JSONObject(result);
						if ("1".equals(Jobject.getString("status"))) {
							
								Toast.makeText(Penalty_my.this, "已成功提交", Toast.LENGTH_LONG).show();
							
							finish();

						} else {
							FromInformatioin_show.information(Penalty_my.this,
									Jobject);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(Penalty_my.this, "提交失败，请重试", Toast.LENGTH_LONG).show();
					}
				}
				super.handleMessage(msg);
			}

			// Submits the saved document Docia for approval on a background thread and returns the
			// reply to handler as message 101. The fixed fields send an approval opinion with no
			// audio and no attachments.
			private void initsave() {
				new Thread(){
					public void run() {
						try {
							String path = Contents.getApproveyessub;
							ValueInfo valueInfo = new ValueInfo();
							JSONObject jo = new JSONObject();
							jo.put("mentid", "2040010");
							jo.put("docid", Docia);
							// With no approver chosen it sends submittype 2 and an empty
							// returntype; otherwise it sends 5 and 0, with the approver ids in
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
							jo.put("submitproc", "1");
							jo.put("nextuser", "");
							jo.put("opinion", "请审批");
							jo.put("audiosize", "0");
							jo.put("audiofile", "");
							jo.put("audioname", "");
							jo.put("dynamicuser", Spuserid);
							JSONArray jsonarray  = new JSONArray();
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
		/**
		 * Reads the stream in 1024-byte chunks until read returns -1, then closes both streams and
		 * returns the collected bytes; 2500 bytes can arrive as reads of 1024, 1024 and 452.
		 */
		private byte[] read(InputStream is) throws Exception {
			byte[] buff = new byte[1024];

			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			while (true) {

				int len = is.read(buff);

				if (len == -1)

					break;

				baos.write(buff, 0, len);

			}

			baos.close();

			is.close();

			byte[] result = baos.toByteArray();

			return result;

		}
		/**
		 * Makes a ListView tall enough to show every row at once by summing each row's measured
		 * height and adding one divider between each pair. For 3 rows of 50 px with 2 px dividers,
		 * the height is 150 + 2×2 = 154.
		 */
		public void setListViewHeightBasedOnChildren(ListView listView) {  
		    // 获取ListView对应的Adapter  
		    ListAdapter listAdapter = listView.getAdapter();   
		    if (listAdapter == null) {  
		        return;  
		    }  
		  
		    int totalHeight = 0;  
		    for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目  
		        View listItem = listAdapter.getView(i, null, listView);  
		        listItem.measure(0, 0);  // 计算子项View 的宽高  
		        totalHeight += listItem.getMeasuredHeight();  // 统计所有子项的总高度  
		    }  
		  
		    ViewGroup.LayoutParams params = listView.getLayoutParams();  
		    params.height = totalHeight+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
		    ((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
		    listView.setLayoutParams(params);  
		}   
	
	/**
	 * The back key shows the same confirmation as the back button; the method returns false for
	 * every key and never calls the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dialog();
		}
		return false;
	}
	
	
	/**
	 * After a successful save-only (from 1) it closes at once. Otherwise a popup asks first: exit
	 * only closes the popup, and success closes the form.
	 */
	private void dialog(){
		if(from == 1){
			finish();
		}else{
		inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		popupWindowView = inflater.inflate(R.layout.my_dialog_biaodan, null);
		popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation((View) findViewById(R.id.back), Gravity.NO_GRAVITY, 0, 0);
		popupWindow.setFocusable(true);
		popupWindow.update();
		Button exit = (Button)popupWindowView.findViewById(R.id.exit);
		exit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		Button success = (Button)popupWindowView.findViewById(R.id.success);
		success.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				popupWindow.dismiss();
			}
		});
		}
	}
}
