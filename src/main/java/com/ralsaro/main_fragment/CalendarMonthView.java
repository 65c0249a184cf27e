/*
 * Shows a swipeable month calendar built from three CalendarGridView grids (previous, current and
 * next month) held in a ViewFlipper that this class places into the given layout. A swipe or a
 * month button flips the grids and moves calStartDate by one month. When a flip animation ends,
 * CreateGirdView builds all three grids again around the new calStartDate. Tapping a day marks it
 * as selected in all three adapters and opens MyActiveActivity for that date.
 * updateStartDateForMonth must run before the first flip, because the flips step from the month
 * and year it records.
 */
package com.ralsaro.main_fragment;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.allavio.calendar.adapter.CalendarGridView;
import com.allavio.calendar.adapter.CalendarGridViewAdapter;
import com.easier.util.CalendarUtil;
import com.easier.util.NumberHelper;
import com.melsario.myactivity.MyActiveActivity;
import com.ralsaro.yytsalaryv3.R;

import java.util.Calendar;
import java.util.Date;

/**
 * The month calendar (three month grids in a flipper, swipes, taps on a day) of salary_layout,
 * shared by SalaryActivityTo and its tab form SalaryFragment.
 */
class CalendarMonthView implements View.OnTouchListener {

	/**
	 * The flipper and all three grids carry this id, and the one-pixel divider is placed BELOW it
	 * inside the outer RelativeLayout.
	 */
	private static final int CAL_LAYOUT_ID = 55;

	/**
	 * Distances are in pixels and the velocity is in pixels per second, as GestureDetector reports
	 * them.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	/**
	 * first is the month before calStartDate, current is its month, and last is the month after
	 * it.
	 */
	private GridView firstGridView;
	private GridView currentGridView;
	private GridView lastGridView;
	private CalendarGridViewAdapter firstGridAdapter;
	private CalendarGridViewAdapter currentGridAdapter;
	private CalendarGridViewAdapter lastGridAdapter;
	private ViewFlipper viewFlipper;
	private Animation slideLeftIn;
	private Animation slideLeftOut;
	private Animation slideRightIn;
	private Animation slideRightOut;
	GestureDetector mGesture = null;
	private Activity mContext;

	/**
	 * This is the date the three grids are built around. The flips move it to day 1 of a month;
	 * getCalendarStartDate overwrites it from calSelected.
	 */
	Calendar calStartDate = Calendar.getInstance();
	private Calendar calSelected = Calendar.getInstance();
	private Calendar calToday = Calendar.getInstance();

	private RelativeLayout mCalendarMainLayout;

	/**
	 * These hold a month from 0 to 11 and a year, and they are only valid after
	 * updateStartDateForMonth. Before that they are 0, so the first flip would jump to year 0.
	 */
	private int mMonthViewCurrentMonth = 0;
	private int mMonthViewCurrentYear = 0;

	private int iFirstDayOfWeek = Calendar.MONDAY;
	private TextView mTodayTextView;

	CalendarMonthView(Activity context, RelativeLayout calendarMainLayout, TextView todayTextView) {
		mContext = context;
		mCalendarMainLayout = calendarMainLayout;
		mTodayTextView = todayTextView;
		slideLeftIn = AnimationUtils.loadAnimation(mContext, R.anim.slide_left_in);
		slideLeftOut = AnimationUtils.loadAnimation(mContext, R.anim.slide_left_out);
		slideRightIn = AnimationUtils.loadAnimation(mContext, R.anim.slide_right_in);
		slideRightOut = AnimationUtils.loadAnimation(mContext, R.anim.slide_right_out);
		slideLeftIn.setAnimationListener(animationListener);
		slideLeftOut.setAnimationListener(animationListener);
		slideRightIn.setAnimationListener(animationListener);
		slideRightOut.setAnimationListener(animationListener);
		mGesture = new GestureDetector(mContext, new GestureListener());
	}

