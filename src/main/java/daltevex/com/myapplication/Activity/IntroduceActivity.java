/*
 * Shows a three-page swipe guide and leaves for TabHolderActivity from a start button on the last
 * page. Pressing Back twice within two seconds closes every activity through ActivityController.
 */
package daltevex.com.myapplication.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import daltevex.com.myapplication.Activity.BaseActivity.BaseActivity;
import daltevex.com.myapplication.Adapter.ViewAdapter;
import daltevex.com.myapplication.R;
import daltevex.com.myapplication.Utils.ActivityController;
import daltevex.com.myapplication.Utils.ToastUtils;

public class IntroduceActivity extends BaseActivity {

    ViewPager viewPager;
    View view2, view1, view3;
    View start ;
    List<View> viewList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.introduce_activity);
        bindView();

    }

    private void bindView() {
        viewPager = (ViewPager) findViewById(R.id.introduce_viewPager);
        view1 = View.inflate(this, R.layout.intro_page1, null);
        view2 = View.inflate(this, R.layout.intro_page2, null);
        view3 = View.inflate(this, R.layout.intro_page3, null);
        // The start button is searched for in view3 rather than in the activity layout, so it must
        // live in intro_page3.
        start = view3.findViewById(R.id.intro_start);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startApp();
            }
        });
        viewList = new ArrayList<>();
        viewList.add(view1);
        viewList.add(view2);
        viewList.add(view3);
        ViewAdapter viewAdapter = new ViewAdapter(viewList);
        viewPager.setAdapter(viewAdapter);
    }

    //启动主页
    private void startApp() {
        Intent intent = new Intent(this, TabHolderActivity.class);
        startActivity(intent);
        finish();
    }

    public long temptime = 0 ;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {

        boolean isRight = false;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // temptime starts at 0, so the first press always shows the toast. A second press
            // within 2000 ms, say at 1500 ms, finishes all activities, while one at 2500 ms just
            // restarts the window.
            if (System.currentTimeMillis() - temptime > 2000) {
                ToastUtils.makeToast(this, "再点击一次退出");
                temptime = System.currentTimeMillis();
            } else {
                ActivityController.finishAll();
            }
            // Returning true consumes Back, so the default handling does not finish the activity.
            isRight = true;
        } else {
            isRight = super.onKeyDown(keyCode, keyEvent);
        }

        return isRight ;
    }

}
