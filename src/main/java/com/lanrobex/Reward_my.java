/*
 * Builds and sends a reward document: a header (department, user, date, cause code, remark,
 * approver) plus a list of child rows, each holding a person code, name, amount and reason, with a
 * running total shown on screen. Each field is filled by launching a picker screen with
 * startActivityForResult, and onActivityResult copies the returned extras into the shared fields
 * and the row list. The save button checks the form, serialises the rows to JSON and asks whether
 * to save only (from = 1) or to save and then submit for approval (from = 2). from() posts the
 * header on a worker thread, and the Handler reads the reply as message 100. When from is 2, the
 * Handler then calls initsave(), whose approval reply comes back as message 101.
 */
package com.lanrobex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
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
 * 奖励表单
 */
@SuppressLint("NewApi")
public class Reward_my extends Activity {
	private ImageButton reward_back;
	private TextView reward_depart_name, reward_person_name, reward_data_text;
	/**
	 * reward_addnews_person opens the add-row screen, and reward_beizhu_ll opens the remark
	 * editor.
	 */
	private LinearLayout reward_data_ll, reward_addnews_person,
			reward_beizhu_ll;
	private ListView lv;
	private PopupWindow popupWindow;
	private LayoutInflater inflater;
	private View popupWindowView;
	private Button select_no, repair_sign_save;
	/**
	 * The plain date and time parts are filled by the picker listeners only while down is 0; the
	 * _ea set is filled for any other value.
	 */
	private String year_;
	private String month_;
	private String day_;
	private String hour_;
	private String minute_;
	/**
	 * Selects which set of date/time strings the picker listeners write to.
	 */
	private int down = 0;
	private String year_ea;
	private String month_ea;
	private String day_ea;
	private String hour_ea;
	private String minute_ea;
	/**
	 * These ids are the keys onCreateDialog switches on to build a date picker or a 24-hour time
	 * picker.
	 */
	private static final int DATA_PICKER_ID = 1;// 日期选择器
	private static final int DATA_PICKER_ID_time = 2;// 时间选择器
	private String beizhu = "";// 备注
	private TextView beizhu_;// 备注
	private TextView tv_moneyall;// 总金额
	private Add_reward_adapter adapter;// listviveAdapter
	/**
	 * Backs the adapter; each row's money is a string that is parsed with Double.parseDouble
	 * whenever the total is computed.
	 */
	private List<Add_pen_info_con> list = new ArrayList<Add_pen_info_con>();// listview
	private RelativeLayout rel_selectper;// 选择审批人
	private TextView add_person;// 选择的审批人

	private String remark;// 备注
	private String orgid;// 部门id
	private String rewardcause;// 奖惩原因
	private String rewarddate;// 奖惩日期
	/**
	 * Rebuilt on each save press from list; the rows are sent only through the string copy in
	 * childarray.
	 */
	private JSONArray jsonArray;// 定义json数组对象
	private JSONObject object;
	/**
	 * Stays "" when list is empty, which the save check treats as an incomplete form.
	 */
	private String childarray = "";//子表单
	private String docid;// 单据id
	/**
	 * Document id returned in the data field of a successful save reply; it is sent as docid on
	 * the next save and in the approval request.
	 */
	private String Docia = "";
	/**
	 * Copied from the total text view, so it holds the formatted string, for example "150.50", or
	 * "" once every row has been deleted.
	 */
	private String totalamount="";//总金额

	private String userid;// 用户id
	private String Epdid;

	private TextView username_rew;// 受罚个人文本控件
	private LinearLayout ll_username_rew;// 个人
	/**
	 * Filled from DIC_CODE of the result for request 300; while it is empty the form cannot be
	 * saved.
	 */
	public String rew_code = "";// 处罚种类代码

	/**
	 * Approver ids as returned by ChooseSpPerson; split on commas before being passed back to it,
	 * and its emptiness decides the submit type in initsave().
	 */
	private String Spuserid = "";// 审批人id
	private String MBid = "";// 模板id
	/**
	 * Also read by dialog(): after a save-only press, back leaves without asking; the Handler
	 * resets it to 0 when a save fails.
	 */
	private int from = 0;// 类型 1为保存 2为提交
	private Double money_double;// 单个总金额
	/**
	 * Running total: rebuilt from every row when a row is added or edited, and decreased by one
	 * row's amount when a row is deleted.
	 */
	private Double allcount = 0.00;
	/**
	 * "xx" marks the next result for request 200 as an edit of the row at pos, and "" marks it as
	 * a new row.
	 */
	public static String is = "";// 标志
	private int pos;// 位置
	private Dialog loading;// 加载对话框

