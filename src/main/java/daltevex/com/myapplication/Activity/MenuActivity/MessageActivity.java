/*
 * Lists system messages. onCreate calls getMessages, which posts cached credentials and maps each
 * returned message into a two-line row. Only after the list is shown does it call setAllRead,
 * which posts the same credentials to a second endpoint. Both requests report server failures and
 * transport errors as toasts, and setAllRead stays silent on success.
 */
package daltevex.com.myapplication.Activity.MenuActivity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import daltevex.com.myapplication.Activity.BaseActivity.BaseTitileActivity;
import daltevex.com.myapplication.Bean.MessageBean;
import daltevex.com.myapplication.ComParams;
import daltevex.com.myapplication.R;
import daltevex.com.myapplication.Service.BaseRequest;
import daltevex.com.myapplication.Service.TwoValueParams;
import daltevex.com.myapplication.Utils.CacheUtils;
import daltevex.com.myapplication.Utils.HttpUtils;
import daltevex.com.myapplication.Utils.ToastUtils;

public class MessageActivity extends BaseTitileActivity {

    ListView listView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_activity);
        setBackTitle("系统消息");
        listView = (ListView) findViewById(R.id.message_list);
        getMessages();
    }

    public void getMessages() {
        String url = ComParams.URL + ComParams.GET_MESSAGE;
        BaseRequest request = new BaseRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (HttpUtils.isSuccess(s)) {
                    // HttpUtils.getMessages turns the raw reply into beans. Each bean becomes a
                    // map keyed "message" and "date" for the adapter.
                    List<MessageBean> messages = HttpUtils.getMessages(s);
                    List<Map<String, String>> data = new ArrayList<>();
                    for (int i = 0; i < messages.size(); i++) {
                        Map<String, String> map = new HashMap<>();
                        map.put("message", messages.get(i).getMessage());
                        map.put("date", messages.get(i).getDate());
                        data.add(map);
                    }
                    // The key array and the id array pair up by index: "message" fills text1 and
                    // "date" fills text2 of the platform's two-line row layout.
                    SimpleAdapter adapter = new SimpleAdapter(MessageActivity.this, data,
                            android.R.layout.simple_list_item_2, new String[]{"message", "date"},
                            new int[]{android.R.id.text1, android.R.id.text2});
                    listView.setAdapter(adapter);
                    // Called only after a successful fetch and display, so a failed load leaves
                    // messages unmarked. An empty message list still triggers it.
                    setAllRead();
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
        // Credentials are read afresh from the "UserInfo" cache for each request, with "" as the
        // default.
        CacheUtils cacheUtils = new CacheUtils(this, "UserInfo");
        String phone = cacheUtils.getValue("phone", "");
        String pass = cacheUtils.getValue("pass", "");
        TwoValueParams params = new TwoValueParams("phoneNum", phone, "password", pass);
        request.setParams(params);
        HttpUtils.addRequestQueue(this, request);
    }

    public void setAllRead() {
        String url = ComParams.URL + ComParams.SET_ALL_READ;
        BaseRequest request = new BaseRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Success needs no UI change, so only a failure is reported.
                if (!HttpUtils.isSuccess(s)) {
                    ToastUtils.makeToast(HttpUtils.getErrorMsg(s));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtils.makeToast(volleyError.getMessage());
            }
        });
        CacheUtils cacheUtils = new CacheUtils(this, "UserInfo");
        String phone = cacheUtils.getValue("phone", "");
        String pass = cacheUtils.getValue("pass", "");
        TwoValueParams params = new TwoValueParams("phoneNum", phone, "password", pass);
        request.setParams(params);
        HttpUtils.addRequestQueue(this, request);
    }

}
