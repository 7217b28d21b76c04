/*
 * Registers a new account in two network steps: a verification-code request for the entered phone
 * number, then a registration request with phone, password and code. The code request's response
 * cookie is kept in a field and sent back as a cookie header on the registration request. A timer
 * and a main-thread handler drive a countdown that blocks repeated code requests. After a
 * successful registration, the phone and password replace the cached user info and the labels
 * screen opens with a registration flag.
 */
package daltevex.com.myapplication.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import daltevex.com.myapplication.Activity.BaseActivity.BaseActivity;
import daltevex.com.myapplication.Activity.MenuActivity.MyLabelsActivity;
import daltevex.com.myapplication.ComParams;
import daltevex.com.myapplication.R;
import daltevex.com.myapplication.Service.BaseRequest;
import daltevex.com.myapplication.Service.OneValueParams;
import daltevex.com.myapplication.Service.ThreeValueParams;
import daltevex.com.myapplication.Utils.CacheUtils;
import daltevex.com.myapplication.Utils.HttpUtils;
import daltevex.com.myapplication.Utils.ToastUtils;

public class RegistActivity extends BaseActivity{

    EditText edit_phone,edit_token,edit_pass;
    Button regist,login;
    ImageView status;
    TextView get_token;
    /**
     * True means the next changeStatus call masks the password; onCreate calls it once, so the
     * field starts masked and this flag starts false.
     */
    Boolean Status = true;
    /**
     * Guards getToken against repeat taps. It is set before the code request and cleared on a
     * failed response, on a network error, or when the countdown ends.
     */
    Boolean haveGetToken = false;
    /**
     * Holds the name=value part of the session cookie from the code request, which getHeaders in
     * Regist reads; it stays null until a response carries Set-Cookie.
     */
    String cookies;
    Timer timer;
    /**
     * Seconds left on the countdown, reset to 60 when it runs out.
     */
    int time = 60;

    /**
     * Created as a field, so it is bound to the activity's thread and the timer ticks sent from
     * the Timer thread update the label there. Each message shows the current value and then
     * decrements it: starting at 60 it shows 60 down to 1, and the 61st tick finds 0, restores the
     * label and the flag, and cancels the timer.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (time>0)
                get_token.setText(time--+"秒");
            else {
                time=60;
                haveGetToken = false;
                get_token.setText("获取验证码");
                timer.cancel();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.regist);
        binView();
        changeStatus();
    }

    public void binView(){
        edit_phone = (EditText) findViewById(R.id.regist_phone);
        edit_token = (EditText) findViewById(R.id.regist_token);
        edit_pass = (EditText) findViewById(R.id.regist_pass);
        regist = (Button) findViewById(R.id.regist_regist);
        login= (Button) findViewById(R.id.regist_return);
        get_token = (TextView) findViewById(R.id.regist_gettoken);
        status = (ImageView) findViewById(R.id.regist_show_status);

        // Taps while a code request or countdown is active are ignored.
        get_token.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!haveGetToken)
                    getToken();
            }
        });

        status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeStatus();
            }
        });

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        regist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Regist();
            }
        });
    }
    /**
     * Marks the request as in progress first, so a second tap before the response arrives sends
     * nothing.
     */
    public void getToken(){
        haveGetToken = true;
        String url = ComParams.URL+ComParams.REG_GET_TOKEN;
        BaseRequest request = new BaseRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (HttpUtils.isSuccess(s)){
                    // A fresh Timer is needed each time because a cancelled Timer cannot be
                    // scheduled again; ticks start at once and repeat every second.
                    timer =  new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(0);
                        }
                    },0,1000);
                }else {
                    haveGetToken = false;
                    ToastUtils.makeToast(HttpUtils.getErrorMsg(s));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                haveGetToken = false;
                ToastUtils.makeToast(volleyError.getMessage());
            }
        }){
            // Keeps Volley's normal string parsing and only reads the header on the side.
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                Response<String> superResponse = super.parseNetworkResponse(response);
                String rawCookies = response.headers.get("Set-Cookie");
                if (rawCookies != null) {
                    // Drops the attributes after the first semicolon, e.g. "SID=abc; Path=/"
                    // becomes "SID=abc"; a header with no semicolon is kept whole.
                    int end = rawCookies.indexOf(";");
                    cookies = end >= 0 ? rawCookies.substring(0,end) : rawCookies;
                }
                Log.d("sessionid", "sessionid----------------received");
                return superResponse;
            }
        };
        // The phone number is the request's only parameter.
        OneValueParams params = new OneValueParams("phoneNum",edit_phone.getText().toString());
        request.setParams(params);
        HttpUtils.addRequestQueue(this,request);
    }

    public void changeStatus(){
        if (Status){
            status.setImageResource(R.drawable.login_unshow);
            Status = false;
            // A number keyboard with the password variation hides the digits; the other branch
            // drops the variation so the digits show.
            edit_pass.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        }else{
            status.setImageResource(R.drawable.login_show);
            Status = true;
            edit_pass.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

    }

    public void Regist(){
        // Declared final so the success listener can store these values once the response arrives.
        final String phone = edit_phone.getText().toString();
        final String pass = edit_pass.getText().toString();
        String token = edit_token.getText().toString();
        String url = ComParams.URL+ComParams.REGIST;
        BaseRequest request = new BaseRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (HttpUtils.isSuccess(s)){
                    Log.e("RegRespon:",s);
                    // Clearing before writing leaves only phone and pass in the UserInfo cache.
                    clearCache();
                    CacheUtils cacheUtils = new CacheUtils(RegistActivity.this,"UserInfo");
                    cacheUtils.putValue("phone",phone);
                    cacheUtils.putValue("pass",pass);
                    Intent intent = new Intent(RegistActivity.this,MyLabelsActivity.class);
                    // Tells the labels screen it was opened right after registration.
                    intent.putExtra("regist",true);
                    startActivity(intent);
                    finish();
                }else {
                    ToastUtils.makeToast(HttpUtils.getErrorMsg(s));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtils.makeToast(volleyError.getMessage());
                Log.e("RegRespon:",String.valueOf(volleyError.getMessage()));
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers;
                if (cookies != null && cookies.length() > 0) {
                    headers = new HashMap<>();
                    headers.put("cookie", cookies);
                    Log.d("调试", "headers----------------" + headers.keySet());
                } else {
                    headers = super.getHeaders();
                }
                return headers;
            }
        };
        // The code is sent as typed under "captcha", even if no code was requested on this screen.
        ThreeValueParams params = new ThreeValueParams("phoneNum",phone,"password",pass,"captcha",token);
        request.setParams(params);
        HttpUtils.addRequestQueue(this,request);
    }

    /**
     * Empties the UserInfo cache before new credentials are written to it.
     */
    public void clearCache(){
        CacheUtils cacheUtils = new CacheUtils(this,"UserInfo");
        cacheUtils.clearCache();
    }
}
