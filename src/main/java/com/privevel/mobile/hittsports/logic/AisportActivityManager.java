package com.privevel.mobile.hittsports.logic;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of open activities. BaseActivity pushes each activity in onCreate and pops it in
 * onDestroy; after a payment the pay screens close everything but MainActivity with
 * popAllActivityExceptOne(MainActivity.class).
 */
public class AisportActivityManager {

	private static AisportActivityManager instance;

	private final List<Activity> activityStack = new ArrayList<Activity>();

	private AisportActivityManager() {
	}

	public static synchronized AisportActivityManager getInstance() {
		if (instance == null) {
			instance = new AisportActivityManager();
		}
		return instance;
	}

	public synchronized void pushActivity(Activity activity) {
		if (activity != null && !activityStack.contains(activity)) {
			activityStack.add(activity);
		}
	}

	public synchronized void popActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/** Finishes every open activity whose class is not cls. */
	public synchronized void popAllActivityExceptOne(Class<?> cls) {
		List<Activity> others = new ArrayList<Activity>();
		for (Activity activity : activityStack) {
			if (!activity.getClass().equals(cls)) {
				others.add(activity);
			}
		}
		for (Activity activity : others) {
			activityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
