/*
 * Collects a payment request form on one screen, checks it, and sends it to the server as JSON,
 * either only saving it or saving it and then submitting it for approval. Picker screens started
 * with startActivityForResult fill the dictionary fields, remarks and approver. onActivityResult
 * copies each returned name into its view and each code into a field that the save button reads.
 * Saving runs from() on a worker thread; its reply reaches handler as message 100, which stores
 * the returned document id and, in submit mode, starts initsave(), whose reply arrives as message
 * 101. Up to three photos from the camera or gallery are uploaded through processHandler, and
 * their server names are joined into the fileid value, while the amount field is mirrored as
 * Chinese capital numerals by toBigMode.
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
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.app.alltools.Time_select;
import com.belsara.adapter.MyImageAdapter;
import com.belsara.adapter.MyImageAdapter.ListenerCallback;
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
import com.dornezo.myview.etNumberlister;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 付款单
 */
@SuppressLint("NewApi")
public class PayMoney_my extends Activity {

	/**
	 * Last amount parsed from Rmb_edit in afterTextChanged; it is the value passed to toBigMode.
	 */
	private Double money_double = 0.0;

	private TextView money_type;

	private ImageButton back_leave;
	private Button select_no, save;
	private TextView username, work;
	private LinearLayout ll_kptime, ll_xiangmuguishou, ll_fukuan_way,
			ll_fukuan_leixing, ll_feiyong_leibie, ll_shoukuanren, ll_fukuan_time,
			ll_beizhu;
	private TextView kp_time, xiangmu_guishou, beizhu1_, fukuan_way,
			fukuan_leixing, feiyong_leibie, fukuan_time, beizhu;
	private TextView add_person;
	private TextView uppercase_text, ss;
	private LinearLayout ll_apptime;
	private LinearLayout paymoney_beizhu_ll;
	private ToggleButton splitbutton;
	private TextView app_time;
	private EditText fp_number;
	private EditText kaihu_bank, user_shoukuanren, kaiku_zhanghao, Rmb_edit;

	private ImageView iv_addphoto;
	private String ecshdate;// 接收时间
	private String paymentmode;// 付款方式
	private String costtype;// 费用类型
	private String paydate;
	private String amountapplied;// 申请金额
	private String appreasons;// 申报原因
	private String assaccta;// 是否会计档案

	private String bankaccount;// 开户账号
	private String capitalamount;// 金额大写
	private String innumber;
	private String openingbank;// 开户银行
	private String orgid;
	private String paymentuserid;
	private String payeeuserid;
	private String paymenttype;
	private String remark;// 备注
	private String docid;
	private String doccur;// 币种
	private String KPdate;// 开票时间
	private String year_ea = "";
	private String projectorgid = "";
	private String gui_code = "";
	private String way_code = "";
	private String lei_code = "";
	private String feilei_code = "";
	private String user_code = "";
	private String beizhu1 = "";
	private String beizhu2 = "";
	/**
	 * Chooses the target of the date and time listeners: 0 writes app_time and the year_/month_
	 * fields, and any other value writes fukuan_time and the *_ea fields.
	 */
	private int down = 0;
	/**
	 * Accounting-archive flag sent as assaccta; the toggle sets it to "1" when checked and "0"
	 * when unchecked.
	 */
	private String kuaiji = "0";
	/**
	 * Document id returned in the data value of a successful save reply; the next save sends it as
	 * docid, and initsave sends it when submitting for approval.
	 */
	private String Docia = "";

	private String month_ea;
	private String day_ea;
	private String hour_ea;
	private String minute_ea;
	/**
	 * Save mode: 0 when idle or after a failed save, 1 for save only, 2 for save and then submit.
	 * handler and dialog() branch on it.
	 */
	private int from = 0;
	UserManager manager = UserManager.getInstance();

	private LayoutInflater inflater;
	private PopupWindow popupWindow;
	private Button button1, button2, button3;
	private View popupWindowView;

	private String picList = ""; // 当前上传的文件列表
	private GridView gv_addphoto;
	private MyImageAdapter adapter_photo;

	private Uri photoUri;
	/**
	 * Thumbnail of the most recently picked or captured image; processHandler places it in the
	 * grid entry once the upload succeeds.
	 */
	private Bitmap tmpBitmap;

	private Dialog loading;
	private String month_;
	private String day_;
	private String hour_;
	private String minute_;
	private String year_;

	/**
	 * Dialog ids for onCreateDialog: 1 builds a date picker and 2 builds a time picker.
	 */
	private final static int DATA_PICKER_ID = 1;
	private final static int DATA_PICKER_ID_time = 2;

	/**
	 * Request codes for the gallery pick and the camera capture; onActivityResult compares them
	 * with the codes used by CameraChoose() and ImageChoose().
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 1;
	private static final int CAMERA_WITH_DATA = 2;
	private String picPath, picName;

	private RelativeLayout rel_selectper;

	/**
	 * Approver ids returned by ChooseSpPerson under "personid". Empty means no approver was
	 * chosen, which makes initsave send submittype "2" instead of "5".
	 */
	private String Spuserid = "";
	/**
	 * Value returned by ChooseSpPerson under "mbid" and sent by initsave as wftid.
	 */
	private String MBid = "";

