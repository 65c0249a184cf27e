/*
 * Shows the details of one activity passed in the launching intent, and lets the user copy it into
 * the device calendar or delete it on the server. onCreate reads the activity and an index from
 * the intent, binds the views in initView, then fills them in viewSetDate. The info button opens a
 * choice popup whose three buttons route back to onClick. Deletion goes through a confirmation
 * popup to deleteActive, which posts the docid. On success it prunes the shared
 * SalaryFragment.calendarList, cancels the alarm, and returns the index to the caller with result
 * code 101.
 */
package com.melsario.myactivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Reminders;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.app.alltools.PublicUtils;
import com.dorremex.utils.MyActivityManager;
import com.allavio.alarmclocks.Alarms;
import com.ralsaro.addressbook.SortModel;
import com.ralsaro.loadingStart.DialogingStart;
import com.ralsaro.main_fragment.MainActivity;
import com.ralsaro.main_fragment.SalaryFragment;
import com.ralsaro.yytsalaryv3.R;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.openapi.OpenApi;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class MyActiveContentActivity extends Activity implements
		OnClickListener {

	private ImageButton back;
	private TextView tv_title_item, tv_addr_item, tv_info_item, tv_start_time,
			tv_end_time, tv_notify, tv_repeat, tv_creat_user, tv_number;
	private ToggleButton tb_open_private;
	/**
	 * popupWindow is created by getChosePop, and the button1-3 cases in onClick dismiss it, so
	 * those cases depend on that popup having been shown first.
	 */
	private PopupWindow popupWindow, popupWindow1;
	private View popupWindowView, popupWindowView1;
	private LayoutInflater inflater, inflater1;
	private Button button1, button2, button3;
	private ImageButton iv_info;
	private GridView gv_addphoto;
	private LinearLayout ll_addphoto;

	private MyContentGridAdpter adapter_photo;
	private MyActive active;
	private OpenApi openApi = new OpenApi();
	/**
	 * Created once in onCreate and shown only while the delete request is in flight; both server
	 * callbacks dismiss it.
	 */
	private Dialog loading;
	/**
	 * Copied from the "index" extra, or -2 when the extra is absent, and handed back unchanged in
	 * the result intent after a successful delete.
	 */
	private int index;
	/**
	 * Parses the start and end strings in "yyyy-MM-dd HH:mm" form, in the default time zone, into
	 * the millisecond times the calendar event needs.
	 */
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_activity_content);
		MyActivityManager.getInstance().pushOneActivity(this);
		// Must be present, since viewSetDate and the click handlers dereference active without a
		// null check.
		active = (MyActive) getIntent().getSerializableExtra("active");

		// 删除等待框
		loading = DialogingStart.createLoadingDialog(
				MyActiveContentActivity.this, "删除中...");
		index = getIntent().getIntExtra("index", -2);
		initView();
		viewSetDate();
	}

	private void initView() {
		back = (ImageButton) findViewById(R.id.ib_back);
		back.setOnClickListener(this);
		iv_info = (ImageButton) findViewById(R.id.iv_info);
		iv_info.setOnClickListener(this);
		tv_title_item = (TextView) findViewById(R.id.tv_title_item);
		tv_addr_item = (TextView) findViewById(R.id.tv_addr_item);
		tv_info_item = (TextView) findViewById(R.id.tv_info_item);
		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		tv_notify = (TextView) findViewById(R.id.tv_notify);
		tv_repeat = (TextView) findViewById(R.id.tv_repeat);
		tv_creat_user = (TextView) findViewById(R.id.tv_creat_user);
		tv_number = (TextView) findViewById(R.id.tv_number);
		tb_open_private = (ToggleButton) findViewById(R.id.tb_open_private);
		// The toggle only displays the private flag; making it unclickable keeps the user from
		// changing it on this screen.
		tb_open_private.setClickable(false);
		gv_addphoto = (GridView) findViewById(R.id.gv_addphoto);
		ll_addphoto = (LinearLayout) findViewById(R.id.ll_addphoto);
	}

	private void viewSetDate() {
		tv_title_item.setText(active.getTopic());
		tv_addr_item.setText(active.getPlace());
		tv_info_item.setText(active.getRemark());
		tv_start_time.setText(active.getStartdate());
		tv_end_time.setText(active.getEnddate());
		tv_notify.setText(active.getWarnname());
		tv_repeat.setText(active.getIsrepeatname());

		// 设置创建人
		if (MainActivity.list_all != null) {
			// There is no break, so when several contacts share the id the last match wins; if
			// none match, the field keeps the text it had from the layout.
			for (SortModel s : MainActivity.list_all) {
				if (active.getCreateuser().equals(s.getUserid())) {
					tv_creat_user.setText(s.getName());
				}
			}
		} else {
			tv_creat_user.setText(active.getCreateuser());
		}

		// Invitee names are first joined with commas by getPersonName, and the joined string is
		// then passed through PublicUtils.ToDBC.
		tv_number.setText(PublicUtils.ToDBC(getPersonName(active.getInvitedname())));
		Log.e("111", "Isprivate-------->" + active.getIsprivate());
		// Only the exact string "1" turns the toggle on; any other value clears it.
		if (active.getIsprivate().equals("1")) {
			tb_open_private.setChecked(true);
		} else {
			tb_open_private.setChecked(false);
		}

		// The photo section is hidden when getYimage() is empty, while the grid itself is filled
		// from getImage().
		if (active.getYimage().size() == 0) {
			ll_addphoto.setVisibility(View.GONE);
		}

		// 网络加载图片
		adapter_photo = new MyContentGridAdpter(MyActiveContentActivity.this,
				active.getImage());
		gv_addphoto.setAdapter(adapter_photo);
	}

	/**
	 * Joins the names with commas, skipping entries that are empty while nothing has been
	 * collected yet: ["A","B","C"] gives "A,B,C", ["","B"] gives "B", ["A","","C"] gives "A,,C",
	 * and an empty list gives "".
	 */
	private String getPersonName(List<String> array) {
		String name = "";
		for (int i = 0; i < array.size(); i++) {
			if ("".equals(name)) {
				name = array.get(i);
			} else {
				name = new StringBuilder(name).append(",").append(array.get(i))
						.toString();
			}
		}
		return name;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.iv_info:
			getChosePop();
			break;
		case R.id.button1:
			popupWindow.dismiss();
			// 添加系统日历事件
			String calanderURL;
			String calanderEventURL;
			// Build.VERSION.SDK is the API level as a string; level 8 and above use the
			// com.android.calendar authority, older levels the bare calendar authority.
			if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
				calanderURL = "content://com.android.calendar/calendars";
				calanderEventURL = "content://com.android.calendar/events";
			} else {
				calanderURL = "content://calendar/calendars";
				calanderEventURL = "content://calendar/events";
			}
			// 获取第一个日历账户的id
			String calId = "";
			Cursor userCursor = getContentResolver().query(
					Uri.parse(calanderURL), null, null, null, null);
			if (userCursor != null && userCursor.getCount() > 0) {
				// Only the first calendar row returned is used, whichever account it belongs to.
				userCursor.moveToFirst();
				calId = userCursor.getString(userCursor
						.getColumnIndex(CalendarContract.Calendars._ID));
			}
			if (userCursor != null) {
				userCursor.close();
			}

			ContentValues event = new ContentValues();
			event.put("title", active.getTopic());
			event.put("description", active.getRemark());
			event.put("calendar_id", calId);
			try {
				// Each date string is parsed to epoch milliseconds. A ParseException here skips
				// both inserts and shows no toast, only the stack trace.
				event.put("dtstart", format.parse(active.getStartdate())
						.getTime());
				event.put("dtend", format.parse(active.getEnddate())
						.getTime());
				event.put("hasAlarm", 2);
				event.put("eventTimezone", TimeZone.getDefault().getID()
						.toString());
				Uri eventUri = getContentResolver().insert(Uri.parse(calanderEventURL),
						event);

				// The reminder's EVENT_ID is the id of the event inserted above. A failed insert is
				// handled by the general catch below.
				long id = Long.parseLong(eventUri.getLastPathSegment());
				ContentValues values = new ContentValues();
				values.put(Reminders.EVENT_ID, id);
				// 提醒时间
				if (active.getWarn().equals("0")) {
					values.put(Reminders.MINUTES, 0);
				} else if (active.getWarn().equals("1")) {
					values.put(Reminders.MINUTES, 1);
				} else if (active.getWarn().equals("2")) {
					values.put(Reminders.MINUTES, 5);
				} else if (active.getWarn().equals("3")) {
					values.put(Reminders.MINUTES, 15);
				} else if (active.getWarn().equals("4")) {
					values.put(Reminders.MINUTES, 30);
				} else if (active.getWarn().equals("5")) {
					values.put(Reminders.MINUTES, 60);
				} else if (active.getWarn().equals("6")) {
					values.put(Reminders.MINUTES, 1440);
				} else if (active.getWarn().equals("7")) {
					values.put(Reminders.MINUTES, 2880);
				} else if (active.getWarn().equals("8")) {
					values.put(Reminders.MINUTES, 4320);
				}
				values.put(Reminders.EVENT_ID, id);
				values.put(Reminders.METHOD, Reminders.METHOD_ALERT);
				ContentResolver cr1 = getContentResolver();
				// The reminder is inserted after the event so that the event id exists. The
				// success toast appears only if both inserts return without throwing.
				cr1.insert(Reminders.CONTENT_URI, values);

				Toast.makeText(MyActiveContentActivity.this, "添加系统日历成功",
						Toast.LENGTH_SHORT).show();
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (Exception e) {
				Toast.makeText(MyActiveContentActivity.this, "添加系统日历失败",
						Toast.LENGTH_SHORT).show();
				e.printStackTrace();

			}
			break;
		// Deletion is not performed here; it waits for the user to confirm in deletePop.
		case R.id.button2:
			popupWindow.dismiss();
			deletePop();
			break;
		case R.id.button3:
			popupWindow.dismiss();
			break;

		default:
			break;
		}
	}

	/**
	 * 请选择
	 */
	private void getChosePop() {
		// Builds a new full-screen popup on every tap and stores it in popupWindow, replacing the
		// previous reference.
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		popupWindowView = inflater.inflate(R.layout.active_chose_pop, null);
		popupWindow = new PopupWindow(popupWindowView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);

		// 设置背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 显示弹窗
		popupWindow.showAtLocation((View) findViewById(R.id.iv_info), Gravity.NO_GRAVITY,
				0, 0);
		// 设置获得焦点
		popupWindow.setFocusable(true);
		popupWindow.update();

		// These buttons exist only in the popup layout, so they are looked up from popupWindowView
		// and share this activity's onClick.
		button1 = (Button) popupWindowView.findViewById(R.id.button1);// 添加到系统日历
		button2 = (Button) popupWindowView.findViewById(R.id.button2);// 删除活动
		button3 = (Button) popupWindowView.findViewById(R.id.button3);// 取消

		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
	}

	/**
	 * 删除活动的确认框
	 */
	private void deletePop() {
		// Uses the same full-screen popup pattern as getChosePop, with the exit_application layout
		// and its prompt text replaced by the delete question.
		inflater1 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		popupWindowView1 = inflater1.inflate(R.layout.exit_application, null);
		popupWindow1 = new PopupWindow(popupWindowView1, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);

		// 设置背景
		popupWindow1.setBackgroundDrawable(new BitmapDrawable());
		// 显示弹窗
		popupWindow1.showAtLocation((View) findViewById(R.id.iv_info), Gravity.NO_GRAVITY,
				0, 0);
		// 设置获得焦点
		popupWindow1.setFocusable(true);
		popupWindow1.update();

		TextView tv_type = (TextView) popupWindowView1
				.findViewById(R.id.tv_type);
		tv_type.setText("是否确认删除本条活动？");
		Button exit = (Button) popupWindowView1.findViewById(R.id.exit);
		exit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow1.dismiss();
			}
		});
		// 确定按钮
		Button success = (Button) popupWindowView1.findViewById(R.id.success);
		// The confirmation popup is closed before the request starts, so only the loading dialog
		// stays on screen.
		success.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow1.dismiss();

				deleteActive();
			}
		});
	}

	/**
	 * 删除活动
	 */
	private void deleteActive() {
		// 弹框加载框
		loading.show();

		// The server receives one "json" parameter holding {"docid": ...}. On a JSONException the
		// parameter is left out, and the post still goes out.
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("docid", active.getDocid());

			params.put("json", jsonObject.toString());

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		openApi.post("/PformAction/deleteActivity", params,
				new Wo2bResHandler<String>() {
					@Override
					public void onFailure(int statusCode, String responseBody,
							Throwable error) {
						// The isShowing check skips the dismiss when the loading dialog is no
						// longer showing.
						if (loading.isShowing()) {
							loading.dismiss();
						}
						Toast.makeText(MyActiveContentActivity.this, "删除失败，请重试",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(int statusCode, String response) {
						if (loading.isShowing()) {
							loading.dismiss();
						}
						Log.i("xxx", statusCode + "");

						// Removes every entry with the same docid from the shared static list; i--
						// re-checks the same index after remove shifts later entries left, so
						// adjacent duplicates are not skipped.
						for (int i = 0; i < SalaryFragment.calendarList.size(); i++) {
							if (active.getDocid().equals(
									SalaryFragment.calendarList.get(i).getDocid())) {
								SalaryFragment.calendarList.remove(i);
								i--;
							}
						}
						// The alarm is keyed by the docid as an int, so the docid must parse as a
						// decimal integer at this point.
						Alarms.deleteAlarm(MyActiveContentActivity.this,
								Integer.parseInt(active.getDocid()));

						// The caller receives result code 101 and the index it passed in.
						Intent intent = new Intent();
						intent.putExtra("index", index);
						MyActiveContentActivity.this.setResult(101, intent);
						MyActiveContentActivity.this.finish();
					}
				});
	}
}
