/*
 * Touch handling measures how far a drag travels down while row 0 is visible: past 60dp on release
 * it starts a refresh and calls onDownPullRefresh. The scroll listener calls onLoadingMore when
 * scrolling stops with the footer in view. isRefreshing and isLoadingMore block repeat calls until
 * the owner calls hideHeaderView or hideFooterView.
 */
package daltevex.com.myapplication.View;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的ListView，第0行是头部
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {
    private TextView headerView, footerView;
    private OnRefreshListener mOnRefreshListener;
    /**
     * -1 means no start point; ACTION_DOWN sets it, or the first MOVE if DOWN was not seen, and
     * each release resets it.
     */
    private float downY = -1;
    private int threshold;
    private boolean isRefreshing = false;
    private boolean isLoadingMore = false;
    // 下拉手势结束时的停止滚动不触发加载更多（列表不满一屏时也停在最后一行）
    private boolean pullingDown = false;

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // At density 2 the threshold is 120px of downward travel.
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        headerView = createTextView(context, "下拉刷新");
        footerView = createTextView(context, "正在加载...");
        // Passing false makes the header and footer rows unselectable; they sit at positions 0 and
        // getCount() - 1.
        addHeaderView(wrap(context, headerView), null, false);
        addFooterView(wrap(context, footerView), null, false);
        setOnScrollListener(this);
    }

    private TextView createTextView(Context context, String text) {
        TextView textView = new TextView(context);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        textView.setPadding(0, padding, 0, padding);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.parseColor("#666666"));
        textView.setText(text);
        textView.setVisibility(View.GONE);
        return textView;
    }

    // 外层布局在文字隐藏时高度为0
    private LinearLayout wrap(Context context, TextView textView) {
        LinearLayout layout = new LinearLayout(context);
        layout.addView(textView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY < 0) {
                    downY = ev.getY();
                }
                // The header shows only for a downward drag while row 0 is visible, and not while
                // a refresh is running.
                if (!isRefreshing && getFirstVisiblePosition() == 0 && ev.getY() - downY > 0) {
                    headerView.setVisibility(View.VISIBLE);
                    if (ev.getY() - downY > threshold) {
                        headerView.setText("松开刷新");
                    } else {
                        headerView.setText("下拉刷新");
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Set on every release and true only when the finger ended below where it started.
                pullingDown = downY >= 0 && ev.getY() > downY;
                if (!isRefreshing && downY >= 0 && getFirstVisiblePosition() == 0) {
                    // Example with threshold 120px: down at 300 and up at 450 gives 150 > 120, so
                    // a refresh starts; up at 400 gives 100 and the header hides.
                    if (ev.getY() - downY > threshold) {
                        isRefreshing = true;
                        headerView.setText("正在刷新...");
                        headerView.setVisibility(View.VISIBLE);
                        if (mOnRefreshListener != null) {
                            mOnRefreshListener.onDownPullRefresh();
                        }
                    } else {
                        headerView.setVisibility(View.GONE);
                    }
                }
                downY = -1;
                break;
        }
        // super still gets every event, so the list scrolls normally during a pull.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The flag is read and cleared on every state change, so it affects only the first change
        // after a release.
        boolean pulled = pullingDown;
        pullingDown = false;
        // A last visible position of getCount() - 1 means the footer row is on screen.
        if (scrollState == SCROLL_STATE_IDLE && !isLoadingMore && !pulled
                && getLastVisiblePosition() == getCount() - 1) {
            isLoadingMore = true;
            footerView.setVisibility(View.VISIBLE);
            // Scrolls to the footer so the loading text just made visible is in view.
            setSelection(getCount() - 1);
            if (mOnRefreshListener != null) {
                mOnRefreshListener.onLoadingMore();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Puts the pull prompt back so the next drag starts from it, and allows another refresh.
     */
    public void hideHeaderView() {
        headerView.setVisibility(View.GONE);
        headerView.setText("下拉刷新");
        isRefreshing = false;
    }

    /**
     * Until this runs, isLoadingMore stays true and no further onLoadingMore call happens.
     */
    public void hideFooterView() {
        footerView.setVisibility(View.GONE);
        isLoadingMore = false;
    }
}
