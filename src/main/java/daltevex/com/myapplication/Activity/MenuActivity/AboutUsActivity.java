/*
 * Shows one text block fetched from the server. onCreate binds the view and calls getAbout, which
 * posts cached credentials and, on success, unwraps the reply twice to reach the "about" item.
 * Server-reported failures and transport errors show as toasts.
 */
package daltevex.com.myapplication.Activity.MenuActivity;

import android.os.Bundle;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import daltevex.com.myapplication.Activity.BaseActivity.BaseTitileActivity;
import daltevex.com.myapplication.ComParams;
import daltevex.com.myapplication.R;
import daltevex.com.myapplication.Service.BaseRequest;
import daltevex.com.myapplication.Service.TwoValueParams;
import daltevex.com.myapplication.Utils.CacheUtils;
import daltevex.com.myapplication.Utils.HttpUtils;
import daltevex.com.myapplication.Utils.ToastUtils;

public class AboutUsActivity extends BaseTitileActivity {

    TextView tv_about;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us);
        setBackTitle("关于我们");
        tv_about = (TextView) findViewById(R.id.about_us_text);
        getAbout();
    }

    public void getAbout() {
        String url = ComParams.URL + ComParams.ABOUT_US;
        BaseRequest request = new BaseRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (HttpUtils.isSuccess(s)) {
                    try {
                        // The "data" item is read as text and parsed again as its own object,
                        // because the about text sits one level further down.
                        JSONObject jsonObject = new JSONObject(s);
                        String data = HttpUtils.dealJsonObjectItemMsg(jsonObject, "data");
                        JSONObject jsonObject2 = new JSONObject(data);
                        tv_about.setText(HttpUtils.dealJsonObjectItemMsg(jsonObject2, "about"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.makeToast(HttpUtils.getErrorMsg(s));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtils.makeToast(volleyError.getMessage());
            }
        });
        // Phone and password fall back to "" when the "UserInfo" cache has no entry, and the
        // request is still sent.
        CacheUtils cacheUtils = new CacheUtils(this, "UserInfo");
        String phone = cacheUtils.getValue("phone", "");
        String pass = cacheUtils.getValue("pass", "");
        TwoValueParams params = new TwoValueParams("phoneNum", phone, "password", pass);
        request.setParams(params);
        HttpUtils.addRequestQueue(this, request);
    }

}
