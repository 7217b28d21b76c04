/*
 * Callback pair for pull-down refresh and for loading more items.
 */
package daltevex.com.myapplication.View;

/**
 * 刷新接口
 */
public interface OnRefreshListener {
    void onDownPullRefresh();
    void onLoadingMore();

}
