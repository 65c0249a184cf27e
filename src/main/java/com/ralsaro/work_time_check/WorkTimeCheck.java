/*
 * Shows an attendance calendar one month at a time, with monthly totals, and sends taps on its
 * summary rows to list or form screens. onCreate parses a lower-bound date from
 * PublicUtils.indudate, requests the current month's records and builds a ViewFlipper from the
 * shared calStartDate. The flipper holds grids for the previous, current and next month. Swipes or
 * month buttons flip the view, move calStartDate by one month, reset the totals and, when the
 * month lies inside the allowed window, request that month's data; the grids are rebuilt when the
 * flip animation ends. Server results fill GregorianUtil.GRE_FESTVIAL1 and the summary TextViews,
 * after which the grids are refreshed or the whole view is regenerated.
 */
package com.ralsaro.work_time_check;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.app.alltools.PublicUtils;
import com.easier.util.CalendarUtil;
import com.easier.util.GregorianUtil;
import com.easier.util.NumberHelper;
import com.dorremex.utils.MyActivityManager;
import com.allavio.calendar.adapter.CalendarGridView;
import com.allavio.calendar.adapter.CalendarGridViewAdapter;
import com.ralsaro.loadingStart.DialogingStart;
import com.ralsaro.yytsalaryv3.R;
import com.lanrobex.Leave_from;
import com.lanrobex.Leave_my;
import com.lanrobex.Work_overtime;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.manager.user.UserManager;
import com.calrovel.xxx.webapp.openapi.OpenApi;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the touch listener for all three grids, passing touches on to the gesture
 * detector. It is also the click listener for back, the btn_buqian button and the summary rows.
 */
public class WorkTimeCheck extends Activity implements View.OnTouchListener,View.OnClickListener{
	private TextView mTodayTextView;
	private RelativeLayout mCalendarMainLayout;
	/**
	 * Given to the flipper and to every grid; generateContetView also uses it as the anchor for
	 * the BELOW rule of the divider row.
	 */
	private static final int CAL_LAYOUT_ID = 55;
	/**
	 * Fling thresholds for GestureListener.onFling, in pixels and pixels per second. Horizontal
	 * travel above SWIPE_MIN_DISTANCE at a speed above SWIPE_THRESHOLD_VELOCITY flips the month;
	 * vertical drift above SWIPE_MAX_OFF_PATH cancels the fling.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	private TextView tv_true_work_time,tv_out_work_time,tv_leave_work_time;
	private TextView tv_work_time,tv_leave_time,tv_late_time,tv_kuanggong_time,tv_zaotui_time,tv_over_work_time,tv_out_time,tv_chuchai_time;
	/**
	 * format1 has month precision and is used to compare the shown month with the window bounds;
	 * format has day precision and parses attendance dates from the server.
	 */
	SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM");
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	private View ll_true_time,ll_out_time;
	/**
	 * Replaced by a new list on each request and filled by the success callbacks.
	 */
	private List<WorkCheckDate> checkList;
	private WorkCheckDate wordDate;

	private Animation slideLeftIn;
	private Animation slideLeftOut;
	private Animation slideRightIn;
	private Animation slideRightOut;
	private ViewFlipper viewFlipper;

	private CalendarGridViewAdapter firstGridAdapter;
	private CalendarGridViewAdapter currentGridAdapter;
	private CalendarGridViewAdapter lastGridAdapter;

	private GridView firstGridView;
	private GridView currentGridView;
	private GridView lastGridView;
	private TextView tv_jiqj,tv_jijiaban,tv_jiwaichu,tv_jichuchai;
	private RelativeLayout rl_leave_add,rl_out_leave_add,rl_leave_company_add;
	private ImageView iv_add1,iv_add2,iv_add3,iv_add4;
	private LinearLayout ll1,ll2,ll3,ll4;
	private Button btn_buqian;

	private ImageView back;
	private OpenApi openApi = new OpenApi();
	private  Dialog loading;
	/**
	 * Parsed from PublicUtils.indudate in onCreate; its month sets the lower bound of the window
	 * in which changing the month triggers a reload.
	 */
	private Calendar indudate;
	GestureDetector mGesture = null;
	private Context mContext = null;
	/**
	 * Shared by all navigation code: month buttons and swipes set it to day 1 of the new month,
	 * and CreateGirdView derives all three grids and the header from it.
	 */
	private Calendar calStartDate = Calendar.getInstance();// 当前显示的日历
	private Calendar calSelected = Calendar.getInstance(); // 选择的日历
	private Calendar calToday = Calendar.getInstance(); // 今日
	/**
	 * Zero-based like Calendar.MONTH. Month stepping works on these two fields rather than on
	 * calStartDate, because updateStartDateForMonth can leave calStartDate in the last week of the
	 * previous month.
	 */
	private int mMonthViewCurrentMonth = 0; // 当前视图月
	private int mMonthViewCurrentYear = 0; // 当前视图年
	private int iFirstDayOfWeek = Calendar.MONDAY;
	/**
	 * The month requested in onCreate. A response for exactly this month regenerates the whole
	 * view instead of only refreshing the adapters.
	 */
	String onMonth = "";

