/*
 * Edits and resubmits an existing payment-request document: it loads the document's detail, lets
 * the user change its fields and attached photos, then saves it and can also send it for approval.
 * onCreate wires the form rows and starts Asytask, which fills the form and the photo grid from
 * the server. Picker rows open other activities, and onActivityResult copies their
 * DIC_NAME/DIC_CODE or other extras back into the views and the code fields. Each picked or
 * captured image is uploaded at once, and processHandler adds the returned file name to mapList.
 * Saving runs from() on a worker thread, whose reply goes to handler; when from is 2, a successful
 * save is followed by initsave, which submits the saved document for approval.
 */
package com.galvotec.outstanding;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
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
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CompoundButton;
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
import com.lanrobex.FromInformatioin_show;
import com.lanrobex.Guihuanfangshi;
import com.lanrobex.Paymoney_beacuse;
import com.lanrobex.Remarks;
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

/** 付款申请单 */
@SuppressLint("NewApi")
public class PayMoney_my_from extends Activity {
	private TextView app_time, fukuan_way, fukuan_leixing, feiyong_leibie,
			fukuan_time, add_person, beizhu, uppercase_text, money_type,
			kp_time, xiangmu_guishou, username, work, beizhu1_;
	private int down = 0;
	private String year_;
	private String month_;
	private String day_;
	private String hour_;
	private String minute_;
	private String year_ea = "";
	private String month_ea;
	private String day_ea;
	private String hour_ea;
	private String minute_ea;
	/**
	 * Dictionary codes for the project, payment-mode, payment-type and cost-category rows. Asytask
	 * first fills them from the loaded document, each picker result replaces one of them with its
	 * DIC_CODE, and the save click copies them into the request fields.
	 */
	private String gui_code = "";
	private String way_code = "";
	private String lei_code = "";
	private String feilei_code = "";
	private String user_code = "";// 收款人id
	private EditText Rmb_edit, fp_number, kaihu_bank, user_shoukuanren,// user_shoukuanren收款人
			kaiku_zhanghao;// 开票号码，开户银行，收款人，开户帐号
	private LinearLayout ll_apptime, ll_xiangmuguishou, ll_fukuan_way,
			ll_fukuan_leixing, ll_feiyong_leibie, ll_fukuan_time, ll_kptime,
			ll_beizhu, ll_shoukuanren, paymoney_beizhu_ll;
	private RelativeLayout rel_selectper;
	private ToggleButton splitbutton;// 是否提交助理会计审核
	private String beizhu1 = "", beizhu2 = "";// 备注和申请事由
	private String kuaiji = "0";// 是否提交助理会计审核默认0;不提交
	private Button save, button1, button2, button3, select_no;
	private final static int CAMERA_WITH_DATA = 2;
	private static final int DATA_PICKER_ID = 1;
	private static final int DATA_PICKER_ID_time = 2;
	private ImageButton back_leave;
	private Bitmap bm,tmpBitmap;
	private String picPath, picName;
	/**
	 * Which save-popup button was chosen: 1 saves only, 2 saves and then submits for approval.
	 * handler sets it back to 0 when the save fails, so the back key asks for confirmation again.
	 * dialog() finishes at once only while it is 1.
	 */
	private int from = 0;
	UserManager manager = UserManager.getInstance();
	/**
	 * Holds the one detail record that Asytask parsed. It stays empty if the load failed or has
	 * not finished, and the save click refuses to run in that case because it reads docid from
	 * index 0.
	 */
	private List<PayMoney_my_from_info> list;
	private String objid_str;
	private Double money_double;
	/**
	 * Document id from the "data" field of a successful save reply. initsave sends it as "docid"
	 * when submitting for approval.
	 */
	private String Docia;
	private String mentid, doccur, KPdate, payeeuserid, remark,
			orgid, ecshdate, innumber, projectorgid, costtype,
			paydate, paymentuserid, amountapplied, bankaccount, capitalamount,
			openingbank, docid, appreasons, paymentmode,
			paymenttype, assaccta,picList="";// 用来保存请求中各个变量的值

