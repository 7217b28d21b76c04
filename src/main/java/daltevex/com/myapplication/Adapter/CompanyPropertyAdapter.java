/*
 * Binds each list item, a plain string, into the single text view of a company property row.
 */
package daltevex.com.myapplication.Adapter;

import android.content.Context;
import android.widget.TextView;

import java.util.List;

import daltevex.com.myapplication.R;

public class CompanyPropertyAdapter extends CommonAdapter {

    public CompanyPropertyAdapter(Context context, List mDatas, int mLayoutId) {
        super(context, mDatas, mLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, Object item) {
        TextView tv = helper.getView(R.id.company_property_text);
        // Items must be strings; any other type fails the cast.
        tv.setText((String) item);
    }
}
