/*
 * Runs the travel-expense claim form: header fields are filled from picker activities, expense
 * rows from an item editor, and up to three photos are uploaded from the camera or gallery. Each
 * picker reports back through onActivityResult, keyed by its request code. The save click copies
 * the form into fields and builds childarray, and then a popup sets the from mode and calls
 * from(). from() posts the claim on a worker thread, and its reply reaches handler as message 100.
 * Mode 1 ends there. Mode 2 chains initsave, whose approval reply arrives as message 101. Docia,
 * from and the placeholder-ended mapList are shared between the UI thread and these workers.
 */
package com.lanrobex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.belsara.adapter.MyImageAdapter;
import com.velmerix.Contents;
import com.dorremex.constants.URLConstant;
import com.dorremex.http.clientServices.HttpPostClient;
import com.dorremex.http.clientServices.ValueInfo;
import com.dorremex.utils.MyActivityManager;
import com.ralsaro.loadingStart.DialogingStart;
import com.ralsaro.work_time_check.ChooseSpPerson;
import com.ralsaro.yytsalaryv3.R;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.manager.user.UserManager;
import com.calrovel.xxx.webapp.openapi.OpenApi;
import com.dornezo.myview.MyListview;
import com.dornezo.myview.etNumberlister;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 差旅详情页面
 * */
@SuppressLint("NewApi") 
public class Travelling extends Activity {

	/**
	 * Every confirm popup and the photo chooser is created anew and stored here, and their button
	 * listeners dismiss through this field, so they act on whichever popup was created last.
	 */
	private PopupWindow popupWindow;
	private View popupWindowView;
	private LayoutInflater inflater;

	private TextView username, work, guakaojibie, xiangmuguishu, lingkuanfangshi, shenqingshijian;
	private ImageButton back;
	private LinearLayout ll_guakaojibie, ll_lingkuanfangshi, ll_shenqingshijian, ll_beizhu, ll_inmoney,
			ll_xiangmuguishu, ll_add_travlling_item, ll_xx;
	private TextView add_person, weiqingjiekuan, duiyingjiekuandan, zongjiekuan, shenpizongjine, beizhuu;
	private RelativeLayout rel_selectper;
	private TextView shijizongjine;
	private Button select_no, leave_save;
	private EditText ben_money;
	/**
	 * allcount sums the actual amounts (getShijijine_) and allmoney the approved amounts
	 * (getShenpijine_), over rows where both are non-empty; both are rebuilt from zero after each
	 * add, edit or delete.
	 */
	double allcount, allmoney;
	/**
	 * Index of the row opened for editing; result 105 removes the row at this index when is equals
	 * "xx".
	 */
	int pos;
	private MyListview lv;// 在布局文件中申明的listview
	private Add_xiangmu_adapter adapter;
	private String year_, month_, day_, hour_, minute_;
	private JSONObject object;
	private JSONArray jsonArray;
	/**
	 * Expense rows in display order; the save click turns them into childarray, with linenum set
	 * to index plus one.
	 */
	public List<Event_add_xiangmu> list = new ArrayList<Event_add_xiangmu>();
	private String ecshdate = "";
	/**
	 * Spuserid is the comma-joined approver ids from result 1013, and MBid comes from the same
	 * result; an empty Spuserid makes initsave send submittype "2", any other value "5".
	 */
	private String orgid, linklevel, projectorgid, paymentmode, Spuserid = "", MBid = "";
	/**
	 * Docia holds the document id returned by a successful save; it goes out as docid on the next
	 * save and on the approval submission.
	 */
	private String totalamount, apptotalamount, childarray = "", Docia = "",beizhu="";
	
	private TextView zhuangtai;
	/**
	 * Codes delivered by results 100, 101 and 102 as DIC_CODE; the text views show the matching
	 * DIC_NAME, but these codes are what the save sends and what validation checks for emptiness.
	 */
	private String gua_code = "", xiangmu_code = "", ling_code = "";

	private String loanbill, opencreloan, totalloan, remoney;
	private String trproject, trnumber, billnumber, subtotal, actualamount, approveamount;
	private String linenum, note, docid;
	private Dialog loading;
	/**
	 * 0 means idle or failed, 1 means save only and 2 means save then submit; the popup buttons
	 * set it before calling from(), handler case 100 branches on it, and dialog() finishes without
	 * asking when it is 1.
	 */
	private int from = 0;

