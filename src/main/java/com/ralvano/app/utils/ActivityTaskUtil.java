package com.ralvano.app.utils;

import android.app.Activity;

import com.ralvano.app.activity.HomeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open screens, so that a flow can close them all at once.
 */
public class ActivityTaskUtil {

    private static final List<Activity> activities = new ArrayList<Activity>();

    public static synchronized void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Whether a screen of this class is open. */
    public static synchronized boolean getclassActivity(Class<?> cls) {
        for (Activity activity : activities) {
            if (activity.getClass().equals(cls)) {
                return true;
            }
        }
        return false;
    }

    public static synchronized void finishParticularActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (activity.getClass().equals(cls)) {
                activity.finish();
                activities.remove(activity);
            }
        }
    }

    /** Closes every open screen: the app quits. */
    public static synchronized void finishAll() {
        finishAllBut(null);
    }

    /** Closes the screens of a flow, back to the home screen. */
    public static void finishAll2() {
        finishAllBut(HomeActivity.class);
    }

    public static void finishAll3() {
        finishAllBut(HomeActivity.class);
    }

    public static void finishAll5() {
        finishAllBut(HomeActivity.class);
    }

    private static synchronized void finishAllBut(Class<?> kept) {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (!activity.getClass().equals(kept)) {
                activity.finish();
                activities.remove(activity);
            }
        }
    }
}
