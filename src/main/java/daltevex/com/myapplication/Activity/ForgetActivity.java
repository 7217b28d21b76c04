/*
 * Resets a password with an SMS code. Asking for a code posts the phone number; on success it
 * starts a one-second Timer, and the handler turns its ticks into a 60-second countdown on the
 * code button. haveGetToken blocks new requests until the countdown ends or the request fails. The
 * reset button posts the phone, password and code; on success it caches phone and password under
 * UserInfo and opens TabHolderActivity with the unread count and head picture from the reply. The
 * eye icon toggles whether the numeric password field is masked.
 */
package daltevex.com.myapplication.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Timer;
import java.util.TimerTask;

import daltevex.com.myapplication.Activity.BaseActivity.BaseActivity;
import daltevex.com.myapplication.ComParams;
import daltevex.com.myapplication.R;
import daltevex.com.myapplication.Service.BaseRequest;
import daltevex.com.myapplication.Service.OneValueParams;
import daltevex.com.myapplication.Service.ThreeValueParams;
import daltevex.com.myapplication.Utils.CacheUtils;
import daltevex.com.myapplication.Utils.HttpUtils;
import daltevex.com.myapplication.Utils.ToastUtils;

/**
 * 忘记密码 ---也就是重置密码功能的实现，不需要再向用户确认原密码。
 */
public class ForgetActivity extends BaseActivity {

    EditText edit_phone , edit_token , edit_pass ;
    Button forget , login ;
    TextView get_token ;
    ImageView status ;
    /**
     * True means the password is currently shown; changeStatus flips this together with the input
     * type.
     */
    Boolean Status = true  ;
    /**
     * Guards getToken against repeat taps while a request is pending or the countdown runs.
     */
    Boolean haveGetToken = false ;
    Timer timer ;
    int time = 60 ;
    /**
     * Runs on the main thread, so the Timer thread only posts empty messages and all view changes
     * happen here.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(time > 0){
                // The post-decrement shows the old value, so the ticks display 60秒 down to 1秒. The
                // 61st tick finds 0 and resets, about a minute after the code was sent.
                get_token.setText(time-- +"秒");
            }else {
                time = 60 ;
                haveGetToken = false ;
                get_token.setText("获取验证码");
                // Cancelling from inside the tick stops this timer; a later successful request
                // creates a new one.
                timer.cancel();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.forget_activity);
        bindView();
        // Status starts true, so this first call masks the password and leaves Status false.
        changeStatus();
    }

    //绑定控件
    public void bindView(){
        edit_phone = (EditText) findViewById(R.id.forget_phone);
        edit_token = (EditText) findViewById(R.id.forget_token);
        edit_pass = (EditText) findViewById(R.id.forget_pass);
        get_token = (TextView) findViewById(R.id.forget_get_token);
        forget = (Button) findViewById(R.id.forget_forget);
        login = (Button) findViewById(R.id.forget_return);
        status = (ImageView) findViewById(R.id.forget_show_status);
        get_token.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!haveGetToken) {
                    getToken();
                }
            }
        });
        forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doForget();
            }
        });
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ForgetActivity.this , LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
        status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeStatus();
            }
        });
    }

    //点击状态图标的处理事件
    public void changeStatus(){
        if(Status){
            status.setImageResource(R.drawable.login_unshow);
            Status = false ;
            // Masked numeric input; the else branch drops the password variation so the digits
            // show.
            edit_pass.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        }else{
            status.setImageResource(R.drawable.login_show);
            Status = true ;
            edit_pass.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

    //获取短信口令的处理事件
    public void  getToken(){
        // Set before sending so a second tap sends nothing; both failure paths clear it to allow a
        // retry.
        haveGetToken = true;
        String url = ComParams.URL + ComParams.FORGET_GET_TOKEN;
        BaseRequest request = new BaseRequest(
                Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String back) {
                        boolean isSuccess = HttpUtils.isSuccess(back);
                        if (isSuccess) {
                            timer = new Timer();
                            TimerTask timerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    handler.sendEmptyMessage(0);
                                }
                            };
                            // A delay of 0 makes the first tick immediate, so the label switches
                            // to 60秒 as soon as the reply arrives.
                            timer.schedule(timerTask,0,1000);
                        } else {
                            haveGetToken = false ;
                            String msg = HttpUtils.getErrorMsg(back);
                            ToastUtils.makeToast(msg);
                        }
                    }
                },new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        haveGetToken = false ;
                        ToastUtils.makeToast(volleyError.getMessage());
                    }
                }
        );
        OneValueParams oneValueParams = new OneValueParams("phoneNum",edit_phone.getText().toString());
        request.setParams(oneValueParams);
        HttpUtils.addRequestQueue(this,request);
    }

    //执行重置密码的操作
    public void doForget(){
        String url = ComParams.URL + ComParams.FORGET;
        BaseRequest request = new BaseRequest(
                Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String back) {
                        // On a failed reply the server's message is shown and nothing is cached.
                        if (!HttpUtils.isSuccess(back)) {
                            ToastUtils.makeToast(HttpUtils.getErrorMsg(back));
                            return;
                        }
                        // These are read when the reply arrives, so the cache gets any edits made
                        // while the request was in flight.
                        String phone = edit_phone.getText().toString() ;
                        String pass = edit_pass.getText().toString() ;
                        CacheUtils cacheUtils = new CacheUtils(ForgetActivity.this,"UserInfo");
                        cacheUtils.putValue("phone",phone);
                        cacheUtils.putValue("pass",pass);
                        Intent intent = new Intent(ForgetActivity.this , TabHolderActivity.class);
                        intent.putExtra("unread_msg",HttpUtils.getUnReadMSG(back));
                        intent.putExtra("head_pic",HttpUtils.getHeadPic(back));
                        startActivity(intent);
                        finish();
                    }
                },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtils.makeToast(volleyError.getMessage());
            }
        }
        );
        // The code from edit_token travels with the new password, and nothing here checks the
        // fields before sending, even when they are empty.
        ThreeValueParams threeValueParams = new ThreeValueParams(
                "phoneNum",edit_phone.getText().toString(),
                "password",edit_pass.getText().toString(),
                "captcha",edit_token.getText().toString());
        request.setParams(threeValueParams);
        HttpUtils.addRequestQueue(this,request);
    }
}
