package com.melvatia.xds.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a single shared, lazily created list of activities with the newest at index 0.
 * getTopActivity returns that front entry, or null when the list is empty.
 */
public class AboutPayActivityStack {

  public static final String TAG = "AboutPayActivityStack";
  private static AboutPayActivityStack stack;
  private List<Activity> activityList = new ArrayList<Activity>();

  private AboutPayActivityStack() {
  }

  public static synchronized AboutPayActivityStack getInstance()
  {
    if (stack == null) {
      stack = new AboutPayActivityStack();
    }
    return stack;
  }

  public void addActivity(Activity activity) {
    // Inserting at position 0 is what makes index 0 the top in getTopActivity.
    activityList.add(0, activity);
  }

  public void removeActivity(Activity activity)
  {
    // Removes only the first equal entry if the same activity was added more than once.
    if (activityList.contains(activity))
      activityList.remove(activity);
  }

  public Activity getTopActivity()
  {
    return activityList.size() > 0 ? activityList.get(0) : null;
  }

  public void clear()
  {
    if (activityList.size() > 0)
      activityList.clear();
  }
}