	// 界面显示
	private List<Map<String, Object>> bitmapList = new ArrayList<Map<String, Object>>();
	/**
	 * Backing list of the photo grid. Entries with type "1" are uploaded images holding img and
	 * name, and an entry with type "0" is the add-photo tile, kept last while there are fewer than
	 * three images.
	 */
	private List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();

	/**
	 * 消息处理
	 */

	private Handler handler = new Handler() {
		// Runs on the main thread with replies posted by worker threads. Message 100 carries the
		// save reply and message 101 the approval-submit reply, each a JSON string whose status
		// "1" means success. Any other status goes to FromInformatioin_show.information.
		public void handleMessage(Message msg) {
			if (msg.what == 100) {
				String result = (String) msg.obj;
				JSONObject Jobject;
				try {
					Jobject = new JSONObject(result);
					// On a successful save, from decides the next step: mode 1 ends here and opens
					// No_from_No, and mode 2 goes on to submit the saved document for approval.
					if ("1".equals(Jobject.getString("status"))) {
						Docia = Jobject.getString("data");
						if (from == 1) {
							loading.dismiss();
							Toast.makeText(PayMoney_my.this, "单据已保存成功！",
									Toast.LENGTH_LONG).show();
							Intent intent = new Intent(PayMoney_my.this,
									No_from_No.class);
							intent.putExtra("objid", "2040006");
							startActivityForResult(intent, 10000);
							finish();
						} else {
							initsave();
						}
					} else {
						// Resetting from to 0 after a failed or unparsable save lets dialog() ask
						// for confirmation again instead of closing at once.
						from = 0;
						loading.dismiss();
						FromInformatioin_show.information(PayMoney_my.this,
								Jobject);
					}
				} catch (Exception e) {
					from = 0;
					loading.dismiss();
					e.printStackTrace();
				}
			} else if (msg.what == 101) {
				// The loading dialog stays up from the save until the submit reply arrives, so it
				// is dismissed here whether or not the reply parses.
				loading.dismiss();
				try {
					String result = (String) msg.obj;
					Log.i("xxxxxx", result);
					JSONObject Jobject = new JSONObject(result);
					if ("1".equals(Jobject.getString("status"))) {
						Toast.makeText(PayMoney_my.this, "已成功提交",
								Toast.LENGTH_LONG).show();
						finish();
					} else {
						FromInformatioin_show.information(PayMoney_my.this,
								Jobject);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			super.handleMessage(msg);
		}

		/** 保存提交 */
		@SuppressWarnings("unchecked")
		private void initsave() {
			// Builds the approval-submit request on a worker thread and posts the HTTP reply to
			// handler as message 101. It depends on Docia, which the save reply has just set.
			new Thread() {
				@Override
				public void run() {
					try {
						// 基类的参数
						String path = Contents.getApproveyessub;
						ValueInfo valueInfo = new ValueInfo();
						// 表单的参数
						JSONObject jo = new JSONObject();
						jo.put("mentid", "2040006");
						jo.put("docid", Docia);
						// With no approver chosen, submittype "2" is sent with an empty
						// returntype; with an approver, "5" is sent with returntype "0" and the
						// ids go in dynamicuser.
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
						JSONArray array = new JSONArray();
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

	// ------------------上传图片---------------

	Handler processHandler = new Handler() {

		// Drives the upload progress dialog: 0 shows it before an upload starts, 1 closes it and
		// adds the uploaded image to the grid, and 2 closes it and shows the failure text carried
		// in msg.obj.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
				processDialog = DialogingStart.createLoadingDialog(PayMoney_my.this);
				processDialog.setCancelable(false);
				processDialog.show();

				break;
			case 1:
				processDialog.dismiss();
				Toast.makeText(PayMoney_my.this, "上传完成", Toast.LENGTH_SHORT).show();

				Map<String, Object> map = new HashMap<String, Object>();
				map.put("type", "1");// 图片类型
				map.put("img", tmpBitmap);// 缩略图
				map.put("name", picName);// 文件名

				// 如果有3张图片，删除“选择图片部件”
				if (mapList.size() < 3) {
					// Worked case: with only the add tile, size 1 inserts at index 0, giving
					// [image, tile]. With size 3, [image, image, tile] becomes three images and no
					// tile, so the add button disappears.
					mapList.add(mapList.size() - 1, map);
				} else {
					mapList.remove(mapList.size() - 1);
					mapList.add(map);
				}

				adapter_photo.notifyDataSetChanged();
				break;
			case 2:
				processDialog.dismiss();
				Toast.makeText(PayMoney_my.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			}
		}

	};
	
	//----------------上传图片结束-------------

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// photoUri is restored so that a camera result arriving after the activity was recreated
		// can still locate the captured file.
		if (savedInstanceState != null) {
			photoUri = savedInstanceState.getParcelable("photoUri");
		}
		setContentView(R.layout.paymoney_my);
		MyActivityManager.getInstance().pushOneActivity(PayMoney_my.this);
		
		// Created once here and reused by from() and by handler for both the save and the submit
		// requests.
		loading = DialogingStart.createLoadingDialog(this);
		findView();

		back_leave = (ImageButton) findViewById(R.id.back_leave);// 返回键
		back_leave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog();
			}
		});

		select_no = (Button) findViewById(R.id.select_no);// 没有表单可以选择
		select_no.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PayMoney_my.this, No_from_No.class);
				intent.putExtra("objid", "2040006");
				startActivityForResult(intent, 10000);
			}
		});

