package com.ralsaro.main_fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.allavio.calendar.adapter.CalendarGridView;
import com.allavio.calendar.adapter.CalendarGridViewAdapter;
import com.app.alltools.PublicUtils;
import com.briterex.location.AddAttendanceActivity;
import com.briterex.location.MyAttendanceActivity;
import com.calrovel.xxx.webapp.manager.user.UserManager;
import com.dorremex.utils.MyActivityManager;
import com.easier.util.NumberHelper;
import com.lanrobex.AddNewTaskActivity;
import com.lanrobex.Leave_my;
import com.lanrobex.MySalaryListActivity;
import com.melsario.myactivity.MyActive;
import com.melsario.myactivity.MyActiveActivity;
import com.ralsaro.work_time_check.WorkTimeCheck;
import com.ralsaro.yytsalaryv3.R;
import com.system.seeting.PublishPromotionActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Tab 0 of the main screen (users whose odbctype is not "98"): the tab form of SalaryActivityTo,
 * on its layout salary_layout. The activity list and the check-in list are SalaryActivityTo's
 * (same static list, same requests); this class holds the calendar of the tab.
 */
public class SalaryFragment extends Fragment implements View.OnTouchListener,
		View.OnClickListener {

	private static final int CAL_LAYOUT_ID = 55;
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	/** The activities of the calendar; one list with SalaryActivityTo.calendarList. */
	public static List<MyActive> calendarList = SalaryActivityTo.calendarList;

	private GridView firstGridView, currentGridView, lastGridView;
	private CalendarGridViewAdapter firstGridAdapter, currentGridAdapter, lastGridAdapter;
	private ViewFlipper viewFlipper;
	private Animation slideLeftIn, slideLeftOut, slideRightIn, slideRightOut;
	private GestureDetector mGesture;
	private UserManager mUserManager;
	private TextView mTodayTextView;
	private RelativeLayout mCalendarMainLayout;
	private Button iv_Publish_yq;
	private Calendar calStartDate = Calendar.getInstance();
	private Calendar calSelected = Calendar.getInstance();
	private Calendar calToday = Calendar.getInstance();
	private int mMonthViewCurrentMonth = 0;
	private int mMonthViewCurrentYear = 0;
	private int iFirstDayOfWeek = Calendar.MONDAY;
	private int kaoqingListSize;

	/**
	 * 加载活动列表: SalaryActivityTo's request; each entry clicks the today label of the calendar
	 * on screen, which rebuilds it.
	 */
	public static void getActiveList() {
		SalaryActivityTo.getActiveList();
	}

	private View.OnClickListener onTodayClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			calStartDate = Calendar.getInstance();
			calSelected = Calendar.getInstance();
			updateStartDateForMonth();
			mCalendarMainLayout.removeAllViews();
			generateContetView(mCalendarMainLayout);
			kaoqingListSize = calendarList.size();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View salaryLayout = inflater.inflate(R.layout.salary_layout, container, false);
		mUserManager = UserManager.getInstance();
		mTodayTextView = (TextView) salaryLayout.findViewById(R.id.tv_today);
		mTodayTextView.setOnClickListener(onTodayClickListener);
		// getActiveList rebuilds the calendar through this label.
		SalaryActivityTo.mTodayTextView = mTodayTextView;
		mCalendarMainLayout = (RelativeLayout) salaryLayout.findViewById(R.id.calendar_main);
		iv_Publish_yq = (Button) salaryLayout.findViewById(R.id.iv_Publish_yq);
		iv_Publish_yq.setText(PublicUtils.userType ? "邀请" : "退出");
		iv_Publish_yq.setOnClickListener(this);
		int[] ids = { R.id.ll_my_check, R.id.ll_work_check, R.id.ll_out_check, R.id.ll_over_check,
				R.id.ll_work_time_check, R.id.ll_salary_form, R.id.ll_leave_form, R.id.iv_application_add };
		for (int id : ids) {
			salaryLayout.findViewById(id).setOnClickListener(this);
		}

		SalaryActivityTo.getCheckInList();
		getActiveList();
		kaoqingListSize = calendarList.size();
		updateStartDateForMonth();
		generateContetView(mCalendarMainLayout);
		slideLeftIn = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_left_in);
		slideLeftOut = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_left_out);
		slideRightIn = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_right_in);
		slideRightOut = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_right_out);
		slideLeftIn.setAnimationListener(animationListener);
		slideLeftOut.setAnimationListener(animationListener);
		slideRightIn.setAnimationListener(animationListener);
		slideRightOut.setAnimationListener(animationListener);
		mGesture = new GestureDetector(getActivity(), new GestureListener());
		return salaryLayout;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGesture.onTouchEvent(event);
	}

	class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			try {
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
					return false;
				}
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					viewFlipper.setInAnimation(slideLeftIn);
					viewFlipper.setOutAnimation(slideLeftOut);
					viewFlipper.showNext();
					setNextViewItem();
					return true;
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					viewFlipper.setInAnimation(slideRightIn);
					viewFlipper.setOutAnimation(slideRightOut);
					viewFlipper.showPrevious();
					setPrevViewItem();
					return true;
				}
			} catch (Exception e) {
			}
			return false;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			int pos = currentGridView.pointToPosition((int) e.getX(), (int) e.getY());
			RelativeLayout layDay = (RelativeLayout) currentGridView.findViewById(pos + 5000);
			if ((layDay != null) && (layDay.getTag() != null)) {
				Date date = (Date) layDay.getTag();
				calSelected.setTime(date);
				for (CalendarGridViewAdapter adapter : new CalendarGridViewAdapter[] {
						currentGridAdapter, firstGridAdapter, lastGridAdapter }) {
					adapter.setSelectedDate(calSelected);
					adapter.setSelectPosition(pos);
					adapter.notifyDataSetChanged();
				}
				Intent intent = new Intent(getActivity(), MyActiveActivity.class);
				intent.putExtra("date", SalaryActivityTo.format.format(date));
				intent.putExtra("type", true);
				startActivity(intent);
			}
			return false;
		}
	}

	private void generateContetView(RelativeLayout layout) {
		viewFlipper = new ViewFlipper(getActivity());
		viewFlipper.setId(CAL_LAYOUT_ID);
		calStartDate = getCalendarStartDate();
		CreateGirdView();
		layout.addView(viewFlipper, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		RelativeLayout.LayoutParams params_br = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 1);
		params_br.addRule(RelativeLayout.BELOW, CAL_LAYOUT_ID);
		layout.addView(new LinearLayout(getActivity()), params_br);
	}

	private void CreateGirdView() {
		Calendar firstCalendar = Calendar.getInstance();
		Calendar currentCalendar = Calendar.getInstance();
		Calendar lastCalendar = Calendar.getInstance();
		firstCalendar.setTime(calStartDate.getTime());
		currentCalendar.setTime(calStartDate.getTime());
		lastCalendar.setTime(calStartDate.getTime());

		firstGridView = new CalendarGridView(getActivity());
		firstCalendar.add(Calendar.MONTH, -1);
		firstGridAdapter = new CalendarGridViewAdapter(getActivity(), firstCalendar, 1);
		firstGridView.setAdapter(firstGridAdapter);
		firstGridView.setId(CAL_LAYOUT_ID);

		currentGridView = new CalendarGridView(getActivity());
		currentGridAdapter = new CalendarGridViewAdapter(getActivity(), currentCalendar, 1);
		currentGridView.setAdapter(currentGridAdapter);
		currentGridView.setId(CAL_LAYOUT_ID);

		lastGridView = new CalendarGridView(getActivity());
		lastCalendar.add(Calendar.MONTH, 1);
		lastGridAdapter = new CalendarGridViewAdapter(getActivity(), lastCalendar, 1);
		lastGridView.setAdapter(lastGridAdapter);
		lastGridView.setId(CAL_LAYOUT_ID);

		currentGridView.setOnTouchListener(this);
		firstGridView.setOnTouchListener(this);
		lastGridView.setOnTouchListener(this);
		if (viewFlipper.getChildCount() != 0) {
			viewFlipper.removeAllViews();
		}
		// Order current, next, previous: showNext() is next month, showPrevious() the month before.
		viewFlipper.addView(currentGridView);
		viewFlipper.addView(lastGridView);
		viewFlipper.addView(firstGridView);

		mTodayTextView.setText(calStartDate.get(Calendar.YEAR) + "-"
				+ NumberHelper.LeftPad_Tow_Zero(calStartDate.get(Calendar.MONTH) + 1) + "-"
				+ NumberHelper.LeftPad_Tow_Zero(calStartDate.get(Calendar.DAY_OF_MONTH)));
	}

	private void setPrevViewItem() {
		mMonthViewCurrentMonth--;
		if (mMonthViewCurrentMonth == -1) {
			mMonthViewCurrentMonth = 11;
			mMonthViewCurrentYear--;
		}
		calStartDate.set(Calendar.DAY_OF_MONTH, 1);
		calStartDate.set(Calendar.MONTH, mMonthViewCurrentMonth);
		calStartDate.set(Calendar.YEAR, mMonthViewCurrentYear);
	}

	private void setNextViewItem() {
		mMonthViewCurrentMonth++;
		if (mMonthViewCurrentMonth == 12) {
			mMonthViewCurrentMonth = 0;
			mMonthViewCurrentYear++;
		}
		calStartDate.set(Calendar.DAY_OF_MONTH, 1);
		calStartDate.set(Calendar.MONTH, mMonthViewCurrentMonth);
		calStartDate.set(Calendar.YEAR, mMonthViewCurrentYear);
	}

	private void updateStartDateForMonth() {
		calStartDate.set(Calendar.DATE, 1);
		mMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);
		mMonthViewCurrentYear = calStartDate.get(Calendar.YEAR);
		mTodayTextView.setText(calStartDate.get(Calendar.YEAR) + "-"
				+ NumberHelper.LeftPad_Tow_Zero(calStartDate.get(Calendar.MONTH) + 1));
		// Step back to the first day (Monday) of the week.
		int day = calStartDate.get(Calendar.DAY_OF_WEEK) - iFirstDayOfWeek;
		if (day < 0) {
			day = 6;
		}
		calStartDate.add(Calendar.DAY_OF_WEEK, -day);
	}

	private Calendar getCalendarStartDate() {
		calToday.setTimeInMillis(System.currentTimeMillis());
		calToday.setFirstDayOfWeek(iFirstDayOfWeek);
		if (calSelected.getTimeInMillis() == 0) {
			calStartDate.setTimeInMillis(System.currentTimeMillis());
		} else {
			calStartDate.setTimeInMillis(calSelected.getTimeInMillis());
		}
		calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);
		return calStartDate;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_Publish_yq:
			if (PublicUtils.userType) {
				startActivity(new Intent(getActivity(), PublishPromotionActivity.class).putExtra("showAll", false));
			} else {
				// 演示帐号：退出到登录界面
				if (mUserManager.isLogin()) {
					mUserManager.setLogin(false);
				}
				mUserManager.logout();
				MyActivityManager.getInstance().finishAllActivity();
				startActivity(new Intent(getActivity(), com.ralsaro.yytsalaryv3.MainActivity.class));
			}
			break;
		case R.id.iv_application_add:
			startActivity(new Intent(getActivity(), AddNewTaskActivity.class));
			break;
		case R.id.ll_my_check:
			startActivity(new Intent(getActivity(), MyAttendanceActivity.class));
			break;
		case R.id.ll_work_time_check:
			startActivity(new Intent(getActivity(), WorkTimeCheck.class));
			break;
		case R.id.ll_salary_form:
			startActivity(new Intent(getActivity(), MySalaryListActivity.class));
			break;
		case R.id.ll_leave_form:
			startActivity(new Intent(getActivity(), Leave_my.class));
			break;
		case R.id.ll_work_check:
			intent.putExtra("workType", 1);
			intent.setClass(getActivity(), AddAttendanceActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_out_check:
			intent.putExtra("workType", 0);
			intent.setClass(getActivity(), AddAttendanceActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_over_check:
			intent.putExtra("workType", 2);
			intent.setClass(getActivity(), AddAttendanceActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	Animation.AnimationListener animationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			CreateGirdView();
		}
	};

	/** Redraws the calendar when activities were added or deleted while the tab was away. */
	private void refreshIfChanged() {
		if (mTodayTextView != null && kaoqingListSize != calendarList.size()) {
			mTodayTextView.performClick();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshIfChanged();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			refreshIfChanged();
		}
	}
}
