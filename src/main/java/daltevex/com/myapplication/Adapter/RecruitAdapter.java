/*
 * Binds WorkBean rows for a favorites list: a type label, company, address, delivery status, a
 * delivery count and the time the item was favorited.
 */
package daltevex.com.myapplication.Adapter;

import android.content.Context;
import android.widget.TextView;

import java.util.List;

import daltevex.com.myapplication.Bean.WorkBean;
import daltevex.com.myapplication.R;

public class RecruitAdapter extends CommonAdapter {

    public RecruitAdapter(Context context, List mDatas, int mLayoutId) {
        super(context, mDatas, mLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, Object item) {
        WorkBean bean = (WorkBean) item;
        TextView type = helper.getView(R.id.recruit_item_type);
        TextView company = helper.getView(R.id.recruit_item_company);
        TextView address = helper.getView(R.id.recruit_item_address);
        TextView delivery = helper.getView(R.id.recruit_item_delivery);
        TextView deliveryNum = helper.getView(R.id.recruit_item_delivery_num);
        TextView favoriteTime = helper.getView(R.id.recruit_item_favorite_time);
        // "1" and "2" get labels. Any other code clears the text, so a recycled row shows no stale
        // label.
        if ("1".equals(bean.getType())) {
            type.setText("招聘");
        } else if ("2".equals(bean.getType())) {
            type.setText("实习");
        } else {
            type.setText("");
        }
        company.setText(bean.getCompany());
        address.setText(bean.getAddress());
        if ("1".equals(bean.getDelivery())) {
            delivery.setText("已投递");
        } else {
            delivery.setText("未投递");
        }
        // The count gets a text suffix, so "5" shows as "5人投递".
        deliveryNum.setText(bean.getDelivery_num() + "人投递");
        favoriteTime.setText("收藏于 " + bean.getFavorite_time());
    }
}
