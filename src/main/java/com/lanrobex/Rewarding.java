/*
 * Drives a cost-request form in which the user picks company, cost type, month, remark, approver
 * and payment rows, each on another screen whose result onActivityResult copies into fields. Rows
 * live in list, and refresh turns them into two-line display rows and the totals. Saving posts
 * saveJson on a worker thread as message 100. The handler stores the returned document id and
 * either stops there (from 1) or chains a submit as message 101 (from 2). Subclasses can replace
 * the row editor, the is flag and the after-save step.
 */
package com.lanrobex;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.calrovel.xxx.webapp.manager.user.UserManager;
import com.dornezo.myview.MyListview;
import com.dorremex.http.clientServices.HttpPostClient;
import com.dorremex.http.clientServices.ValueInfo;
import com.dorremex.utils.MyActivityManager;
import com.ralsaro.loadingStart.DialogingStart;
import com.ralsaro.work_time_check.ChooseSpPerson;
import com.ralsaro.yytsalaryv3.R;
import com.velmerix.Contents;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 费用申请单 (form 2040002): company, month, cost type, remark and payment rows (edited in
 * Inmoney), saved with Contents.getCostSubmit and optionally submitted with getApproveyessub.
 * Rewarding_from reopens a saved draft on the same layout.
 */
public class Rewarding extends Activity implements View.OnClickListener {

	/** "" when Inmoney adds a row, "xx" when it edits row pos (Inmoney reads it). */
	public static String is = "";
	protected static final String MENTID = "2040002";

	/**
	 * zongjine and daxie are filled only by refresh and are read back as text by saveJson.
	 */
	protected TextView username, work, suoshugongsi, month, feiyongleibie, beizhuu, zhuangtai, add_person,
			zongjine, daxie;
	protected List<Ben_info_shoukuan> list = new ArrayList<Ben_info_shoukuan>();
	/**
	 * Display copy of list for the SimpleAdapter, keyed "title" and "text"; it is rebuilt from
	 * list on every refresh and never edited directly.
	 */
	private List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;
	/** The row being edited, -1 while a row is added. */
	private int pos = -1;
	/**
	 * comp_code and cost_code come from the pickers and must be non-empty before saving. Docia is
	 * the id returned by a successful save and goes back in later saves and in the submit.
	 */
	protected String comp_code = "", cost_code = "", Spuserid = "", MBid = "", Docia = "";
	/** 0 nothing saved, 1 save only, 2 save and submit. */
	protected int from = 0;
	protected Dialog loading;
	private PopupWindow popupWindow;

