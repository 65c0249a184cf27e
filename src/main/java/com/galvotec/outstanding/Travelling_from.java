/*
 * Reopens a saved travel expense claim so it can be edited and resubmitted. onCreate wires the
 * form, the row list and the photo grid, then an AsyncTask fetches the draft and fills the header,
 * the codes, the rows and the photo tiles. Row edits, dictionary picks, loan picks, approvers and
 * photos all come back through onActivityResult, and every row change calls totals to recompute
 * the two sums. Saving posts saveJson through send. When from is 2, the handler chains a second
 * post that submits the saved document for approval, then returns result 10000 and finishes. The
 * static is flag and pos together tell a row result whether to replace a row or append one.
 */
package com.galvotec.outstanding;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.app.alltools.Time_select;
import com.belsara.adapter.MyImageAdapter;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.manager.user.UserManager;
import com.calrovel.xxx.webapp.openapi.OpenApi;
import com.dornezo.myview.MyListview;
import com.dornezo.myview.etNumberlister;
import com.dorremex.constants.URLConstant;
import com.dorremex.http.clientServices.HttpPostClient;
import com.dorremex.http.clientServices.ValueInfo;
import com.dorremex.utils.MyActivityManager;
import com.lanrobex.Rewarding;
import com.lanrobex.Add_xiangmu_adapter;
import com.lanrobex.Event_add_xiangmu;
import com.lanrobex.FromInformatioin_show;
import com.lanrobex.Guihuanfangshi;
import com.lanrobex.Jiekuandan;
import com.lanrobex.Remarks;
import com.ralsaro.loadingStart.DialogingStart;
import com.ralsaro.work_time_check.ChooseSpPerson;
import com.ralsaro.yytsalaryv3.R;
import com.velmerix.Contents;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 差旅费报销单 draft (2040003) reopened from No_from_No ("docid", "mentid"): the form of
 * lanrobex/Travelling filled from Contents.getDetal; rows are edited in Add_travelling_item_from.
 * Saves with Contents.getExpenseSubmit; a submit (getApproveyessub) returns result 10000.
 */
public class Travelling_from extends Activity implements View.OnClickListener {

	/** "xx" while Add_travelling_item_from edits row pos, "" while it adds one. */
	public static String is = "";
	/**
	 * This form type id goes to the approver chooser and the submit request; the load uses the
	 * intent's own mentid.
	 */
	private static final String MENTID = "2040003";
	/**
	 * These request codes share onActivityResult with 100-103, 105, 1013 and 1037, so all of them
	 * must stay distinct.
	 */
	private static final int PHOTO_PICKED = 1, CAMERA = 2;

	private TextView username, work, guakaojibie, xiangmuguishu, lingkuanfangshi, shenqingshijian, zhuangtai,
			duiyingjiekuandan, zongjiekuan, weiqingjiekuan, shijizongjine, shenpizongjine, beizhuu, add_person;
	private EditText ben_money;
	private List<Event_add_xiangmu> list = new ArrayList<Event_add_xiangmu>();
	private Add_xiangmu_adapter adapter;
	/**
	 * Index of the row being edited; it is read only when is is "xx".
	 */
	private int pos;
	/**
	 * Grid model: an entry with type "0" is the add tile, and one with type "1" is a photo whose
	 * "name" saveJson joins into fileid.
	 */
	private List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
	private MyImageAdapter adapter_photo;
	/**
	 * The camera output target is saved in onSaveInstanceState and restored in onCreate, so a
	 * recreated activity can still upload it.
	 */
	private Uri photoUri;
	/**
	 * Codes stay empty until they are picked or loaded, and save refuses to run while gua_code or
	 * xiangmu_code is empty. Docia starts empty and is replaced by the loaded number and then by
	 * each save reply.
	 */
	private String gua_code = "", xiangmu_code = "", ling_code = "", Spuserid = "", MBid = "", Docia = "";
	private Travelling_from_info info = new Travelling_from_info();
	/** 0 nothing saved, 1 save only, 2 save and submit. */
	private int from = 0;
	private Dialog loading;
	private PopupWindow popupWindow;

