/*
 * Detail screen for a job posting. The intent supplies the item id and a type code; the type picks
 * the title, is sent with the detail request and becomes the favorite type. After binding views
 * and requesting profile names, it posts credentials, id and type. showDetail then fills the
 * fields and passes the state to the shared base.
 */
package daltevex.com.myapplication.Activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import daltevex.com.myapplication.Bean.WorkDetailBean;
import daltevex.com.myapplication.ComParams;
import daltevex.com.myapplication.R;
import daltevex.com.myapplication.Service.FourValueParams;
import daltevex.com.myapplication.Utils.CacheUtils;
import daltevex.com.myapplication.Utils.HttpUtils;

public class WorkDetailActivity extends DetailActivity {

    TextView tv_company, tv_job, tv_date, tv_address, tv_url, tv_check, tv_labels;

    /**
     * Type code from the intent. "2" selects the internship title; any other value, null included,
     * selects the recruitment title.
     */
    String type;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_detail);
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        if ("2".equals(type)) {
            setBackTitle("实习详情");
        } else {
            setBackTitle("招聘详情");
        }
        bindView();
        HttpUtils.getPrifileNames(this);
        CacheUtils cacheUtils = new CacheUtils(this, "UserInfo");
        String phone = cacheUtils.getValue("phone", "");
        String pass = cacheUtils.getValue("pass", "");
        // Unlike the meeting screen, the type is sent as a fourth parameter.
        getDetail(ComParams.URL + ComParams.GET_WORK_DETAIL,
                new FourValueParams("phoneNum", phone, "password", pass, "ID", id, "type", type));
    }

    public void bindView() {
        tv_company = (TextView) findViewById(R.id.work_detail_company);
        tv_job = (TextView) findViewById(R.id.work_detail_job);
        tv_date = (TextView) findViewById(R.id.work_detail_date);
        tv_address = (TextView) findViewById(R.id.work_detail_address);
        tv_url = (TextView) findViewById(R.id.work_detail_url);
        tv_check = (TextView) findViewById(R.id.work_detail_check);
        tv_labels = (TextView) findViewById(R.id.work_detail_labels);
        tv_favorite = (TextView) findViewById(R.id.work_detail_favorite);
        btn_delivery = (Button) findViewById(R.id.work_detail_delivery);
    }

    @Override
    public void showDetail(String response) {
        WorkDetailBean bean = HttpUtils.getWorkDetail(response);
        tv_company.setText(bean.getCompany());
        tv_job.setText("职位：" + bean.getJob());
        tv_date.setText("时间：" + bean.getDate());
        tv_address.setText("地点：" + bean.getAddress());
        tv_url.setText("网址：" + bean.getUrl());
        tv_check.setText("浏览：" + bean.getCheck());
        tv_labels.setText(getLabels(bean.getLabelList()));
        deliveryType = bean.getDeliveryType();
        deliveryURL = bean.getDeliveryURL();
        // The type from the intent doubles as the favorite type. This bean's favorite field, not a
        // status field, supplies the flag.
        showState(type, bean.getFavorite(), bean.getDelivery());
    }

}
