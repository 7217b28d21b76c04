/*
 * Stand-in for the unpublished com.roamer.slidelistview library: the adapter base of SlideListView.
 * Subclasses name a front layout and left/right back layouts per position; createConvertView
 * builds a row holding all three, the front on top, and SlideListView moves the front sideways on a
 * horizontal swipe to show the back view underneath.
 */
package com.roamer.slidelistview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

public abstract class SlideBaseAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;

    public SlideBaseAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /** Which back views a swipe on this row may show; both by default. */
    public SlideListView.SlideMode getSlideModeInPosition(int position) {
        return SlideListView.SlideMode.BOTH;
    }

    public abstract int getFrontViewId(int position);

    /** Layout shown when the front is swiped right, or 0 for none. */
    public abstract int getLeftBackViewId(int position);

    /** Layout shown when the front is swiped left, or 0 for none. */
    public abstract int getRightBackViewId(int position);

    /** A new row for this position: its back views below, its front view on top. */
    protected View createConvertView(int position) {
        SlideItem item = new SlideItem(mContext);
        item.leftBack = addBack(item, getLeftBackViewId(position), Gravity.LEFT);
        item.rightBack = addBack(item, getRightBackViewId(position), Gravity.RIGHT);
        item.front = mInflater.inflate(getFrontViewId(position), item, false);
        item.addView(item.front);
        return item;
    }

    private View addBack(SlideItem item, int layoutId, int gravity) {
        if (layoutId == 0) {
            return null;
        }
        View back = mInflater.inflate(layoutId, item, false);
        ((FrameLayout.LayoutParams) back.getLayoutParams()).gravity = gravity | Gravity.CENTER_VERTICAL;
        back.setVisibility(View.INVISIBLE);
        item.addView(back);
        return back;
    }

    /** One row: the front view slides by an offset (positive to the right) over the back views. */
    static class SlideItem extends FrameLayout {
        View front, leftBack, rightBack;

        SlideItem(Context context) {
            super(context);
        }

        float getOffset() {
            return front.getTranslationX();
        }

        /** Moves the front, kept within the widths of the back views the mode allows. */
        void setOffset(float offset, SlideListView.SlideMode mode) {
            boolean left = leftBack != null
                    && (mode == SlideListView.SlideMode.LEFT || mode == SlideListView.SlideMode.BOTH);
            boolean right = rightBack != null
                    && (mode == SlideListView.SlideMode.RIGHT || mode == SlideListView.SlideMode.BOTH);
            float max = left ? leftBack.getWidth() : 0;
            float min = right ? -rightBack.getWidth() : 0;
            offset = Math.max(min, Math.min(max, offset));
            front.setTranslationX(offset);
            if (leftBack != null) {
                leftBack.setVisibility(offset > 0 ? View.VISIBLE : View.INVISIBLE);
            }
            if (rightBack != null) {
                rightBack.setVisibility(offset < 0 ? View.VISIBLE : View.INVISIBLE);
            }
        }

        /** After a swipe: fully open if moved past half the back view, else closed. */
        boolean settle(SlideListView.SlideMode mode) {
            float offset = getOffset();
            if (offset > 0 && offset * 2 > leftBack.getWidth()) {
                setOffset(leftBack.getWidth(), mode);
            } else if (offset < 0 && -offset * 2 > rightBack.getWidth()) {
                setOffset(-rightBack.getWidth(), mode);
            } else {
                setOffset(0, mode);
            }
            return getOffset() != 0;
        }

        void close() {
            setOffset(0, SlideListView.SlideMode.NONE);
        }
    }
}
