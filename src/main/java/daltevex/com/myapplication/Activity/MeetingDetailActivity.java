package daltevex.com.myapplication.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import daltevex.com.myapplication.Activity.BaseActivity.BaseTitileActivity;
import daltevex.com.myapplication.Bean.MeetingDetailBean;
import daltevex.com.myapplication.ComParams;
import daltevex.com.myapplication.R;
import daltevex.com.myapplication.Service.BaseRequest;
import daltevex.com.myapplication.Service.FourValueParams;
import daltevex.com.myapplication.Service.ThreeValueParams;
import daltevex.com.myapplication.Utils.CacheUtils;
import daltevex.com.myapplication.Utils.HttpUtils;
import daltevex.com.myapplication.Utils.ToastUtils;

public class MeetingDetailActivity extends BaseTitileActivity {

    TextView tv_company, tv_date, tv_address, tv_url, tv_labels, tv_favorite;
    Button btn_delivery;

    String id, favorite;
    MeetingDetailBean bean;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meeting_detail);
        id = getIntent().getStringExtra("id");
        initialTitle();
        bindView();
        HttpUtils.getPrifileNames(this);
        getDetail();
    }

    public void initialTitle() {
        hideRightText();
        setTitle(this, "招聘会详情");

        setLeftimg(R.drawable.search_back);
        ViewGroup.LayoutParams layoutParams = leftimg.getLayoutParams();
        layoutParams.height = 500;
        layoutParams.width = 160;
        leftimg.setLayoutParams(layoutParams);
        setListenerAtLeftImg(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public void bindView() {
        tv_company = (TextView) findViewById(R.id.meeting_detail_company);
        tv_date = (TextView) findViewById(R.id.meeting_detail_date);
        tv_address = (TextView) findViewById(R.id.meeting_detail_address);
        tv_url = (TextView) findViewById(R.id.meeting_detail_url);
        tv_labels = (TextView) findViewById(R.id.meeting_detail_labels);
        tv_favorite = (TextView) findViewById(R.id.meeting_detail_favorite);
        btn_delivery = (Button) findViewById(R.id.meeting_detail_delivery);
    }

    public void getDetail() {
        String url = ComParams.URL + ComParams.GET_MEETING_DETAIL;
        BaseRequest request = new BaseRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (HttpUtils.isSuccess(s)) {
                    bean = HttpUtils.getMeetingDetail(s);
                    showDetail();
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
        ThreeValueParams params = new ThreeValueParams("phoneNum", phone, "password", pass, "ID", id);
        request.setParams(params);
        HttpUtils.addRequestQueue(this, request);
    }

    public void showDetail() {
        tv_company.setText(bean.getCompany());
        tv_date.setText("时间：" + bean.getDate());
        tv_address.setText("地点：" + bean.getAddress());
        tv_url.setText("网址：" + bean.getUrl());
        String labels = "";
        List<String> labelList = bean.getLabelList();
        for (int i = 0; i < labelList.size(); i++) {
            labels = labels + labelList.get(i) + "  ";
        }
        tv_labels.setText(labels);

        favorite = bean.getStatus();
        showFavorite();
        tv_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HttpUtils.setFavorite(MeetingDetailActivity.this, "0", id, favorite);
                if ("1".equals(favorite)) {
                    favorite = "0";
                } else {
                    favorite = "1";
                }
                showFavorite();
            }
        });

        if ("1".equals(bean.getDelivery())) {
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
        if ("1".equals(bean.getDeliveryType())) {
            Uri uri = Uri.parse(bean.getDeliveryURL());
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
                            sendPrifile(ComParams.Prifiles[which]);
                        }
                    }).create().show();
        }
    }

    public void sendPrifile(String prifileName) {
        String url = ComParams.URL + ComParams.DELIVERY;
        BaseRequest request = new BaseRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (HttpUtils.isSuccess(s)) {
                    ToastUtils.makeToast("投递成功");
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
