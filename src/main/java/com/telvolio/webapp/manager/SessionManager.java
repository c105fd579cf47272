/*
 * One shared list of live activities: an activity adds itself in onCreate and removes itself in
 * onDestroy, as MainActivity does, and exitApp finishes every activity still listed.
 */
package com.telvolio.webapp.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the running activities, so that the app can be closed from anywhere.
 */
public class SessionManager {

    private static final SessionManager INSTANCE = new SessionManager();

    private final List<Activity> activities = new ArrayList<Activity>();

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void exitApp() {
        // The loop runs over a copy, because an activity's onDestroy calls removeActivity and
        // would otherwise change the list being walked.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
