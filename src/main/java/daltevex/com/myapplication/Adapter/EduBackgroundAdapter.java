/*
 * Binds each list item, a plain string, into the text view of an education background row.
 */
package daltevex.com.myapplication.Adapter;

import android.content.Context;
import android.widget.TextView;

import java.util.List;

import daltevex.com.myapplication.R;

public class EduBackgroundAdapter extends CommonAdapter {

    public EduBackgroundAdapter(Context context, List mDatas, int mLayoutId) {
        super(context, mDatas, mLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, Object item) {
        TextView tv = helper.getView(R.id.eduback_text);
        // Items must be strings, or the cast fails.
        tv.setText((String) item);
    }
}
