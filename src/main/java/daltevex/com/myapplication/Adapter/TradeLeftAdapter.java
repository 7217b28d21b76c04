/*
 * convert casts each item to String, so a list holding other types throws ClassCastException. It
 * shows the text in the row's trade_left TextView, found through the helper.
 */
package daltevex.com.myapplication.Adapter;

import android.content.Context;
import android.widget.TextView;

import java.util.List;

import daltevex.com.myapplication.R;

public class TradeLeftAdapter extends CommonAdapter {

    public TradeLeftAdapter(Context context, List mDatas, int mLayoutId) {
        super(context, mDatas, mLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, Object item) {
        String lable=(String)item;
        TextView tv=helper.getView(R.id.trade_left);
        tv.setText(lable);
    }
}
