/*
 * Stand-in for the unpublished com.roamer.slidelistview library: a ListView whose rows (made by
 * SlideBaseAdapter.createConvertView) open by a horizontal swipe to show a left or right back view.
 * Taps and vertical scrolling stay the ListView's own, so item clicks work as usual.
 */
package com.roamer.slidelistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SlideListView extends ListView {

    /** Which back views a row may show: none, the left one, the right one, or both. */
    public enum SlideMode {
        NONE, LEFT, RIGHT, BOTH
    }

    private int touchSlop;
    private float downX, downY, startOffset;
    private boolean swiping, decided;
    private SlideBaseAdapter.SlideItem touchedItem, openItem;
    private SlideMode touchedMode = SlideMode.NONE;
    private ListAdapter observedAdapter;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            closeOpenItem();
        }

        @Override
        public void onInvalidated() {
            closeOpenItem();
        }
    };

    public SlideListView(Context context) {
        this(context, null);
    }

    public SlideListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SlideListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // A recycled row is shown for another item: it starts closed.
        setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                if (view instanceof SlideBaseAdapter.SlideItem) {
                    ((SlideBaseAdapter.SlideItem) view).close();
                    if (view == openItem) {
                        openItem = null;
                    }
                }
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(observer);
        }
        observedAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        closeOpenItem();
        super.setAdapter(adapter);
    }

    private void closeOpenItem() {
        if (openItem != null) {
            openItem.close();
            openItem = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                decided = false;
                findTouchedItem((int) downX, (int) downY);
                if (openItem != null && openItem != touchedItem) {
                    closeOpenItem();
                }
                startOffset = touchedItem != null ? touchedItem.getOffset() : 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (!decided && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                    decided = true;
                    if (touchedItem != null && touchedMode != SlideMode.NONE && Math.abs(dx) > Math.abs(dy)) {
                        swiping = true;
                        // The list and the row's views forget this gesture: no click, no scroll.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }
                }
                if (swiping) {
                    touchedItem.setOffset(startOffset + dx, touchedMode);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    if (touchedItem.settle(touchedMode)) {
                        openItem = touchedItem;
                    } else if (openItem == touchedItem) {
                        openItem = null;
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void findTouchedItem(int x, int y) {
        touchedItem = null;
        touchedMode = SlideMode.NONE;
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION) {
            return;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        if (!(child instanceof SlideBaseAdapter.SlideItem)) {
            return;
        }
        touchedItem = (SlideBaseAdapter.SlideItem) child;
        ListAdapter adapter = getAdapter();
        if (adapter instanceof SlideBaseAdapter) {
            touchedMode = ((SlideBaseAdapter) adapter).getSlideModeInPosition(position);
        }
    }
}