	/**
	 * Runs on the main thread; what 100 is the save reply and what 101 is the submit reply.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				JSONObject jo = new JSONObject((String) msg.obj);
				// Only status "1" counts as success; any other status, for either request, falls
				// to the error branch.
				boolean ok = "1".equals(jo.getString("status"));
				if (msg.what == 100 && ok) {
					// The save reply's data is the document number, which the chained submit and
					// any later save send back.
					Docia = jo.getString("data");
					if (from == 1) {
						loading.dismiss();
						Toast.makeText(Travelling_from.this, "单据已保存成功！", Toast.LENGTH_LONG).show();
					} else {
						// In mode 2 the loading dialog stays up and the submit post starts; the
						// 101 reply closes it.
						send(101, Contents.getApproveyessub, Rewarding.submitJson(MENTID, Docia, Spuserid, MBid));
					}
				} else if (msg.what == 101 && ok) {
					loading.dismiss();
					Toast.makeText(Travelling_from.this, "已成功提交", Toast.LENGTH_LONG).show();
					Intent intent = new Intent();
					intent.putExtra("finish", "");
					setResult(10000, intent);
					finish();
				} else {
					loading.dismiss();
					// Resetting from to 0 makes leaving ask for confirmation again, because dialog
					// finishes at once only when from is 1.
					from = 0;
					FromInformatioin_show.information(Travelling_from.this, jo);
				}
			} catch (Exception e) {
				loading.dismiss();
				from = 0;
				Toast.makeText(Travelling_from.this, "数据请求失败", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restored before any result arrives, so a CAMERA result after recreation still finds its
		// target.
		if (savedInstanceState != null) {
			photoUri = savedInstanceState.getParcelable("photoUri");
		}
		setContentView(R.layout.travelling);
		MyActivityManager.getInstance().pushOneActivity(this);
		loading = DialogingStart.createLoadingDialog(this);
		findViewById(R.id.select_no).setVisibility(View.GONE);
		int[] clicks = { R.id.back, R.id.ll_add_travlling_item, R.id.ll_beizhu, R.id.ll_guakaojibie,
				R.id.ll_xiangmuguishu, R.id.ll_lingkuanfangshi, R.id.ll_shenqingshijian, R.id.ll_inmoney,
				R.id.rel_selectper, R.id.leave_save };
		// button1 to button3 are not in this list; they are wired on the photo popup when it
		// opens.
		for (int id : clicks) {
			findViewById(id).setOnClickListener(this);
		}
		username = (TextView) findViewById(R.id.username);
		work = (TextView) findViewById(R.id.work);
		guakaojibie = (TextView) findViewById(R.id.guakaojibie);
		xiangmuguishu = (TextView) findViewById(R.id.xiangmuguishu);
		lingkuanfangshi = (TextView) findViewById(R.id.lingkuanfangshi);
		shenqingshijian = (TextView) findViewById(R.id.shenqingshijian);
		zhuangtai = (TextView) findViewById(R.id.zhuangtai);
		duiyingjiekuandan = (TextView) findViewById(R.id.duiyingjiekuandan);
		zongjiekuan = (TextView) findViewById(R.id.zongjiekuan);
		weiqingjiekuan = (TextView) findViewById(R.id.weiqingjiekuan);
		shijizongjine = (TextView) findViewById(R.id.shijizongjine);
		shenpizongjine = (TextView) findViewById(R.id.shenpizongjine);
		beizhuu = (TextView) findViewById(R.id.beizhuu);
		add_person = (TextView) findViewById(R.id.add_person);
		ben_money = (EditText) findViewById(R.id.ben_money);
		username.setText(UserManager.getInstance().getMemoryUser().getUsername());
		work.setText(UserManager.getInstance().getMemoryUser().getOrgname());
		etNumberlister.setEtliSter(ben_money);
		ben_money.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Warns when the repaid amount exceeds the outstanding loan. For example, outstanding
			// "500" with "600" typed shows the toast. It only warns and does not block. The empty
			// checks avoid parsing "".
			public void afterTextChanged(Editable s) {
				String mon = weiqingjiekuan.getText().toString().trim();
				String etmon = s.toString().trim();
				if (!mon.isEmpty() && !etmon.isEmpty() && Double.parseDouble(mon) < Double.parseDouble(etmon)) {
					Toast.makeText(Travelling_from.this, R.string.toast_travelling_money, Toast.LENGTH_LONG).show();
				}
			}
		});

		MyListview lv = (MyListview) findViewById(R.id.lv);
		adapter = new Add_xiangmu_adapter(this, list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				is = "xx";
				pos = position;
				Event_add_xiangmu e = list.get(position);
				Intent intent = new Intent(Travelling_from.this, Add_travelling_item_from.class);
				intent.putExtra("xiangmu_", e.getXiangmu_());
				intent.putExtra("shuliang_", e.getShuliang_());
				intent.putExtra("piaojushuju_", e.getPiaojushuju_());
				intent.putExtra("xiaoji_", e.getXiaoji_());
				intent.putExtra("shenpijine_", e.getShenpijine_());
				intent.putExtra("shijijine_", e.getShijijine_());
				intent.putExtra("beizhu", e.getBeizhu_());
				intent.putExtra("address", e.getAddress());
				intent.putExtra("people", e.getPeople());
				intent.putExtra("code", e.getCode());
				// Adding and editing share request code 105; is and pos tell them apart.
				startActivityForResult(intent, 105);
			}
		});
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				// position is captured final, so the confirm button removes the row that was
				// long-pressed.
				View v = popup(R.layout.my_dialog_zhao_out);
				((TextView) v.findViewById(R.id.content)).setText("是否删除该条子表?");
				v.findViewById(R.id.success).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						list.remove(position);
						// totals refreshes the adapter and recomputes both sums after the removal.
						totals();
						popupWindow.dismiss();
					}
				});
				// Returning true consumes the long press so the item click does not also fire.
				return true;
			}
		});

		// The grid starts with only the add tile; addPhoto keeps it last.
		Map<String, Object> add = new HashMap<String, Object>();
		add.put("type", "0");
		mapList.add(add);
		adapter_photo = new MyImageAdapter(this, mapList);
		adapter_photo.setAddphotoListener(new MyImageAdapter.ListenerCallback() {
			@Override
			public void addListener() {
				// A photo in the last slot means the grid is full, because addPhoto drops the add
				// tile when the third photo arrives.
				if ("1".equals(mapList.get(mapList.size() - 1).get("type"))) {
					Toast.makeText(Travelling_from.this, R.string.photo_toast_content, Toast.LENGTH_LONG).show();
					return;
				}
				View v = popup(R.layout.popupwindow);
				v.findViewById(R.id.button1).setOnClickListener(Travelling_from.this);
				v.findViewById(R.id.button2).setOnClickListener(Travelling_from.this);
				v.findViewById(R.id.button3).setOnClickListener(Travelling_from.this);
			}
		});
		((GridView) findViewById(R.id.gv_addphoto)).setAdapter(adapter_photo);

		loading.show();
		// The two extras must be present, or getExtras or the task fails before loading.
		new Asytask().execute(getIntent().getExtras().getString("mentid"), getIntent().getExtras().getString("docid"));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("photoUri", photoUri);
	}

	private View popup(int layout) {
		View v = LayoutInflater.from(this).inflate(layout, null);
		// Full-screen, focusable popup. Each call replaces popupWindow, so the dismiss calls
		// elsewhere close the latest one.
		popupWindow = new PopupWindow(v, -1, -1, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// The back view only supplies a window token; the popup is placed at 0,0 with no gravity.
		popupWindow.showAtLocation((View) findViewById(R.id.back), 0, 0, 0);
		// Layouts with an exit view get a plain dismiss. save replaces it on my_dialog_from_save,
		// where exit means save only.
		View exit = v.findViewById(R.id.exit);
		if (exit != null) {
			exit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					popupWindow.dismiss();
				}
			});
		}
		return v;
	}

	/** Rebuilds both totals from the rows that have both amounts. */
	private void totals() {
		// Rows missing either amount are skipped on both sides. For example, rows (100, 80) and
		// (50, "") give actual 100.00 and approved 80.00. An empty list shows "" rather than 0.00,
		// and saveJson sends that text as is.
		adapter.setlist(list);
		adapter.notifyDataSetChanged();
		double actual = 0, approved = 0;
		for (Event_add_xiangmu e : list) {
			if (!e.getShijijine_().isEmpty() && !e.getShenpijine_().isEmpty()) {
				actual += Double.parseDouble(e.getShijijine_());
				approved += Double.parseDouble(e.getShenpijine_());
			}
		}
		DecimalFormat df = new DecimalFormat("0.00");
		shijizongjine.setText(list.isEmpty() ? "" : df.format(actual));
		shenpizongjine.setText(list.isEmpty() ? "" : df.format(approved));
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.back:
			dialog();
			break;
		case R.id.ll_add_travlling_item:
			is = "";
			startActivityForResult(new Intent(this, Add_travelling_item_from.class), 105);
			break;
		case R.id.ll_beizhu:
			intent = new Intent(this, Remarks.class);
			intent.putExtra("beizhu", beizhuu.getText().toString().trim());
			startActivityForResult(intent, 1037);
			break;
		case R.id.ll_guakaojibie:
			pick("chailv", 100);
			break;
		case R.id.ll_xiangmuguishu:
			pick("chailvxiangmu", 101);
			break;
		case R.id.ll_lingkuanfangshi:
			pick("chailvlingkuan", 102);
			break;
		case R.id.ll_shenqingshijian:
			Time_select.getdate(this, shenqingshijian);
			break;
		case R.id.ll_inmoney:
			// A loan document can be chosen only when the payment mode text is 借款抵充.
			if ("借款抵充".equals(lingkuanfangshi.getText().toString())) {
				startActivityForResult(new Intent(this, Jiekuandan.class), 103);
			} else {
				Toast.makeText(this, "不是借款抵充无法选择借款单", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.rel_selectper:
			intent = new Intent(this, ChooseSpPerson.class);
			intent.putExtra("type", "ChooseSP");
			intent.putExtra("mentid", MENTID);
			// An empty Spuserid splits into one empty string, not an empty array.
			intent.putExtra("persons", Spuserid.split(","));
			startActivityForResult(intent, 1013);
			break;
		case R.id.leave_save:
			save();
			break;
		case R.id.button1:
			popupWindow.dismiss();
			// The camera writes into an empty MediaStore entry created here. The CAMERA result
			// then uploads photoUri rather than the returned intent.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(intent, CAMERA);
			} else {
				Toast.makeText(this, "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.button2:
			popupWindow.dismiss();
			intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, PHOTO_PICKED);
			break;
		case R.id.button3:
			popupWindow.dismiss();
			break;
		default:
			break;
		}
	}

	private void pick(String in, int requestCode) {
		// The chooser gets the dictionary key in "in" and answers with DIC_NAME and DIC_CODE under
		// the given request code.
		Intent intent = new Intent(this, Guihuanfangshi.class);
		intent.putExtra("in", in);
		startActivityForResult(intent, requestCode);
	}

	private void save() {
		String ecshdate = shenqingshijian.getText().toString().trim();
		// Requires the level code, the project code, a date and at least one row; the payment mode
		// is not checked.
		if (gua_code.isEmpty() || xiangmu_code.isEmpty() || ecshdate.isEmpty() || list.isEmpty()) {
			Toast.makeText(this, "表单未填写完整，请填写后再操作！", Toast.LENGTH_LONG).show();
			return;
		}
		// Only the exact text "0" is rejected for a loan offset; an empty amount or "0.0" passes.
		if ("借款抵充".equals(lingkuanfangshi.getText().toString().trim())
				&& "0".equals(ben_money.getText().toString())) {
			Toast.makeText(this, "请输入正确的金额", Toast.LENGTH_LONG).show();
			return;
		}
		// exit saves only (mode 1), and success saves and then submits (mode 2).
		View v = popup(R.layout.my_dialog_from_save);
		v.findViewById(R.id.exit).setOnClickListener(new SaveListener(1));
		v.findViewById(R.id.success).setOnClickListener(new SaveListener(2));
	}

	private class SaveListener implements View.OnClickListener {
		private final int mode;

		SaveListener(int mode) {
			this.mode = mode;
		}

		@Override
		public void onClick(View v) {
			popupWindow.dismiss();
			// from is set before the post, so the handler knows whether to chain the submit.
			from = mode;
			send(100, Contents.getExpenseSubmit, saveJson());
		}
	}

	/** The same keys as lanrobex/Travelling sends, with the loaded document number as docid. */
	private JSONObject saveJson() {
		JSONObject jo = new JSONObject();
		try {
			JSONArray childarray = new JSONArray();
			for (int i = 0; i < list.size(); i++) {
				Event_add_xiangmu e = list.get(i);
				JSONObject row = new JSONObject();
				// Line numbers are 1-based and follow the on-screen order of the rows.
				row.put("linenum", i + 1);
				row.put("trproject", e.getCode());
				row.put("trnumber", e.getShuliang_());
				row.put("billnumber", e.getPiaojushuju_());
				row.put("cldate", e.getXiaoji_());
				row.put("actualamount", e.getShijijine_());
				row.put("place", e.getAddress());
				row.put("approveamount", e.getShenpijine_());
				row.put("note", e.getBeizhu_());
				childarray.put(row);
			}
			// Photo names are joined with ';' in grid order, so a.jpg and b.jpg give
			// "a.jpg;b.jpg". The loader splits on the same separator.
			String fileid = "";
			for (Map<String, Object> m : mapList) {
				if ("1".equals(m.get("type"))) {
					fileid += (fileid.isEmpty() ? "" : ";") + m.get("name");
				}
			}
			jo.put("orgid", UserManager.getInstance().getMemoryUser().getOrgid());
			jo.put("linklevel", gua_code);
			jo.put("ecshdate", shenqingshijian.getText().toString().trim());
			jo.put("projectorgid", xiangmu_code);
			jo.put("paymentmode", ling_code);
			jo.put("totalamount", shijizongjine.getText().toString());
			jo.put("apptotalamount", shenpizongjine.getText().toString());
			jo.put("childarray", childarray);
			jo.put("fileid", fileid);
			// Sends the loaded or last saved document number, which ties the save to this draft.
			jo.put("docid", Docia);
			jo.put("remark", beizhuu.getText().toString().trim());
			jo.put("loanbill", duiyingjiekuandan.getText().toString());
			jo.put("totalloan", zongjiekuan.getText().toString());
			jo.put("opencreloan", weiqingjiekuan.getText().toString());
			jo.put("remoney", ben_money.getText().toString());
		} catch (Exception e) {
			// Any failure is only logged, and the partly filled object is still returned and
			// posted.
			e.printStackTrace();
		}
		return jo;
	}

	/** Posts json on a thread; the reply comes back to the handler as message what. */
	private void send(final int what, final String path, final JSONObject jo) {
		// Shown here and dismissed by the handler on every path except a chained submit.
		loading.show();
		new Thread() {
			@Override
			public void run() {
				ValueInfo valueInfo = new ValueInfo();
				valueInfo.addValue("json", jo.toString());
				// The post blocks on the worker thread. Its string result reaches the main-thread
				// handler as msg.obj.
				handler.sendMessage(handler.obtainMessage(what, HttpPostClient.post(path, valueInfo)));
			}
		}.start();
	}

	/** Uploads a picked or taken .jpg/.png and adds it to the grid under the server's name. */
	private void upload(Uri uri) {
		String path = null;
		// The DATA column gives a file path. A null uri, no cursor or no row leaves path null,
		// which is rejected below.
		Cursor cursor = uri == null ? null
				: getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		// The whole path must end in png or jpg in all lower or all upper case. ".Jpg" and ".jpeg"
		// are rejected.
		if (path == null || !path.matches(".*\\.(png|PNG|jpg|JPG)")) {
			Toast.makeText(this, "选择图片文件不正确", Toast.LENGTH_LONG).show();
			return;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The grid bitmap is decoded at a quarter of the width and height; the full file is the
		// one uploaded.
		options.inSampleSize = 4;
		final Bitmap bm = BitmapFactory.decodeFile(path, options);
		RequestParams params = new RequestParams();
		// The millis and the random 0-999 are added numerically, not concatenated: 1000 plus 42
		// gives "1042.jpg".
		params.put("name", (System.currentTimeMillis() + new Random().nextInt(1000)) + ".jpg");
		try {
			params.put("file", new File(path));
		} catch (FileNotFoundException e) {
			Toast.makeText(this, "选择图片文件不正确", Toast.LENGTH_LONG).show();
			return;
		}
		loading.show();
		new OpenApi().post(URLConstant.MY_UPLOAD_FILE, params, new Wo2bResHandler<String>() {
			@Override
			public void onSuccess(int code, String result) {
				loading.dismiss();
				Toast.makeText(Travelling_from.this, "上传完成", Toast.LENGTH_SHORT).show();
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("type", "1");
				map.put("img", bm);
				// The server's reply becomes the photo's name, the value that saveJson later puts
				// in fileid.
				map.put("name", result);
				addPhoto(map);
			}

			@Override
			public void onFailure(int code, String msg, Throwable throwable) {
				loading.dismiss();
				Toast.makeText(Travelling_from.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** The add tile stays last while fewer than three photos are shown. */
	private void addPhoto(Map<String, Object> map) {
		// The grid holds at most three entries. [add] becomes [p1, add], then [p1, p2, add], and
		// the third photo drops the add tile to give [p1, p2, p3].
		if (mapList.size() < 3) {
			mapList.add(mapList.size() - 1, map);
		} else {
			mapList.remove(mapList.size() - 1);
			mapList.add(map);
		}
		adapter_photo.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The camera case needs no data intent. Every other result is used only when data is
		// non-null; its resultCode is not checked.
		if (requestCode == CAMERA && resultCode == RESULT_OK) {
			upload(photoUri);
		} else if (data != null) {
			if (requestCode == 100) {
				guakaojibie.setText(data.getStringExtra("DIC_NAME"));
				gua_code = data.getStringExtra("DIC_CODE");
			} else if (requestCode == 101) {
				xiangmuguishu.setText(data.getStringExtra("DIC_NAME"));
				xiangmu_code = data.getStringExtra("DIC_CODE");
			} else if (requestCode == 102) {
				lingkuanfangshi.setText(data.getStringExtra("DIC_NAME"));
				ling_code = data.getStringExtra("DIC_CODE");
				// Leaving the loan offset mode clears all loan fields and the repaid amount.
				if (!"借款抵充".equals(data.getStringExtra("DIC_NAME"))) {
					duiyingjiekuandan.setText("");
					zongjiekuan.setText("");
					weiqingjiekuan.setText("");
					ben_money.setText("");
				}
			} else if (requestCode == 103) {
				duiyingjiekuandan.setText(data.getStringExtra("Docid"));
				zongjiekuan.setText(data.getStringExtra("TOTALLOAN"));
				weiqingjiekuan.setText(data.getStringExtra("OPENCRELOAN"));
			} else if (requestCode == 105) {
				Event_add_xiangmu e = new Event_add_xiangmu();
				e.setXiangmu_(data.getStringExtra("xiangmu_"));
				e.setShuliang_(data.getStringExtra("shuliang_"));
				e.setPiaojushuju_(data.getStringExtra("piaojushuju_"));
				e.setXiaoji_(data.getStringExtra("xiaoji_"));
				e.setShenpijine_(data.getStringExtra("shenpijine_"));
				e.setShijijine_(data.getStringExtra("shijijine_"));
				e.setBeizhu_(data.getStringExtra("beizhu"));
				e.setAddress(data.getStringExtra("address_"));
				e.setPeople(data.getStringExtra("people_"));
				e.setCode(data.getStringExtra("code"));
				// Replaces the row at pos in edit mode, otherwise appends. is is then reset so the
				// next result defaults to appending.
				if ("xx".equals(is)) {
					list.set(pos, e);
				} else {
					list.add(e);
				}
				is = "";
				totals();
			} else if (requestCode == 1013) {
				add_person.setText(data.getStringExtra("personname"));
				Spuserid = data.getStringExtra("personid");
				// The approver ids and mbid are sent later in the submit request.
				MBid = data.getStringExtra("mbid");
			} else if (requestCode == 1037) {
				beizhuu.setText(data.getStringExtra("beizhu"));
			} else if (requestCode == PHOTO_PICKED) {
				upload(data.getData());
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed and routed through the same confirmation as the back view.
			dialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** Leaving without a save asks first (my_dialog_biaodan). */
	private void dialog() {
		// from stays 1 after a save-only that succeeded, since errors reset it to 0, so leaving
		// then needs no confirmation.
		if (from == 1) {
			finish();
			return;
		}
		popup(R.layout.my_dialog_biaodan).findViewById(R.id.success).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				finish();
			}
		});
	}

	/** Loads the draft: data.list for the header, data.子表 for the rows, data.url for the photos. */
	private class Asytask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... ids) {
			try {
				JSONObject jo = new JSONObject();
				jo.put("mentid", ids[0]);
				jo.put("docid", ids[1]);
				ValueInfo valueInfo = new ValueInfo();
				valueInfo.addValue("json", jo.toString());
				return HttpPostClient.post(Contents.getDetal, valueInfo);
			} catch (Exception e) {
				// An empty reply makes the parse in onPostExecute fail, which shows the toast.
				return "";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// Dismissed before parsing, so the dialog closes whether the fill succeeds or not.
			loading.dismiss();
			try {
				JSONObject data = new JSONObject(result).getJSONObject("data");
				JSONObject o = data.getJSONObject("list");
				info.set单据号(o.getString("单据号"));
				info.set申请日期(o.getString("申请日期"));
				info.set挂靠级别(o.getString("挂靠级别"));
				info.set项目归属(o.getString("项目归属"));
				info.set领款方式(o.getString("领款方式"));
				info.set对应借款单(o.getString("对应借款单"));
				info.set总借款(o.getString("总借款"));
				info.set未清借款(o.getString("未清借款"));
				info.set本次还款金额(o.getString("本次还款金额"));
				info.set状态(o.getString("状态"));
				Docia = info.get单据号();
				// Codes are kept apart from the displayed names, so a resave sends the loaded
				// codes unless a field is picked again.
				gua_code = o.getString("linklevel");
				xiangmu_code = o.getString("projectorgid");
				ling_code = o.getString("paymentmode");
				shenqingshijian.setText(info.get申请日期());
				guakaojibie.setText(info.get挂靠级别());
				xiangmuguishu.setText(info.get项目归属());
				lingkuanfangshi.setText(info.get领款方式());
				duiyingjiekuandan.setText(info.get对应借款单());
				zongjiekuan.setText(info.get总借款());
				weiqingjiekuan.setText(info.get未清借款());
				// weiqingjiekuan is set first, because setting this text runs the over-limit check
				// against it.
				ben_money.setText(info.get本次还款金额());
				zhuangtai.setText(info.get状态());
				// optString lets a missing remark load as ""; any other missing header key aborts
				// the whole fill.
				beizhuu.setText(o.optString("备注"));
				JSONArray rows = data.getJSONArray("子表");
				for (int i = 0; i < rows.length(); i++) {
					JSONObject r = rows.getJSONObject(i);
					Event_add_xiangmu e = new Event_add_xiangmu();
					e.setXiangmu_(r.getString("报销项目"));
					e.setCode(r.getString("trproject"));
					e.setShuliang_(r.getString("数量"));
					e.setPiaojushuju_(r.getString("票据张数"));
					e.setXiaoji_(r.getString("日期"));
					e.setShenpijine_(r.getString("审批金额"));
					e.setShijijine_(r.getString("实际金额"));
					e.setAddress(r.getString("地点"));
					e.setPeople(r.getString("人员"));
					e.setBeizhu_(r.getString("备注"));
					list.add(e);
				}
				// The sums shown are recomputed from the loaded rows, not taken from the server.
				totals();
				// Names and urls are paired by index, and the loop stops at the shorter list.
				// Loaded tiles carry a "url" and an empty "img", and keep their name so a resave's
				// fileid still includes them.
				String[] names = o.optString("fileid").split(";\\s*");
				JSONArray urls = data.optJSONArray("url");
				for (int i = 0; urls != null && i < urls.length() && i < names.length; i++) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("type", "1");
					map.put("img", "");
					map.put("url", urls.getJSONObject(i).getString("url"));
					map.put("name", names[i]);
					addPhoto(map);
				}
			} catch (Exception e) {
				// Fields filled before the failing key stay on screen.
				Toast.makeText(Travelling_from.this, "数据请求失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