	/**
	 * Built as a field initializer during activity construction on the main thread, so messages
	 * sent from the worker threads are handled on the main thread, where views and toasts may be
	 * touched.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			// Reply to the save post from from(); a status of "1" carries the new document id in
			// data.
			case 100:

				String result = (String) msg.obj;

				try {
					JSONObject Jobject = new JSONObject(result);
					if ("1".equals(Jobject.getString("status"))) {
						Docia = Jobject.getString("data");
						// Save-only mode shows the success toast, opens the No_from_No list for
						// the same objid and closes this form.
						if (from == 1) {
							loading.dismiss();
							Toast.makeText(Travelling.this,
									"单据已保存成功！",
									Toast.LENGTH_LONG).show();
							Intent intent=new Intent(Travelling.this, No_from_No.class);
							intent.putExtra("objid", "2040003");
							startActivityForResult(intent, 10000);
							finish();
						} else {
							// Save-then-submit mode keeps the loading dialog open; case 101
							// dismisses it when the approval reply arrives.
							initsave();
						}

					} else {
						// On a failed save, from drops back to 0, so the back key asks for
						// confirmation again instead of finishing at once.
						from = 0;
						loading.dismiss();
						FromInformatioin_show.information(Travelling.this, Jobject);
					}
				} catch (Exception e) {
					from = 0;
					loading.dismiss();
					e.printStackTrace();
				}
				break;
			// Reply to initsave's approval submission; success closes the form, while any other
			// status is shown through FromInformatioin_show.
			case 101:
				loading.dismiss();
				try {
					String result1 = (String) msg.obj;
					Log.i("xxxxxx", result1);

					JSONObject Jobject = new JSONObject(result1);
					if ("1".equals(Jobject.getString("status"))) {
						Toast.makeText(Travelling.this, "已成功提交", Toast.LENGTH_LONG)
								.show();
						finish();
					} else {
						FromInformatioin_show.information(Travelling.this, Jobject);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			}

			super.handleMessage(msg);
		}

		// Submits the just-saved document (Docia) for approval on a new thread, using the template
		// id MBid and approver ids Spuserid from result 1013.
		private void initsave() {
			Thread thread = new Thread() {
				public void run() {

					try {
						String path = Contents.getApproveyessub;
						ValueInfo valueInfo = new ValueInfo();

						JSONObject jo = new JSONObject();

						jo.put("mentid", "2040003");
						jo.put("docid", Docia);
						// Without chosen approvers the submission uses type "2" with an empty
						// returntype; with approvers it uses type "5" and returntype "0", and
						// dynamicuser carries the ids.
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

						jo.put("arrayfileid", "");

						valueInfo.addValue("json", jo.toString());
						// The post runs on this worker thread and its reply string becomes msg.obj
						// of message 101; a JSONException is only printed, and then no message is
						// sent.
						handler.sendMessage(handler.obtainMessage(101, HttpPostClient.post(path, valueInfo)));

					} catch (JSONException e) {
						e.printStackTrace();
					}
					super.run();
				}

			};

			thread.start();
		}

	};
	/**
	 * Either the empty media-store row made for a camera shot or the Uri of a picked image; the
	 * camera branch of onActivityResult reads it after capture.
	 */
	private Uri photoUri;
	/**
	 * Activity request codes for camera capture and gallery pick; DATA_PICKER_ID and
	 * DATA_PICKER_ID_time reuse the values 1 and 2, but those are dialog ids for onCreateDialog,
	 * not request codes.
	 */
	private static final int CAMERA_WITH_DATA = 2;
	private static final int PHOTO_PICKED_WITH_DATA = 1;
	private String picPath, picName;
	/**
	 * 上传的图片的list
	 */
	private List<Map<String, Object>> bitmapList = new ArrayList<Map<String, Object>>();
	public Dialog processDialog;
	private String picList = "";
	private MyImageAdapter adapter_photo;
	private GridView gv_addphoto;
	/**
	 * Items of the photo grid: type "0" is the add placeholder, kept last while there are fewer
	 * than three photos, and type "1" holds img and name; it holds at most three entries.
	 */
	private List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
	UserManager manager = UserManager.getInstance();
	private Bitmap bm, tmpBitmap;
	private ImageView iv_addphoto;
	private Button button1, button2, button3;
	public static Dialog processDialog1;
	public static String is="";

	/**
	 * Drives the upload progress: 0 shows a non-cancelable loading dialog, 1 adds the uploaded
	 * photo to the grid, and 2 shows the server's error text.
	 */
	Handler processHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				processDialog = DialogingStart.createLoadingDialog(Travelling.this);
				processDialog.setCancelable(false);
				processDialog.show();
				break;
			case 1:
				processDialog.dismiss();
				Toast.makeText(Travelling.this, "上传完成", Toast.LENGTH_SHORT).show();

