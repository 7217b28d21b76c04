/*
 * Base list adapter that keeps the context, the data list and the row layout id. It inflates a row
 * only when the list has none to recycle, and stores a ViewHolder on that row as its tag. Each
 * getView call then hands the holder and the item at that position to the subclass's convert,
 * which binds the row.
 */
package daltevex.com.myapplication.Adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class CommonAdapter extends BaseAdapter {
    protected Context mContext;
    protected List mDatas;
    protected int mLayoutId;

    public CommonAdapter(Context context, List mDatas, int mLayoutId) {
        this.mContext = context;
        this.mDatas = mDatas;
        this.mLayoutId = mLayoutId;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its holder in its tag, so inflation and the holder's
        // lookups happen once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        convert(holder, getItem(position));
        return convertView;
    }

    public abstract void convert(ViewHolder helper, Object item);

    public static class ViewHolder {
        /**
         * Caches findViewById results by view id. A lookup that finds nothing stores null and is
         * retried on the next call.
         */
        private SparseArray<View> mViews = new SparseArray<>();
        private View mConvertView;

        public ViewHolder(View convertView) {
            this.mConvertView = convertView;
        }

        public <T extends View> T getView(int id) {
            View view = mViews.get(id);
            if (view == null) {
                view = mConvertView.findViewById(id);
                mViews.put(id, view);
            }
            // Unchecked cast: the type the caller assigns to must match the view in the layout, or
            // a ClassCastException occurs at the assignment.
            return (T) view;
        }
    }
}