	/**
	 * The handler is created on the activity's thread, so replies that send's worker threads post
	 * are handled on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				JSONObject jo = new JSONObject((String) msg.obj);
				boolean ok = "1".equals(jo.getString("status"));
				if (msg.what == 100 && ok) {
					Docia = jo.getString("data");
					if (from == 1) {
						loading.dismiss();
						Toast.makeText(Rewarding.this, "单据已保存成功！", Toast.LENGTH_LONG).show();
						afterSaveOnly();
					} else {
						// With from 2 the freshly returned id is submitted at once, and the
						// loading dialog stays up across both requests.
						send(101, Contents.getApproveyessub, submitJson(MENTID, Docia, Spuserid, MBid));
					}
				} else if (msg.what == 101 && ok) {
					loading.dismiss();
					Toast.makeText(Rewarding.this, "已成功提交", Toast.LENGTH_LONG).show();
					Intent intent = new Intent();
					intent.putExtra("finish", "");
					setResult(10000, intent);
					finish();
				} else {
					if (msg.what == 100) {
						// A failed save resets from, so leaving the screen asks for confirmation
						// again; a failed submit leaves from at 2.
						from = 0;
					}
					loading.dismiss();
					FromInformatioin_show.information(Rewarding.this, jo);
				}
			} catch (Exception e) {
				// A reply that is not JSON or lacks status lands here: the dialog closes and the
				// user sees no message.
				if (msg.what == 100) {
					from = 0;
				}
				loading.dismiss();
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rewarding);
		MyActivityManager.getInstance().pushOneActivity(this);
		loading = DialogingStart.createLoadingDialog(this);
		int[] clicks = { R.id.back, R.id.select_no, R.id.ll_suoshugongsi, R.id.ll_month, R.id.ll_feiyongleibie,
				R.id.ll_beizhu, R.id.rel_selectper, R.id.ll_add_inmoney, R.id.leave_save };
		// Every listed view routes to onClick below, which switches on the view id.
		for (int id : clicks) {
			findViewById(id).setOnClickListener(this);
		}
		username = (TextView) findViewById(R.id.username);
		work = (TextView) findViewById(R.id.work);
		suoshugongsi = (TextView) findViewById(R.id.suoshugongsi);
		month = (TextView) findViewById(R.id.month);
		feiyongleibie = (TextView) findViewById(R.id.feiyongleibie);
		beizhuu = (TextView) findViewById(R.id.beizhuu);
		zhuangtai = (TextView) findViewById(R.id.zhuangtai);
		add_person = (TextView) findViewById(R.id.add_person);
		zongjine = (TextView) findViewById(R.id.zongjine);
		daxie = (TextView) findViewById(R.id.daxie);
		username.setText(UserManager.getInstance().getMemoryUser().getUsername());
		work.setText(UserManager.getInstance().getMemoryUser().getOrgname());

		MyListview lv = (MyListview) findViewById(R.id.lv);
		adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[] { "title", "text" }, new int[] { android.R.id.text1, android.R.id.text2 });
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Marks an edit of this row, so the result under code 105 replaces it instead of
				// appending.
				setIs("xx");
				pos = position;
				Ben_info_shoukuan b = list.get(position);
				Intent intent = new Intent(Rewarding.this, itemEditor());
				intent.putExtra("time", b.getTime());
				intent.putExtra("shoukuanfang_", b.getShoukuanfang_());
				intent.putExtra("shoukuanren_bank", b.getShoukuanren_bank());
				intent.putExtra("shoukuanren_num_", b.getShoukuanren_num_());
				intent.putExtra("money_", b.getMoney_());
				intent.putExtra("is_not", b.getIs_not());
				intent.putExtra("beizhu", b.getBeizhu());
				startActivityForResult(intent, 105);
			}
		});
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				View v = popup(R.layout.my_dialog_zhao_out);
				((TextView) v.findViewById(R.id.content)).setText("是否删除该条子表?");
				v.findViewById(R.id.success).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// position is the row that was long-pressed when the popup opened.
						// Removing it and refreshing keeps rows, totals and list in step.
						list.remove(position);
						refresh();
						popupWindow.dismiss();
					}
				});
				return true;
			}
		});
	}

	/** The row editor: Inmoney here, Inmoney_from for a reopened draft. */
	protected Class<?> itemEditor() {
		return Inmoney.class;
	}

	protected void setIs(String value) {
		is = value;
	}

	/** After a save only, the new form goes to the list of unsubmitted documents. */
	protected void afterSaveOnly() {
		Intent intent = new Intent(this, No_from_No.class);
		intent.putExtra("objid", MENTID);
		startActivity(intent);
		finish();
	}

