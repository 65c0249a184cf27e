/*
 * Shows the attendance and salary home screen: a month calendar, with tiles that open the
 * attendance, work-time, salary and leave screens. On creation it posts two requests, one for the
 * current month's attendance marks and one for the activity calendar. Their replies fill the
 * static checkList, calendarList and GregorianUtil.GRE_FESTVIAL. The reply handlers redraw the
 * calendar by clicking the static today label mTodayTextView, so whichever screen last set that
 * label gets the refresh. onResume and onDestroy keep that shared label pointing at a live view.
 */
package com.ralsaro.main_fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.alltools.PublicUtils;
import com.briterex.location.AddAttendanceActivity;
import com.briterex.location.MyAttendanceActivity;
import com.easier.util.GregorianUtil;
import com.easier.util.NumberHelper;
import com.dorremex.utils.MyActivityManager;
import com.ralsaro.work_time_check.WorkTimeCheck;
import com.ralsaro.yytsalaryv3.R;
import com.melsario.myactivity.MyActive;
import com.lanrobex.AddNewTaskActivity;
import com.lanrobex.Leave_my;
import com.lanrobex.MySalaryListActivity;
import com.system.seeting.PublishPromotionActivity;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.manager.user.UserManager;
import com.calrovel.xxx.webapp.openapi.OpenApi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalaryActivityTo extends Activity implements
		View.OnClickListener {

	private static final String MESSAGE = "msg";

	private RelativeLayout rel_back;
	private ImageButton back_leave;
	private UserManager mUserManager;
	/**
	 * Both formatters are static and so are shared by every instance: format parses reply dates,
	 * and format1 builds the month sent in the attendance request.
	 */
	static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	static SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM");
	SimpleDateFormat format2 = new SimpleDateFormat("MM-dd");
	String onMonth = "";
	private Context mContext = null;

	/**
	 * Replaced with a new empty list at the start of each getCheckInList call, so readers see it
	 * empty until a successful reply fills it.
	 */
	public static List<CheckInDateList> checkList;
	private ImageView add_activity;

	private RelativeLayout mCalendarMainLayout;
	private LinearLayout ll_my_check, ll_work_check, ll_out_check,
			ll_over_check, ll_work_time_check, ll_salary_form, ll_leave_form;

	private CalendarMonthView calendar;
	private Button iv_Publish_yq;
	private static OpenApi openApi = new OpenApi();
	/**
	 * The size of calendarList when it was last checked; onResume compares it with the current
	 * size to decide whether a redraw is needed.
	 */
	private int kaoqingListSize;
	/**
	 * Shared with other screens through the static field; each successful activity reply clears it
	 * and fills it again.
	 */
	public static List<MyActive> calendarList = new ArrayList<MyActive>();
	/**
	 * 刷新考勤列表
	 */
	private Handler handler = new Handler() {
		// Message 101 comes from onResume; the click redraws the calendar, then the size is stored
		// again so the same change is not redrawn twice.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mTodayTextView != null) {
				mTodayTextView.performClick();
				kaoqingListSize = calendarList.size();
			}

		};
	};

	/** The today label of the calendar on screen; SalaryFragment (the tab form) sets its own. */
	static TextView mTodayTextView;
	/**
	 * 加载考勤日期列表
	 */
	static void getCheckInList() {
		// The list is reset before the request goes out, so a failed request (onFailure does
		// nothing) leaves it empty while GRE_FESTVIAL keeps its earlier marks.
		checkList = new ArrayList<CheckInDateList>();
		final RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		try {
			// Asks only for the month of the device's current date, sent as year-month.
			jsonObject.put("date", format1.format(new Date()));
			jsonObject.put("type", "0");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		params.put("json", jsonObject.toString());
		openApi.post("/PattendanceAction/getAttdDateList", params,
				new Wo2bResHandler<String>() {

					@Override
					public void onFailure(int code, String msg, Throwable throwable) {
					}

					@Override
					public void onSuccess(int code, String result) {
						Log.i("xxx", "--------------getCheckInList" + result);
						// The marks of this reply replace those of an earlier one (another user's too).
						GregorianUtil.GRE_FESTVIAL = new CheckInDateList[12][31];
						try {

							// Expects the reply to be a JSON array of objects; a missing key
							// throws, and the catch below stops parsing, keeping the entries
							// already added.
							JSONArray jsonArray = new JSONArray(result);

							for (int i = 0; i < jsonArray.length(); i++) {

								JSONObject jsonObject = jsonArray
										.getJSONObject(i);

								CheckInDateList checkInDateList = new CheckInDateList();

								checkInDateList
										.setDate(jsonObject.getString("date"));
								checkInDateList.setStateName(jsonObject
										.getString("statename"));
								checkInDateList.setEditable(jsonObject
										.getString("editable"));
								checkInDateList.setTextColor(jsonObject
										.getString("textColor"));
								checkInDateList
										.setUrl(jsonObject.getString("url"));
								checkInDateList.setTitle(jsonObject
										.getString("title"));
								checkList.add(checkInDateList);
							}

							// Indexes each entry by zero-based month and zero-based day: a date in
							// month index 2 on day 15 goes to GRE_FESTVIAL[2][14]. Two entries for
							// the same day leave the later one, and a parse failure stops the
							// loop.
							for (int i = 0; i < checkList.size(); i++) {

								Date date = format.parse(checkList.get(i)
										.getDate());
								Log.i("xxxx",
										"---date.getMonth()----"
												+ date.getMonth() + "///"
												+ date.getDate());
								GregorianUtil.GRE_FESTVIAL[date.getMonth()][date
										.getDate() - 1] = checkList.get(i);
							}
							// The calendar on screen was drawn before the marks came: redraw it.
							if (mTodayTextView != null) {
								mTodayTextView.performClick();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

				});

	}

	/**
	 * 加载活动列表
	 */
	public static void getActiveList() {
		RequestParams params = new RequestParams();
		// Sends an empty json parameter; the server picks the entries.
		params.put("json", "");
		openApi.post("/PformAction/getActivityCalendarList", params,
				new Wo2bResHandler<String>() {

					@Override
					public void onFailure(int code, String msg, Throwable throwable) {

					}

					@Override
					public void onSuccess(int code, String result) {
						Log.i("xxx", "--------------getActiveList" + result);
						// Cleared only when a reply arrives, so on failure the previous list stays
						// in place.
						calendarList.clear();
						try {
							// A JSONException on any entry ends the loop, so the list holds just
							// the entries parsed before it.
							JSONArray array2 = new JSONArray(result);
							for (int i = 0; i < array2.length(); i++) {
								JSONObject object = array2.getJSONObject(i);
								MyActive actives = new MyActive();

								actives.setDocid(object.getString("docid"));
								actives.setTopic(object.getString("topic"));
								JSONArray invitedname = object
										.getJSONArray("invitedname");
								List<String> invitednames = new ArrayList<String>();

								for (int j = 0; j < invitedname.length(); j++) {
									JSONObject objec = invitedname
											.getJSONObject(j);
									invitednames.add(objec
											.getString("username"));
								}
								actives.setInvitedname(invitednames);

								JSONArray image = object.getJSONArray("image");
								List<String> images = new ArrayList<String>();
								for (int j = 0; j < image.length(); j++) {
									images.add(image.getString(j));
								}
								actives.setImage(images);
								JSONArray yimage = object.getJSONArray("yimage");
								List<String> yimages = new ArrayList<String>();
								for (int j = 0; j < yimage.length(); j++) {
									yimages.add(yimage.getString(j));
								}
								actives.setYimage(yimages);
								actives.setIsrepeat(object.getString("isrepeat"));
								actives.setIsrepeatname(object.getString("isrepeatname"));
								actives.setPlace(object.getString("place"));
								actives.setRemark(object.getString("remark"));
								actives.setStartdate(object.getString("starttime"));
								actives.setEnddate(object.getString("endtime"));
								// Topic is set a second time from the same key, so it ends with
								// the same value.
								actives.setTopic(object.getString("topic"));
								actives.setUsername(object.getString("username"));
								actives.setCreateuser(object.getString("createuser"));
								actives.setWarn(object.getString("warn"));
								actives.setWarnname(object.getString("warnname"));
								actives.setIsprivate(object.getString("isprivate"));
								actives.setIsprivatename(object.getString("isprivatename"));
								calendarList.add(actives);
								// Each parsed entry clicks the today label, which rebuilds the
								// whole calendar view (when a calendar was shown at all).
								if (mTodayTextView != null) {
									mTodayTextView.performClick();
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); // 將此 callback 方法傳送至父類別
		setContentView(R.layout.salary_layout); // 載入 layout
		mContext = this;
		mUserManager = UserManager.getInstance();
		// Both requests run asynchronously, so their replies arrive after this method has
		// returned; the redraw on reply is what shows their data.
		getCheckInList();
		getActiveList();
		// Taken before the replies arrive, so if the activity list later changes size, the next
		// onResume sends message 101.
		kaoqingListSize = calendarList.size();
		// initView must come before the calendar lines below, because it creates calendar and sets
		// mTodayTextView.
		initView();
		// Calendar.MONTH is zero-based, so one is added before the month is joined to the year.
		onMonth = calendar.calStartDate.get(Calendar.YEAR) + "-"
				+ NumberHelper.LeftPad_Tow_Zero(calendar.calStartDate.get(Calendar.MONTH) + 1);
		calendar.updateStartDateForMonth();
		calendar.generateContetView(mCalendarMainLayout);
		rel_back = (RelativeLayout) findViewById(R.id.rel_back);
		back_leave = (ImageButton) findViewById(R.id.back_leave);
		back_leave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// For this user type the back bar is shown and the publish/exit button is hidden;
		// iv_Publish_yq is already bound by initView.
		if ("98".equals(mUserManager.getMemoryUser().getOdbctype())) {
			rel_back.setVisibility(View.VISIBLE);
			iv_Publish_yq.setVisibility(View.GONE);
		}
	}

	private void initView() {

		// Overwrites the static label, so the reply handlers now redraw this activity's calendar.
		mTodayTextView = (TextView) findViewById(R.id.tv_today);
		mCalendarMainLayout = (RelativeLayout) findViewById(R.id.calendar_main);
		calendar = new CalendarMonthView(this, mCalendarMainLayout, mTodayTextView);
		mTodayTextView.setOnClickListener(calendar.onTodayClickListener);

		iv_Publish_yq = (Button) findViewById(R.id.iv_Publish_yq);
		// The same flag decides the action in onClick, so the label and the behaviour stay
		// matched.
		if (PublicUtils.userType) {
			iv_Publish_yq.setText("邀请");
		} else {
			iv_Publish_yq.setText("退出");
		}
		iv_Publish_yq.setOnClickListener(this);
		ll_my_check = (LinearLayout) findViewById(R.id.ll_my_check);
		ll_my_check.setOnClickListener(this);
		ll_work_check = (LinearLayout) findViewById(R.id.ll_work_check);
		ll_work_check.setOnClickListener(this);
		ll_out_check = (LinearLayout) findViewById(R.id.ll_out_check);
		ll_out_check.setOnClickListener(this);
		ll_over_check = (LinearLayout) findViewById(R.id.ll_over_check);
		ll_over_check.setOnClickListener(this);
		ll_work_time_check = (LinearLayout) findViewById(R.id.ll_work_time_check);
		ll_work_time_check.setOnClickListener(this);
		ll_salary_form = (LinearLayout) findViewById(R.id.ll_salary_form);
		ll_salary_form.setOnClickListener(this);
		ll_leave_form = (LinearLayout) findViewById(R.id.ll_leave_form);
		ll_leave_form.setOnClickListener(this);

		add_activity = (ImageView) findViewById(R.id.iv_application_add);
		add_activity.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Built in advance but used only by the three attendance cases, which open the same screen
		// with different workType values.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_Publish_yq:
			if (PublicUtils.userType) {
				// The promotion screen opens with showAll set to false.
				startActivity(new Intent(this, PublishPromotionActivity.class).putExtra("showAll", false));
			} else {
				// Clears the login flag, logs out, then finishes the tracked activities before
				// MainActivity starts, so the back stack does not return to this screen.
				if(mUserManager.isLogin()){
					mUserManager.setLogin(false);
				}
				 mUserManager.logout();
				 MyActivityManager.getInstance().finishAllActivity();
				 Intent mainIntent = new Intent();
				 mainIntent.setClass(this, com.ralsaro.yytsalaryv3.MainActivity.class);
				 startActivity(mainIntent);
			}
			
			break;
		case R.id.iv_application_add:
			startActivity(new Intent(this, AddNewTaskActivity.class));
			break;
		case R.id.ll_my_check:
			startActivity(new Intent(this, MyAttendanceActivity.class));
			break;
		case R.id.ll_work_time_check:
			startActivity(new Intent(this, WorkTimeCheck.class));
			break;

		case R.id.ll_salary_form:
			startActivity(new Intent(this, MySalaryListActivity.class));
			break;

		case R.id.ll_leave_form:
			startActivity(new Intent(this, Leave_my.class));
			break;

		case R.id.ll_work_check:
			intent.putExtra("workType", 1);
			intent.setClass(this, AddAttendanceActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_out_check:
			intent.putExtra("workType", 0);
			intent.setClass(this, AddAttendanceActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_over_check:
			intent.putExtra("workType", 2);
			intent.setClass(this, AddAttendanceActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	
	@Override
	public void onResume() {
		super.onResume();
		// Binds the shared label to this activity again, because another screen may have replaced
		// it while this one was hidden.
		mTodayTextView = (TextView) findViewById(R.id.tv_today);
		// Redraws only when the number of activities has changed since the last check; a change in
		// content at the same size is not detected here.
		if (kaoqingListSize != calendarList.size()) {
			handler.sendEmptyMessage(101);
		}
	}

	@Override
	protected void onDestroy() {
		// Drops any pending redraw message so it cannot click a label after the activity is gone.
		handler.removeCallbacksAndMessages(null);
		// Clears the static label only if it is still this activity's view, so a label set by
		// another screen is left alone.
		if (mTodayTextView == findViewById(R.id.tv_today)) {
			mTodayTextView = null;
		}
		super.onDestroy();
	}
}
