/*
 * Keeps a process-wide list of activities through weak references, so registering one does not
 * keep it in memory. finishActivities finishes every live activity of an exact class and drops
 * entries whose activity was collected.
 */
package com.dalsaria.update;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Stack;

public class ActivityStack {

	private static ActivityStack instance = null;

	private Stack<WeakReference<Activity>> activities;

	private ActivityStack() {
	}

	/**
	 * Double-checked locking creates the single instance on the first call.
	 */
	public static ActivityStack getInstance() {
		if (instance == null) {
			synchronized (ActivityStack.class) {
				if (instance == null) {
					instance = new ActivityStack();
				}
			}
		}

		return instance;
	}

	public void addActivity(Activity activity) {
		try {
			if (activities == null) {
				activities = new Stack<WeakReference<Activity>>();
			}

			activities.add(new WeakReference<Activity>(activity));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void finishActivities(Class<?> clazz) {
		try {
			if (activities != null) {
				Iterator<WeakReference<Activity>> iterator = activities.iterator();
				for (; iterator.hasNext();) {
					WeakReference<Activity> ar = iterator.next();

					// get returns null once the activity has been collected, and such an entry is
					// dropped.
					Activity activity = ar.get();
					if (activity == null) {
						iterator.remove();
					} else if (activity.getClass().equals(clazz)) {
						// Removing through the iterator deletes during the loop without a
						// ConcurrentModificationException.
						iterator.remove();

						activity.finish();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
