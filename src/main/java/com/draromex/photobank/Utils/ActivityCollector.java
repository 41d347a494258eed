/*
 * Keeps a static list of screens with no duplicates. finishAll closes every screen on the list at
 * once, while removeall only forgets them and leaves them open.
 */
package com.draromex.photobank.Utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Screens collected on the way into the editor, so that a finished export can close them all.
 */
public class ActivityCollector {
    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        // Activity does not override equals, so contains compares identity. Adding the same screen
        // twice keeps one entry, and finishAll calls finish on it once.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    //忘记所有收集的页面，但不关闭
    public static void removeall() {
        activities.clear();
    }

    //关闭所有仍然打开的页面
    public static void finishAll() {
        // Screens that are already finishing are skipped. The list is cleared afterwards, so a
        // second call finds nothing to finish.
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
