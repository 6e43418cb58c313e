/*
 * A lazily created, process-wide list of activities. Screens add and remove themselves, and
 * clearTask finishes each listed one and then empties the list.
 */
package com.ibm.tz.tzfoodmanager.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every open screen so that logging out can close them all.
 */
public class TaskUtil {

	private static TaskUtil instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	public static synchronized TaskUtil getInstance() {
		if (instance == null) {
			instance = new TaskUtil();
		}
		return instance;
	}

	public void add(Activity activity) {
		activities.add(activity);
	}

	public void remove(Activity activity) {
		activities.remove(activity);
	}

	public void clearTask() {
		// Looping over a copy keeps the loop valid even if finishing an activity leads to remove
		// being called.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}
}