		username = (TextView) findViewById(R.id.username);// 人名
		username.setText(manager.getMemoryUser().getUsername());

		work = (TextView) findViewById(R.id.work);// 部门
		work.setText(manager.getMemoryUser().getOrgname());

		ll_apptime = (LinearLayout) findViewById(R.id.ll_apptime);// 申请日期
		app_time = (TextView) findViewById(R.id.app_time);
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String date = sDateFormat.format(new Date());
		// Today's date, formatted yyyy-MM-dd, is the default application date that is sent as
		// ecshdate.
		app_time.setText(date);

		beizhu = (TextView) findViewById(R.id.beizhu);// 备注
		beizhu1_ = (TextView) findViewById(R.id.beizhu1);// 申请原因

		fp_number = (EditText) findViewById(R.id.fp_number);// 发票号码

		money_type = (TextView) findViewById(R.id.money_type);// 币种
		money_type.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Time_select.getMoney(PayMoney_my.this, money_type);// 币种选择
			}
		});

		ll_kptime = (LinearLayout) findViewById(R.id.ll_kptime);
		kp_time = (TextView) findViewById(R.id.kp_time);// 开票日期
		ll_kptime.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Time_select.getdate(PayMoney_my.this, kp_time);
			}
		});

		ll_xiangmuguishou = (LinearLayout) findViewById(R.id.ll_xiangmuguishou);// 部门选择
		xiangmu_guishou = (TextView) findViewById(R.id.xiangmu_guishou);
		// The four dictionary pickers share Guihuanfangshi and differ only in the "in" extra.
		// Request codes 100, 200, 300 and 400 route each reply in onActivityResult.
		ll_xiangmuguishou.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PayMoney_my.this, Guihuanfangshi.class);
				intent.putExtra("in", "chailvxiangmu");
				startActivityForResult(intent, 100);
			}
		});

		ll_fukuan_way = (LinearLayout) findViewById(R.id.ll_fukuan_way);// 付款方式
		fukuan_way = (TextView) findViewById(R.id.fukuan_way);
		ll_fukuan_way.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PayMoney_my.this, Guihuanfangshi.class);
				intent.putExtra("in", "fukuanfangshi");
				startActivityForResult(intent, 200);
			}
		});

		ll_fukuan_leixing = (LinearLayout) findViewById(R.id.ll_fukuan_leixing);// 付款类型
		fukuan_leixing = (TextView) findViewById(R.id.fukuan_leixing);
		ll_fukuan_leixing.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PayMoney_my.this, Guihuanfangshi.class);
				intent.putExtra("in", "fukuanleixing");
				startActivityForResult(intent, 300);

			}
		});

		ll_feiyong_leibie = (LinearLayout) findViewById(R.id.ll_feiyong_leibie);// 费用类别
		feiyong_leibie = (TextView) findViewById(R.id.feiyong_leibie);// 费用类别
		ll_feiyong_leibie.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PayMoney_my.this, Guihuanfangshi.class);
				intent.putExtra("in", "fukuanleibie");
				startActivityForResult(intent, 400);

			}
		});

		add_person = (TextView) findViewById(R.id.add_person);// 添加人
		
		rel_selectper=(RelativeLayout) findViewById(R.id.rel_selectper);
		rel_selectper.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PayMoney_my.this, ChooseSpPerson.class);
				intent.putExtra("type", "ChooseSP");
				intent.putExtra("mentid", "2040006");
				
				// The current approver ids are passed back so the chooser can show them. An empty
				// Spuserid splits into one empty string, so persons has length 1 even with no
				// approver.
				String[] persons = Spuserid.split(",");
				Log.i("111", "persons.length------->"+persons.length);
				intent.putExtra("persons", persons);
				
				startActivityForResult(intent, 1013);
			}
		});

		ll_fukuan_time = (LinearLayout) findViewById(R.id.ll_fukuan_time);// 付款时间
		fukuan_time = (TextView) findViewById(R.id.fukuan_time);
		ll_fukuan_time.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Time_select.getdate(PayMoney_my.this, fukuan_time);// 付款日期选择
			}
		});

		ll_beizhu = (LinearLayout) findViewById(R.id.ll_beizhu);// 备注
		ll_beizhu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PayMoney_my.this, Paymoney_beacuse.class);
				intent.putExtra("beizhu", beizhu2);
				startActivityForResult(intent, 600);
			}
		});

		splitbutton = (ToggleButton) findViewById(R.id.splitbutton);// 是否会计建档
		splitbutton.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					kuaiji = "1";
				} else {
					kuaiji = "0";
				}
			}
		});// 是否会计

		kaihu_bank = (EditText) findViewById(R.id.kaihu_bank);// 开户银行

		ll_shoukuanren = (LinearLayout) findViewById(R.id.ll_shoukuanren);// 受益人
		user_shoukuanren = (EditText) findViewById(R.id.user_shoukuanren);
		
		ll_shoukuanren.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		kaiku_zhanghao = (EditText) findViewById(R.id.kaiku_zhanghao);// 开户账号

		save = (Button) findViewById(R.id.save);// 保存
		save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Copies every form value into fields before validation, because from() reads
				// those fields later on a worker thread.
				remark = beizhu1;// 备注
				orgid = manager.getMemoryUser().getOrgid();// 录单人部门
				paymentuserid = manager.getMemoryUser().getUserid();// 录单人
				ecshdate = app_time.getText().toString();// 接收时间
				paymenttype = lei_code;// 付款类型
				projectorgid = gui_code;// 部门
				costtype = feilei_code;// 费用类别
				paymentmode = way_code;// 付款方式
				paydate = fukuan_time.getText().toString();// 付款日期
				assaccta = kuaiji;// 是否会计档案
				payeeuserid = user_shoukuanren.getText().toString().trim();// 收款人
				amountapplied = Rmb_edit.getText().toString();// 金额
				bankaccount = kaiku_zhanghao.getText().toString();// 开户账号
				capitalamount = uppercase_text.getText().toString();// 金额大写
				openingbank = kaihu_bank.getText().toString();// 开户银行
				docid = Docia;// 表单id
				innumber = fp_number.getText().toString().trim();// 发票号码
				doccur = money_type.getText().toString().trim();// 币种
				KPdate = kp_time.getText().toString().trim();
				appreasons = beizhu2;

				// Application date, payment mode, cost type, payment date, amount, department,
				// payee and payment type are required; the bank fields, invoice number, currency
				// and remarks may be empty.
				if (ecshdate.isEmpty() || paymentmode.isEmpty()
						|| costtype.isEmpty() || paydate.isEmpty()
						|| amountapplied.isEmpty() || projectorgid.isEmpty()
						|| payeeuserid.isEmpty() || paymenttype.isEmpty()) {
					Toast.makeText(PayMoney_my.this, "表单未填写完整，请填写后再操作！",
							Toast.LENGTH_LONG).show();
					return;
				}

				// checkName rejects the payee text if it contains any character from its symbol
				// class.
				if (!checkName(payeeuserid)) {// 判断人名是否有特殊字符
					Toast.makeText(PayMoney_my.this, "姓名不允许输入特殊符号！",
							Toast.LENGTH_LONG).show();
					return;
				}
				// Any zero amount is rejected here, such as "0" or "0.00".
				if (amountapplied.matches("0*\\.?0*")) {
					Toast.makeText(PayMoney_my.this, "请输入正确的金额",
							Toast.LENGTH_LONG).show();
					return;
				}
				// Opens a full-screen popup over the form offering the two save modes, each of
				// which calls from().
				inflater = (LayoutInflater) PayMoney_my.this
						.getSystemService(LAYOUT_INFLATER_SERVICE);

				popupWindowView = inflater.inflate(R.layout.my_dialog_from_save,
						null);

				popupWindow = new PopupWindow(popupWindowView,
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT, true);

				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.showAtLocation((View) findViewById(R.id.save),
						Gravity.NO_GRAVITY, 0, 0);
				popupWindow.setFocusable(true);
				popupWindow.update();

				Button exit = (Button) popupWindowView.findViewById(R.id.exit);
				exit.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Mode 1 saves only, so the success reply in handler opens No_from_No and
						// closes this screen.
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
						// Mode 2 saves and then, from the success reply, calls initsave to submit
						// the document for approval.
						from = 2;
						from();
						popupWindow.dismiss();
					}
				});

			}

		});

		initUploadImg();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saved so that onCreate can recover the camera output location if the system destroys
		// this activity while the camera app is open.
		super.onSaveInstanceState(outState);
		outState.putParcelable("photoUri", photoUri);
	}

	/**
	 * Returns false if the name contains any ASCII or full-width punctuation listed in the class,
	 * and true otherwise. For example "abc" passes and "a#b" fails; an empty string passes.
	 */
	private boolean checkName(String name) {

		String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(name);
		return !m.find();// 若含有返回false
	}

	/**
	 * 初始化图片上传
	 */
	private void initUploadImg() {
		// Seeds the grid with the add tile alone and hooks its tap to a popup with gallery, camera
		// and cancel buttons.
		gv_addphoto = (GridView) findViewById(R.id.gv_addphoto);

		// 最后一项的“添加图片” 图标
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("type", "0");// “选择图片” 图标
		mapList.add(map);

		// 点击事件
		ListenerCallback listenerCallback = new MyImageAdapter.ListenerCallback() {
			@Override
			public void addListener() {
				// 如果已有3张图片，提示用户
				if (mapList.get(mapList.size() - 1).get("type").equals("1")) {
					Toast.makeText(PayMoney_my.this,
							getResources().getString(R.string.photo_toast_content),
							Toast.LENGTH_LONG).show();
				} else {
					inflater = (LayoutInflater) PayMoney_my.this
							.getSystemService(LAYOUT_INFLATER_SERVICE);

					View popupWindowView = inflater.inflate(
							R.layout.popupwindow, null);

					popupWindow = new PopupWindow(popupWindowView,
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT, true);

					popupWindow.setBackgroundDrawable(new BitmapDrawable());
					popupWindow.showAtLocation((View) findViewById(R.id.iv_addphoto),
							Gravity.NO_GRAVITY, 0, 0);
					popupWindow.setFocusable(true);
					popupWindow.update();

					button1 = (Button) popupWindowView
							.findViewById(R.id.button1);
					button2 = (Button) popupWindowView
							.findViewById(R.id.button2);
					button3 = (Button) popupWindowView
							.findViewById(R.id.button3);
					button1.setOnClickListener(new ButtonsOnClickListener());
					button2.setOnClickListener(new ButtonsOnClickListener());
					button3.setOnClickListener(new ButtonsOnClickListener());
				}

			}
		};

		// The adapter holds mapList itself, so processHandler and from() change that list and then
		// call notifyDataSetChanged to redraw.
		adapter_photo = new MyImageAdapter(PayMoney_my.this, mapList);
		adapter_photo.setAddphotoListener(listenerCallback);
		gv_addphoto.setAdapter(adapter_photo);
	}

	/**
	 * button事件
	 */

	private class ButtonsOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// button1 dismisses the popup and calls ImageChoose(), which starts the camera;
			// button2 calls CameraChoose(), which opens the gallery; button3 only dismisses.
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

	/**
	 * 选择相机
	 */
	private void ImageChoose() {
		// 如果有SD卡，将图片存在SD卡
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// Inserts an empty MediaStore row to get a content Uri and hands it to the camera as
			// EXTRA_OUTPUT. The camera writes the photo there, and onActivityResult reads it back
			// through photoUri.
			ContentValues values = new ContentValues();
			photoUri = this.getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			Intent getImageByCamera = new Intent(
					"android.media.action.IMAGE_CAPTURE");
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(getImageByCamera, CAMERA_WITH_DATA);
		} else {
			Toast.makeText(getApplicationContext(), "请确认已经插入SD卡",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 选择相册
	 */
	private void CameraChoose() {
		// Opens the system picker restricted to images; the chosen item's Uri comes back in the
		// result Intent's data.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
	}

	/**
	 * 压缩图片
	 */
	public static Bitmap getPicFromBytes(byte[] bytes,
			BitmapFactory.Options opts) {
		// Returns null for null bytes. Whether or not opts is null, decoding uses ARGB_4444 and
		// inSampleSize 4, so each side shrinks by four, for example 4000x3000 decodes to 1000x750.
		Bitmap bitmap = null;
		if (bytes != null)
			if (opts != null) {
				BitmapFactory.Options opts1 = new BitmapFactory.Options();
				opts1.inPreferredConfig = Bitmap.Config.ARGB_4444;
				opts1.inSampleSize = 4;
				bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
						opts1);
			} else {
				BitmapFactory.Options opts1 = new BitmapFactory.Options();
				opts1.inPreferredConfig = Bitmap.Config.ARGB_4444;
				opts1.inSampleSize = 4;
				bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
						opts1);
			}
		return bitmap;
	}

	/**
	 * 提交
	 */
	private void from() {
		// The loading dialog is shown here and dismissed by handler once the save reply, or in
		// submit mode the submit reply, is handled.
		loading.show();
		picList = "";
		Log.i("xxx", mapList.size() + ".......");

		// 最后一项是“选择图片显示”部件，不应保存
		if (mapList.get(mapList.size() - 1).get("type").toString()
				.equals("0"))
			mapList.remove(mapList.size() - 1);

		// Joins the uploaded names with ";", for example two images named a and b give "a;b", and
		// no images give "".
		for (int i = 0; i < mapList.size(); i++) {
			if (i != 0)
				picList += ";";
			Map<String, Object> map = mapList.get(i);
			picList += map.get("name");
		}
		// Puts the add tile back after building the list, so the grid looks the same as before the
		// save.
		if (mapList.size() < 3) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("type", "0");// “选择图片” 图标
			mapList.add(map);
		}
		// Sends the save request on a worker thread and posts the raw reply to handler as message
		// 100. If building or posting throws, the exception is only printed, and the loading
		// dialog stays open.
		new Thread() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				try {
					// 基类的参数
					String path = Contents.getPaymentSubmit;
					ValueInfo valueInfo = new ValueInfo();
					// 表单的参数
					JSONObject jo = new JSONObject();
					jo.put("orgid", orgid);
					jo.put("remark", remark);
					jo.put("paymentuserid", paymentuserid);// 录单人
					jo.put("ecshdate", ecshdate);
					jo.put("paymenttype", paymenttype);
					jo.put("projectorgid", projectorgid);
					jo.put("costtype", costtype);
					jo.put("paymentmode", paymentmode);
					jo.put("paydate", paydate);
					jo.put("date", KPdate);
					jo.put("innumber", innumber);// 发票号码
					// Maps the selected currency label to a code: "美元" sends USD, "欧元" sends EUR,
					// and any other text, including an empty field, sends RMB.
					if ("美元".equals(doccur)) {
						jo.put("doccur", "USD");// 币种
					} else if ("欧元".equals(doccur)) {
						jo.put("doccur", "EUR");
					} else {
						jo.put("doccur", "RMB");
					}

					jo.put("assaccta", assaccta);
					jo.put("payeeuserid", payeeuserid);
					jo.put("amountapplied", amountapplied);
					jo.put("bankaccount", bankaccount);
					jo.put("capitalamount", capitalamount);
					jo.put("openingbank", openingbank);
					jo.put("docid", docid);
					jo.put("appreasons", appreasons);
					jo.put("fileid", picList);
					valueInfo.addValue("json", jo.toString());
					picList = "";
					handler.sendMessage(handler.obtainMessage(100,
							HttpPostClient.post(path, valueInfo)));
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.run();
			}

		}.start();
	}

	private void findView() {
		Rmb_edit = (EditText) findViewById(R.id.Rmb_edit);// 金额
		// The amount field is given to etNumberlister before the watcher below is attached.
		etNumberlister.setEtliSter(Rmb_edit);
		uppercase_text = (TextView) findViewById(R.id.uppercase_text);// 金额大写
		paymoney_beizhu_ll = (LinearLayout) findViewById(R.id.paymoney_beizhu_ll);

		// 自动大写
		Rmb_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Whenever the amount text changes, the capital-numeral line is updated; empty
				// text clears it and any other text is parsed as a double and converted by
				// toBigMode.
				String money = Rmb_edit.getText().toString().trim();
				if (money.equals("")) {
					uppercase_text.setText("");
				} else {
					money_double = Double.parseDouble(money);
					String money_all = toBigMode(money_double);
					uppercase_text.setText(money_all);
				}

			}
		});

		paymoney_beizhu_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PayMoney_my.this, Remarks.class);
				intent.putExtra("beizhu", beizhu1);
				startActivityForResult(intent, 500);
			}
		});

	}

	/**
	 * 将大写数字
	 */

	public static String toBigMode(double value) {
		// 汉字替换数字，以及数字单位
		final char[] NUMBER_CHAR = "零壹贰叁肆伍陆柒捌玖".toCharArray();
		final String[] IN_UNIT_CHAR = { "", "拾", "佰", "仟" };
		final String[] UNIT_NAME = { "", "万", "亿", "万亿" };
		// 保存两个小数位，转换为整数（四舍五入，避免浮点误差少算一分）
		long lval = Math.round(value * 100);
		// lval is the amount in fen, rounded to the nearest unit: 1005.30 gives 100530. BigDecimal
		// of that whole double prints digits without exponent, so valStr is "100530".
		double val1 = Math.ceil(lval);
		String valStr = new BigDecimal(val1).toString();
		StringBuilder prefix = new StringBuilder();
		StringBuilder suffix = new StringBuilder();
		// Beyond two digits, the last two are jiao and fen and the rest is the yuan part: "100530"
		// splits into head "1005" and rail "30".
		if (valStr.length() > 2) {
			int flag = valStr.length() - 2;
			String head = valStr.substring(0, flag);
			String rail = valStr.substring(flag);
			// Thirteen digits is the widest yuan part that UNIT_NAME can name, since its largest
			// unit is 万亿.
			if (head.length() > 13) {
				return "数值太大(最大支持13位整数)，无法处理。";
			}
			char[] ch = head.toCharArray();
			int zeroNum = 0;
			for (int i = 0; i < ch.length; i++) {
				// Counts digit positions from the right: index is the place within a group of four
				// (0 ones to 3 thousands), and indexLoc picks the group unit. In "1005" the '1'
				// has index 3 and indexLoc 0.
				int index = (ch.length - i - 1) % 4;// 取段内位置
				int indexLoc = (ch.length - i - 1) / 4;// 取段位置
				if (ch[i] == '0') {
					zeroNum++;
				} else {
					// A run of zeros before a nonzero digit collapses to a single 零, except when
					// the nonzero digit sits in the thousands place: "1005" gives 壹仟零伍, not 壹仟零零伍.
					if (zeroNum != 0) {
						if (index != 3) {
							prefix.append(NUMBER_CHAR[0]);
						}
						zeroNum = 0;
					}
					prefix.append(NUMBER_CHAR[ch[i] - '0']);
					prefix.append(IN_UNIT_CHAR[index]);
				}
				// 整段为0的情况
				if (index == 0 && zeroNum < 4) {
					// The group unit is added at the end of each group unless all four of its
					// digits were zero. For 100000000 the lower all-zero group gets no 万, giving
					// 壹亿元整.
					prefix.append(UNIT_NAME[indexLoc]);
				}
			}
			prefix.append("元");
			// The cents part gives 整 for "00", only the fen digit for "05" (伍分), and otherwise
			// both places, so "30" gives 叁角零分 and 1005.30 reads 壹仟零伍元叁角零分.
			if (rail.equals("00")) {
				suffix.append("整");
			} else if (rail.startsWith("0")) {// 如果出现 0.0x的话，只输出分，否则会出现 **元零分
				suffix.append(NUMBER_CHAR[rail.charAt(1) - '0']).append("分");
			} else {
				suffix.append(NUMBER_CHAR[rail.charAt(0) - '0']).append("角");
				suffix.append(NUMBER_CHAR[rail.charAt(1) - '0']).append("分");
			}
		} else {// 没有整数部分的处理
			// For amounts below one yuan: 0 gives 零元零角零分, 0.05 gives valStr "5" and 零元伍分, and 0.5
			// gives "50" and 零元伍角零分.
			prefix.append("零元");
			if (valStr.equals("0")) {
				suffix.append("零角零分");
			} else if (valStr.length() == 1) {
				suffix.append(NUMBER_CHAR[valStr.charAt(0) - '0']).append("分");
			} else {
				suffix.append(NUMBER_CHAR[valStr.charAt(0) - '0']).append("角");
				suffix.append(NUMBER_CHAR[valStr.charAt(1) - '0']).append("分");
			}
		}
		prefix.append(suffix);
		return prefix.toString();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Both pickers start from the current date and time; the time picker uses a 24-hour clock.
		Calendar c = Calendar.getInstance();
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

	DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			Log.v("Test", "-------------?" + year);
			if (down == 0) {
				year_ = year + "";
				// monthOfYear is zero-based, so values below 9 are months one to nine and get a
				// leading zero: 8 becomes "09" and 9 becomes "10".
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
				app_time.setText(year_ + "-" + month_ + "-" + day_);
			} else {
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

				// The payment date text takes hour_ea and minute_ea from the time listener, so the
				// time must be set before the date for both to be filled in.
				fukuan_time.setText(year_ea + "-" + month_ea + "-" + day_ea
						+ " " + hour_ea + ":" + minute_ea);
			}
			System.out.print(year + " " + monthOfYear + "  " + dayOfMonth);

		}
	};

	TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			if (down == 0) {
				hour_ = hourOfDay + "";
				if (minute < 10) {
					// Minutes below ten are zero-padded, so 7 becomes "07"; hours are not padded.
					minute_ = 0 + "" + minute;
				} else {
					minute_ = minute + "";
				}
			} else {
				hour_ea = hourOfDay + "";
				if (minute < 10) {
					minute_ea = 0 + "" + minute;
				} else {
					minute_ea = minute + "";
				}
			}
			System.out.println(hourOfDay + "-" + minute);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result Intents are read only when data is non-null. The camera case below is checked
		// separately because the camera may return no Intent.
		ContentResolver resolver = getContentResolver();
		if (data != null) {
			// Each dictionary picker returns a display name shown in the form and a code kept for
			// the request, under DIC_NAME and DIC_CODE.
			if (requestCode == 100) {
				xiangmu_guishou.setText(data.getExtras().getString("DIC_NAME"));
				gui_code = data.getExtras().getString("DIC_CODE");
			} else if (requestCode == 200) {
				fukuan_way.setText(data.getExtras().getString("DIC_NAME"));
				way_code = data.getExtras().getString("DIC_CODE");
			} else if (requestCode == 300) {
				fukuan_leixing.setText(data.getExtras().getString("DIC_NAME"));
				lei_code = data.getExtras().getString("DIC_CODE");
			} else if (requestCode == 400) {
				feiyong_leibie.setText(data.getExtras().getString("DIC_NAME"));
				feilei_code = data.getExtras().getString("DIC_CODE");
			} else if (requestCode == 500) {
				beizhu1 = data.getExtras().getString("beizhu");
				beizhu.setText(beizhu1);
			} else if (requestCode == 600) {
				beizhu2 = data.getExtras().getString("beizhu");
				beizhu1_.setText(beizhu2);
			}

			else if (requestCode == 700) {
				user_shoukuanren.setText(data.getExtras().getString("username"));
				user_code = data.getExtras().getString("userid");
			}

			else if (requestCode == 1000) {
				Log.i("asdads", data.getExtras().getString("docid"));
			} else if (requestCode == 10000) {

				// Request 10000 is No_from_No; once it returns with data, this screen closes as
				// well.
				finish();
			} else if (requestCode == 1013) {
				// 选择审批人
				add_person.setText(data.getStringExtra("personname"));
				// Approver ids and mbid are kept for initsave, while the names are only displayed.
				Spuserid = data.getStringExtra("personid");
				MBid = data.getStringExtra("mbid");
			}

			else if (requestCode == PHOTO_PICKED_WITH_DATA) {
				// Decodes a reduced copy of the picked image into tmpBitmap for the grid, then
				// resolves the file path through MediaStore to upload the full file.
				Uri originalUri = data.getData(); // 获得图片的uri
				String picPath = "";

				try {
					Bitmap bm = getPicFromBytes(
							read(resolver.openInputStream(Uri.parse(originalUri
									.toString()))), null);
					tmpBitmap = bm;
					if (bm != null) {
						bm.isRecycled();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (data == null) {
					Toast.makeText(PayMoney_my.this, "选择图片文件出错",
							Toast.LENGTH_LONG).show();
					return;
				}
				// photoUri now holds the gallery item, so the camera block further down is skipped
				// for this request, since it also checks for CAMERA_WITH_DATA.
				photoUri = data.getData();
				if (photoUri == null) {
					Toast.makeText(PayMoney_my.this, "选择图片文件出错",
							Toast.LENGTH_LONG).show();
					return;
				}

				String[] pojo = { MediaStore.Images.Media.DATA };
				Cursor cursor = managedQuery(photoUri, pojo, null, null, null);// 返回一个cursor
				if (cursor != null) {
					int columnIndex = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					picPath = cursor.getString(columnIndex);
					// The cursor comes from managedQuery, so from API 14 on it is left open and
					// left to the activity to manage.
					if (android.os.Build.VERSION.SDK_INT < 14) {
						cursor.close();
					}
				}
				Log.i("TAG", "imagePath = " + picPath);
				// Only paths ending in .png, .PNG, .jpg or .JPG are uploaded; a path with mixed
				// case such as .Jpg is rejected with the toast below.
				if (picPath != null
						&& (picPath.endsWith(".png")
								|| picPath.endsWith(".PNG")
								|| picPath.endsWith(".jpg") || picPath
									.endsWith(".JPG"))) {
					final Map<String, String> map = new HashMap<String, String>();
					// The name is the current epoch milliseconds plus a random number from 0 to
					// 999, added together before ".jpg" is appended, so 1000 and 5 give
					// "1005.jpg".
					map.put("name", (new Date().getTime() + new Random()
							.nextInt(1000)) + ".jpg");

					OpenApi openApi = new OpenApi();
					RequestParams params = new RequestParams();
					params.put("name", (new Date().getTime() + new Random()
							.nextInt(1000)) + ".jpg");

					File file = new File(picPath);
					try {
						params.put("file", file);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					// The progress dialog is shown before posting; both callbacks go through
					// processHandler to close it on the main thread.
					processHandler.sendEmptyMessage(0);

					openApi.post(URLConstant.MY_UPLOAD_FILE, params,
							new Wo2bResHandler<String>() {
								@Override
								public void onSuccess(int code, String result) {
									// The server's result string becomes the stored file name;
									// processHandler then puts it with tmpBitmap into the grid,
									// and from() later joins these names into fileid.
									picName = result;
									processHandler.sendEmptyMessage(1);

								}

								@Override
								public void onFailure(int code, String msg,
										Throwable throwable) {
									Message failMsg = new Message();
									failMsg.what = 2;
									failMsg.obj = msg;
									processHandler.sendMessage(failMsg);
								}
							});

				} else {
					Toast.makeText(PayMoney_my.this, "选择图片文件不正确",
							Toast.LENGTH_LONG).show();
				}
			}
		}

		// For the camera, the image lives at photoUri, which ImageChoose() set before launching,
		// not at data.getData(); the camera may return no Intent at all.
		if (photoUri != null && resultCode == RESULT_OK) {

			// 拍照：图片保存在 photoUri 指向的位置
			if (requestCode == CAMERA_WITH_DATA) {
				// Reads the image the camera wrote to photoUri, then follows the same path lookup,
				// extension check and upload as the gallery branch, sending the file with type
				// image/pjpeg.
				String picPath = "";
				try {
					Bitmap bm = getPicFromBytes(
							read(resolver.openInputStream(Uri.parse(photoUri
									.toString()))), null);
					tmpBitmap = bm;
				} catch (Exception e) {
					e.printStackTrace();
				}

				String[] pojo = { MediaStore.Images.Media.DATA };
				Cursor cursor = managedQuery(photoUri, pojo, null, null, null);// 返回一个cursor
				if (cursor != null) {
					int columnIndex = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					picPath = cursor.getString(columnIndex);
					if (android.os.Build.VERSION.SDK_INT < 14) {
						cursor.close();
					}
				}
				Log.i("TAG", "imagePath = " + picPath);
				if (picPath != null
						&& (picPath.endsWith(".png")
								|| picPath.endsWith(".PNG")
								|| picPath.endsWith(".jpg") || picPath
									.endsWith(".JPG"))) {
					final Map<String, String> map = new HashMap<String, String>();
					map.put("name", (new Date().getTime() + new Random()
							.nextInt(1000)) + ".jpg");

					OpenApi openApi = new OpenApi();
					RequestParams params = new RequestParams();
					params.put("name", (new Date().getTime() + new Random()
							.nextInt(1000)) + ".jpg");

					File file = new File(picPath);
					try {
						params.put("file", file, "image/pjpeg");
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					processHandler.sendEmptyMessage(0);

					openApi.post(URLConstant.MY_UPLOAD_FILE, params,
							new Wo2bResHandler<String>() {
								@Override
								public void onSuccess(int code, String result) {
									picName = result;
									processHandler.sendEmptyMessage(1);
								}

								@Override
								public void onFailure(int code, String msg,
										Throwable throwable) {
									Message failMsg = new Message();
									failMsg.what = 2;
									failMsg.obj = msg;
									processHandler.sendMessage(failMsg);
								}
							});

				} else {
					Toast.makeText(PayMoney_my.this, "选择图片文件不正确",
							Toast.LENGTH_LONG).show();
				}

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private byte[] read(InputStream is) throws Exception {
		// Copies the whole stream in 1024-byte chunks until read returns -1, closes both streams
		// and returns the collected bytes.
		byte[] buff = new byte[1024];
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int len = -1;
		while ((len = is.read(buff)) != -1) {
			baos.write(buff, 0, len);
		}
		baos.close();
		is.close();
		return baos.toByteArray();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The back key opens the same leave confirmation as the on-screen back button.
		case KeyEvent.KEYCODE_BACK:
			dialog();
			break;

		default:
			break;

		}

		// False is returned for every key, the back key included.
		return false;
	}

	private void dialog() {

		// After a save-only request has been started, from is 1 and leaving closes the screen at
		// once. Otherwise a popup asks first: success finishes and exit only dismisses.
		if (from == 1) {
			finish();
		} else {
			inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

			popupWindowView = inflater.inflate(R.layout.my_dialog_biaodan, null);

			popupWindow = new PopupWindow(popupWindowView,
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT, true);

			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.showAtLocation((View) findViewById(R.id.back_leave),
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

			Button success = (Button) popupWindowView
					.findViewById(R.id.success);
			success.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					finish();
					popupWindow.dismiss();
				}
			});

		}

	}

	// 上传等待
	public Dialog processDialog;
	/**
	 * Not used in this class.
	 */
	public static Dialog processDialog1;

}
