/*
 * Base screen that locks every subclass to portrait and keeps ActivityController informed. Each
 * instance registers itself on creation and becomes the controller's current ACTIVITY on creation
 * and on each resume. It is removed from the controller when destroyed.
 */
package daltevex.com.myapplication.Activity.BaseActivity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import daltevex.com.myapplication.Utils.ActivityController;

public class BaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //当前页面存入ActivityController来控制页面
        ActivityController.ACTIVITY = this;
        ActivityController.addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityController.ACTIVITY = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityController.removeActivity(this);
    }

    public void finishAllActivity() {
        ActivityController.finishAll();
    }
}
