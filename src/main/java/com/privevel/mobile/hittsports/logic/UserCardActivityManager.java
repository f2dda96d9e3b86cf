package com.privevel.mobile.hittsports.logic;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens of a member-card purchase (UserCardActivity and the ones it opens). They are pushed
 * as they open; when the purchase is done popAllActivity() closes them all.
 */
public class UserCardActivityManager {

	private static UserCardActivityManager instance;

	private final List<Activity> activityStack = new ArrayList<Activity>();

	private UserCardActivityManager() {
	}

	public static synchronized UserCardActivityManager getInstance() {
		if (instance == null) {
			instance = new UserCardActivityManager();
		}
		return instance;
	}

	public synchronized void pushActivity(Activity activity) {
		if (activity != null && !activityStack.contains(activity)) {
			activityStack.add(activity);
		}
	}

	/** Finishes every pushed screen that is still open, and forgets them. */
	public synchronized void popAllActivity() {
		for (Activity activity : activityStack) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
	}
}
