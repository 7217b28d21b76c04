/*
 * Routes each launch: it reads the first flag from the UserInfo cache and sends a first launch to
 * IntroduceActivity and later ones to TabHolderActivity. It then finishes itself so it leaves no
 * screen behind.
 */
package daltevex.com.myapplication.Activity;

import android.content.Intent;
import android.os.Bundle;

import daltevex.com.myapplication.Activity.BaseActivity.BaseActivity;
import daltevex.com.myapplication.R;
import daltevex.com.myapplication.Utils.CacheUtils;

/**
 * 启动页
 */
public class EntryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.entry_activity);
        checkFirst();

    }

    //检查是否是第一次启动，是则显示向导页面
    private  void checkFirst(){
        CacheUtils cacheUtils = new CacheUtils(this,"UserInfo");
        Intent intent ;
        // A missing key reads as "true", and writing "false" right away sends every later launch
        // down the else branch.
        if(cacheUtils.getValue("first","true").equals("true")){
            intent = new Intent(this,IntroduceActivity.class);
            cacheUtils.putValue("first","false");
        }else{
            intent = new Intent(this,TabHolderActivity.class);
        }
        startActivity(intent);
        finish();
    }
}
