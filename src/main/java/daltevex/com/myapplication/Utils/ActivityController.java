/*
 * Holds process-wide static state: a context that ToastUtils uses for toasts, four handler slots,
 * and a list of activities. Activities are added and removed one at a time, and finishAll asks
 * each listed activity that is not already finishing to finish.
 */
package daltevex.com.myapplication.Utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class ActivityController {
    public static Context ACTIVITY;
    public static Handler mHandler;
    public static Handler mHandler2;
    public static Handler mHandler3;
    public static Handler mHandler4;
    public static final List<Activity> activities = new ArrayList<Activity>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static void finishAll() {
        for (Activity activity : activities) {
            finishActivity(activity);
        }
    }

    /**
     * Any exception from finish is swallowed, so finishAll keeps going over the remaining
     * activities.
     */
    public static void finishActivity(Activity activity) {

        try {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        catch (Exception ex)
        {

        }
    }

}
