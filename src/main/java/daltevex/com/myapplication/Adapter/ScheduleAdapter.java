/*
 * Binds ScheduleBean rows. StringUtils splits the one date string into separate date and time
 * labels, and company, address and favorited time fill the rest.
 */
package daltevex.com.myapplication.Adapter;

import android.content.Context;
import android.widget.TextView;

import java.util.List;

import daltevex.com.myapplication.Bean.ScheduleBean;
import daltevex.com.myapplication.R;
import daltevex.com.myapplication.Utils.StringUtils;

public class ScheduleAdapter extends CommonAdapter {

    public ScheduleAdapter(Context context, List mDatas, int mLayoutId) {
        super(context, mDatas, mLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, Object item) {
        ScheduleBean bean = (ScheduleBean) item;
        TextView date = helper.getView(R.id.schedule_item_date);
        TextView time = helper.getView(R.id.schedule_item_time);
        TextView company = helper.getView(R.id.schedule_item_company);
        TextView address = helper.getView(R.id.schedule_item_address);
        TextView favoriteTime = helper.getView(R.id.schedule_item_favorite_time);
        date.setText(StringUtils.getDate(bean.getDate()));
        time.setText(StringUtils.getTime(bean.getDate()));
        company.setText(bean.getCompany());
        address.setText(bean.getAddress());
        // The favorited time is shown as received, with only a text prefix.
        favoriteTime.setText("收藏于 " + bean.getFavorite_time());
    }
}
