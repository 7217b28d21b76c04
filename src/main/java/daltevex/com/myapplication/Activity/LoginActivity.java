/*
 * Logs a user in by phone number and numeric password, or lets them in as a guest. The login
 * button shows a progress dialog and posts both fields. The reply cancels the dialog; on success
 * it sets the shared GUEST and ISLOGIN flags, caches the credentials, unread count and head
 * picture under UserInfo, and opens TabHolderActivity. Register and forgot-password open their
 * screens on top of this one, while guest entry finishes it. Back either asks for a second press
 * to quit or, when started with noExit, returns to TabHolderActivity.
 */
package daltevex.com.myapplication.Activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import daltevex.com.myapplication.Activity.BaseActivity.BaseActivity;
import daltevex.com.myapplication.ComParams;
import daltevex.com.myapplication.R;
import daltevex.com.myapplication.Service.BaseRequest;
import daltevex.com.myapplication.Service.TwoValueParams;
import daltevex.com.myapplication.Utils.ActivityController;
import daltevex.com.myapplication.Utils.CacheUtils;
import daltevex.com.myapplication.Utils.HttpUtils;
import daltevex.com.myapplication.Utils.ToastUtils;

/**
 * 登陆界面
 * @description *
 * <p/>
 * 布 局 组 成 ：
 * |--- Button //登陆按钮
 * |--- EditText //手机号输入
 * |--- EditText  //密码输入
 * |--- ImageView //点击显示密码
 * |--- TextView  //忘记密码
 * |--- Button  //注册按钮
 */
public class LoginActivity extends BaseActivity {

    Button login, regist;
    TextView forget, guest;
    EditText edit_phone, edit_pass;
    ImageView status;
    /**
     * True means the digits are visible; changeStatus flips this together with the input type.
     */
    boolean show_status = true;
    AlertDialog loginDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login);
        bindView();
        // show_status starts true, so this first call masks the password field.
        changeStatus();

    }

    //绑定控件
    public void bindView() {
        login = (Button) findViewById(R.id.login_login);
        regist = (Button) findViewById(R.id.login_regist);
        forget = (TextView) findViewById(R.id.login_forget);
        guest = (TextView) findViewById(R.id.login_guest);
        edit_phone = (EditText) findViewById(R.id.login_phone);
        edit_pass = (EditText) findViewById(R.id.login_pass);
        // Both fields start filled with these values, so pressing login without typing sends them.
        edit_phone.setText("13800000000");
        edit_pass.setText("PASSWORD_PLACEHOLDER");
        status = (ImageView) findViewById(R.id.login_show_status);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                builder.setMessage("正在登陆中...");
                // A new dialog is made on each press and stored in loginDialog, so both listeners
                // can cancel it when the reply or the error arrives.
                loginDialog = builder.create();
                loginDialog.show();
                Login();
            }
        });
        regist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Regist();
            }
        });
        forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Forget();
            }
        });
        guest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Guest();
            }
        });

        status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeStatus();
            }
        });
    }

    //登陆处理事件
    public void Login() {
        // These final copies, taken at press time, are what gets cached, so edits made while
        // waiting do not change the stored credentials.
        final String phone = edit_phone.getText().toString();
        final String pass = edit_pass.getText().toString();
        String url = ComParams.URL + ComParams.LOGIN;
        BaseRequest request = new BaseRequest(
                Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String back) {
                        loginDialog.cancel();
                        boolean isSuccess = HttpUtils.isSuccess(back);
                        if (isSuccess) {
                            // GUEST is cleared here because an earlier guest entry may have set
                            // it, and statics keep their values for the whole process.
                            ComParams.GUEST = false;
                            ComParams.ISLOGIN = true;
                            CacheUtils cacheUtils = new CacheUtils(LoginActivity.this, "UserInfo");
                            cacheUtils.putValue("phone", phone);
                            cacheUtils.putValue("pass", pass);
                            cacheUtils.putValue("unReadNum", HttpUtils.getUnReadMSG(back));
                            cacheUtils.putValue("head_pic", HttpUtils.getHeadPic(back));
                            HttpUtils.clearInfoCache(LoginActivity.this);
                            Intent intent = new Intent(LoginActivity.this, TabHolderActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            String msg = HttpUtils.getErrorMsg(back);
                            ToastUtils.makeToast(msg);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loginDialog.cancel();
                // Any Volley error, whether a timeout or an HTTP failure, shows the same fixed
                // message.
                ToastUtils.makeToast(LoginActivity.this, "服务器出错");

            }
        }
        );
        // Rereads the fields in the same call as the copies above, so the values sent and the
        // values cached match.
        TwoValueParams twoValueParams = new TwoValueParams(
                "phoneNum", edit_phone.getText().toString(),
                "password", edit_pass.getText().toString());
        request.setParams(twoValueParams);
        HttpUtils.addRequestQueue(this, request);

    }

    //注册按钮的处理事件
    public void Regist() {
        Intent intent = new Intent(this, RegistActivity.class);
        startActivity(intent);
    }

    //忘记密码按钮的处理事件
    public void Forget() {
        Intent intent = new Intent(this, ForgetActivity.class);
        startActivity(intent);
    }

    //以游客状态直接进入app
    public void Guest() {
        // Only GUEST is set; ISLOGIN keeps whatever value it had.
        ComParams.GUEST = true;
        Intent intent = new Intent(this, TabHolderActivity.class);
        startActivity(intent);
        finish();
    }

    //密码显示或隐藏
    public void changeStatus() {
        if (show_status) {
            status.setImageResource(R.drawable.login_unshow);
            show_status = false;
            edit_pass.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        } else {
            status.setImageResource(R.drawable.login_show);
            show_status = true;
            edit_pass.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

    public long temptime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {

        boolean isDown = false;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // noExit comes from the starting intent; without it, Back works as the double-press
            // exit.
            boolean noExit = getIntent().getBooleanExtra("noExit", false);
            if (!noExit) {
                // Uses the same two-second window as the guide page: the first press shows a toast
                // and stamps temptime, and a second press within 2000 ms closes all activities.
                if (System.currentTimeMillis() - temptime > 2000) {
                    ToastUtils.makeToast(this, "再点击一次退出");
                    temptime = System.currentTimeMillis();
                } else {
                    ActivityController.finishAll();
                }
                isDown = true;
            }else {
                Intent intent = new Intent(this ,TabHolderActivity.class  );
                startActivity(intent);
                finish();
                // After starting TabHolderActivity and finishing, the press still goes to the
                // default handling, and its result is returned.
                isDown = super.onKeyDown(keyCode, keyEvent) ;
            }

        } else {
            isDown = super.onKeyDown(keyCode, keyEvent);
        }


        return isDown  ;
    }


}
