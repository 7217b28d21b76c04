/*
 * Detail screen for a job fair. It reads the item id from its intent, binds its views and requests
 * profile names, then posts cached credentials and the id to fetch the detail. showDetail renders
 * the reply and hands the favorite and delivery state to the shared base.
 */
package daltevex.com.myapplication.Activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import daltevex.com.myapplication.Bean.MeetingDetailBean;
import daltevex.com.myapplication.ComParams;
import daltevex.com.myapplication.R;
import daltevex.com.myapplication.Service.ThreeValueParams;
import daltevex.com.myapplication.Utils.CacheUtils;
import daltevex.com.myapplication.Utils.HttpUtils;

public class MeetingDetailActivity extends DetailActivity {

    TextView tv_company, tv_date, tv_address, tv_url, tv_check, tv_labels;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meeting_detail);
        // id must be set before getDetail because it is sent in the request and is later used by
        // the favorite and delivery clicks.
        id = getIntent().getStringExtra("id");
        setBackTitle("招聘会详情");
        // Views are bound before the request, so showDetail and showState never see unassigned
        // fields.
        bindView();
        HttpUtils.getPrifileNames(this);
        CacheUtils cacheUtils = new CacheUtils(this, "UserInfo");
        String phone = cacheUtils.getValue("phone", "");
        String pass = cacheUtils.getValue("pass", "");
        getDetail(ComParams.URL + ComParams.GET_MEETING_DETAIL,
                new ThreeValueParams("phoneNum", phone, "password", pass, "ID", id));
    }

    public void bindView() {
        tv_company = (TextView) findViewById(R.id.meeting_detail_company);
        tv_date = (TextView) findViewById(R.id.meeting_detail_date);
        tv_address = (TextView) findViewById(R.id.meeting_detail_address);
        tv_url = (TextView) findViewById(R.id.meeting_detail_url);
        tv_check = (TextView) findViewById(R.id.meeting_detail_check);
        tv_labels = (TextView) findViewById(R.id.meeting_detail_labels);
        tv_favorite = (TextView) findViewById(R.id.meeting_detail_favorite);
        btn_delivery = (Button) findViewById(R.id.meeting_detail_delivery);
    }

    @Override
    public void showDetail(String response) {
        MeetingDetailBean bean = HttpUtils.getMeetingDetail(response);
        tv_company.setText(bean.getCompany());
        tv_date.setText("时间：" + bean.getDate());
        tv_address.setText("地点：" + bean.getAddress());
        tv_url.setText("网址：" + bean.getUrl());
        tv_check.setText("浏览：" + bean.getCheck());
        tv_labels.setText(getLabels(bean.getLabelList()));
        // Stored here so a later delivery tap sees the link settings.
        deliveryType = bean.getDeliveryType();
        deliveryURL = bean.getDeliveryURL();
        // "0" is the favorite type passed for this kind of item. The bean's status field serves as
        // the favorite flag.
        showState("0", bean.getStatus(), bean.getDelivery());
    }

}
