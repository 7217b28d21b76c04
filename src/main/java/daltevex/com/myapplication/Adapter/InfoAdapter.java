/*
 * Binds InfoBean rows: company, job, wage, city, a date and a time taken from one date string, a
 * delivered marker and a favorite toggle. Tapping the toggle reports the old state to the server,
 * flips the flag stored on the bean and redraws the label.
 */
package daltevex.com.myapplication.Adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import daltevex.com.myapplication.Bean.InfoBean;
import daltevex.com.myapplication.R;
import daltevex.com.myapplication.Utils.ActivityController;
import daltevex.com.myapplication.Utils.HttpUtils;
import daltevex.com.myapplication.Utils.StringUtils;

public class InfoAdapter extends CommonAdapter {

    public InfoAdapter(Context context, List mDatas, int mLayoutId) {
        super(context, mDatas, mLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, Object item) {
        final InfoBean bean = (InfoBean) item;
        TextView company = helper.getView(R.id.info_company);
        TextView job = helper.getView(R.id.info_job);
        TextView wage = helper.getView(R.id.info_wage);
        TextView city = helper.getView(R.id.info_city);
        TextView date = helper.getView(R.id.info_date);
        TextView time = helper.getView(R.id.info_time);
        TextView delivery = helper.getView(R.id.info_delivery);
        final TextView favorite = helper.getView(R.id.info_favorite);
        company.setText(bean.getCompanyName());
        job.setText(bean.getJob());
        wage.setText(bean.getWage());
        city.setText(bean.getCity());
        date.setText(StringUtils.getDate(bean.getDate()));
        time.setText(StringUtils.getTime(bean.getDate()));
        // The else branch clears text left over from a recycled row.
        if ("1".equals(bean.getDelivery())) {
            delivery.setText("已投递");
        } else {
            delivery.setText("");
        }
        showFavorite(favorite, bean.getFavorite());
        // The listener is reassigned on every bind, so a recycled view's listener always refers to
        // the bean it currently shows.
        favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value from before the toggle is sent. The flag is kept on the bean, so the
                // new state survives scrolling.
                HttpUtils.setFavorite(mContext, bean.getType(), bean.getId(), bean.getFavorite());
                if ("1".equals(bean.getFavorite())) {
                    bean.setFavorite("0");
                } else {
                    bean.setFavorite("1");
                    // The handler is signalled only when an item becomes favorited, not when a
                    // favorite is removed.
                    ActivityController.mHandler2.sendEmptyMessage(0);
                }
                showFavorite(favorite, bean.getFavorite());
            }
        });
    }

    private void showFavorite(TextView favorite, String value) {
        if ("1".equals(value)) {
            favorite.setText("★已收藏");
        } else {
            favorite.setText("☆收藏");
        }
    }
}
