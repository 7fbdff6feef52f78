/*
 * Keeps two activity lists current from lifecycle callbacks: a created activity joins the list
 * passed to the constructor and leaves it when destroyed, while a second list holds each activity
 * from resume until pause.
 */
package app.apptype;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ActivityTracker extends SimpleActivityLifecycleCallbacks {
    public List<Activity> resumedActivities = new ArrayList<>();
    /**
     * The tracker keeps the caller's own list, so AppApplication's static activities list sees
     * every add and remove made here.
     */
    public LinkedList<Activity> createdActivities;

    public ActivityTracker(LinkedList<Activity> linkedList) {
        this.createdActivities = linkedList;
    }

    public void onActivityPaused(Activity activity) {
        super.onActivityPaused(activity);
        this.resumedActivities.remove(activity);
    }

    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        this.resumedActivities.add(activity);
    }

    public void onActivityCreated(Activity activity, Bundle bundle) {
        this.createdActivities.add(activity);
    }

    public void onActivityDestroyed(Activity activity) {
        this.createdActivities.remove(activity);
    }
}