	/**
	 * Jumps back to today: resets both calendars, realigns the month fields and rebuilds the
	 * flipper from scratch. The success callbacks also trigger this through performClick.
	 */
	private View.OnClickListener onTodayClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			calStartDate = Calendar.getInstance();
			calSelected = Calendar.getInstance();
			updateStartDateForMonth();
			mCalendarMainLayout.removeAllViews();
			generateContetView(mCalendarMainLayout);
		}
	};
	/**
	 * Passing every grid touch to mGesture lets flings and taps on the grids reach
	 * GestureListener; mGesture is created at the end of onCreate.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGesture.onTouchEvent(event);
	}

	/**
	 * The animation starts before setPrevViewItem changes calStartDate. The grids themselves are
	 * rebuilt only when the animation ends, through animationListener.
	 */
	private View.OnClickListener onPreMonthClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			viewFlipper.setInAnimation(slideRightIn);
			viewFlipper.setOutAnimation(slideRightOut);
			viewFlipper.showPrevious();// 动画
			setPrevViewItem();
		}
	};

	private View.OnClickListener onNextMonthClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			viewFlipper.setInAnimation(slideLeftIn);
			viewFlipper.setOutAnimation(slideLeftOut);
			viewFlipper.showNext();// 动画
			setNextViewItem();
		}
	};

	/**
	 * Both the in and the out animation of each flip carry this listener, so CreateGirdView runs
	 * as each one ends and rebuilds the three grids around the already updated calStartDate.
	 */
	Animation.AnimationListener animationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {}
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		@Override
		public void onAnimationEnd(Animation animation) {
			CreateGirdView();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.work_time_check);
		MyActivityManager.getInstance().pushOneActivity(this);
		mContext = this;
		// An empty PublicUtils.indudate falls back to a fixed date. If parsing fails, the
		// exception is ignored and indudate keeps the current time from Calendar.getInstance.
		try {
			indudate = Calendar.getInstance();
			Log.i("xxx","indudate---------->"+PublicUtils.indudate);
			if(PublicUtils.indudate.equals("")){
				indudate.setTime(format.parse("2015-01-01"));
			}else{
				indudate.setTime(format.parse(PublicUtils.indudate));
			}
		} catch (ParseException e) {
		}
		// Created before any request because getCheckInList shows it at once. initView must also
		// run before the request, since the request's callbacks write to those views.
		loading = DialogingStart.createLoadingDialog(mContext);
		initView();

		getCheckInList(calStartDate.get(Calendar.YEAR) + "-" + NumberHelper.LeftPad_Tow_Zero(calStartDate.get(Calendar.MONTH)+1));
		onMonth = calStartDate.get(Calendar.YEAR) + "-" + NumberHelper.LeftPad_Tow_Zero(calStartDate.get(Calendar.MONTH)+1);
		// Aligns calStartDate to the month start and records the shown month and year. This
		// happens before generateContetView builds the grids and the adapters that the success
		// callback refreshes.
		updateStartDateForMonth();

		generateContetView(mCalendarMainLayout);

		slideLeftIn = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
		slideLeftOut = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);
		slideRightIn = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
		slideRightOut = AnimationUtils.loadAnimation(this, R.anim.slide_right_out);

		slideLeftIn.setAnimationListener(animationListener);
		slideLeftOut.setAnimationListener(animationListener);
		slideRightIn.setAnimationListener(animationListener);
		slideRightOut.setAnimationListener(animationListener);
		// Created last; onTouch passes every grid touch to it.
		mGesture = new GestureDetector(this, new GestureListener());
	}

	/**
	 * Looks up all views. Back, the two time rows, the three add rows and btn_buqian get this
	 * activity as click listener; the today header gets onTodayClickListener.
	 */
	private void initView(){
		mTodayTextView = (TextView)findViewById(R.id.tv_today);
		mCalendarMainLayout = (RelativeLayout)findViewById(R.id.calendar_main);
		tv_true_work_time = (TextView)findViewById(R.id.tv_true_work_time);
		tv_out_work_time = (TextView)findViewById(R.id.tv_out_work_time);
		tv_leave_work_time = (TextView)findViewById(R.id.tv_leave_work_time);
		tv_work_time = (TextView)findViewById(R.id.tv_work_time);
		tv_leave_time = (TextView)findViewById(R.id.tv_leave_time);
		tv_late_time = (TextView)findViewById(R.id.tv_late_time);
		tv_kuanggong_time = (TextView)findViewById(R.id.tv_kuanggong_time);
		tv_zaotui_time = (TextView)findViewById(R.id.tv_zaotui_time);
		tv_over_work_time = (TextView)findViewById(R.id.tv_over_work_time);
		tv_out_time = (TextView)findViewById(R.id.tv_out_time);
		tv_chuchai_time = (TextView)findViewById(R.id.tv_chuchai_time);
		mTodayTextView.setOnClickListener(onTodayClickListener);
		back = (ImageView)findViewById(R.id.back);
		back.setOnClickListener(this);
		ll_out_time = findViewById(R.id.ll_out_time);
		ll_out_time.setOnClickListener(this);
		ll_true_time = findViewById(R.id.ll_true_time);
		ll_true_time.setOnClickListener(this);
		rl_leave_add = (RelativeLayout)findViewById(R.id.rl_leave_add);
		rl_leave_add.setOnClickListener(this);
		rl_leave_company_add = (RelativeLayout)findViewById(R.id.rl_leave_company_add);
		rl_leave_company_add.setOnClickListener(this);
		rl_out_leave_add = (RelativeLayout)findViewById(R.id.rl_out_leave_add);
		rl_out_leave_add.setOnClickListener(this);
		tv_jiqj = (TextView)findViewById(R.id.tv_jiqj);
		tv_jijiaban = (TextView)findViewById(R.id.tv_jijiaban);
		tv_jiwaichu = (TextView)findViewById(R.id.tv_jiwaichu);
		tv_jichuchai = (TextView)findViewById(R.id.tv_jichuchai);
		iv_add1 = (ImageView)findViewById(R.id.iv_add1);
		iv_add2 = (ImageView)findViewById(R.id.iv_add2);
		iv_add3 = (ImageView)findViewById(R.id.iv_add3);
		iv_add4 = (ImageView)findViewById(R.id.iv_add4);
		ll1 = (LinearLayout)findViewById(R.id.ll1);
		ll2 = (LinearLayout)findViewById(R.id.ll2);
		ll3 = (LinearLayout)findViewById(R.id.ll3);
		ll4 = (LinearLayout)findViewById(R.id.ll4);
		btn_buqian = (Button)findViewById(R.id.btn_buqian);
		btn_buqian.setOnClickListener(this);
	}
	/**
	 * Each call creates a new ViewFlipper, so a caller removes the old one first, as
	 * onTodayClickListener does. Here calStartDate is reset from calSelected or the current time,
	 * so the grids are built around that date, not the week-aligned date left by
	 * updateStartDateForMonth.
	 */
	private void generateContetView(RelativeLayout layout) {
		viewFlipper = new ViewFlipper(this);
		viewFlipper.setId(CAL_LAYOUT_ID); // 设置ID为55，用于下面的第二行的布局
		calStartDate = getCalendarStartDate(); // 初始化日历
		CreateGirdView();
		RelativeLayout.LayoutParams params_cal = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layout.addView(viewFlipper, params_cal);
		// A one-pixel-high row that the CAL_LAYOUT_ID rule places below the flipper.
		LinearLayout br = new LinearLayout(this);
		RelativeLayout.LayoutParams params_br = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 1);
		params_br.addRule(RelativeLayout.BELOW, CAL_LAYOUT_ID);
		layout.addView(br, params_br);
	}

	/**
	 * 产生3个月的日历，如果本月是2月， 则产生1、2、3月的日历。如果本月12月，则产生11、12、1月的日历
	 */
	private void CreateGirdView() {
		// Three copies let each grid get its own month offset without moving calStartDate.
		Calendar firstCalendar = Calendar.getInstance();
		Calendar currentCalendar = Calendar.getInstance();
		Calendar lastCalendar = Calendar.getInstance();

		firstCalendar.setTime(calStartDate.getTime());
		currentCalendar.setTime(calStartDate.getTime());
		lastCalendar.setTime(calStartDate.getTime());

		firstGridView = new CalendarGridView(mContext);
		firstCalendar.add(Calendar.MONTH, -1); // 上一个月
		firstGridAdapter = new CalendarGridViewAdapter(this, firstCalendar, 2);
		firstGridView.setAdapter(firstGridAdapter);
		firstGridView.setId(CAL_LAYOUT_ID); // 这里，3个gridview都设置这个ID，用于定位
		currentGridView = new CalendarGridView(mContext);
		currentGridAdapter = new CalendarGridViewAdapter(this,currentCalendar, 2);
		currentGridView.setAdapter(currentGridAdapter);
		currentGridView.setId(CAL_LAYOUT_ID);
		lastGridView = new CalendarGridView(mContext);
		lastCalendar.add(Calendar.MONTH, 1); // 下一个月
		lastGridAdapter = new CalendarGridViewAdapter(this,lastCalendar, 2);
		lastGridView.setAdapter(lastGridAdapter);
		lastGridView.setId(CAL_LAYOUT_ID);

		currentGridView.setOnTouchListener(this);
		firstGridView.setOnTouchListener(this);
		lastGridView.setOnTouchListener(this);

		// 清空viewFlipper中原有的视图
		if (viewFlipper.getChildCount() != 0) {
			viewFlipper.removeAllViews();
		}

		// Added in the order current, next, previous. The current month sits at index 0, showNext
		// moves to the next month, and showPrevious wraps from index 0 to the last child, the
		// previous month.
		viewFlipper.addView(currentGridView);
		viewFlipper.addView(lastGridView);
		viewFlipper.addView(firstGridView);
		// The header shows calStartDate as year.month.day, replacing the year-month text set by
		// updateStartDateForMonth.
		String s = calStartDate.get(Calendar.YEAR)+"."+NumberHelper.LeftPad_Tow_Zero(calStartDate.get(Calendar.MONTH)+1)+"."+calStartDate.get(Calendar.DATE);
		mTodayTextView.setText(s);
	}

	/**
	 * 切换到上一个月，在入职月份与下个月之间时重新获取考勤数据
	 */
	private void setPrevViewItem() {
		// Steps the month fields, not calStartDate, and then sets calStartDate from them. Wrapping
		// below month 0 lowers the year: month 0 of year Y becomes month 11 of Y-1.
		mMonthViewCurrentMonth--; // 当前月-1

		if (mMonthViewCurrentMonth == -1) {
			mMonthViewCurrentMonth = 11;
			mMonthViewCurrentYear--;
		}
		// Day 1 keeps a day such as 31 from rolling over into the following month once a shorter
		// month is applied.
		calStartDate.set(Calendar.DAY_OF_MONTH, 1); // 设置日历显示的是当前月份的1号
		calStartDate.set(Calendar.MONTH, mMonthViewCurrentMonth);
		calStartDate.set(Calendar.YEAR, mMonthViewCurrentYear);
		// Clears and zeroes the totals so the previous month's numbers are never shown. For a
		// month outside the reload window they stay this way.
		tv_out_work_time.setText("");
		tv_leave_work_time.setText("");
		tv_true_work_time.setText("");
		Log.i("xxx","indudate.getYear()--------asdasda-");
		Log.i("xxx","indudate.getYear()---------"+indudate.get(Calendar.YEAR));
		tv_over_work_time.setText("0");
		tv_leave_time.setText("0");
		tv_late_time.setText("0");
		tv_zaotui_time.setText("0");
		tv_kuanggong_time.setText("0");
		tv_work_time.setText("0");
		tv_out_time.setText("0");

		try {
			// The window check works at month precision, with each bound on the first day of a
			// month. The lower bound is the month before indudate's month and the upper bound is
			// the month after today's. Since after and before are strict, only months from
			// indudate's month through the current month reload. Example: indudate in March of
			// year Y gives a lower bound of Y-02; today in May gives an upper bound of Y-06, so
			// March to May load. The January and December branches wrap the year.
			Date calData = format1.parse(calStartDate.get(Calendar.YEAR) + "-" + NumberHelper.LeftPad_Tow_Zero(calStartDate.get(Calendar.MONTH)+1));
			Date induDate;
			if(indudate.get(Calendar.MONTH) == 0){
				induDate = format1.parse((indudate.get(Calendar.YEAR)-1) + "-" + NumberHelper.LeftPad_Tow_Zero(12));
			}else{
				induDate = format1.parse((indudate.get(Calendar.YEAR)) + "-" + NumberHelper.LeftPad_Tow_Zero(indudate.get(Calendar.MONTH)));
			}
			Date curDate;
			if(Calendar.getInstance().get(Calendar.MONTH) == 11){
				curDate = format1.parse((Calendar.getInstance().get(Calendar.YEAR)+1) + "-" + NumberHelper.LeftPad_Tow_Zero(1));
			}else{
				curDate = format1.parse((Calendar.getInstance().get(Calendar.YEAR)) + "-" + NumberHelper.LeftPad_Tow_Zero(Calendar.getInstance().get(Calendar.MONTH)+2));
			}
			// Outside the window no request is sent and the totals stay at zero.
			if(calData.after(induDate)&&calData.before(curDate)){
				getCheckInList(calStartDate.get(Calendar.YEAR) + "-" + NumberHelper.LeftPad_Tow_Zero(calStartDate.get(Calendar.MONTH)+1));
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 切换到下一个月，在入职月份与下个月之间时重新获取考勤数据
	 */
	private void setNextViewItem() {
		// Mirrors setPrevViewItem: month 11 of year Y steps to month 0 of Y+1, then the same reset
		// and window check follow.
		mMonthViewCurrentMonth++;
		if (mMonthViewCurrentMonth == 12) {
			mMonthViewCurrentMonth = 0;
			mMonthViewCurrentYear++;
		}
		calStartDate.set(Calendar.DAY_OF_MONTH, 1);
		calStartDate.set(Calendar.MONTH, mMonthViewCurrentMonth);
		calStartDate.set(Calendar.YEAR, mMonthViewCurrentYear);
		tv_out_work_time.setText("");
		tv_leave_work_time.setText("");
		tv_true_work_time.setText("");
		Log.i("xxx","indudate.getYear()---------"+Calendar.getInstance().get(Calendar.YEAR));
		tv_over_work_time.setText("0");
		tv_leave_time.setText("0");
		tv_late_time.setText("0");
		tv_zaotui_time.setText("0");
		tv_kuanggong_time.setText("0");
		tv_work_time.setText("0");
		tv_out_time.setText("0");

		try {

			// Same bounds as in setPrevViewItem: only months from indudate's month up to the
			// current month trigger getCheckInList.
			Date calData = format1.parse(calStartDate.get(Calendar.YEAR) + "-" + NumberHelper.LeftPad_Tow_Zero(calStartDate.get(Calendar.MONTH)+1));
			Date induDate;
			if(indudate.get(Calendar.MONTH) == 0){
				induDate = format1.parse((indudate.get(Calendar.YEAR)-1) + "-" + NumberHelper.LeftPad_Tow_Zero(12));
			}else{
				induDate = format1.parse((indudate.get(Calendar.YEAR)) + "-" + NumberHelper.LeftPad_Tow_Zero(indudate.get(Calendar.MONTH)));
			}
			Date curDate;
			if(Calendar.getInstance().get(Calendar.MONTH) == 11){
				curDate = format1.parse((Calendar.getInstance().get(Calendar.YEAR)+1) + "-" + NumberHelper.LeftPad_Tow_Zero(1));
			}else{
				curDate = format1.parse((Calendar.getInstance().get(Calendar.YEAR)) + "-" + NumberHelper.LeftPad_Tow_Zero(Calendar.getInstance().get(Calendar.MONTH)+2));
			}
			if(calData.after(induDate)&&calData.before(curDate)){
				getCheckInList(calStartDate.get(Calendar.YEAR) + "-" + NumberHelper.LeftPad_Tow_Zero(calStartDate.get(Calendar.MONTH)+1));
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新当前日历为当月第1天为起始日期
	 */
	private void updateStartDateForMonth() {

		calStartDate.set(Calendar.DATE, 1); // 设置成当月第一天

		mMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);// 得到当前日历显示的月
		mMonthViewCurrentYear = calStartDate.get(Calendar.YEAR);// 得到当前日历显示的年

		String s = calStartDate.get(Calendar.YEAR)+"-"+NumberHelper.LeftPad_Tow_Zero(calStartDate.get(Calendar.MONTH)+1);
		mTodayTextView.setText(s); // 设置日历头
		// 该月第一天位于周几
		int iDay = 0;
		// Offset of day 1 from the start of the week. With Monday first it is DAY_OF_WEEK minus
		// MONDAY (2): a Wednesday (4) gives 2, moving back to Monday; a Sunday (1) gives -1, which
		// is mapped to 6. Neither branch applies unless iFirstDayOfWeek is Monday or Sunday.
		int iStartDay = iFirstDayOfWeek;
		if (iStartDay == Calendar.MONDAY) {
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
			if (iDay < 0) {
				iDay = 6;
			}
		}
		if (iStartDay == Calendar.SUNDAY) {
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
			if (iDay < 0) {
				iDay = 6;
			}
		}
		// Afterwards calStartDate may fall in the previous month, which is why the month fields
		// were read before this step.
		calStartDate.add(Calendar.DAY_OF_WEEK, -iDay);
	}

	/**
	 * 获取日历的日期
	 */
	private Calendar getCalendarStartDate() {
		// calStartDate takes calSelected's time unless that time is exactly zero milliseconds; in
		// that case it takes the current time. In both cases the week starts on iFirstDayOfWeek.
		calToday.setTimeInMillis(System.currentTimeMillis());
		calToday.setFirstDayOfWeek(iFirstDayOfWeek);

		if (calSelected.getTimeInMillis() == 0) {
			calStartDate.setTimeInMillis(System.currentTimeMillis());
			calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);
		} else {
			calStartDate.setTimeInMillis(calSelected.getTimeInMillis());
			calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);
		}
		return calStartDate;
	}
	class GestureListener extends GestureDetector.SimpleOnGestureListener {

		/**
		 * Returns false for flings that drift more than 250 px vertically. A leftward drag longer
		 * than 120 px at over 200 px/s goes to the next month, and a rightward one to the previous
		 * month. Example: start x 400, end x 250, speed 500 gives 150 > 120, so the next month.
		 * Any exception leaves result false.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
			boolean result = false;
			try {
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) // 防止在移动过程中翻页
					return false;

				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					viewFlipper.setInAnimation(slideLeftIn);
					viewFlipper.setOutAnimation(slideLeftOut);
					viewFlipper.showNext();
					setNextViewItem();
					result = true;

				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					viewFlipper.setInAnimation(slideRightIn);
					viewFlipper.setOutAnimation(slideRightOut);
					viewFlipper.showPrevious();
					setPrevViewItem();
					result = true;
				}
			} catch (Exception e) {
			}

			return result;
		}

		/**
		 * Maps the tap to a cell of the current grid only, finding the cell by an id computed from
		 * its position. A tap is ignored if no view has that id or the view has no Date tag.
		 */
		@Override
		public boolean onSingleTapUp(MotionEvent e) {

			// 获取到当前GridView上点击的位置
			int pos = currentGridView.pointToPosition((int) e.getX(),
					(int) e.getY());
			// 获取点击位置的相对布局
			RelativeLayout txtDay = (RelativeLayout) currentGridView
					.findViewById(pos + 5000);

			if (txtDay != null && txtDay.getTag() != null) {

				Date date = (Date) txtDay.getTag();

				// The same selected date and position go to all three adapters, so the selection
				// stays in place whichever grid the flipper shows.
				calSelected.setTime(date);

				// 改变选中状态

				currentGridAdapter.setSelectedDate(calSelected);
				currentGridAdapter.setSelectPosition(pos);
				currentGridAdapter.notifyDataSetChanged();

				firstGridAdapter.setSelectedDate(calSelected);
				firstGridAdapter.setSelectPosition(pos);
				firstGridAdapter.notifyDataSetChanged();

				lastGridAdapter.setSelectedDate(calSelected);
				lastGridAdapter.setSelectPosition(pos);
				lastGridAdapter.notifyDataSetChanged();

				String week = CalendarUtil.getWeek(calSelected);
				String lunarText = CalendarUtil.getDay(calSelected) + " 农历"
						+ new CalendarUtil(calSelected).getDay() + " " + week;
			}

			Log.i("TEST", "onSingleTapUp -  pos=" + pos);
			return false;
		}
	}

	/**
	 * Each summary row opens LeaveList for the month of calStartDate when its matching ll layout
	 * is visible, and a form screen otherwise. The extras "momth" and "mentId" are passed as
	 * spelled. Back finishes the activity and btn_buqian opens BuqianException.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.btn_buqian://补签异常
				intent.setClass(WorkTimeCheck.this,BuqianException.class);
				startActivity(intent);
				break;

			case R.id.rl_leave_add:
				if(ll1.getVisibility() == View.VISIBLE){
					intent.setClass(WorkTimeCheck.this,LeaveList.class);
					intent.putExtra("momth",calStartDate.get(Calendar.YEAR)+"-"+NumberHelper.LeftPad_Tow_Zero(calStartDate.get(Calendar.MONTH)+1));
					intent.putExtra("mentId","2030004");
					startActivity(intent);
				}else{
					goTo(Leave_my.class);
				}
				break;

			case R.id.ll_out_time:
				if(ll2.getVisibility() == View.VISIBLE){
					intent.setClass(WorkTimeCheck.this,LeaveList.class);
					intent.putExtra("momth",calStartDate.get(Calendar.YEAR)+"-"+NumberHelper.LeftPad_Tow_Zero(calStartDate.get(Calendar.MONTH)+1));
					intent.putExtra("mentId","2030007");
					startActivity(intent);
				}else{
					goTo(Work_overtime.class);
				}
				break;

			case R.id.rl_leave_company_add:
				if(ll3.getVisibility() == View.VISIBLE){
					intent.setClass(WorkTimeCheck.this,LeaveList.class);
					intent.putExtra("momth",calStartDate.get(Calendar.YEAR)+"-"+NumberHelper.LeftPad_Tow_Zero(calStartDate.get(Calendar.MONTH)+1));
					intent.putExtra("mentId","2030005");
					startActivity(intent);
				}else{
					goTo(Leave_my.class);
				}
				break;

			case R.id.rl_out_leave_add:
				// ExceptionForm opens only when ll4 is visible and wordDate is set; otherwise
				// Leave_from opens.
				if(ll4.getVisibility() == View.VISIBLE && wordDate != null){
					intent.setClass(WorkTimeCheck.this,ExceptionForm.class);
					intent.putExtra("type","出差工时");
					intent.putExtra("workDate",wordDate);
					startActivity(intent);
				}else{
					goTo(Leave_from.class);
				}
				break;
		}
	}
	/**
	 * Starts the given activity with a plain intent that carries no extras.
	 */
	private void goTo(Class<?> c){
		Intent intent = new Intent(WorkTimeCheck.this,c);
		startActivity(intent);
	}
	/**
	 * 获取考勤列表
	 */
	private void getCheckInList(final String month){
		// Shown before the post and dismissed on failure, on success, and when parsing throws.
		// checkList becomes a new list here, and the success callback fills whatever list the
		// field holds at that moment.
		loading.show();
		checkList = new ArrayList<WorkCheckDate>();
		RequestParams params=new RequestParams();// 设置请求参数
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("searchtime", month);
			jsonObject.put("orgid",UserManager.getInstance().getMemoryUser().getOrgid());
		}catch (Exception e){
			e.printStackTrace();
		}
		// The body is a single form parameter "json" that holds searchtime (year-month) and the
		// user's orgid. An error while building it is only printed, and the request is still sent.
		params.put("json", jsonObject.toString());
		openApi.post("/PattendanceAction/getTimeCheck", params,new Wo2bResHandler<String>(){
			@Override
			public void onFailure(int statusCode,String responseMessage,Throwable e){
				loading.dismiss();
				// Status -18 gets its own message; every other failure shows a general one.
				if(statusCode == -18){
					Toast.makeText(mContext,"您的员工档案信息不全或有误，请联系管理员",Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(mContext,"获取数据失败",Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				Log.i("xxx", "--------------getCheckInList" + content);
				try {
					JSONObject json = new JSONObject(content);
					// sumInfo is optional: if it is missing, the JSONException is caught here and
					// the totals keep their earlier values. dayInfo is required: without it, the
					// outer catch only dismisses the loading dialog.
					try {
						JSONObject jsonSum = json.getJSONObject("sumInfo");
						if(jsonSum != null){
							tv_over_work_time.setText(jsonSum.getString("overtimeWorkT"));
							tv_leave_time.setText(jsonSum.getString("leaveTimeSumT"));
							tv_late_time.setText(jsonSum.getString("belateT"));
							tv_zaotui_time.setText(jsonSum.getString("leaveEarlyT"));
							tv_kuanggong_time.setText(jsonSum.getString("absenteeismT"));
							tv_work_time.setText(jsonSum.getString("workSum"));
							tv_out_time.setText(jsonSum.getString("paidleaveT"));
						}
					}catch (JSONException ex){

					}
					JSONArray array = json.getJSONArray("dayInfo");
					checkList.clear();
					// Each entry becomes a WorkCheckDate. A bad attendanceDate makes the parse in
					// the print line throw, which ends the loop and the whole callback through the
					// outer catch.
					for(int j=0;j<array.length();j++){
						JSONObject obj = array.getJSONObject(j);
						WorkCheckDate catrgoryDate = new WorkCheckDate();
						catrgoryDate.setAbsenteeismT(obj.getString("absenteeismHours"));
						catrgoryDate.setWorkHours(obj.getString("workHours"));
						catrgoryDate.setStatus(obj.getString("workState"));

						System.out.print("attendanceDateString--------" + format.format(format
								.parse(obj.getString("attendanceDate"))));
						catrgoryDate.setAttendanceDateString(obj
								.getString("attendanceDate"));
						checkList.add(catrgoryDate);
					}
					double trueTime = 0;
					// Stores each record in the static GregorianUtil.GRE_FESTVIAL1 table by
					// zero-based month and zero-based day: day 15 of March lands at [2][14]. The
					// year is not part of the index, so a record overwrites any earlier one with
					// the same month and day. trueTime sums workHours for records whose getMonth()
					// equals the requested month.
					for (int i = 0; i < checkList.size(); i++) {
						Date date = format.parse(checkList.get(i)
								.getAttendanceDateString());
						Log.i("xxxx", "---date.getMonth()----" + date.getMonth() + "///" + date.getDate());
						GregorianUtil.GRE_FESTVIAL1[date.getMonth()][date
								.getDate() - 1] = checkList.get(i);
						if(month.equals(checkList.get(i).getMonth()))
							trueTime = trueTime + Double.parseDouble(checkList.get(i).getWorkHours());
					}
					// 每次重新计算的日历格式，把每次显示月为当前月
					if (mTodayTextView != null && month.equals(onMonth)) {
						// A response for onMonth triggers onTodayClickListener, which resets the
						// view to today's month and rebuilds every grid. Any other month only
						// refreshes the three existing adapters.
						mTodayTextView.performClick();
					}else{
						Log.v("111","进来通知适配器改编数据");
						firstGridAdapter.notifyDataSetChanged();
						currentGridAdapter.notifyDataSetChanged();
						lastGridAdapter.notifyDataSetChanged();
					}
					loading.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
					loading.dismiss();
				}
			}
		});
	}

	/**
	 * 获取统计考勤列表
	 */
	private void getAssDocumentsList(final String month){
		// Same flow as getCheckInList against a different endpoint. It fills the three
		// tv_*_work_time views with the value plus a unit suffix, reads more fields per day and
		// takes the date from attendanceDateString.
		loading.show();
		checkList = new ArrayList<WorkCheckDate>();
		RequestParams params=new RequestParams();// 设置请求参数
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("searchtime", month);
			jsonObject.put("orgid",UserManager.getInstance().getMemoryUser().getOrgid());
		}catch (Exception e){
			e.printStackTrace();
		}
		params.put("json", jsonObject.toString());
		openApi.post("/PapproveAction/getAssDocumentsList", params,new Wo2bResHandler<String>(){
			@Override
			public void onFailure(int statusCode,String responseMessage,Throwable e){
				loading.dismiss();
				if(statusCode == -18){
					Toast.makeText(mContext,"您的员工档案信息不全或有误，请联系管理员",Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(mContext,"获取数据失败",Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				Log.i("xxx", "--------------getCheckInList" + content);
				try {
					JSONObject json = new JSONObject(content);
					try {
						// A missing sumInfo leaves those three views unchanged. A missing dayInfo
						// or an unparseable date ends the callback through the outer catch.
						JSONObject jsonSum = json.getJSONObject("sumInfo");
						if(jsonSum != null){
							tv_out_work_time.setText(jsonSum.getString("overtimework")+"小时");
							tv_leave_work_time.setText(jsonSum.getString("leavetimework")+"小时");
							tv_true_work_time.setText(jsonSum.getString("worksum")+"小时");
						}
					}catch (JSONException ex){

					}
					JSONArray array = json.getJSONArray("dayInfo");
					checkList.clear();
					for(int j=0;j<array.length();j++){
						JSONObject obj = array.getJSONObject(j);
						WorkCheckDate catrgoryDate = new WorkCheckDate();
						catrgoryDate.setNormalWorkHours(obj.getString("normalWorkHours"));
						catrgoryDate.setOverHours(obj.getString("overHours"));
						catrgoryDate.setLeaveHours(obj.getString("leaveHours"));
						catrgoryDate.setAbsenteeismT(obj.getString("absenteeismT"));
						catrgoryDate.setPaidleaveT(obj.getString("paidleaveT"));
						catrgoryDate.setEarlyTime(obj.getString("earlyTime"));
						catrgoryDate.setLateTime(obj.getString("lateTime"));
						catrgoryDate.setOutHours(obj.getString("outHours"));
						catrgoryDate.setSickleaveT(obj.getString("sickleaveT"));
						catrgoryDate.setStatus(obj.getString("status"));
						catrgoryDate.setTravelHours(obj.getString("travelHours"));
						catrgoryDate.setWorkHours(obj.getString("workHours"));
						System.out.print("attendanceDateString--------" + format.format(format
								.parse(obj.getString("attendanceDateString"))));
						catrgoryDate.setAttendanceDateString(obj
								.getString("attendanceDateString"));
						checkList.add(catrgoryDate);
					}
					double trueTime = 0;
					for (int i = 0; i < checkList.size(); i++) {
						Date date = format.parse(checkList.get(i)
								.getAttendanceDateString());
						Log.i("xxxx", "---date.getMonth()----" + date.getMonth() + "///" + date.getDate());
						// Uses the same month and day indexing as getCheckInList, so records from
						// either request overwrite each other by date in the shared table.
						GregorianUtil.GRE_FESTVIAL1[date.getMonth()][date
								.getDate() - 1] = checkList.get(i);
						if(month.equals(checkList.get(i).getMonth()))
							trueTime = trueTime + Double.parseDouble(checkList.get(i).getWorkHours());
					}
					// 每次重新计算的日历格式，把每次显示月为当前月
					if (mTodayTextView != null && month.equals(onMonth)) {
						mTodayTextView.performClick();
					}else{
						Log.v("111","进来通知适配器改编数据");
						firstGridAdapter.notifyDataSetChanged();
						currentGridAdapter.notifyDataSetChanged();
						lastGridAdapter.notifyDataSetChanged();
					}

					loading.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
					loading.dismiss();
				}


			}
		});
	}
}
