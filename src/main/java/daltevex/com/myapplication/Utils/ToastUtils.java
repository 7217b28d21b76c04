package daltevex.com.myapplication.Utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    /**
     * 0 is the value of Toast.LENGTH_SHORT.
     */
    public static final int LEVEL = 0;
    public static final int SHOW_LEVEL = 1;

    public static void makeToast(String info) {
        // ActivityController.ACTIVITY must be set before this overload is used.
        Toast.makeText(ActivityController.ACTIVITY, info, LEVEL).show();
    }

    public static void makeToast(Context mContext, String info) {
        Toast.makeText(mContext, info, LEVEL).show();
    }
}