	Double all_money;// 列表金额总计
	UserManager manager = UserManager.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.award_my);
		// 设置layout
		MyActivityManager.getInstance().pushOneActivity(this);
		// Shown by from() and dismissed by the Handler once a reply has been handled.
		loading = DialogingStart.createLoadingDialog(Reward_my.this);
		// 返回按钮
		reward_back = (ImageButton) findViewById(R.id.reward_back);
		reward_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog();
			}
		});
		// 未提取单号
		select_no = (Button) findViewById(R.id.select_no);
		select_no.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any result that comes back with data for request 10000 finishes this screen as
				// well.
				Intent intent = new Intent(Reward_my.this, No_from_No.class);
				intent.putExtra("objid", "2040009");
				startActivityForResult(intent, 10000);

			}
		});
		beizhu_ = (TextView) findViewById(R.id.beizhu);
		// 部门
		reward_depart_name = (TextView) findViewById(R.id.reward_depart_name);
		reward_depart_name.setText(manager.getMemoryUser().getOrgname());

		// 姓名
		reward_person_name = (TextView) findViewById(R.id.reward_person_name);
		reward_person_name.setText(manager.getMemoryUser().getUsername());

		// 日期
		reward_data_text = (TextView) findViewById(R.id.reward_data_text);
		// 日期布局控件
		reward_data_ll = (LinearLayout) findViewById(R.id.reward_data_ll);
		reward_data_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picked date ends up as the text of reward_data_text, which the save button
				// reads as rewarddate and requires to be non-empty.
				Time_select.getdate(Reward_my.this, reward_data_text);

			}
		});
		add_person = (TextView) findViewById(R.id.add_person);
		// 选择审批人
		rel_selectper = (RelativeLayout) findViewById(R.id.rel_selectper);
		rel_selectper.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Reward_my.this, ChooseSpPerson.class);
				intent.putExtra("type", "ChooseSP");
				intent.putExtra("mentid", "2040009");

				// With no approver chosen yet, "".split(",") gives a one-element array holding "",
				// so persons.length is 1, not 0.
				String[] persons = Spuserid.split(",");
				Log.i("111", "persons.length------->" + persons.length);
				intent.putExtra("persons", persons);
				startActivityForResult(intent, 1013);
			}
		});
		reward_beizhu_ll = (LinearLayout) findViewById(R.id.reward_beizhu_ll);
		// 备注布局控件
		reward_beizhu_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Reward_my.this, Remarks.class);
				// Passes the current remark so it can be edited; the edited text returns under
				// request code 100.
				intent.putExtra("beizhu", beizhu);
				startActivityForResult(intent, 100);
			}
		});
		// 总金额
		tv_moneyall = (TextView) findViewById(R.id.tv_moneyall);
		// 添加人员布局控件
		reward_addnews_person = (LinearLayout) findViewById(R.id.reward_addnews_person);
		reward_addnews_person.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				is = "";
				Intent intent = new Intent(Reward_my.this,
						Reward_addnewspersonActivity.class);
				startActivityForResult(intent, 200);
			}
		});
		// 声明listview
		lv = (ListView) findViewById(R.id.lv);
		// 绑定
		adapter = new Add_reward_adapter(Reward_my.this, list);
		lv.setAdapter(adapter);
		// listviwe监听事件跳转
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				is = "xx";
				pos = position;
				Intent intent = new Intent(Reward_my.this,
						Reward_addnewspersonActivity.class);
				intent.putExtra("id", list.get(position).getId());
				intent.putExtra("name", list.get(position).getName());
				intent.putExtra("money", list.get(position).getMoney());
				intent.putExtra("beacuse", list.get(position).getBeacuse());
				startActivityForResult(intent, 200);
			}
		});
		// ListView长按监听事件
		lv.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {

				// Builds a full-screen confirm popup; only the success button changes the list.
				inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				popupWindowView = inflater.inflate(
						R.layout.my_dialog_zhao_out, null);
				popupWindow = new PopupWindow(popupWindowView,
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT, true);
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.showAtLocation((View) findViewById(R.id.lv), 0, 0, 0);
				popupWindow.setFocusable(true);
				popupWindow.update();
				TextView content = (TextView) popupWindowView
						.findViewById(R.id.content);
				content.setText("是否删除该条子表?");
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
						// Subtracts the deleted row's amount; for example, a total of 150.5 with a
						// deleted row of "50" gives 100.5, shown as "100.50". A non-numeric amount
						// makes parseDouble throw.
						all_money = 0.0;
						all_money = Double.parseDouble(list.get(position)
								.getMoney());
						// 计算总金额
						allcount = allcount - all_money;

						tv_moneyall.setText(getStringOutE(allcount));
						list.remove(position);
						adapter.notifyDataSetChanged();
						// Blanked because getStringOutE(0) would show ".00"; this also leaves
						// totalamount "" on the next save.
						if (list.size() == 0) {
							tv_moneyall.setText("");
						}
						popupWindow.dismiss();
					}
				});
				return true;
			}
		});

		// 个人
		ll_username_rew = (LinearLayout) findViewById(R.id.ll_username_rew);
		username_rew = (TextView) findViewById(R.id.username_rew);
		// 点击布局跳转控件
		ll_username_rew.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Reward_my.this,
						Guihuanfangshi.class);
				intent.putExtra("in", "rew_pen");
				startActivityForResult(intent, 300);

			}
		});
		repair_sign_save = (Button) findViewById(R.id.repair_sign_save);
		repair_sign_save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Copies the screen state into fields so the worker thread started by from() reads
				// fixed values.
				remark = beizhu;// 备注
				orgid = manager.getMemoryUser().getOrgid();// 部门id
				rewardcause = rew_code;// 招罚原因
				rewarddate = reward_data_text.getText().toString();// 处罚日期
				docid = Docia;// 单据id
				totalamount=tv_moneyall.getText().toString();//总金额
				// 定义json数组对象
				jsonArray = new JSONArray();
				childarray = "";
				// 循环添加json对象
				for (int i = 0; i < list.size(); i++) {
					object = new JSONObject();
					try {
						object.put("linenum", i + 1);// 序号
						object.put("usercode", list.get(i).getId());// 人员编码
						object.put("username", list.get(i).getName());// 人员名称
						object.put("rewardprice", list.get(i).getMoney());// 金额
						object.put("rewardreason", list.get(i).getBeacuse());// 奖惩原因
						// 上述数据添加之json数组对象
						jsonArray.put(object);
						childarray = jsonArray.toString();// 将json数组转化为string
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// The date, the cause code and at least one row are required; the remark and the
				// approver may be empty.
				if (rewardcause.isEmpty() || rewarddate.isEmpty()
						|| childarray.isEmpty()) {
					Toast.makeText(Reward_my.this, "表单未填写完整，请填写后再操作！",
							Toast.LENGTH_LONG).show();
				} else {
					// In this popup the exit button means save only (from = 1) and the success
					// button means save and submit (from = 2); both close the popup after starting
					// the request.
					inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
					popupWindowView = inflater.inflate(
							R.layout.my_dialog_from_save, null);
					popupWindow = new PopupWindow(popupWindowView,
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.FILL_PARENT, true);
					popupWindow.setBackgroundDrawable(new BitmapDrawable());
					popupWindow.showAtLocation(
							(View) findViewById(R.id.repair_sign_save), 0, 0, 0);
					popupWindow.setFocusable(true);
					popupWindow.update();
					Button exit = (Button) popupWindowView
							.findViewById(R.id.exit);
					exit.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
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
	 * Sends the header as one JSON string under the key "json" to Contents.getRewardSubmit off the
	 * UI thread, then passes the raw reply string to the Handler as message 100.
	 */
	private void from() {
		loading.show();
		new Thread() {
			public void run() {

				try {
					String path = Contents.getRewardSubmit;
					ValueInfo valueInfo = new ValueInfo();
					JSONObject jo = new JSONObject();
					jo.put("remark", remark);
					jo.put("orgid", orgid);
					jo.put("rewardcause", rewardcause);
					jo.put("rewarddate", rewarddate);
					jo.put("totalamount", totalamount);
					jo.put("childarray", childarray);
					jo.put("docid", docid);
					valueInfo.addValue("json", jo.toString());
					// The HTTP post runs before the message is built, so the Handler only ever
					// sees a finished reply; an exception is only printed and sends no message.
					handler.sendMessage(handler
							.obtainMessage(100, HttpPostClient.post(path,
									valueInfo)));

				} catch (Exception e) {
					e.printStackTrace();

				}
				super.run();
			}
		}.start();
	}

	// 日期对话框

	@Override
	protected Dialog onCreateDialog(int id) {
		// Both pickers start at the current moment; any other id falls through to the default
		// Activity behaviour.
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

	// 选择日期监听
	DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker datePicker, int years, int months,
				int days) {
			if (down == 0) {
				year_ = new StringBuilder(String.valueOf(years)).toString();
				// DatePicker months count from 0, so months < 9 means the shown month (months + 1)
				// is a single digit; for example, 8 gives "09" and 9 gives "10", and the text
				// comes out as year-MM-dd.
				if (months < 9) {
					month_ = "0"
							+ new StringBuilder(String.valueOf(months + 1))
									.toString();
				} else {
					month_ = new StringBuilder(String.valueOf(months + 1))
							.toString();
				}
				// The day is padded the same way, for example 5 gives "05".
				if (days < 10) {
					day_ = "0" + new StringBuilder(String.valueOf(days))
							.toString();
				} else {
					day_ = new StringBuilder(String.valueOf(days)).toString();
				}
				reward_data_text.setText(new StringBuilder()
						.append(year_).append("-").append(month_).append("-")
						.append(day_));
			}
			System.out.print(new StringBuilder().append(years).append(" ")
					.append(months).append("  ").append(days));
		}
	};
	// 选择时间监听
	TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		// The hour is stored without padding while the minute is padded, for example 9 and 5 give
		// "9" and "05".
		public void onTimeSet(TimePicker timePicker, int hh, int mm) {
			if (down == 0) {
				hour_ = new StringBuilder(String.valueOf(hh)).toString();
				if (mm < 10) {
					minute_ = "0"
							+ new StringBuilder(String.valueOf(mm)).toString();
				} else {
					minute_ = new StringBuilder(String.valueOf(mm)).toString();
				}
			} else {

				hour_ea = new StringBuilder(String.valueOf(hh)).toString();
				if (mm < 10) {
					minute_ea = "0"
							+ new StringBuilder(String.valueOf(mm)).toString();
				} else {
					minute_ea = new StringBuilder(String.valueOf(mm))
							.toString();
				}
			}
			System.out.println(new StringBuilder().append(hh).append("-")
					.append(mm));
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// A result with no data is ignored, and resultCode is never checked, so any returned data
		// is applied.
		if (data != null) {
			// 备注
			if (requestCode == 100) {
				beizhu = data.getExtras().getString("beizhu");
				beizhu_.setText(beizhu);
				// 添加人员
			} else if (requestCode == 200) {
				// Rebuilds the row from the extras sent back by Reward_addnewspersonActivity.
				String id = data.getExtras().getString("id");
				String name = data.getExtras().getString("name");
				String money = data.getExtras().getString("money");
				String beacuse = data.getExtras().getString("beacuse");
				Add_pen_info_con event = new Add_pen_info_con();
				event.setId(id);
				event.setName(name);
				event.setMoney(money);
				event.setBeacuse(beacuse);

				// In edit mode the old row at pos is removed before the new one is appended.
				if ("xx".equals(is)) {
					// 编辑时先移除原条目
					list.remove(pos);
					adapter.notifyDataSetChanged();
				}
				adapter.notifyDataSetChanged();
				list.add(event);// 添加信息
				is = "";
				// The total is recomputed from scratch; for example, rows "100" and "50.5" give
				// 150.5, shown as "150.50".
				allcount = 0.00;
				// 计算总金额
				for (int i = 0; i < list.size(); i++) {
					all_money = Double.parseDouble(list.get(i).getMoney());
					allcount = allcount + all_money;
					tv_moneyall.setText(getStringOutE(allcount));
				}
			} else if (requestCode == 300) {
				// 受罚个人
				username_rew.setText(data.getExtras().getString("DIC_NAME"));
				rew_code = data.getExtras().getString("DIC_CODE");
			} else if (requestCode == 10000) {// 未提取单号返回
				// Returning from the list of unextracted numbers closes this form as well.
				finish();
			} else if (requestCode == 1013) {

				// MBid is later sent as wftid, and Spuserid as dynamicuser, in the approval
				// request.
				add_person.setText(data.getStringExtra("personname"));
				Spuserid = data.getStringExtra("personid");
				MBid = data.getStringExtra("mbid");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Reads the stream to its end in 1024-byte chunks, then closes both streams and returns the
	 * collected bytes.
	 */
	private byte[] read(InputStream input) throws Exception {
		byte[] buff = new byte[1024];
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		while (true) {
			int len = input.read(buff);
			if (len == -1) {
				break;
			}
			baos.write(buff, 0, len);
		}
		baos.close();
		input.close();
		return baos.toByteArray();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through dialog(); false is returned for every key and super is not
		// called.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dialog();
		}
		return false;
	}

	/**
	 * After a save-only press (from == 1) it finishes at once; otherwise it shows a popup where
	 * success finishes the screen and exit only closes the popup.
	 */
	private void dialog() {
		if (from == 1) {
			finish();
		} else {
			inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			popupWindowView = inflater.inflate(R.layout.my_dialog_biaodan,
					null);
			popupWindow = new PopupWindow(popupWindowView,
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT, true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.showAtLocation((View) findViewById(R.id.reward_back), 0, 0, 0);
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

	/**
	 * Created on the UI thread, so replies posted from the worker threads are handled there and
	 * may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 100) {
				String result = (String) msg.obj;
				try {
					JSONObject Jobject = new JSONObject(result);
					// A status of "1" means the document was stored, and data carries its id,
					// which initsave() needs as docid.
					if ("1".equals(Jobject.getString("status"))) {
						Docia = Jobject.getString("data");
						// For a save only, it reopens the unextracted-numbers list and closes this
						// form; for a submit, the loading dialog stays up until message 101
						// arrives.
						if (from == 1) {
							loading.dismiss();
							Toast.makeText(Reward_my.this, "单据已保存成功！",
									Toast.LENGTH_LONG).show();
							Intent intent = new Intent(Reward_my.this,
									No_from_No.class);
							intent.putExtra("objid", "2040009");
							startActivityForResult(intent, 10000);
							finish();

						} else {
							initsave();
						}

					} else {
						// Resetting from makes the back button ask for confirmation again after a
						// failed save.
						from = 0;
						loading.dismiss();
						FromInformatioin_show.information(
								Reward_my.this, Jobject);
					}
				} catch (Exception e) {
					e.printStackTrace();
					from = 0;
					loading.dismiss();
					Toast.makeText(Reward_my.this, "操作失败，请重试！",
							Toast.LENGTH_LONG).show();
				}

			} else if (msg.what == 101) {
				loading.dismiss();
				String result;
				try {
					result = (String) msg.obj;
					Log.i("xxxxxx", result);
					JSONObject Jobject = new JSONObject(result);// 字符串转化为json对象
					if ("1".equals(Jobject.getString("status"))) {
						Toast.makeText(Reward_my.this, "已成功提交",
								Toast.LENGTH_LONG).show();// 提示
						finish();
					} else {
						FromInformatioin_show.information(
								Reward_my.this, Jobject);// 表单提示框
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			super.handleMessage(msg);
		}

		/**
		 * 提交审批
		 */

		private void initsave() {
			// Posts the approval request for the saved document (Docia) on a worker thread and
			// returns the reply as message 101.
			new Thread() {

				@Override
				public void run() {
					// 奖励表单提交审批
					try {
						String path = Contents.getApproveyessub;
						ValueInfo valueInfo = new ValueInfo();
						JSONObject jo = new JSONObject();
						jo.put("mentid", "2040009");// 模块id
						jo.put("docid", Docia);// 单据id
						// 判断提交类型
						if ("".equals(Spuserid)) {
							jo.put("submittype", "2");// 提交类型
							jo.put("returntype", "");// 打回之后类型
						} else {
							jo.put("submittype", "5");
							jo.put("returntype", "0");
						}
						jo.put("wftid", MBid);// 模板id
						jo.put("rejectproc", "");
						jo.put("submitproc", "1");// 第几步
						jo.put("nextuser", "");// 提交人员编码
						jo.put("opinion", "请审批");// 提交意见
						jo.put("audiosize", "0");// 音频大小
						jo.put("audiofile", "");// 音频文件
						jo.put("audioname", "");// 音频名称
						jo.put("dynamicuser", Spuserid);// 动态相关人
						new JSONArray();
						jo.put("arrayfileid", "");// 文件id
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
	 * 将double格式化为两位小数的String，不使用科学计数法
	 * 
	 * @param num
	 *            需要格式化的数值
	 * @return 格式化后的字符串
	 */
	private static String getStringOutE(double num) {
		// "#.00" always gives two decimals with no grouping and no exponent, for example 1234.5
		// gives "1234.50"; the integer part may be empty, so 0 gives ".00" and 0.5 gives ".50".
		DecimalFormat df = new DecimalFormat("#.00");
		String result = df.format(num);
		return result;
	};

}
