/*
 * Binds InfoBean search results. It maps type codes "0", "1" and "2" to labels and combines the
 * favorite and delivery flags into one mark.
 */
package daltevex.com.myapplication.Adapter;

import android.content.Context;
import android.widget.TextView;

import java.util.List;

import daltevex.com.myapplication.Bean.InfoBean;
import daltevex.com.myapplication.R;
import daltevex.com.myapplication.Utils.StringUtils;

public class SearchAdapter extends CommonAdapter {

    public SearchAdapter(Context context, List mDatas, int mLayoutId) {
        super(context, mDatas, mLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, Object item) {
        InfoBean bean = (InfoBean) item;
        TextView type = helper.getView(R.id.search_item_type);
        TextView company = helper.getView(R.id.search_item_company);
        TextView job = helper.getView(R.id.search_item_job);
        TextView wage = helper.getView(R.id.search_item_wage);
        TextView city = helper.getView(R.id.search_item_city);
        TextView date = helper.getView(R.id.search_item_date);
        TextView time = helper.getView(R.id.search_item_time);
        TextView mark = helper.getView(R.id.search_item_mark);
        // Unknown type codes clear the label, so recycled rows show nothing stale.
        if ("0".equals(bean.getType())) {
            type.setText("宣讲会");
        } else if ("1".equals(bean.getType())) {
            type.setText("招聘");
        } else if ("2".equals(bean.getType())) {
            type.setText("实习");
        } else {
            type.setText("");
        }
        company.setText(bean.getCompanyName());
        job.setText(bean.getJob());
        wage.setText(bean.getWage());
        city.setText(bean.getCity());
        date.setText(StringUtils.getDate(bean.getDate()));
        time.setText(StringUtils.getTime(bean.getDate()));
        // Starts empty, so a row with neither flag shows no mark. A favorited row gives "★已收藏" and
        // a delivered row gives " 已投递" with a leading space. A row with both gives "★已收藏 已投递".
        String text = "";
        if ("1".equals(bean.getFavorite())) {
            text = "★已收藏";
        }
        if ("1".equals(bean.getDelivery())) {
            text = text + " 已投递";
        }
        mark.setText(text);
    }
}
