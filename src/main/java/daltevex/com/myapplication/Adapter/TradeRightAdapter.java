/*
 * convert casts each item to String, so a list holding other types throws ClassCastException. It
 * shows the text in the row's trade_right TextView, found through the helper.
 */
package daltevex.com.myapplication.Adapter;

import android.content.Context;
import android.widget.TextView;

import java.util.List;

import daltevex.com.myapplication.R;

public class TradeRightAdapter extends CommonAdapter {
    public TradeRightAdapter(Context context, List mDatas, int mLayoutId) {
        super(context, mDatas, mLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, Object item) {
        String lable=(String)item;
        TextView tv=helper.getView(R.id.trade_right);
        tv.setText(lable);

    }
}
