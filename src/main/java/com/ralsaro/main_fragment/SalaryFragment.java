package com.ralsaro.main_fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.alltools.PublicUtils;
import com.briterex.location.AddAttendanceActivity;
import com.briterex.location.MyAttendanceActivity;
import com.calrovel.xxx.webapp.manager.user.UserManager;
import com.dorremex.utils.MyActivityManager;
import com.lanrobex.AddNewTaskActivity;
import com.lanrobex.Leave_my;
import com.lanrobex.MySalaryListActivity;
import com.melsario.myactivity.MyActive;
import com.ralsaro.work_time_check.WorkTimeCheck;
import com.ralsaro.yytsalaryv3.R;
import com.system.seeting.PublishPromotionActivity;

import java.util.List;

/**
 * Tab 0 of the main screen (users whose odbctype is not "98"): the tab form of SalaryActivityTo,
 * on its layout salary_layout. The activity list and the check-in list are SalaryActivityTo's
 * (same static list, same requests); the calendar code is shared with it in CalendarMonthView.
 */
public class SalaryFragment extends Fragment implements View.OnClickListener {

	/** The activities of the calendar; one list with SalaryActivityTo.calendarList. */
	public static List<MyActive> calendarList = SalaryActivityTo.calendarList;

	private UserManager mUserManager;
	private TextView mTodayTextView;
	private RelativeLayout mCalendarMainLayout;
	private Button iv_Publish_yq;
	private CalendarMonthView calendar;
	private int kaoqingListSize;

	/**
	 * 加载活动列表: SalaryActivityTo's request; each entry clicks the today label of the calendar
	 * on screen, which rebuilds it.
	 */
	public static void getActiveList() {
		SalaryActivityTo.getActiveList();
	}

	/** The today label resets the calendar (CalendarMonthView) and records the list size. */
	private View.OnClickListener onTodayClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			calendar.onTodayClickListener.onClick(v);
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
		calendar = new CalendarMonthView(getActivity(), mCalendarMainLayout, mTodayTextView);
		iv_Publish_yq = (Button) salaryLayout.findViewById(R.id.iv_Publish_yq);
		iv_Publish_yq.setText(PublicUtils.userType ? "邀请" : "退出");
		iv_Publish_yq.setOnClickListener(this);
		int[] ids = { R.id.ll_my_check, R.id.ll_work_check, R.id.ll_out_check, R.id.ll_over_check,
				R.id.ll_work_time_check, R.id.ll_salary_form, R.id.ll_leave_form, R.id.iv_application_add };
		for (int id : ids) {
			salaryLayout.findViewById(id).setOnClickListener(this);
		}

		// onResume fetches the check-ins.
		getActiveList();
		kaoqingListSize = calendarList.size();
		calendar.updateStartDateForMonth();
		calendar.generateContetView(mCalendarMainLayout);
		return salaryLayout;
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

	/**
	 * Fetches the check-ins, when the tab is first shown and again whenever it comes back, since a
	 * sign-in may have changed today's state (their reply redraws the calendar), and redraws it
	 * when activities were added or deleted while the tab was away.
	 */
	private void refreshIfChanged() {
		if (mTodayTextView == null) {
			return;
		}
		SalaryActivityTo.mTodayTextView = mTodayTextView;
		SalaryActivityTo.getCheckInList();
		if (kaoqingListSize != calendarList.size()) {
			mTodayTextView.performClick();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshIfChanged();
	}

	@Override
	public void onDestroyView() {
		if (SalaryActivityTo.mTodayTextView == mTodayTextView) {
			SalaryActivityTo.mTodayTextView = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			refreshIfChanged();
		}
	}
}
