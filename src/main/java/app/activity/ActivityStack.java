/*
 * Reads and finishes activities in an activity list taken from the application, where index 0 is
 * the bottom and the last element is the top. Lookups match activities by canonical class name, or
 * by protocol URI with its query stripped, and consider only instances of CECBaseActivity. The
 * finishing helpers call finish on the matched activities, some with a slide-out transition. Every
 * method treats a null or empty list as having no activities and returns null, -1, zero or an
 * empty list.
 */
package app.activity;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import app.anim.AnimResources;
import app.apptype.AppApplication;
import app.log.Logger;

import com.velrovex.base.ui.CECBaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ActivityStack {
  /**
   * Assigned once when the class loads; this class never adds or removes entries itself.
   */
  public static LinkedList<Activity> activities = AppApplication.getActivities();

  public static Activity getActivity(int index) {
    if ((activities == null) || (activities.isEmpty())) {
      return null;
    }
    // Wraps the index modulo the size, so with three activities index 5 returns index 2. A
    // negative index gives a negative remainder, which get then rejects, so callers must pass
    // non-negative values.
    return activities.get(index % activities.size());
  }

  /**
   * Returns every CECBaseActivity whose canonical class name equals that of clazz, in
   * bottom-to-top order. A class with no canonical name, such as an anonymous class, yields an
   * empty list.
   */
  public static List<Activity> getActivitiesByClass(Class clazz) {
    if ((activities == null) || (activities.isEmpty())) {
      return Collections.emptyList();
    }
    if ((clazz == null) || (TextUtils.isEmpty(clazz.getCanonicalName()))) {
      return Collections.emptyList();
    }
    List activityList = new ArrayList();
    int i = 0; for (int size = activities.size(); i < size; i++) {
      Activity activity = activities.get(i);
      if ((activity instanceof CECBaseActivity)) {
        if (TextUtils.equals(clazz.getCanonicalName(), activity.getClass().getCanonicalName())) {
          activityList.add(activity);
        }
      }
    }
    return activityList;
  }

  public static int size() {
    if ((activities == null) || (activities.isEmpty())) {
      return 0;
    }
    return activities.size();
  }

  public static Activity getTopActivity() {
    if ((activities == null) || (activities.isEmpty())) {
      return null;
    }
    // The top of the stack is the list's last element.
    return activities.getLast();
  }

  /**
   * The position of the first (bottom-most) activity of the class, or -1 when there is none.
   */
  public static int indexOf(Class clazz) {
    return indexOfFirstByClass(clazz);
  }

  /**
   * Scans from the bottom and returns the position of the first matching CECBaseActivity; clazz
   * must be non-null.
   */
  public static int indexOfFirstByClass(Class clazz) {
    if ((activities == null) || (activities.isEmpty())) {
      return -1;
    }
    if (TextUtils.isEmpty(clazz.getCanonicalName())) {
      return -1;
    }
    for (int i = 0; i < activities.size(); i++) {
      Activity activity = activities.get(i);
      if (!(activity instanceof CECBaseActivity)) {
        continue;
      }
      if ((activity.getClass().getCanonicalName() != null) && (activity.getClass().getCanonicalName().equals(clazz.getCanonicalName()))) {
        return i;
      }
    }

    return -1;
  }

  public static int indexOfLastByClass(Class clazz) {
    if ((activities == null) || (activities.isEmpty())) {
      return -1;
    }
    if (TextUtils.isEmpty(clazz.getCanonicalName())) {
      return -1;
    }
    // Scans from the top, so this returns the most recently added match; with matches at 1 and 3
    // it returns 3.
    for (int i = activities.size() - 1; i >= 0; i--) {
      Activity activity = activities.get(i);
      if (!(activity instanceof CECBaseActivity)) {
        continue;
      }
      if ((activity.getClass().getCanonicalName() != null) && (activity.getClass().getCanonicalName().equals(clazz.getCanonicalName()))) {
        return i;
      }
    }

    return -1;
  }
/**
 * @param protocolUri 需要对比的url，以<b>？</b>问号拆分，不包含参数(query)的uri内容*
 * */
  public static int indexOfProtocolUri(String protocolUri) {
    if (TextUtils.isEmpty(protocolUri)) {
      return -1;
    }
    String url = protocolUri;
    Uri uriObj = Uri.parse(url);
    if (uriObj == null) {
      return -1;
    }
    if (!TextUtils.isEmpty(uriObj.getEncodedQuery())) {
      url = protocolUri.replace("?" + uriObj.getEncodedQuery(), "");
    }
    if (TextUtils.isEmpty(url)) {
      return -1;
    }
    if ((activities == null) || (activities.isEmpty())) {
      return -1;
    }

    // Searches top-down, so the topmost activity whose stripped protocol URI equals url wins;
    // activities without a protocol URI are skipped.
    for (int i = activities.size() - 1; i >= 0; i--) {
      Activity activity = activities.get(i);
      if (!(activity instanceof CECBaseActivity)) {
        continue;
      }
      String activityProUrl = ((CECBaseActivity)activity).getProtocolUri();
      if (TextUtils.isEmpty(activityProUrl)) {
        continue;
      }

      Uri activiityUriObj = Uri.parse(activityProUrl);
      if (activiityUriObj == null) {
        continue;
      }
      if (!TextUtils.isEmpty(activiityUriObj.getEncodedQuery())) {
        activityProUrl = activityProUrl.replace("?" + activiityUriObj.getEncodedQuery(), "");
      }
      if (!url.equals(activityProUrl)) {
        continue;
      }
      return i;
    }

    return -1;
  }

  public static void finishRecent(int count,boolean withAnim)
  {
    if (count <= 0) {
      return;
    }
    try {
      // Collects the top count activities before finishing any of them. With five activities and
      // count 2 it takes indices 4 then 3; a count larger than the stack stops once the index
      // drops below zero.
      int activitySize = size();
      List finishList = new ArrayList();
      for (int i = 0; i < count; i++) {
        int index = activitySize - i - 1;
        if (index < 0) {
          break;
        }
        finishList.add(activities.get(index % activities.size()));
      }

      
       for(Activity activity:(List<Activity>) finishList){
    	   if (activity == null) {
               continue;
             }
             activity.finish();
             if (withAnim)
	        	 activity.overridePendingTransition(AnimResources.enterAnim,android.R.anim.slide_out_right);
    	   
       }
	
    }catch (Exception e) {
      // Any exception is logged by its message only, and the activities after the failing one are
      // left unfinished.
      Logger.error(e.getMessage());
    }
  }

  public static void finishByClasses(Class<?>... classes) {
    if ((activities == null) || (activities.isEmpty())) {
      return;
    }
    try
    {
      // A null entry in classes throws here; the catch below logs it and nothing is finished.
      List classnames = new ArrayList();
      for (Class clazz : classes) {
        classnames.add(clazz.getCanonicalName());
      }
      if (classnames.isEmpty()) {
        return;
      }
      // Every match is finished, not just the first, and each one always gets the slide-out
      // transition.
      for (int i = activities.size() - 1; i >= 0; i--) {
        Activity activity = activities.get(i);

        if (!(activity instanceof CECBaseActivity)) {
          continue;
        }
        if ((activity.getClass().getCanonicalName() == null) || (!classnames.contains(activity.getClass().getCanonicalName())))
        {
          continue;
        }
        activity.finish();
        activity.overridePendingTransition(AnimResources.enterAnim,android.R.anim.slide_out_right);
      }
    } catch (Exception e) { Logger.error(e.getMessage()); }
  }

  public static void finishAll() {
    if ((activities == null) || (activities.isEmpty())) {
      return;
    }
    // Finishes from the top down and re-reads the size on each pass.
    for (int i = 0; i < activities.size(); i++)
      activities.get(activities.size() - i - 1).finish();
  }
}
