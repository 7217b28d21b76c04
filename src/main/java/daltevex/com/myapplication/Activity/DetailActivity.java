/*
 * Shared base for the two detail screens. A subclass sets id and binds its views, then calls
 * getDetail, whose successful reply goes to the subclass's showDetail. showDetail is expected to
 * set deliveryType and deliveryURL and then call showState, which draws the favorite and delivery
 * state and wires both click handlers. Delivery either opens an external link, or shows a dialog
 * over ComParams.Prifiles and posts the chosen name through sendPrifile. The fields below are
 * state shared between these steps and the click handlers, so they must be set before the user can
 * tap.
 */
package daltevex.com.myapplication.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import daltevex.com.myapplication.Activity.BaseActivity.BaseTitileActivity;
import daltevex.com.myapplication.ComParams;
import daltevex.com.myapplication.R;
import daltevex.com.myapplication.Service.BaseParams;
import daltevex.com.myapplication.Service.BaseRequest;
import daltevex.com.myapplication.Service.FourValueParams;
import daltevex.com.myapplication.Utils.CacheUtils;
import daltevex.com.myapplication.Utils.HttpUtils;
import daltevex.com.myapplication.Utils.ToastUtils;

/**
 * 招聘会详情与工作详情共用：标题栏、收藏、投递
 */
public abstract class DetailActivity extends BaseTitileActivity {

    /**
     * Both views are assigned by the subclass's bindView. showState and showFavorite use them
     * without null checks, so bindView must run before the detail reply arrives.
     */
    TextView tv_favorite;
    Button btn_delivery;

    /**
     * id comes from the "id" intent extra. favorite holds "1" when the item is favorited.
     * deliveryType "1" selects link delivery through deliveryURL.
     */
    String id, favorite, deliveryType, deliveryURL;

    //请求详情，成功后由showDetail显示
    public void getDetail(String url, BaseParams params) {
        // Server-reported failures and transport errors both end in a toast, so showDetail runs
        // only on success.
        BaseRequest request = new BaseRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (HttpUtils.isSuccess(s)) {
                    showDetail(s);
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
        request.setParams(params);
        HttpUtils.addRequestQueue(this, request);
    }

    public abstract void showDetail(String response);

    /**
     * Appends each label followed by two spaces, so ["A", "B"] gives "A  B  " with a trailing gap.
     * An empty list gives "".
     */
    public String getLabels(List<String> labelList) {
        String labels = "";
        for (int i = 0; i < labelList.size(); i++) {
            labels = labels + labelList.get(i) + "  ";
        }
        return labels;
    }

    //显示收藏与投递状态，type为收藏的信息类型
    public void showState(final String type, String favorite, String delivery) {
        this.favorite = favorite;
        showFavorite();
        tv_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the state from before the toggle, then flips the local flag and redraws
                // without waiting for any reply.
                HttpUtils.setFavorite(DetailActivity.this, type, id, DetailActivity.this.favorite);
                if ("1".equals(DetailActivity.this.favorite)) {
                    DetailActivity.this.favorite = "0";
                } else {
                    DetailActivity.this.favorite = "1";
                }
                showFavorite();
            }
        });

        // Only "1" changes the button; any other value leaves its current text and enabled state.
        if ("1".equals(delivery)) {
            showDelivered();
        }
        btn_delivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deliver();
            }
        });
    }

    public void showFavorite() {
        if ("1".equals(favorite)) {
            tv_favorite.setText("已收藏");
        } else {
            tv_favorite.setText("收藏");
        }
    }

    public void showDelivered() {
        btn_delivery.setText("已投递");
        btn_delivery.setEnabled(false);
    }

    public void deliver() {
        // Link delivery marks the item sent and disables the button right after starting the
        // viewer, not after a server reply.
        if ("1".equals(deliveryType)) {
            Uri uri = Uri.parse(deliveryURL);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
            HttpUtils.setSend(this, id);
            showDelivered();
        } else if (ComParams.Prifiles == null || ComParams.Prifiles.length == 0) {
            ToastUtils.makeToast("请先创建简历");
        } else {
            new AlertDialog.Builder(this).setTitle("选择简历")
                    .setItems(ComParams.Prifiles, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the tapped row's index into the same array passed to
                            // setItems.
                            sendPrifile(ComParams.Prifiles[which]);
                        }
                    }).create().show();
        }
    }

    public void sendPrifile(String prifileName) {
        // Credentials come from the "UserInfo" cache, defaulting to "" when absent. They are
        // posted together with the item id and the chosen name.
        String url = ComParams.URL + ComParams.DELIVERY;
        BaseRequest request = new BaseRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (HttpUtils.isSuccess(s)) {
                    ToastUtils.makeToast("投递成功");
                    // The button is disabled only once the server reports success.
                    HttpUtils.clearInfoCache(DetailActivity.this);
                    showDelivered();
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
        CacheUtils cacheUtils = new CacheUtils(this, "UserInfo");
        String phone = cacheUtils.getValue("phone", "");
        String pass = cacheUtils.getValue("pass", "");
        FourValueParams params = new FourValueParams("phoneNum", phone, "password", pass,
                "ID", id, "prifile_name", prifileName);
        request.setParams(params);
        HttpUtils.addRequestQueue(this, request);
    }

}
