/*
 * Shows short toasts, either through the context stored in ActivityController.ACTIVITY or through
 * a context the caller passes.
 */
package daltevex.com.myapplication.Utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static final int LEVEL = Toast.LENGTH_SHORT;
    public static final int SHOW_LEVEL = Toast.LENGTH_LONG;

    /**
     * ACTIVITY is a static field and stays null until something assigns it.
     */
    public static void makeToast(String info) {
        Toast.makeText(ActivityController.ACTIVITY, info, LEVEL).show();
    }

    public static void makeToast(Context mContext, String info) {
        Toast.makeText(mContext, info, LEVEL).show();
    }
}