				Map<String, Object> map = new HashMap<String, Object>();
				map.put("type", "1");
				map.put("img", tmpBitmap);
				map.put("name", picName);
				// The new photo goes before the trailing placeholder while the list is short, and
				// replaces the placeholder once it would be the third photo: [P] becomes [A,P],
				// then [A,B,P], then [A,B,C].
				if (mapList.size() < 3) {
					mapList.add(mapList.size() - 1, map);
				} else {
					mapList.remove(mapList.size() - 1);
					mapList.add(map);
				}
				adapter_photo.notifyDataSetChanged();
				break;
			case 2:
				// 服务器返回错误信息为字符串
				processDialog.dismiss();
				Toast.makeText(Travelling.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Dialog ids for onCreateDialog: 1 builds the date picker and 2 the time picker.
	 */
	private static final int DATA_PICKER_ID = 1;
	private static final int DATA_PICKER_ID_time = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.travelling);
		MyActivityManager.getInstance().pushOneActivity(this);
		// One loading dialog serves the whole activity; from() shows it, and the handler dismisses
		// it on failure or when the last reply arrives.
		loading = DialogingStart.createLoadingDialog(this);
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog();
			}

		});
		select_no = (Button) findViewById(R.id.select_no);
		select_no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A result with data for request 10000 makes onActivityResult close this form.
				Intent intent = new Intent(Travelling.this, No_from_No.class);
				intent.putExtra("objid", "2040003");
				startActivityForResult(intent, 10000);
			}
		});
		ll_add_travlling_item = (LinearLayout) findViewById(R.id.ll_add_travlling_item);
		ll_add_travlling_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				is = "";
				// An empty is marks the coming result 105 as a new row to append rather than an
				// edit.
				startActivityForResult(new Intent(Travelling.this, Add_travelling_item.class), 105);
			}
		});

		username = (TextView) findViewById(R.id.username);// 申请人
		username.setText(manager.getMemoryUser().getUsername());
		work = (TextView) findViewById(R.id.work);// 部门
		work.setText(manager.getMemoryUser().getOrgname());

		beizhuu = (TextView) findViewById(R.id.beizhuu);// 备注
		ll_beizhu = (LinearLayout) findViewById(R.id.ll_beizhu);// 备注
		ll_beizhu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(Travelling.this, Remarks.class);
				intent.putExtra("beizhu", beizhuu.getText().toString().trim());
				startActivityForResult(intent, 1037);
			}
		});
		// 挂靠级别
		ll_guakaojibie = (LinearLayout) findViewById(R.id.ll_guakaojibie);
		guakaojibie = (TextView) findViewById(R.id.guakaojibie);
		ll_guakaojibie.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Travelling.this, Guihuanfangshi.class);
				// The "in" extra tells Guihuanfangshi which list to offer; the request codes 100,
				// 101 and 102 route the returned DIC_NAME and DIC_CODE to the attachment level,
				// project and payment mode fields.
				intent.putExtra("in", "chailv");
				startActivityForResult(intent, 100);
			}
		});
		zhuangtai = (TextView)findViewById(R.id.zhuangtai);
		// 项目归属
		ll_xiangmuguishu = (LinearLayout) findViewById(R.id.ll_xiangmuguishu);
		xiangmuguishu = (TextView) findViewById(R.id.xiangmuguishu);
		ll_xiangmuguishu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Travelling.this, Guihuanfangshi.class);
				intent.putExtra("in", "chailvxiangmu");
				startActivityForResult(intent, 101);
			}
		});
		// 领款方式
		ll_lingkuanfangshi = (LinearLayout) findViewById(R.id.ll_lingkuanfangshi);
		lingkuanfangshi = (TextView) findViewById(R.id.lingkuanfangshi);
		ll_lingkuanfangshi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Travelling.this, Guihuanfangshi.class);
				intent.putExtra("in", "chailvlingkuan");
				startActivityForResult(intent, 102);
			}
		});
		// 申请时间
		ll_shenqingshijian = (LinearLayout) findViewById(R.id.ll_shenqingshijian);
		shenqingshijian = (TextView) findViewById(R.id.shenqingshijian);
		// 时间格式
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// The application date defaults to today as yyyy-MM-dd; onDateSet writes the same format.
		String date = sDateFormat.format(new java.util.Date());
		shenqingshijian.setText(date);
		// 对应借款单
		ll_inmoney = (LinearLayout) findViewById(R.id.ll_inmoney);
		duiyingjiekuandan = (TextView) findViewById(R.id.duiyingjiekuandan);
		ll_inmoney.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A loan document can be chosen only while the payment mode text equals "借款抵充",
				// which result 102 sets; the choice comes back as request 103.
				if("借款抵充".equals(lingkuanfangshi.getText().toString())){
					startActivityForResult(new Intent(Travelling.this, Jiekuandan.class), 103);
				}else{
					Toast.makeText(Travelling.this, "不是借款抵充无法选择借款单", Toast.LENGTH_LONG).show();
				}
			}
		});
		// 审批人
		add_person = (TextView) findViewById(R.id.add_person);
		rel_selectper = (RelativeLayout) findViewById(R.id.rel_selectper);
		rel_selectper.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Travelling.this, ChooseSpPerson.class);
				intent.putExtra("type", "ChooseSP");
				intent.putExtra("mentid", "2040003");
				// An empty Spuserid splits to a one-element array holding an empty string, so
				// persons.length is 1 even when no approver is chosen.
				String[] persons=Spuserid.split(",");
				Log.i("111", "persons.length------->"+persons.length);
				intent.putExtra("persons", persons);
				
				startActivityForResult(intent, 1013);
			}
		});
		zongjiekuan = (TextView) findViewById(R.id.zongjiekuan);
		weiqingjiekuan = (TextView) findViewById(R.id.weiqingjiekuan);
		shijizongjine = (TextView) findViewById(R.id.shijizongjine);
		shenpizongjine = (TextView) findViewById(R.id.shenpizongjine);
		ben_money = (EditText) findViewById(R.id.ben_money);
		
		etNumberlister.setEtliSter(ben_money);
		
		
		ben_money.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// 本次金额超过未清借款时提示
				String mon=weiqingjiekuan.getText().toString().trim();
				String etmon=ben_money.getText().toString().trim();
				// Both texts must be non-empty before the comparison; for example, an outstanding
				// loan of 500 and an entered 600 trigger the warning toast, while 500 and 500 do
				// not.
				if(!mon.isEmpty() && !etmon.isEmpty()){
					Double a=Double.parseDouble(mon);
					Double b=Double.parseDouble(etmon);
					if(a<b){
						Toast.makeText(Travelling.this,getResources().getString(R.string.toast_travelling_money), Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		
		lv = (MyListview) findViewById(R.id.lv);// 添加项目

		adapter = new Add_xiangmu_adapter(this, list);

		lv.setAdapter(adapter);
		// The list height is measured here while list is still empty; rows added later do not call
		// this again.
		setListViewHeightBasedOnChildren(lv);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(Travelling.this, Add_travelling_item.class);
				is = "xx";
				pos=position;
				intent.putExtra("xiangmu_", list.get(position).getXiangmu_());
				intent.putExtra("shuliang_", list.get(position).getShuliang_());
				intent.putExtra("piaojushuju_", list.get(position).getPiaojushuju_());
				intent.putExtra("xiaoji_", list.get(position).getXiaoji_());
				intent.putExtra("shenpijine_", list.get(position).getShenpijine_());
				intent.putExtra("shijijine_", list.get(position).getShijijine_());
				intent.putExtra("beizhu", list.get(position).getBeizhu_());
				intent.putExtra("address", list.get(position).getAddress());
				intent.putExtra("people", list.get(position).getPeople());
				intent.putExtra("code", list.get(position).getCode());
				startActivityForResult(intent, 105);
			}

		});

		// A long press asks to delete the row; confirming removes it and rebuilds both totals from
		// the remaining rows.
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

				inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				popupWindowView = inflater.inflate(R.layout.my_dialog_zhao_out, null);
				popupWindow = new PopupWindow(popupWindowView, -1, -1, true);
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.showAtLocation((View) findViewById(R.id.lv), 0, 0, 0);
				popupWindow.setFocusable(true);
				popupWindow.update();
				TextView content = (TextView) popupWindowView.findViewById(R.id.content);
				content.setText("是否删除该条子表?");

				Button exit = (Button) popupWindowView.findViewById(R.id.exit);
				exit.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						popupWindow.dismiss();
						return;
					}
				});
				Button success = (Button) popupWindowView.findViewById(R.id.success);
				success.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						list.remove(position);
						adapter.notifyDataSetChanged();
						Double a = 0.0;
						a = 0.0;
						allcount = 0;
						allmoney = 0;
						// The totals are written inside the loop, so the text shows the running
						// sum after each row and the full sum after the last; rows with either
						// amount empty add nothing.
						for (int i = 0; i < list.size(); i++) {
							if (!list.get(i).getShijijine_().isEmpty() && !list.get(i).getShenpijine_().isEmpty()) {
								a = Double.parseDouble(list.get(i).getShijijine_());
								allcount += a;

								Double b = Double.parseDouble(list.get(i).getShenpijine_());
								allmoney += b;

							}
							shijizongjine.setText(getStringOutE(allcount));
							shenpizongjine.setText(getStringOutE(allmoney));
						}
						// With no rows left the loop never runs, so both totals are cleared here
						// instead.
						if (list.size() == 0) {
							shijizongjine.setText("");
							shenpizongjine.setText("");
						}
						popupWindow.dismiss();
					}
				});
				return true;
			}
		});

		leave_save = (Button) findViewById(R.id.leave_save);
		leave_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Snapshots the form into fields that from() later reads on its worker thread;
				// this must happen before the popup buttons call from().
				orgid = manager.getMemoryUser().getOrgid();
				linklevel = gua_code;
				ecshdate = shenqingshijian.getText().toString().trim();
				projectorgid = xiangmu_code;
				paymentmode = ling_code;
				totalamount = shijizongjine.getText().toString();
				loanbill = duiyingjiekuandan.getText().toString();
				apptotalamount = shenpizongjine.getText().toString();
				totalloan = zongjiekuan.getText().toString();
				opencreloan = weiqingjiekuan.getText().toString();
				remoney = ben_money.getText().toString();
				docid = Docia;
				jsonArray = new JSONArray();
				for (int i = 0; i < list.size(); i++) {

					object = new JSONObject();
					try {
						// Each row becomes one object, e.g. the first row gets linenum 1 together
						// with its code, quantity, bill count, date, amounts, place and note.
						object.put("linenum", i + 1);
						object.put("trproject", list.get(i).getCode());
						object.put("trnumber", list.get(i).getShuliang_());
						object.put("billnumber", list.get(i).getPiaojushuju_());
						object.put("cldate", list.get(i).getXiaoji_());
						object.put("actualamount", list.get(i).getShijijine_());
						object.put("place", list.get(i).getAddress());
						object.put("approveamount", list.get(i).getShenpijine_());
						object.put("note", list.get(i).getBeizhu_());
						jsonArray.put(object);

					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				// The loan-offset payment mode additionally rejects a repayment amount of exactly
				// "0"; both branches need the attachment level, project, date and at least one
				// row.
				if ("借款抵充".equals(lingkuanfangshi.getText().toString().trim())) {

					if (linklevel.isEmpty() || projectorgid.isEmpty() || ecshdate.isEmpty()
							|| jsonArray.length() == 0) {
						Toast.makeText(Travelling.this,
								"表单未填写完整，请填写后再操作！", Toast.LENGTH_LONG).show();
					} else {
						if (remoney.equals("0")) {
							Toast.makeText(Travelling.this, "请输入正确的金额", Toast.LENGTH_LONG).show();
						} else {

							inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
							popupWindowView = inflater.inflate(R.layout.my_dialog_from_save, null);
							popupWindow = new PopupWindow(popupWindowView, -1, -1, true);
							popupWindow.setBackgroundDrawable(new BitmapDrawable());
							popupWindow.showAtLocation((View) findViewById(R.id.leave_save), 0, 0, 0);
							popupWindow.setFocusable(true);
							popupWindow.update();
							

							// The exit button saves only (from 1) and the success button saves
							// then submits (from 2); both dismiss the popup after starting the
							// request.
							Button exit = (Button) popupWindowView.findViewById(R.id.exit);
							exit.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									from = 1;
									from();
									popupWindow.dismiss();
									return;
								}
							});
							Button success = (Button) popupWindowView.findViewById(R.id.success);
							success.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									from = 2;
									from();
									popupWindow.dismiss();
								}
							});
						}

					}

				} else {
					// Other payment modes run the same required-field check but never look at the
					// repayment amount.
					if (linklevel.isEmpty() || projectorgid.isEmpty()
							|| jsonArray.length() == 0
							|| ecshdate.isEmpty()) {
						Toast.makeText(Travelling.this,
								"表单未填写完整，请填写后再操作！", Toast.LENGTH_LONG).show();
					} else {
						inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
						popupWindowView = inflater.inflate(R.layout.my_dialog_from_save, null);
						popupWindow = new PopupWindow(popupWindowView, -1, -1, true);
						popupWindow.setBackgroundDrawable(new BitmapDrawable());
						popupWindow.showAtLocation((View) findViewById(R.id.leave_save), 0, 0, 0);
						popupWindow.setFocusable(true);
						popupWindow.update();
						Button exit = (Button) popupWindowView.findViewById(R.id.exit);
						exit.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								from = 1;
								from();
								popupWindow.dismiss();
								return;
							}
						});
						Button success = (Button) popupWindowView.findViewById(R.id.success);
						success.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								from = 2;
								from();
								popupWindow.dismiss();
							}
						});

					}

				}

			}
		});
		// The photo grid is set up after the form listeners, with its placeholder as the only
		// item.
		initUploadImg();
	}

	/**
	 * 初始化图片上传
	 */
	private void initUploadImg() {
		gv_addphoto = (GridView) findViewById(R.id.gv_addphoto);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("type", "0");
		// The placeholder must exist before any upload completes, because processHandler inserts
		// at mapList.size() - 1.
		mapList.add(map);
		MyImageAdapter.ListenerCallback listenerCallback = new MyImageAdapter.ListenerCallback() {

			@Override
			public void addListener() {
				// A photo in the last slot means all three slots are full, so a toast appears
				// instead of the chooser.
				if (mapList.get(mapList.size() - 1).get("type").equals("1")) {
					Toast.makeText(Travelling.this, getResources().getString(R.string.photo_toast_content), Toast.LENGTH_LONG)
							.show();
				} else {
					inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
					View popupWindowView = inflater.inflate(R.layout.popupwindow, null);
					popupWindow = new PopupWindow(popupWindowView, -1, -1, true);
					popupWindow.setBackgroundDrawable(new BitmapDrawable());
					popupWindow.showAtLocation((View) findViewById(R.id.iv_addphoto), 0, 0, 0);
					popupWindow.setFocusable(true);
					popupWindow.update();

					button1 = (Button) popupWindowView.findViewById(R.id.button1);
					button2 = (Button) popupWindowView.findViewById(R.id.button2);
					button3 = (Button) popupWindowView.findViewById(R.id.button3);
					// 对popupwindow中的添加监听器
					button1.setOnClickListener(new ButtonsOnClickListener());
					button2.setOnClickListener(new ButtonsOnClickListener());
					button3.setOnClickListener(new ButtonsOnClickListener());
				}
			}

		};
		adapter_photo = new MyImageAdapter(this, mapList);
		adapter_photo.setAddphotoListener(listenerCallback);
		gv_addphoto.setAdapter(adapter_photo);
	}

	@SuppressLint("NewApi")
	private class ButtonsOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// button1 calls ImageChoose, which starts camera capture; button2 calls CameraChoose,
			// which opens the gallery picker; button3 only closes the popup.
			switch (v.getId()) {
			case R.id.button1:
				popupWindow.dismiss();
				ImageChoose();
				break;
			case R.id.button2:
				popupWindow.dismiss();
				CameraChoose();
				break;
			case R.id.button3:
				popupWindow.dismiss();
				break;
			}
		}
	}

	@SuppressLint("SimpleDateFormat")
	private void ImageChoose() {
		// 判断内存卡是否存在
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// 在媒体库中插入一条空记录，作为相机保存照片的位置
			ContentValues values = new ContentValues();
			// An empty media-store row is created first, and its Uri goes to the camera as
			// "output"; photoUri keeps it for the CAMERA_WITH_DATA result.
			photoUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					values);
			// 请求相机拍照，并通过 output 告诉相机照片写入的位置
			Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
			getImageByCamera.putExtra("output", photoUri);
			startActivityForResult(getImageByCamera, CAMERA_WITH_DATA);
		} else {
			Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();

		}
	}

	private void CameraChoose() {
		Intent intent;
		// Opens an image picker whose result arrives as PHOTO_PICKED_WITH_DATA, with the chosen
		// Uri in data.
		intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		// 使用startActivityForResult方法获取内容。
		startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
	}

	/**
	 * Decodes at one quarter of the width and height in ARGB_4444, so a 4000x3000 image becomes
	 * about 1000x750; null bytes return null.
	 */
	public static Bitmap getPicFromBytes(byte[] bytes, BitmapFactory.Options opts) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		Bitmap bm = null;
		options.inPreferredConfig = Bitmap.Config.ARGB_4444;
		// 指定缩放比，如为4，则长宽都是原来的1/4
		options.inSampleSize = 4;
		// opts is only tested for null; both branches decode with the local options.
		if (bytes != null)
			if (opts != null)
				bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
			else
				bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		return bm;
	}

	@SuppressWarnings("unused")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		ContentResolver resolver = this.getContentResolver();
		// Every picker branch needs data; the camera branch below is outside this check because a
		// capture written to an output Uri can return no data.
		if (data != null) {
			if (requestCode == 100) {
				String name = data.getExtras().getString("DIC_NAME");
				guakaojibie.setText(name);
				gua_code = data.getExtras().getString("DIC_CODE");
			} else if (requestCode == 101) {
				String name = data.getExtras().getString("DIC_NAME");
				xiangmuguishu.setText(name);
				xiangmu_code = data.getExtras().getString("DIC_CODE");
			} else if (requestCode == 102) {
				String name = data.getExtras().getString("DIC_NAME");
				lingkuanfangshi.setText(name);
				ling_code = data.getExtras().getString("DIC_CODE");
				if("借款抵充".equals(data.getExtras().getString("DIC_NAME"))){
					ben_money.setFocusableInTouchMode(true);
					ben_money.setFocusable(true);
					duiyingjiekuandan.setHint(getResources().getString(R.string.text_hint));
				}else{
					duiyingjiekuandan.setHint("");
					zongjiekuan.setText("");
					weiqingjiekuan.setText("");
					duiyingjiekuandan.setText("");
					ben_money.setText("");
					ben_money.setFocusable(false);
				}
			} else if (requestCode == 103) {
				// 对应借款单
				String docid1 = data.getExtras().getString("Docid");
				// The loan document id, its total loan and its outstanding amount fill three
				// fields; the outstanding amount is what the repayment watcher compares against.
				String totalloan = data.getExtras().getString("TOTALLOAN");
				String opencreloan = data.getExtras().getString("OPENCRELOAN");
				duiyingjiekuandan.setText(docid1);
				zongjiekuan.setText(totalloan);
				weiqingjiekuan.setText(opencreloan);
			} else if (requestCode == 105) {
				String xiangmu_ = data.getExtras().getString("xiangmu_");
				String shuliang_ = data.getExtras().getString("shuliang_");
				String piaojushuju_ = data.getExtras().getString("piaojushuju_");
				String xiaoji_ = data.getExtras().getString("xiaoji_");
				String shenpijine_ = data.getExtras().getString("shenpijine_");
				String shijijine_ = data.getExtras().getString("shijijine_");
				String beizhu = data.getExtras().getString("beizhu");
				String code = data.getExtras().getString("code");
				String address=data.getStringExtra("address_");
				String people=data.getStringExtra("people_");

				Event_add_xiangmu event = new Event_add_xiangmu();
				event.setXiangmu_(xiangmu_);
				event.setShuliang_(shuliang_);
				event.setPiaojushuju_(piaojushuju_);
				event.setShenpijine_(shenpijine_);
				event.setXiaoji_(xiaoji_);
				event.setShijijine_(shijijine_);
				event.setBeizhu_(beizhu);
				event.setAddress(address);
				event.setPeople(people);
				event.setCode(code);
				// 编辑已有子项时先移除旧的
				if(is.equals("xx")){
					list.remove(pos);
					adapter.notifyDataSetChanged();
					
				}
				list.add(event);
				Log.i("list.size___", list.size()+list.get(0).getXiangmu_()+"");
				is = "";
				adapter.notifyDataSetChanged();
				adapter.setlist(list);
				
				
				// The totals are rebuilt only when the returned row has an actual or approved
				// amount; the row must have both to be counted.
				if (!"".equals(shijijine_) || !"".equals(shenpijine_)) {
					Double a = 0.0;
					a = 0.0;
					allcount = 0;
					allmoney = 0;
					for (int i = 0; i < list.size(); i++) {
						if (!list.get(i).getShijijine_().isEmpty() && !list.get(i).getShenpijine_().isEmpty()) {
							a = Double.parseDouble(list.get(i).getShijijine_());
							allcount += a;

							Double b = Double.parseDouble(list.get(i).getShenpijine_());
							allmoney += b;
						}
						shijizongjine.setText(getStringOutE(allcount));
						shenpizongjine.setText(getStringOutE(allmoney));
						Log.i("x", a + "");
					}
				}
			} else if (requestCode == 10000) {
				finish();
			} else if (requestCode == PHOTO_PICKED_WITH_DATA) {
				// 获取到Uri，然后取出path。
				Uri uri = data.getData();
				byte[] mContent;
				String picPath = "";
				try {
					// The picked image is read fully into memory and kept in tmpBitmap;
					// processHandler puts it in the grid once the upload succeeds.
					mContent = read(resolver.openInputStream(Uri.parse(uri.toString())));
					Bitmap bm = getPicFromBytes(mContent, null);
					this.tmpBitmap = bm;
					if (bm != null) {
						bm.isRecycled();
					}
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				if (data == null) {
					Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
					return;
				}
				photoUri = data.getData();
				if (photoUri == null) {
					Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
					return;
				}
				String[] pojo = { MediaStore.Images.Media.DATA };
				// The file path comes from the DATA column of the first row; on SDK 14 and up the
				// managed cursor is left to the activity.
				Cursor cursor = managedQuery(photoUri, pojo, null, null, null);
				if (cursor != null) {
					int columnIndex = cursor.getColumnIndexOrThrow(pojo[0]);
					cursor.moveToFirst();
					picPath = cursor.getString(columnIndex);
					if (Build.VERSION.SDK_INT < 14) {
						cursor.close();
					}
				}
				Log.i("TAG", "imagePath = " + picPath);
				// Only paths ending in .png, .PNG, .jpg or .JPG are uploaded; anything else gets
				// the wrong-file toast.
				if ((picPath != null) && ((picPath.endsWith(".png")) || (picPath.endsWith(".PNG"))
						|| (picPath.endsWith(".jpg")) || (picPath.endsWith(".JPG")))) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("name", (new Date().getTime() + new Random().nextInt(1000)) + ".jpg");
					OpenApi openApi = new OpenApi();
					RequestParams params = new RequestParams();
					// The time in milliseconds and a random 0 to 999 are added as numbers before
					// ".jpg" is appended, e.g. 1000 plus 250 gives "1250.jpg".
					params.put("name", (new Date().getTime() + new Random().nextInt(1000)) + ".jpg");
					try {
						params.put("file", new File(picPath));
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
					}
					// The progress dialog is shown before the post, and one of messages 1 or 2
					// dismisses it.
					processHandler.sendEmptyMessage(0);
					openApi.post(URLConstant.MY_UPLOAD_FILE, params, new Wo2bResHandler<String>() {

						@Override
						public void onSuccess(int code, String result) {
							// The server's result becomes the photo's name, which from() later
							// joins into fileid.
							picName = result;

							processHandler.sendEmptyMessage(1);
						}

						@Override
						public void onFailure(int code, String message, Throwable throwable) {
							Message msg = new Message();
							msg.what = 2;
							msg.obj = message;
							processHandler.sendMessage(msg);
						}

					});

				} else {
					Toast.makeText(this, "选择图片文件不正确", Toast.LENGTH_LONG).show();
				}
			} else if (requestCode ==1013) {
				// The chosen approvers' names are shown, and their ids plus mbid are kept for
				// initsave.
				add_person.setText(data.getStringExtra("personname"));
				Spuserid = data.getStringExtra("personid");
				MBid=data.getStringExtra("mbid");
			}
			else if (requestCode == 1037) {
				beizhu =data.getExtras().getString("beizhu");
				beizhuu.setText(beizhu);
			}

		}
		// Runs after a successful capture whenever photoUri was set by ImageChoose, whether or not
		// data came back.
		if (requestCode == CAMERA_WITH_DATA && resultCode == RESULT_OK && photoUri != null) {
			String picPath = "";// 照片的路径
			byte[] mContent;
			try {

				mContent = read(resolver.openInputStream(Uri.parse(photoUri.toString())));

				Bitmap bm = getPicFromBytes(mContent, null);

				this.tmpBitmap = bm;
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			// 从相机捕捉到的图片，不能直接获取到值，需要从系统的MediaStore里面获取到存储路径
			String[] pojo = { MediaStore.Images.Media.DATA };
			// Cursor类似于JDBC的一个结果集，可以是空的。
			// managedQuery:Managed the cursor lifecycle within an activity.
			Cursor cursor = managedQuery(photoUri, pojo, null, null, null);
			if (cursor != null) {
				// 取得 DATA 列的索引，并将游标移动到第一行
				int columnIndex = cursor.getColumnIndexOrThrow(pojo[0]);
				cursor.moveToFirst();
				picPath = cursor.getString(columnIndex);
				if (Build.VERSION.SDK_INT < 14) {
					cursor.close();
				}
			}
			Log.i("TAG", "imagePath = " + picPath);
			if ((picPath != null) && ((picPath.endsWith(".png")) || (picPath.endsWith(".PNG"))
					|| (picPath.endsWith(".jpg")) || (picPath.endsWith(".JPG")))) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("name", (new Date().getTime() + new Random().nextInt(1000)) + ".jpg");
				OpenApi openApi = new OpenApi();
				RequestParams params = new RequestParams();
				params.put("name", (new Date().getTime() + new Random().nextInt(1000)) + ".jpg");
				try {
					// Camera uploads send the file with the content type "image/pjpeg".
					params.put("file", new File(picPath), "image/pjpeg");
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}
				processHandler.sendEmptyMessage(0);
				openApi.post(URLConstant.MY_UPLOAD_FILE, params, new Wo2bResHandler<String>() {

					@Override
					public void onSuccess(int code, String result) {
						picName = result;
						processHandler.sendEmptyMessage(1);

					}

					@Override
					public void onFailure(int code, String message, Throwable throwable) {

						Message msg = new Message();
						msg.what = 2;
						msg.obj = message;
						processHandler.sendMessage(msg);
					}

				});
			} else {
				Toast.makeText(this, "选择图片文件不正确", Toast.LENGTH_LONG).show();
			}

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Posts the snapshot taken by the save click on a new thread and hands the reply to handler as
	 * message 100.
	 */
	private void from() {
		loading.show();
		// The copy is made on the UI thread so the worker can trim it without changing the grid's
		// own list.
		final List<Map<String, Object>> photos = new ArrayList<Map<String, Object>>(mapList);
		new Thread() {

			@Override
			public void run() {
				try {
					picList = "";
					Log.i("xxx", photos.size() + ".......");
					// 去掉末尾的"添加图片"占位项
					if (photos.get(photos.size() - 1).get("type").toString().equals("0")) {
						photos.remove(photos.size() - 1);
					}
					// Joins photo names with ";", e.g. "a.jpg;b.jpg"; with no photos fileid is
					// empty.
					for (int i = 0; i < photos.size(); i++) {
						if (i != 0) {
							picList = picList + ";";
						}
						Map<String, Object> map = photos.get(i);
						picList = picList + map.get("name");
					}
					// The placeholder is put back into the copy while there is room; the grid's own
					// list is not touched here. With three photos none was removed, so none is added.
					if (photos.size() < 3) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("type", "0");
						photos.add(map);
					}
					String path = Contents.getExpenseSubmit;

					ValueInfo valueInfo = new ValueInfo();

					JSONObject jo = new JSONObject();

					jo.put("orgid", orgid);
					jo.put("linklevel", linklevel);
					jo.put("ecshdate", ecshdate);
					jo.put("projectorgid", projectorgid);
					jo.put("paymentmode", paymentmode);

					jo.put("totalamount", totalamount);
					jo.put("apptotalamount", apptotalamount);
					// childarray is the row array built by the save click, and docid is empty
					// until a first save has returned Docia.
					jo.put("childarray", jsonArray);
					jo.put("fileid", picList);
					jo.put("docid", docid);
					jo.put("remark", beizhu);
					jo.put("loanbill", loanbill);
					jo.put("totalloan", totalloan);
					jo.put("opencreloan", opencreloan);
					jo.put("remoney", remoney);

					valueInfo.addValue("json", jo.toString());
					picList = "";
					// Exceptions while building or posting are only printed, and then no message
					// 100 is sent.
					handler.sendMessage(handler.obtainMessage(100, HttpPostClient.post(path, valueInfo)));

				} catch (Exception e) {

					e.printStackTrace();
				}
				super.run();
			}

		}.start();

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Both pickers open on the current date or time.
		Calendar c = Calendar.getInstance();
		switch (id) {
		case DATA_PICKER_ID:
			Log.v("Test", "--------start---------->");
			return new DatePickerDialog(this, onDateSetListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH));

		case DATA_PICKER_ID_time:
			Log.v("Test", "--------start---------->");
			return new TimePickerDialog(this, onTimeSetListener, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
					true);
		}
		return super.onCreateDialog(id);
	}

	DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			Log.v("Test", "-------------?" + year);
			year_ = year + "";
			// monthOfYear is zero-based, so values below 9 are months one to nine and get a
			// leading zero: 8 gives "09" and 9 gives "10".
			if (monthOfYear < 9) {
				month_ = "0" + (monthOfYear + 1);
			} else {
				month_ = (monthOfYear + 1) + "";
			}
			if (dayOfMonth < 10) {
				day_ = "0" + (dayOfMonth);
			} else {
				day_ = (dayOfMonth) + "";
			}
			shenqingshijian.setText(year_ + "-" + month_ + "-" + day_);
			System.out.print(year + " " + monthOfYear + "  " + dayOfMonth);
		}
	};

	TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// The hour stays unpadded and the minute is padded, so 9:05 gives "9" and "05".
			hour_ = hourOfDay + "";
			if (minute < 10) {
				minute_ = "0" + minute;
			} else {
				minute_ = minute + "";
			}

			System.out.println(hourOfDay + "-" + minute);

		}
	};

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1, then closes both streams and
	 * returns all bytes.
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
	 * Fixes the list height to the sum of its rows so the whole list shows without scrolling
	 * inside the page.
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
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Three rows of 100 px with a 2 px divider give 300 + 2 * 2 = 304 px.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10); // 设置边距
		listView.setLayoutParams(params);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the leave confirmation; the method returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			dialog();

		}

		return false;
	}

	private void dialog() {
		// After a save-only request (from is 1) the form closes at once; otherwise a popup asks
		// first, and only its success button finishes.
		if (from == 1) {
			finish();
		} else {
			inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			popupWindowView = inflater.inflate(R.layout.my_dialog_biaodan, null);
			popupWindow = new PopupWindow(popupWindowView, -1, -1, true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.showAtLocation((View) findViewById(R.id.back), 0, 0, 0);
			popupWindow.setFocusable(true);
			popupWindow.update();

			Button exit = (Button) popupWindowView.findViewById(R.id.exit);
			exit.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					popupWindow.dismiss();
					return;
				}
			});
			Button success = (Button) popupWindowView.findViewById(R.id.success);
			success.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
					popupWindow.dismiss();
				}
			});

		}
	}

	private static String getStringOutE(double value) {
		// The pattern "#.00" always gives two decimals and may drop the leading zero: 12.5 gives
		// "12.50" and 0.5 gives ".50".
		DecimalFormat df = new DecimalFormat("#.00");
		return df.format(value);
	}
}
