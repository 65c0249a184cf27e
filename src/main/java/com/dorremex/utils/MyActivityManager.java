package com.dorremex.utils;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;

/**
 * Keeps two independent lists of open activities: pushOneActivity / removeActivity /
 * finishAllActivity work on the first, pushOneActivity2 / finishAllActivity2 on the second.
 */
public class MyActivityManager {

	private static MyActivityManager instance;

	private final List<Activity> activityStack = new ArrayList<Activity>();
	private final List<Activity> activityStack2 = new ArrayList<Activity>();

	private MyActivityManager() {
	}

	public static synchronized MyActivityManager getInstance() {
		if (instance == null) {
			instance = new MyActivityManager();
		}
		return instance;
	}

	public void pushOneActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * Finishes every activity in the first list, the caller included, and empties it.
	 */
	public void finishAllActivity() {
		finishAll(activityStack);
	}

	public void pushOneActivity2(Activity activity) {
		activityStack2.add(activity);
	}

	/**
	 * Finishes every activity in the second list and empties it.
	 */
	public void finishAllActivity2() {
		finishAll(activityStack2);
	}

	private static void finishAll(List<Activity> list) {
		List<Activity> copy = new ArrayList<Activity>(list);
		list.clear();
		for (Activity activity : copy) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