	/* Sets the starting date of the calendar for getCalendarStartDate */
	View.OnClickListener onTodayClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// updateStartDateForMonth runs before generateContetView so the month and year are
			// recorded for the later flips. generateContetView then builds the grids around
			// today's date.
			calStartDate = Calendar.getInstance(); /* current date */
			calSelected = Calendar.getInstance(); /* current date */
			updateStartDateForMonth();
			mCalendarMainLayout.removeAllViews();
			generateContetView(mCalendarMainLayout);
		}
	};

	private View.OnClickListener onPreMonthClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			viewFlipper.setInAnimation(slideRightIn);
			viewFlipper.setOutAnimation(slideRightOut);
			// The flipper's children are ordered current, next, previous, so showPrevious from the
			// first child wraps to the previous-month grid.
			viewFlipper.showPrevious();
			setPrevViewItem();
		}
	};

	private View.OnClickListener onNextMonthClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			viewFlipper.setInAnimation(slideLeftIn);
			viewFlipper.setOutAnimation(slideLeftOut);
			viewFlipper.showNext();
			setNextViewItem();
		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGesture.onTouchEvent(event);
	}

	class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			boolean bResult = false;
			try {
				// A fling counts only if the finger drifts 250 px or less vertically and travels
				// more than 120 px horizontally faster than 200 px/s. For example, moving from
				// x=400 to x=200 is a leftward swipe and shows the next month. Any exception makes
				// the fling unhandled.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
					return false;
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					viewFlipper.setInAnimation(slideLeftIn);
					viewFlipper.setOutAnimation(slideLeftOut);
					viewFlipper.showNext();
					setNextViewItem();
					bResult = true;
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					viewFlipper.setInAnimation(slideRightIn);
					viewFlipper.setOutAnimation(slideRightOut);
					viewFlipper.showPrevious();
					setPrevViewItem();
					bResult = true;
				}
			} catch (Exception e) {
			}
			return bResult;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// The position under the finger is used to find the grid child with id pos + 5000.
			// Only a child whose tag holds a Date counts as a day.
			int pos = currentGridView.pointToPosition((int) e.getX(),
					(int) e.getY());
			RelativeLayout layDay = (RelativeLayout) currentGridView
					.findViewById(pos + 5000);
			if ((layDay != null) && (layDay.getTag() != null)) {
				Date date = (Date) layDay.getTag();

				// The same selection is pushed to all three adapters, so it still shows after a
				// flip rebuilds the grids from them.
				calSelected.setTime(date);
				currentGridAdapter.setSelectedDate(calSelected);
				currentGridAdapter.setSelectPosition(pos);
				currentGridAdapter.notifyDataSetChanged();
				firstGridAdapter.setSelectedDate(calSelected);
				firstGridAdapter.setSelectPosition(pos);
				firstGridAdapter.notifyDataSetChanged();
				lastGridAdapter.setSelectedDate(calSelected);
				lastGridAdapter.setSelectPosition(pos);
				lastGridAdapter.notifyDataSetChanged();
				String date2calendar = CalendarUtil.getWeek(calSelected);
				String strDate = CalendarUtil.getDay(calSelected) + " 农历" + 
						 (new CalendarUtil(calSelected).getDay()) + " " + 
						 date2calendar;
				// The date is formatted with SalaryActivityTo.format, and the flag is passed as
				// the "type" extra.
				Intent intent = new Intent(mContext,
						MyActiveActivity.class);
				intent.putExtra("date", SalaryActivityTo.format.format(date));
				intent.putExtra("type", true);
				mContext.startActivity(intent);
			}

			Log.i("TEST", "onSingleTapUp -  pos=" + pos);
			return false;
		}
	}

	/**
	 * Each call makes a new flipper and adds it to the layout, so the caller must empty the layout
	 * first, as onTodayClickListener does.
	 */
	void generateContetView(RelativeLayout layout) {
		viewFlipper = new ViewFlipper(mContext);
		viewFlipper.setId(CAL_LAYOUT_ID);
		calStartDate = getCalendarStartDate();
		CreateGirdView();
		RelativeLayout.LayoutParams params_cal = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layout.addView(viewFlipper, params_cal);
		LinearLayout br = new LinearLayout(mContext);
		RelativeLayout.LayoutParams params_br = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 1);
		params_br.addRule(RelativeLayout.BELOW, CAL_LAYOUT_ID);
		layout.addView(br, params_br);
	}

	/**
	 * This creates three new grids and adapters every time, each built from its own copy of
	 * calStartDate. All three use adapter type 1.
	 */
	private void CreateGirdView() {
		Calendar firstCalendar = Calendar.getInstance();
		Calendar currentCalendar = Calendar.getInstance();
		Calendar lastCalendar = Calendar.getInstance();
		firstCalendar.setTime(calStartDate.getTime());
		currentCalendar.setTime(calStartDate.getTime());
		lastCalendar.setTime(calStartDate.getTime());

		// Previous month
		firstGridView = new CalendarGridView(mContext);
		firstCalendar.add(Calendar.MONTH, -1);
		firstGridAdapter = new CalendarGridViewAdapter(mContext, firstCalendar, 1);
		firstGridView.setAdapter(firstGridAdapter);
		firstGridView.setId(CAL_LAYOUT_ID);

		// Current month
		currentGridView = new CalendarGridView(mContext);
		currentGridAdapter = new CalendarGridViewAdapter(mContext, currentCalendar, 1);
		currentGridView.setAdapter(currentGridAdapter);
		currentGridView.setId(CAL_LAYOUT_ID);

		// Next month
		lastGridView = new CalendarGridView(mContext);
		lastCalendar.add(Calendar.MONTH, 1);
		lastGridAdapter = new CalendarGridViewAdapter(mContext, lastCalendar, 1);
		lastGridView.setAdapter(lastGridAdapter);
		lastGridView.setId(CAL_LAYOUT_ID);

		currentGridView.setOnTouchListener(this);
		firstGridView.setOnTouchListener(this);
		lastGridView.setOnTouchListener(this);
		// Removing all children also puts ViewAnimator back on its first child, so the
		// current-month grid shows again after the rebuild.
		if (viewFlipper.getChildCount() != 0) {
			viewFlipper.removeAllViews();
		}
		// Adding next after current and previous last lets showNext and showPrevious each land on
		// a neighbouring month.
		viewFlipper.addView(currentGridView);
		viewFlipper.addView(lastGridView);
		viewFlipper.addView(firstGridView);

		// The title is yyyy-MM-dd of calStartDate. After a flip the day is 01, for example
		// "2015-03-01".
		String strTitle = calStartDate.get(Calendar.YEAR) + "-"
				+ NumberHelper.LeftPad_Tow_Zero((calStartDate.get(Calendar.MONTH) + 1)) + "-"
				+ NumberHelper.LeftPad_Tow_Zero(calStartDate.get(Calendar.DAY_OF_MONTH));
		mTodayTextView.setText(strTitle);
	}

	private void setPrevViewItem() {
		// For example, month 0 of 2015 becomes month 11 of 2014.
		mMonthViewCurrentMonth--;
		if (mMonthViewCurrentMonth == -1) {
			mMonthViewCurrentMonth = 11;
			mMonthViewCurrentYear--;
		}
		// Day 1 is set first so that changing the month cannot roll over. Without it, Jan 31 set
		// to February would become March 3 in a lenient Calendar.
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

	/**
	 * This records the month and year of calStartDate and shows "yyyy-MM". It then moves
	 * calStartDate back to the first day of the week that contains day 1.
	 */
	void updateStartDateForMonth() {
		calStartDate.set(Calendar.DATE, 1); // update to first day of the
											// month.
		mMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);
		mMonthViewCurrentYear = calStartDate.get(Calendar.YEAR);
		String strTitle = calStartDate.get(Calendar.YEAR) + "-"
				+ NumberHelper.LeftPad_Tow_Zero((calStartDate.get(Calendar.MONTH) + 1));
		mTodayTextView.setText(strTitle);

		// Here DAY_OF_WEEK runs from Sunday=1 to Saturday=7. With Monday first, a Sunday 1st gives
		// 1-2=-1, which becomes 6, so the date goes back six days to the Monday before. A Tuesday
		// gives 1 day back.
		int day = 0;
		if (iFirstDayOfWeek == Calendar.MONDAY) {
			day = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
			if (day < 0) {
				day = 6;
			}
		}
		if (iFirstDayOfWeek == Calendar.SUNDAY) {
			day = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
			if (day < 0) {
				day = 6;
			}
		}
		calStartDate.add(Calendar.DAY_OF_WEEK, -day);
	}

	/**
	 * calToday is refreshed but not returned. calStartDate takes calSelected's time, or now when
	 * calSelected is at the epoch.
	 */
	private Calendar getCalendarStartDate() {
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

	Animation.AnimationListener animationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		// This listener is attached to all four animations. Each flip starts an in-animation and
		// an out-animation, so the grids are rebuilt once for each of them.
		@Override
		public void onAnimationEnd(Animation animation) {
			CreateGirdView();
		}
	};
}