	/** Rebuilds the rows, the total and its upper-case form from list. */
	protected void refresh() {
		rows.clear();
		double total = 0;
		for (Ben_info_shoukuan b : list) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("title", b.getShoukuanfang_() + "    ￥" + b.getMoney_());
			row.put("text", b.getTime() + "  " + b.getShoukuanren_bank() + "  " + b.getShoukuanren_num_());
			rows.add(row);
			// A money text that is not a number makes parseDouble throw, so refresh stops partway.
			total += Double.parseDouble(b.getMoney_());
		}
		adapter.notifyDataSetChanged();
		// Rows of "100" and "50.5" give 150.5, which is shown as "150.50"; an empty list blanks
		// both fields.
		zongjine.setText(list.isEmpty() ? "" : new DecimalFormat("0.00").format(total));
		daxie.setText(list.isEmpty() ? "" : PayMoney_my.toBigMode(total));
	}

	/** Shows a full-screen popup whose "exit" button dismisses it. */
	private View popup(int layout) {
		View v = LayoutInflater.from(this).inflate(layout, null);
		// -1 by -1 is MATCH_PARENT on both sides, and true makes the popup focusable.
		popupWindow = new PopupWindow(v, -1, -1, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Each call replaces popupWindow, so the listeners that dismiss it always close the latest
		// popup.
		popupWindow.showAtLocation((View) findViewById(R.id.back), 0, 0, 0);
		v.findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
			}
		});
		return v;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.back:
			dialog();
			break;
		case R.id.select_no:
			intent = new Intent(this, No_from_No.class);
			intent.putExtra("objid", MENTID);
			startActivityForResult(intent, 10000);
			break;
		case R.id.ll_suoshugongsi:
			intent = new Intent(this, Guihuanfangshi.class);
			intent.putExtra("in", "feiyongsuoshu");
			startActivityForResult(intent, 100);
			break;
		case R.id.ll_month:
			Calendar c = Calendar.getInstance();
			new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(android.widget.DatePicker view, int y, int m, int d) {
					// DatePicker months start at 0, so picking March 2015 gives m 2 and the text
					// "2015-03"; the day is dropped.
					month.setText(String.format("%d-%02d", y, m + 1));
				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1).show();
			break;
		case R.id.ll_feiyongleibie:
			intent = new Intent(this, Guihuanfangshi.class);
			intent.putExtra("in", "fukuanleibie");
			startActivityForResult(intent, 101);
			break;
		case R.id.ll_beizhu:
			intent = new Intent(this, Remarks.class);
			intent.putExtra("beizhu", beizhuu.getText().toString().trim());
			startActivityForResult(intent, 1037);
			break;
		case R.id.rel_selectper:
			intent = new Intent(this, ChooseSpPerson.class);
			intent.putExtra("type", "ChooseSP");
			intent.putExtra("mentid", MENTID);
			// An empty Spuserid splits into one empty string, so the picker receives a one-element
			// array.
			intent.putExtra("persons", Spuserid.split(","));
			startActivityForResult(intent, 1013);
			break;
		case R.id.ll_add_inmoney:
			setIs("");
			pos = -1;
			startActivityForResult(new Intent(this, itemEditor()), 105);
			break;
		case R.id.leave_save:
			// Saving needs both picked codes, a month and at least one payment row; otherwise
			// nothing is sent.
			if (comp_code.isEmpty() || cost_code.isEmpty() || month.getText().toString().isEmpty() || list.isEmpty()) {
				Toast.makeText(this, "表单未填写完整，请填写后再操作！", Toast.LENGTH_LONG).show();
				break;
			}
			View p = popup(R.layout.my_dialog_from_save);
			// This replaces the dismiss listener that popup set on exit. In this dialog exit
			// therefore means save only (mode 1) and success means save and submit (mode 2).
			p.findViewById(R.id.exit).setOnClickListener(new SaveListener(1));
			p.findViewById(R.id.success).setOnClickListener(new SaveListener(2));
			break;
		default:
			break;
		}
	}

	private class SaveListener implements View.OnClickListener {
		private final int mode;

		SaveListener(int mode) {
			this.mode = mode;
		}

		@Override
		public void onClick(View v) {
			popupWindow.dismiss();
			// from is set before the request so the handler knows whether to stop after the save
			// or go on to submit.
			from = mode;
			send(100, Contents.getCostSubmit, saveJson());
		}
	}

	private JSONObject saveJson() {
		JSONObject jo = new JSONObject();
		try {
			JSONArray childarray = new JSONArray();
			for (int i = 0; i < list.size(); i++) {
				Ben_info_shoukuan b = list.get(i);
				JSONObject row = new JSONObject();
				// Rows are numbered from 1 in list order, so after a deletion the numbers close
				// up.
				row.put("linenum", i + 1);
				row.put("remitdate", b.getTime());
				row.put("payee", b.getShoukuanfang_());
				row.put("openingbank", b.getShoukuanren_bank());
				row.put("bankaccount", b.getShoukuanren_num_());
				row.put("amount", b.getMoney_());
				row.put("iscontract", b.getIs_not());
				row.put("note", b.getBeizhu());
				childarray.put(row);
			}
			jo.put("orgid", UserManager.getInstance().getMemoryUser().getOrgid());
			jo.put("affcomp", comp_code);
			jo.put("month", month.getText().toString());
			jo.put("costtype", cost_code);
			jo.put("remark", beizhuu.getText().toString().trim());
			// The totals are read from the text that refresh wrote, not recomputed here.
			jo.put("totalamount", zongjine.getText().toString());
			jo.put("capitalamount", daxie.getText().toString());
			jo.put("childarray", childarray);
			jo.put("docid", Docia);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jo;
	}

	/** The first submit of a saved form to its approver or flow template. */
	public static JSONObject submitJson(String mentid, String docid, String spuserid, String mbid) throws Exception {
		JSONObject jo = new JSONObject();
		jo.put("mentid", mentid);
		jo.put("docid", docid);
		// With no chosen approver the submit type is "2" with an empty return type, and the
		// template id goes in wftid. With approvers the values are "5" and "0", and dynamicuser
		// carries their ids.
		jo.put("submittype", "".equals(spuserid) ? "2" : "5");
		jo.put("returntype", "".equals(spuserid) ? "" : "0");
		jo.put("wftid", mbid);
		jo.put("rejectproc", "");
		jo.put("submitproc", "1");
		jo.put("nextuser", "");
		jo.put("opinion", "请审批");
		jo.put("audiosize", "0");
		jo.put("audiofile", "");
		jo.put("audioname", "");
		jo.put("dynamicuser", spuserid);
		jo.put("arrayfileid", "");
		return jo;
	}

	/** Posts json on a thread; the reply comes back to the handler as message what. */
	private void send(final int what, final String path, final JSONObject jo) {
		loading.show();
		new Thread() {
			@Override
			public void run() {
				ValueInfo valueInfo = new ValueInfo();
				valueInfo.addValue("json", jo.toString());
				// The post blocks this worker thread. Its reply string travels as msg.obj, and
				// what tells the handler which step answered.
				handler.sendMessage(handler.obtainMessage(what, HttpPostClient.post(path, valueInfo)));
			}
		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A screen closed without a result intent changes nothing.
		if (data != null) {
			if (requestCode == 100) {
				suoshugongsi.setText(data.getStringExtra("DIC_NAME"));
				comp_code = data.getStringExtra("DIC_CODE");
			} else if (requestCode == 101) {
				feiyongleibie.setText(data.getStringExtra("DIC_NAME"));
				cost_code = data.getStringExtra("DIC_CODE");
			} else if (requestCode == 1037) {
				beizhuu.setText(data.getStringExtra("beizhu"));
			} else if (requestCode == 1013) {
				add_person.setText(data.getStringExtra("personname"));
				Spuserid = data.getStringExtra("personid");
				MBid = data.getStringExtra("mbid");
			} else if (requestCode == 105) {
				// The constructor takes is_not before money_, unlike the order of the extras.
				Ben_info_shoukuan b = new Ben_info_shoukuan(data.getStringExtra("time"),
						data.getStringExtra("shoukuanfang_"), data.getStringExtra("shoukuanren_bank"),
						data.getStringExtra("shoukuanren_num_"), data.getStringExtra("is_not"),
						data.getStringExtra("money_"), data.getStringExtra("beizhu"));
				// pos is -1 after the add button and the row index after a tap, so this one branch
				// serves both adding and editing.
				if (pos >= 0) {
					list.set(pos, b);
				} else {
					list.add(b);
				}
				setIs("");
				refresh();
			} else if (requestCode == 10000) {
				// When the unsubmitted-documents screen opened for 10000 returns any intent, this
				// form closes too.
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through the same confirmation as the on-screen back button instead of closing
		// at once.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** Leaving an unsaved form asks first (my_dialog_biaodan). */
	private void dialog() {
		// After a save-only the form is already stored, so it closes without asking; in every
		// other state the user must confirm in the popup.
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
}
