/*
 * Binds each list item, a plain string, as a school name into the row's single text view.
 */
package daltevex.com.myapplication.Adapter;

import android.content.Context;
import android.widget.TextView;

import java.util.List;

import daltevex.com.myapplication.R;

public class SchoolAdapter extends CommonAdapter {

    public SchoolAdapter(Context context, List mDatas, int mLayoutId) {
        super(context, mDatas, mLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, Object item) {
        TextView tv = helper.getView(R.id.school_name);
        tv.setText((String) item);
    }
}