	private PopupWindow popupWindow;
	public Dialog processDialog;
	public static Dialog processDialog1;
	private Dialog loading;
	private static final int PHOTO_PICKED_WITH_DATA = 1;
	private LayoutInflater inflater;
	private View popupWindowView;
	/**
	 * Approver ids returned by the chooser under request 1013, kept as a single string and split
	 * on commas when the chooser is reopened. While it is empty, initsave uses submittype "2";
	 * once it is set, initsave uses "5". MBid, from the same result, is sent as wftid.
	 */
	private String Spuserid = "";
	private String MBid = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the MediaStore Uri that ImageChoose handed to the camera, so a capture result
		// that reaches a re-created activity can still read the image.
		if (savedInstanceState != null) {
			photoUri = savedInstanceState.getParcelable("photoUri");
		}
		setContentView(R.layout.paymoney_my);
		MyActivityManager.getInstance().pushOneActivity(this);
		// Shared by the detail load, the save and the approval submit. Asytask dismisses it, and
		// so do the handler branches.
		loading=DialogingStart.createLoadingDialog(PayMoney_my_from.this);
		findView();
		back_leave = (ImageButton) findViewById(R.id.back_leave);
		back_leave.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog();
			}
		});
		Bundle bd = this.getIntent().getExtras();
		// The "mentid" extra goes into objid_str and the "docid" extra goes into the field named
		// mentid. Asytask sends each one back under the key it arrived with.
		objid_str = bd.getString("mentid");
		Bundle bd_ = this.getIntent().getExtras();
		// 获取上个界面传过来的docid （单据号）
		mentid = bd_.getString("docid");

		list = new ArrayList<PayMoney_my_from_info>();

		select_no = (Button) findViewById(R.id.select_no);
		select_no.setVisibility(View.GONE);
		username = (TextView) findViewById(R.id.username);
		username.setText(manager.getMemoryUser().getUsername());
		work = (TextView) findViewById(R.id.work);
		work.setText(manager.getMemoryUser().getOrgname());
		ll_apptime = (LinearLayout) findViewById(R.id.ll_apptime);
		app_time = (TextView) findViewById(R.id.app_time);
		beizhu = (TextView) findViewById(R.id.beizhu);
		beizhu1_ = (TextView) findViewById(R.id.beizhu1);
		ll_apptime.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Time_select.getdate(PayMoney_my_from.this, app_time);
			}
		});
		fp_number = (EditText) findViewById(R.id.fp_number);
		money_type = (TextView) findViewById(R.id.money_type);
		money_type.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Time_select.getMoney(PayMoney_my_from.this, money_type);
			}
		});
		ll_kptime = (LinearLayout) findViewById(R.id.ll_kptime);
		kp_time = (TextView) findViewById(R.id.kp_time);
		ll_kptime.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Time_select.getdate(PayMoney_my_from.this, kp_time);
			}
		});
		ll_xiangmuguishou = (LinearLayout) findViewById(R.id.ll_xiangmuguishou);
		xiangmu_guishou = (TextView) findViewById(R.id.xiangmu_guishou);
		// Request codes 100, 200, 300 and 400 tell onActivityResult which row's text and code
		// field to fill from the picker's DIC_NAME and DIC_CODE extras.
		ll_xiangmuguishou.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(PayMoney_my_from.this,
						Guihuanfangshi.class);
				intent.putExtra("in", "chailvxiangmu");
				startActivityForResult(intent, 100);
			}
		});
		// 付款方式
		ll_fukuan_way = (LinearLayout) findViewById(R.id.ll_fukuan_way);
		fukuan_way = (TextView) findViewById(R.id.fukuan_way);
		ll_fukuan_way.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(PayMoney_my_from.this,
						Guihuanfangshi.class);
				intent.putExtra("in", "fukuanfangshi");
				startActivityForResult(intent, 200);
			}
		});
		ll_fukuan_leixing = (LinearLayout) findViewById(R.id.ll_fukuan_leixing);
		fukuan_leixing = (TextView) findViewById(R.id.fukuan_leixing);
		ll_fukuan_leixing.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(PayMoney_my_from.this,
						Guihuanfangshi.class);
				intent.putExtra("in", "fukuanleixing");
				startActivityForResult(intent, 300);
			}
		});
		ll_feiyong_leibie = (LinearLayout) findViewById(R.id.ll_feiyong_leibie);
		feiyong_leibie = (TextView) findViewById(R.id.feiyong_leibie);
		ll_feiyong_leibie.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(PayMoney_my_from.this,
						Guihuanfangshi.class);
				intent.putExtra("in", "fukuanleibie");
				startActivityForResult(intent, 400);
			}
		});
		ll_fukuan_time = (LinearLayout) findViewById(R.id.ll_fukuan_time);
		fukuan_time = (TextView) findViewById(R.id.fukuan_time);
		ll_fukuan_time.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				 Time_select.getdate(PayMoney_my_from.this, fukuan_time);
			}
		});
		add_person = (TextView) findViewById(R.id.add_person);
		rel_selectper = (RelativeLayout) findViewById(R.id.rel_selectper);
		rel_selectper.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent in_sp = new Intent(PayMoney_my_from.this,
						ChooseSpPerson.class);
				in_sp.putExtra("type", "ChooseSP");
				in_sp.putExtra("mentid", objid_str);

				// Gives the chooser the approvers already picked. Before any choice, Spuserid is
				// empty, and "".split(",") yields one empty string, so the log shows length 1.
				String[] persons = Spuserid.split(",");
				Log.i("111", "persons.length------->" + persons.length);
				in_sp.putExtra("persons", persons);
				startActivityForResult(in_sp, 1013);

			}
		});

		ll_beizhu = (LinearLayout) findViewById(R.id.ll_beizhu);
		// Request 600 returns the edited application reason, which is shown in beizhu1_ and sent
		// as appreasons. beizhu (request 500) is a separate remark field.
		ll_beizhu.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(PayMoney_my_from.this,
						Paymoney_beacuse.class);
				intent.putExtra("beizhu", beizhu1_.getText().toString().trim());
				startActivityForResult(intent, 600);
			}
		});
		// 是否提交助理会计审核
		splitbutton = (ToggleButton) findViewById(R.id.splitbutton);
		// kuaiji is sent as assaccta: "1" submits to the assistant accountant, "0" does not.
		// Asytask's setChecked call also runs this listener whenever it changes the toggle's
		// state.
		splitbutton
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							kuaiji = "1";
						} else {
							kuaiji = "0";
						}
					}
				});
		kaihu_bank = (EditText) findViewById(R.id.kaihu_bank);
		ll_shoukuanren = (LinearLayout) findViewById(R.id.ll_shoukuanren);
		user_shoukuanren = (EditText) findViewById(R.id.user_shoukuanren);
		ll_shoukuanren.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
			}
		});
		kaiku_zhanghao = (EditText) findViewById(R.id.kaiku_zhanghao);

		save = (Button) findViewById(R.id.save);
		// Reads every form value into the request fields, validates them, then shows a popup whose
		// two buttons both call from() with a different value of from.
		save.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 备注
				remark = beizhu.getText().toString().trim();
				// 组织id
				orgid = manager.getMemoryUser().getOrgid();
				// 经办人id(申请人userid）
				paymentuserid = manager.getMemoryUser().getUserid();
				// 经办日期
				ecshdate = app_time.getText().toString();
				// 付款类型
				paymenttype = lei_code;
				// 项目归属
				projectorgid = gui_code;
				// 费用类别
				costtype = feilei_code;
				// 付款方式
				paymentmode = way_code;
				// 付款日期
				paydate = fukuan_time.getText().toString();
				// 是否提交助理会计审核
				assaccta = kuaiji;
				// 收款人
				payeeuserid = user_shoukuanren.getText().toString().trim();
				// 申请金额
				amountapplied = Rmb_edit.getText().toString();
				// 开户银行帐号
				bankaccount = kaiku_zhanghao.getText().toString();
				// 金额大写
				capitalamount = uppercase_text.getText().toString();
				// 开户银行
				openingbank = kaihu_bank.getText().toString();
				// 单据号
				if (list.isEmpty()) {
					Toast.makeText(PayMoney_my_from.this, "单据详情加载失败，请稍后重试",
							Toast.LENGTH_LONG).show();
					return;
				}
				// The document number comes from the loaded detail, not from the form. The
				// empty-list check above stops the click before this line when the detail never
				// loaded.
				docid = list.get(0).get单据号();
				// 申请事由
				appreasons = beizhu1_.getText().toString().trim();
				// 开票号码
				innumber = fp_number.getText().toString().trim();
				// 货币类型(单据币种）
				doccur = money_type.getText().toString().trim();
				// 开票日期
				KPdate = kp_time.getText().toString().trim();
				// The required fields are the apply date, payment type, payment mode, cost
				// category, payment date, amount and payee. The project, bank details, invoice
				// fields and remarks may be empty.
				if ((ecshdate.isEmpty() || paymenttype.isEmpty()
						|| paymentmode.isEmpty() || costtype.isEmpty()
						|| paydate.isEmpty() || amountapplied.isEmpty() || payeeuserid
							.isEmpty())) {
					Toast.makeText(PayMoney_my_from.this, "表单未填写完整，请填写后再操作！",
							Toast.LENGTH_LONG).show();
				} else {
					// The payee name must not contain the punctuation listed in checkName. The
					// amount must not consist only of zeros and an optional dot: "0", "00.0" and
					// "." are rejected, while "0.5" passes.
					if (!checkName(payeeuserid)) {
						Toast.makeText(PayMoney_my_from.this,
								"姓名不允许输入特殊符号！", Toast.LENGTH_LONG).show();
					}else if(amountapplied.matches("0*\\.?0*")){
						Toast.makeText(PayMoney_my_from.this,
								"请输入正确的金额", Toast.LENGTH_LONG).show();
					}else {
						// A full-screen popup built from my_dialog_from_save. Its focusable flag
						// lets taps on its buttons register.
						inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						popupWindowView = inflater.inflate(
								R.layout.my_dialog_from_save, null);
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
							public void onClick(View v) {
								// The exit button saves the document as a draft only. handler sees
								// from == 1 and stops after the save.
								from = 1;
								from();
								popupWindow.dismiss();
							}
						});
						Button success = (Button) popupWindowView
								.findViewById(R.id.success);
						success.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								// The success button saves and then submits. handler sees from ==
								// 2 and calls initsave once the save succeeds.
								from = 2;
								from();
								popupWindow.dismiss();
							}
						});
					}
				}
			}
		});
		// This has to run before Asytask starts, because onPostExecute inserts loaded images into
		// mapList and refreshes adapter_photo. It also depends on the add-slot entry placed here.
		initUploadImg();
		
		loading.show();
		new Asytask().execute();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("photoUri", photoUri);
	}

	/*
	 * 如果姓名包含特殊字符，就不允许提交
	 * reutrn false:说明含有 
	 * reutnr ture:说明没有
	 */
	private boolean checkName(String name){
		
		// The character class holds ASCII and full-width punctuation. find() succeeds on any one
		// of those characters, so "张三" returns true and "A&B" returns false.
		String regEx="[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";   
		Pattern p = Pattern.compile(regEx);   
		Matcher m = p.matcher(name);   
		return !m.find();
	}

	/** 初始化上传图片栏**/
	private GridView gv_addphoto;
	private MyImageAdapter adapter_photo;
	private ImageView iv_addphoto;
	/**
	 * Grid entries, at most three. Type "1" entries are uploaded images with "name" (the server
	 * file name) and either "img" or "url". A trailing type "0" entry is the add slot, present
	 * only while fewer than three images are held. The list is never empty, since several methods
	 * read its last element.
	 */
	private List<Map<String, Object>> mapList=new ArrayList<Map<String,Object>>();
	private List<Map<String, Object>> bitmapList=new ArrayList<Map<String,Object>>();
	/**
	 * Seeds mapList with the add slot and binds the grid. The adapter calls addListener when the
	 * add slot is tapped.
	 */
	private void initUploadImg(){
		gv_addphoto=(GridView)findViewById(R.id.gv_addphoto);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("type", "0");
		mapList.add(map);
		ListenerCallback listenerCallback = new ListenerCallback() {
					public void addListener() {
						// If the last entry is an image, there is no add slot, meaning three
						// images are already attached, so only a toast is shown.
						if(mapList.get(mapList.size()-1).get("type").equals("1")){
							Toast.makeText(PayMoney_my_from.this, getResources().getString(R.string.photo_toast_content), Toast.LENGTH_LONG).show();
						}else{
							inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							View popupWindowView = inflater.inflate(
									R.layout.popupwindow, null);
							popupWindow = new PopupWindow(popupWindowView,
									LayoutParams.FILL_PARENT,
									LayoutParams.FILL_PARENT, true);
							popupWindow.setBackgroundDrawable(new BitmapDrawable());
							popupWindow.showAtLocation(
									(View) findViewById(R.id.iv_addphoto), Gravity.NO_GRAVITY,
									0, 0);
							popupWindow.setFocusable(true);
							popupWindow.update();
							Button button1 = (Button) popupWindowView
									.findViewById(R.id.button1);
							Button button2 = (Button) popupWindowView
									.findViewById(R.id.button2);
							Button button3 = (Button) popupWindowView
									.findViewById(R.id.button3);
							button1.setOnClickListener(new ButtonsOnClickListener());
							button2.setOnClickListener(new ButtonsOnClickListener());
							button3.setOnClickListener(new ButtonsOnClickListener());
						}
					}
		};
				adapter_photo=new MyImageAdapter(PayMoney_my_from.this, mapList);
				adapter_photo.setAddphotoListener(listenerCallback);
				gv_addphoto.setAdapter(adapter_photo);
	}
	
	/**
	 * Handles the three buttons of the photo-source popup. Each one dismisses the popup first.
	 */
	private class ButtonsOnClickListener implements OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
			// button1 starts a camera capture through ImageChoose. Its result arrives as
			// CAMERA_WITH_DATA.
			case R.id.button1:
				popupWindow.dismiss();
				ImageChoose();
				break;
			// button2 opens the gallery picker through CameraChoose. Its result arrives as
			// PHOTO_PICKED_WITH_DATA.
			case R.id.button2:
				popupWindow.dismiss();
				CameraChoose();
				break;
			case R.id.button3:
				popupWindow.dismiss();
				break;
			default:
				break;
			}
		}
	}
	private Uri photoUri;
	
	/**
	 * Inserts an empty row into MediaStore external images and passes its Uri as EXTRA_OUTPUT, so
	 * the camera writes the full image there. onActivityResult then reads photoUri rather than the
	 * returned data.
	 */
	private void ImageChoose() {
		String storageState = Environment.getExternalStorageState();		
		if(storageState.equals(Environment.MEDIA_MOUNTED)){
			ContentValues values = new ContentValues();
			photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			Intent getImageByCamera= new Intent("android.media.action.IMAGE_CAPTURE");
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(getImageByCamera, CAMERA_WITH_DATA);
		}else{
			Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
		}

	}
	
	private void CameraChoose() {
		Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
	}
	
	/**
	 * Decodes at one quarter of the width and height with a 4444 pixel config to keep the preview
	 * small: a 4000×3000 photo becomes 1000×750. It returns null when bytes is null.
	 */
	public static Bitmap getPicFromBytes(byte[] bytes,
			BitmapFactory.Options opts) {
		Bitmap bm = null;
		if (bytes != null) {

			if (opts != null) {
				BitmapFactory.Options options1 = new BitmapFactory.Options();
				options1.inPreferredConfig =Config.ARGB_4444;
				options1.inSampleSize=4;
				bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options1);
			} else {
				BitmapFactory.Options options1 = new BitmapFactory.Options();
				options1.inPreferredConfig =Config.ARGB_4444;
				options1.inSampleSize=4;
				bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length,options1);
			}
		}
		return bm;
	}
	
	/**
	 * Builds picList from the uploaded image names and posts the form. With [a.jpg, b.jpg, add
	 * slot], the slot is removed, picList becomes "a.jpg;b.jpg", and the slot is added back
	 * because the size is 2.
	 */
	private void from() {
		picList="";
		Log.i("xxx", mapList.size()+".......");
		// Drops the trailing add slot so that only image names are joined. With three images, the
		// last entry is type "1" and is kept.
		if(mapList.get(mapList.size()-1).get("type").toString().equals("0")){
			mapList.remove(mapList.size()-1);
		}
		for(int i=0;i<mapList.size();i++){
			if(i!=0){
				picList+=";";
			}
			Map<String, Object> uploadpicList = mapList.get(i);
			picList+=uploadpicList.get("name");
		}
		// Restores the add slot after the join so the grid still offers adding, keeping the
		// three-entry limit.
		if(mapList.size()<3){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("type", "0");
			mapList.add(map);
		}
		loading.show();
		// The HTTP post runs off the main thread. The raw reply goes to handler as message 100,
		// and handler decides whether to stop or submit.
		new Thread() {
			public void run() {
				try {
					
					String getpageconurl = Contents.getPaymentSubmit;
					ValueInfo valueInfo = new ValueInfo();
					JSONObject jo = new JSONObject();
					jo.put("orgid", orgid);
					jo.put("remark", remark);
					jo.put("paymentuserid", paymentuserid);
					jo.put("ecshdate", ecshdate);
					jo.put("paymenttype", paymenttype);
					jo.put("projectorgid", projectorgid);
					jo.put("costtype", costtype);
					jo.put("paymentmode", paymentmode);
					jo.put("paydate", paydate);
					jo.put("date", KPdate);
					jo.put("innumber", innumber);
					// Maps the displayed currency name to the code the server receives. Any other
					// text, including an empty field, is sent as RMB.
					if("美元".equals(doccur)) {
						jo.put("doccur", "USD");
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
					picList="";
					
					// If building the JSON or the post throws, the catch only prints the stack
					// trace and no message is sent.
					handler.sendMessage(handler.obtainMessage(100,
							HttpPostClient.post(getpageconurl, valueInfo)));
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.run();
			}
		}.start();
	}

	/**
	 * Sets up the amount field and the remarks row. The watcher keeps uppercase_text in step with
	 * every edit to Rmb_edit.
	 */
	private void findView() {
		Rmb_edit = (EditText) findViewById(R.id.Rmb_edit);
		etNumberlister.setEtliSter(Rmb_edit);
		uppercase_text = (TextView) findViewById(R.id.uppercase_text);
		paymoney_beizhu_ll = (LinearLayout) findViewById(R.id.paymoney_beizhu_ll);
		Rmb_edit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Recomputes the capital-letter amount after each change. For example, "1005.5" gives
			// "壹仟零伍元伍角零分", and clearing the field clears the text.
			public void afterTextChanged(Editable s) {
				String money = Rmb_edit.getText().toString().trim();
				if (money.equals("")) {
					uppercase_text.setText("");
				} else {
					money_double = Double.parseDouble(money);
					String money_all = PayMoney_my_from.toBigMode(money_double);
					uppercase_text.setText(money_all);
				}
			}
		});
		// Request 500 returns the remark, which onActivityResult stores in beizhu1 and shows in
		// beizhu.
		paymoney_beizhu_ll.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(PayMoney_my_from.this, Remarks.class);
				intent.putExtra("beizhu", beizhu.getText().toString().trim());
				startActivityForResult(intent, 500);
			}
		});
	}

	/**
	 * Writes an amount in Chinese capital numerals. The value is rounded to whole fen, and its
	 * digit string is split into the yuan digits (head) and the last two digits (rail). For
	 * 1005.5: 100550 fen, head "1005", rail "50", result "壹仟零伍元伍角零分".
	 */
	public static String toBigMode(double val) {
		char[] NUMBER_CHAR = "零壹贰叁肆伍陆柒捌玖".toCharArray(); // 数字对应值的字符
		String[] IN_UNIT_CHAR = { "", "拾", "佰", "仟" }; // 数字内部单位
		String[] UNIT_NAME = { "", "万", "亿", "万亿" }; // 单位
		long val2 = Math.round(100 * val);
		double val21 = Math.ceil(val2);
		String arg = new BigDecimal(val21).toString();

		StringBuilder prefix = new StringBuilder();
		StringBuilder suffix = new StringBuilder();
		// 对小数点的处理
		if (arg.length() > 2) {
			// The last two digits are jiao and fen. Everything before them is whole yuan.
			int flag = arg.length() - 2;

			// 截取后2位，即2位小数
			String head = arg.substring(0, flag);
			String rail = arg.substring(flag);

			// 整数位，最大支持13位
			if (head.length() > 13) {
				// head is capped at 13 digits, so amounts of 10^13 yuan or more get this message
				// instead of numerals.
				return "数值太大(最大支持13位整数)，无法处理。";
			}

			char[] ch = head.toCharArray();

			// 连续零的个数
			int zeroNum = 0;
			// index is the digit's place within its group of four (3 = 仟, 0 = units), and indexLoc
			// is the group (0, 万, 亿, 万亿). For the nine-digit "100000000", i=0 gives index 0 and
			// indexLoc 2.
			for (int i = 0; i < ch.length; i++) {

				// 组内位置，按4取模
				int index = (ch.length - i - 1) % 4;

				// 单位，在第几组
				int indexLoc = (ch.length - i - 1) / 4;
				if (ch[i] == '0') {
					zeroNum++;
				} else {
					// A run of zeros before a non-zero digit adds one 零, except when that digit is
					// the group's 仟 place. With "1005", the run "00" before 5 gives "壹仟零伍".
					if (zeroNum != 0) {

						// 前面有连零时补零，组内最高位除外
						if (index != 3) {
							prefix.append("零");
						}

						zeroNum = 0;
					}
					prefix.append(NUMBER_CHAR[ch[i] - '0']).append(IN_UNIT_CHAR[index]);
				}

				// 四位输出一组,且本组不全为零
				if (index == 0 && zeroNum < 4) {
					// The group unit is added after each group's units place unless the whole
					// group was zero. For 100000000, 亿 is added, then zeroNum reaches 4 at the 万
					// group, so "壹亿元" has no 万.
					prefix.append(UNIT_NAME[indexLoc]);
				}
			}
			prefix.append("元");

			// "00" gives 整. "05" gives 伍分 with no jiao. Any other pair gives both jiao and fen,
			// for example "50" gives 伍角零分.
			if (rail.equals("00")) {
				suffix.append("整");
			} else if (rail.startsWith("0")) {
				suffix.append(NUMBER_CHAR[rail.charAt(1) - '0']).append("分");
			} else {
				suffix.append(NUMBER_CHAR[rail.charAt(0) - '0']).append("角");
				// 2位的小数位，精分
				suffix.append(NUMBER_CHAR[rail.charAt(1) - '0']).append("分");
			}
		} else {
			// An arg of one or two digits means less than one yuan. "0" gives 零元零角零分, "5" gives
			// 零元伍分, and "50" gives 零元伍角零分.
			prefix.append("零元");
			if (arg.equals("0")) {
				suffix.append("零角零分");
			} else if (arg.length() == 1) {
				suffix.append(NUMBER_CHAR[arg.charAt(0) - '0']).append("分");
			} else {
				suffix.append(NUMBER_CHAR[arg.charAt(0) - '0']).append("角");
				suffix.append(NUMBER_CHAR[arg.charAt(1) - '0']).append("分");
			}
		}
		return prefix.append(suffix).toString();
	}

	/**
	 * Builds a date or time picker preset to the current moment, with the selection going to the
	 * listeners below.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {// 添加界面中的时间选择控件
		Calendar c = Calendar.getInstance();

		switch (id) {
		case DATA_PICKER_ID:
			Log.v("Test", "--------start---------->");
			return new DatePickerDialog(this, onDateSetListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		case DATA_PICKER_ID_time:
			Log.v("Test", "--------start---------->");
			return new TimePickerDialog(this, onTimeSetListener, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);

		default:
			break;
		}
		return super.onCreateDialog(id);
	}

	DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
		// monthOfYear counts from 0, so values under 9 are months 1–9 and get a leading zero: 8
		// becomes "09". The text is written as yyyy-MM-dd.
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			Log.v("Test", "-------------?" + year);		
			if (down == 0) {
				year_ = new StringBuilder().append(year).toString();
				if (monthOfYear < 9) {
					month_ = "0" + (monthOfYear + 1);
				} else {
					month_ = new StringBuilder().append(monthOfYear + 1).toString();
				}
				if (dayOfMonth < 10) {
					day_ = "0" + dayOfMonth;
				} else {
					day_ = new StringBuilder().append(dayOfMonth).toString();
				}
				app_time.setText(new StringBuilder().append(year_).append("-").append(month_).append("-").append(day_).toString());
			} else {
				year_ea = new StringBuilder().append(year).toString();
				if (monthOfYear < 9) {
					month_ea = "0" + (monthOfYear + 1);
				} else {
					month_ea = new StringBuilder().append(monthOfYear + 1).toString();
				}
				if (dayOfMonth < 10) {
					day_ea = "0" + dayOfMonth;
				} else {
					day_ea = new StringBuilder().append(dayOfMonth).toString();
				}
				fukuan_time.setText(new StringBuilder().append(year_ea).append("-").append(month_ea).append("-").append(day_ea).toString());
			}
			System.out.print(new StringBuilder().append(year).append(" ").append(monthOfYear).append("  ").append(dayOfMonth).toString());
		}
	};

	TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		// Minutes under 10 are zero-padded, so 7 becomes "07"; the hour is kept unpadded.
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			if (down == 0) {
				hour_ = new StringBuilder().append(hourOfDay).toString();
				if (minute < 10) {
					minute_ = "0" + minute;
				} else {
					minute_ = new StringBuilder().append(minute).toString();
				}
			} else {
				hour_ea = new StringBuilder().append(hourOfDay).toString();
				if (minute < 10) {
					minute_ea = "0" + minute;
				} else {
					minute_ea = new StringBuilder().append(minute).toString();
				}
			}
			System.out.println(new StringBuilder().append(hourOfDay).append("-").append(minute).toString());
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bitmap bm=null;
		ContentResolver resolver = getContentResolver();
		if(data!=null){
			if (requestCode == 100) {
				// Picker rows show DIC_NAME and keep DIC_CODE, which is sent to the server when
				// saving.
				xiangmu_guishou.setText(data.getExtras().getString("DIC_NAME"));
				gui_code = (String) data.getExtras().getString("DIC_CODE");
			} else if (requestCode == 200) {
				fukuan_way.setText(data.getExtras().getString("DIC_NAME"));
				way_code = (String) data.getExtras().getString("DIC_CODE");
			} else if (requestCode == 300) {
				fukuan_leixing.setText(data.getExtras().getString("DIC_NAME"));
				lei_code = (String) data.getExtras().getString("DIC_CODE");
			} else if (requestCode == 400) {
				feiyong_leibie.setText(data.getExtras().getString("DIC_NAME"));
				feilei_code = (String) data.getExtras().getString("DIC_CODE");
			} else if (requestCode == 500) {
				beizhu1 = data.getExtras().getString("beizhu");
				beizhu.setText(beizhu1);
			} else if (requestCode == 600) {
				beizhu2 = data.getExtras().getString("beizhu");
				beizhu1_.setText(beizhu2);
			} 
			else if (requestCode == 700) {// 选择收款人
				// Stores the returned user's name as the payee text and the id in user_code.
				user_shoukuanren.setText(data.getExtras().getString("username"));
				user_code = (String) data.getExtras().getString("userid");
			}else if(requestCode==1000){
				Log.i("asdads", data.getExtras().getString("docid"));
			}else if (requestCode == PHOTO_PICKED_WITH_DATA) {
				// The gallery image is read twice: once as bytes for the grid preview in
				// tmpBitmap, and once as a MediaStore file path for the upload.
				Uri mImageCaptureUri = data.getData();
				String filePath = "";
				try {
					InputStream inputStream = resolver
							.openInputStream(Uri.parse(mImageCaptureUri
									.toString()));
					bm = getPicFromBytes(this.read(inputStream), null);
					tmpBitmap=bm;

					if(bm != null) {
						bm.isRecycled();
					}
				}catch (FileNotFoundException e) {
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}

				if (data != null) {
					photoUri = data.getData();
					if (photoUri == null) {
						Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
						return;
					}
					// 开始对图片进行读取并上传
					String[] proj = { MediaStore.Images.Media.DATA };
					// 获得游标
					Cursor cursor = managedQuery(photoUri, proj, null, null, null);
					// 根据游标索引获得图片文件路径
					if (cursor != null) {
						int colum_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						filePath = cursor.getString(colum_index);

						if(android.os.Build.VERSION.SDK_INT < 14)
							cursor.close();
					}
					Log.i("TAG", "imagePath = " + filePath);
					// Only names ending in .png, .PNG, .jpg or .JPG are uploaded, so "photo.Jpg"
					// is refused.
					if (filePath != null && (filePath.endsWith(".png") || filePath.endsWith(".PNG")
							|| filePath.endsWith(".jpg") || filePath.endsWith(".JPG"))) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("name", new Date().getTime() + new Random().nextInt(1000) + ".jpg");
						OpenApi ov = new OpenApi();
						RequestParams params = new RequestParams();
						// Server-side name: the current milliseconds plus a random 0–999, added as
						// numbers before ".jpg" is appended.
						params.put("name", new Date().getTime() + new Random().nextInt(1000) + ".jpg");
						File file = new File(filePath);
						try {
							params.put("file", file);
						} catch (FileNotFoundException e1) {
							e1.printStackTrace();
						}
						// The blocking progress dialog is shown before the post. The success and
						// failure callbacks end it through messages 1 and 2.
						processHandler.sendEmptyMessage(0);
						ov.post(URLConstant.MY_UPLOAD_FILE, params,
								new Wo2bResHandler<String>() {
									public void onSuccess(int code, String result) {
										picName = result;
										processHandler.sendEmptyMessage(1);
									}
									public void onFailure(int code, String msg,
											Throwable throwable) {
										Message msg0 = new Message();
										msg0.what = 2;
										msg0.obj = msg;
										processHandler.sendMessage(msg0);
									}
								});
					} else {
						Toast.makeText(this, "选择图片文件不正确", Toast.LENGTH_LONG)
								.show();
					}
				} else {
					Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
				}
		     }else if (requestCode == 1013) {
		   	  
			    // Approver names shown on the form, plus their ids and the template id that
			    // initsave sends.
			    add_person.setText(data.getStringExtra("personname"));// 返回要添加的审批人名
				Spuserid = data.getStringExtra("personid"); 
				MBid = data.getStringExtra("mbid"); 
		      }
		}
		
		//CAMERA_WITH_DATA = 2; PHOTO_PICKED_WITH_DATA = 1;
		if(requestCode == CAMERA_WITH_DATA && resultCode == RESULT_OK && photoUri != null){
			// Relies on photoUri set by ImageChoose. This path runs when the camera returns
			// RESULT_OK, whether or not data came back.
			String filePath = "";
			try {
				InputStream inputStream = resolver
						.openInputStream(Uri.parse(photoUri
								.toString()));
				bm = getPicFromBytes(this.read(inputStream), null);
				
				tmpBitmap=bm;
			} catch (Exception e) {
				e.printStackTrace();
			} 

			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(photoUri, proj, null, null, null);
			if (cursor != null) {
				int colum_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				filePath = cursor.getString(colum_index);

				if(android.os.Build.VERSION.SDK_INT < 14)
					cursor.close();
			}
			Log.i("TAG", "imagePath = " + filePath);
			if (filePath != null && (filePath.endsWith(".png") || filePath.endsWith(".PNG")
					|| filePath.endsWith(".jpg") || filePath.endsWith(".JPG"))) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("name", new Date().getTime() + new Random().nextInt(1000) + ".jpg");
				OpenApi ov = new OpenApi();
				RequestParams params = new RequestParams();
				params.put("name", new Date().getTime() + new Random().nextInt(1000) + ".jpg");
				File file = new File(filePath);
				try {
					// Same upload as the gallery path, but the file part is sent with an explicit
					// image/pjpeg content type.
					params.put("file", file, "image/pjpeg");
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}
				processHandler.sendEmptyMessage(0);
				ov.post(URLConstant.MY_UPLOAD_FILE, params,
						new Wo2bResHandler<String>() {
							public void onSuccess(int code, String result) {
								picName = result;
								processHandler.sendEmptyMessage(1);
							}
							public void onFailure(int code, String msg,
									Throwable throwable) {
								Message msg0 = new Message();
								msg0.what = 2;
								msg0.obj = msg;
								processHandler.sendMessage(msg0);
							}
						});
			} else {
				Toast.makeText(this, "选择图片文件不正确", Toast.LENGTH_LONG)
						.show();
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Copies the stream into memory in 1024-byte chunks and closes it. A 2500-byte image takes
	 * reads of 1024, 1024 and 452 bytes.
	 */
	private byte[] read(InputStream is) throws Exception{
        byte[] buff = new byte[1024];
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int len = 0;
        
        while((len=is.read(buff)) !=-1)
            baos.write(buff, 0, len) ;
        
        baos.close(); 
        is.close();
        
        return  baos.toByteArray();
    }
	
	/**
	 * The back key goes through dialog(), so leaving asks for confirmation unless the form was
	 * saved as a draft. It returns false for every key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dialog();
		}
		return false;
	}

	/**
	 * Once from is 1 (draft saved), the activity closes without asking. Otherwise a confirmation
	 * popup appears whose success button closes the activity.
	 */
	private void dialog() {
		if (from == 1) {
			PayMoney_my_from.this.finish();
		} else {
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			popupWindowView = inflater.inflate(
					R.layout.my_dialog_biaodan, null);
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
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			Button success = (Button) popupWindowView
					.findViewById(R.id.success);
			success.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					PayMoney_my_from.this.finish();
					popupWindow.dismiss();
				}
			});
		}
	}
	
	/**
	 * Drives the upload UI on the main thread: 0 shows the progress dialog, 1 adds the uploaded
	 * image, and 2 shows the failure text from msg.obj.
	 */
	Handler processHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				processDialog = DialogingStart
						.createLoadingDialog(PayMoney_my_from.this);
				processDialog.setCancelable(false);
				processDialog.show();
				break;
			// Pairs the most recent preview bitmap with the returned file name. Below three
			// entries it is inserted before the add slot: [slot] becomes [img, slot]. At three
			// entries the slot is replaced: [img, img, slot] becomes [img, img, img].
			case 1:
				processDialog.dismiss();
				Toast.makeText(PayMoney_my_from.this, "上传完成", Toast.LENGTH_SHORT).show();
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("type", "1");
				map.put("img", tmpBitmap);
				map.put("name", picName);
				if(mapList.size()<3){
					mapList.add(mapList.size()-1,map);
				}else{
					mapList.remove(mapList.size()-1);
					mapList.add(map);
				}
				adapter_photo.notifyDataSetChanged();
				break;
			case 2:
				processDialog.dismiss();
				Toast.makeText(PayMoney_my_from.this,
						msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	/* 处理保存单据和提交审批的返回结果 */
	Handler handler = new Handler() {
		// Message 100 carries the save reply and 101 carries the approval reply. Both are raw JSON
		// strings where status "1" means success.
		public void handleMessage(android.os.Message msg) {
			if(msg.what==100){
				String result = (String) msg.obj;
				try {
					JSONObject Jobject = new JSONObject(result);

					// The saved document id comes from "data". from then decides between stopping
					// after the save and going on to submit.
					if ("1".equals(Jobject.getString("status"))){
						Docia=Jobject.getString("data");
						if(from==1){
							loading.dismiss();
							Toast.makeText(PayMoney_my_from.this,
									"单据已保存成功！",Toast.LENGTH_LONG)
									.show();
						}else{
							initsave();
						}
					}else {
						// Resetting from lets the user choose again and makes back ask before
						// leaving.
						loading.dismiss();
						from = 0;
						FromInformatioin_show.information(PayMoney_my_from.this,Jobject);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					loading.dismiss();
					// A reply that is not parseable JSON, or lacks status, ends up here.
					from = 0;
					Toast.makeText(PayMoney_my_from.this, "保存失败，请稍后重试",
							Toast.LENGTH_LONG).show();
				}
			}else if(msg.what==101){
				loading.dismiss();
				try {
					String result=(String)msg.obj;
					JSONObject Jobject = new JSONObject(result);
					if("1".equals(Jobject.getString("status"))){
						Toast.makeText(PayMoney_my_from.this, "已成功提交", Toast.LENGTH_LONG).show();
						Intent intent = new Intent();
						intent.putExtra("finish", "");
						// Result code 10000 with a "finish" extra is returned to the calling
						// screen before closing.
						PayMoney_my_from.this.setResult(10000, intent);
						PayMoney_my_from.this.finish();
					}else{
						FromInformatioin_show.information(PayMoney_my_from.this,Jobject);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			super.handleMessage(msg);
		}
		// Posts the approval submit for Docia on a worker thread and returns the reply to handler
		// as message 101.
		private void initsave(){
			new Thread(){
				public void run() {
					try {
						String postpicurl =Contents.getApproveyessub;
						ValueInfo valueInfo =new ValueInfo();
						JSONObject jo = new JSONObject();
						jo.put("mentid", "2040006");			
						jo.put("docid", Docia);
						// Without chosen approvers, submittype "2" with an empty returntype is
						// sent. With approvers, "5" and "0" are sent, and the ids go in
						// dynamicuser.
						if("".equals(Spuserid)){
							jo.put("submittype","2");//提交类型（2代表提交审批）
							jo.put("returntype", "");//退回步骤
						}else{
							jo.put("submittype","5");//提交类型
							jo.put("returntype", "0");//退回步骤0
						}
						jo.put("wftid", MBid);//模板ID（用于标志提交审批哪个模板）
						jo.put("rejectproc", "");
						jo.put("submitproc", "1");
						jo.put("nextuser", "");
						
						jo.put("opinion", "请审批");//审批意见
						jo.put("audiosize", "0");
						jo.put("audiofile", "");
						jo.put("audioname", "");
						jo.put("dynamicuser",Spuserid);//选择的审批人
						
						
						JSONArray userPic=new JSONArray();
						
						jo.put("arrayfileid",  "");						
						valueInfo.addValue("json", jo.toString());
						
						handler.sendMessage(handler.obtainMessage(101, HttpPostClient.post(postpicurl, valueInfo)));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					super.run();
				}
			}.start();
			
		}
		};;

	/**
	 * Loads the document detail once from onCreate, then fills the form, the code fields and the
	 * photo grid.
	 */
	public class Asytask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}
		
		@Override
		protected String doInBackground(String... params) {
			JSONObject jo;
			String result = null;
			try {

				/*******************************
				 * 获取单据详情
				 ********************************/
				String getpageconurl = Contents.getDetal;
				ValueInfo valueInfo = new ValueInfo();
				jo = new JSONObject();
				jo.put("mentid", objid_str);
				jo.put("docid", mentid);
				valueInfo.addValue("json", jo.toString());
				result = HttpPostClient.post(getpageconurl, valueInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
		
			// A JSONException at any step leaves list empty, which later blocks saving, and fields
			// set before the failing key keep their new values.
			loading.dismiss();
			try {
				
				JSONObject bigObj=new JSONObject(result);
				PayMoney_my_from_info pmfi=new PayMoney_my_from_info();
				JSONObject data=bigObj.getJSONObject("data");
				JSONObject smailobj=data.getJSONObject("list");
				pmfi.set付款申请人(smailobj.getString("付款申请人"));
				pmfi.set金额大写(smailobj.getString("金额大写"));
				pmfi.set付款类型(smailobj.getString("付款类型"));
				pmfi.set申请金额(smailobj.getString("申请金额"));
				pmfi.set付款申请人id(smailobj.getString("付款申请人id"));
				pmfi.set助理会计审核(smailobj.getString("助理会计审核"));
				pmfi.set项目归属(smailobj.getString("项目归属"));
				pmfi.set费用类别(smailobj.getString("费用类别"));
				pmfi.set申请日期(smailobj.getString("申请日期"));
				pmfi.setUserid(smailobj.getString("userid"));
				pmfi.set开户银行帐号(smailobj.getString("开户银行帐号"));
				pmfi.set状态(smailobj.getString("状态"));
				pmfi.set单据号(smailobj.getString("单据号"));
				pmfi.set付款日期(smailobj.getString("付款日期"));
				pmfi.set部门(smailobj.getString("部门"));
				pmfi.set收款人(smailobj.getString("收款人"));
				pmfi.set开户银行(smailobj.getString("开户银行"));
				fp_number.setText(smailobj.getString("开票号码"));
				money_type.setText(smailobj.getString("货币类型"));
				kp_time.setText(smailobj.getString("开票日期"));
				pmfi.set备注(smailobj.getString("备注"));
				pmfi.set付款方式(smailobj.getString("付款方式"));
				pmfi.set申请事由(smailobj.getString("申请事由"));
				// These codes must be set here, because the save click sends the code fields
				// rather than the shown names.
				gui_code=smailobj.getString("projectorgid");
				way_code=smailobj.getString("paymentmode");
				lei_code=smailobj.getString("paymenttype");
				feilei_code=smailobj.getString("costtype");
				
				list.add(pmfi);
				app_time.setText(list.get(0).get申请日期());
				xiangmu_guishou.setText(list.get(0).get项目归属());
				fukuan_way.setText(list.get(0).get付款方式());
				fukuan_leixing.setText(list.get(0).get付款类型());
				feiyong_leibie.setText(list.get(0).get费用类别());
				fukuan_time.setText(list.get(0).get付款日期());
				beizhu1_.setText(list.get(0).get申请事由());//申请原因
				// Only "是" turns the toggle on. The listener sets kuaiji only when the checked
				// state actually changes.
				if ("是".equals(list.get(0).get助理会计审核())) {
					splitbutton.setChecked(true);
				}else{
					splitbutton.setChecked(false);
				}
				// Setting the amount runs the watcher, which writes its own capital text. The next
				// line then replaces it with the server's stored value.
				Rmb_edit.setText(list.get(0).get申请金额());
				uppercase_text.setText(list.get(0).get金额大写());
				kaihu_bank.setText(list.get(0).get开户银行());
				user_shoukuanren.setText(list.get(0).get收款人());
				kaiku_zhanghao.setText(list.get(0).get开户银行帐号());
				beizhu.setText(list.get(0).get备注());
				user_code = list.get(0).get收款人id();
				payeeuserid = list.get(0).get收款人();
				// fileid names are matched to url entries by position: for "a.jpg; b.png", url
				// entry 0 gets "a.jpg". Entries whose filetype is not an image are skipped but
				// still use up their index.
				String[] fileidArr = smailobj.getString("fileid").split(";\\s*");
				JSONArray urlja = data.getJSONArray("url");
				for (int i = 0; i < urlja.length(); i++) {
					JSONObject urljo = urlja.getJSONObject(i);
					if(urljo.getString("filetype").equals(".jpg")||urljo.getString("filetype").equals(".JPG")||
							urljo.getString("filetype").equals(".png")||urljo.getString("filetype").equals(".PNG")){
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("type", "1");
						map.put("img", "");
						map.put("url", urljo.getString("url"));
						map.put("name", fileidArr[i]);
						// Same placement as an upload: insert before the add slot, or replace the
						// slot once three entries exist.
						if(mapList.size()<3){
							mapList.add(mapList.size()-1,map);
						}else{
							mapList.remove(mapList.size()-1);
							mapList.add(map);
						}
					}
				}
				adapter_photo.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}
}
