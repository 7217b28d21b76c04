/*
 * A horizontal scroll view that shows a left menu beside content as wide as the screen. The first
 * measure passes size the menu to the screen width minus a fixed padding and the content to the
 * full screen width. The first changed layout starts hiding the menu. While
 * ComParams.DISABLE_SLIDE is set, touches are ignored. Otherwise, on release the swipe distance
 * and speed choose ShowMenu or HideMenu, falling back to ComParams.HAS_SHOWMENU. Both animate
 * through a Timer that posts a message every millisecond to mHandler. The handler steps the scroll
 * by 3 px and fades the content until an end is reached, then updates the shared flags and cancels
 * the timer.
 */
package daltevex.com.myapplication.View;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.Timer;
import java.util.TimerTask;

import daltevex.com.myapplication.ComParams;
import daltevex.com.myapplication.Utils.ScreenUtils;

public class SlideMenu extends HorizontalScrollView {
    //右边留给左边菜单View的宽度(打开状态)
    private int mMenuRightPadding = 450;
    //菜单View的宽度
    public static int mMenuWidth;
    private int mHalfMenuWidth;

    /**
     * Timer behind the running show or hide animation; it is replaced on each ShowMenu or HideMenu
     * call and cancelled at the end position.
     */
    Timer menuTimer;

    /**
     * Set by the first changed layout; until then every measure pass resizes the children.
     */
    private boolean once;
    public Context context;
    private int mScreenWidth;
    /**
     * X where the current gesture began, taken from DOWN or from a swipe's first MOVE.
     */
    float preX;
    long start_time;

    public SlideMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        mScreenWidth = ScreenUtils.getScreenWidth(context);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!once) {
            // Requires child 0 to be a LinearLayout holding the menu at index 0 and the content at
            // index 1; any other layout fails the casts.
            LinearLayout wrapper = (LinearLayout) getChildAt(0);
            ViewGroup menu = (ViewGroup) wrapper.getChildAt(0);
            ViewGroup content = (ViewGroup) wrapper.getChildAt(1);

            // mMenuWidth is static, so the last instance to measure sets it for every instance.
            // Example: a 1080 px screen gives 1080 - 450 = 630.
            mMenuWidth = mScreenWidth - mMenuRightPadding;
            mHalfMenuWidth = mMenuWidth / 2;
            menu.getLayoutParams().width = mMenuWidth;
            content.getLayoutParams().width = mScreenWidth;

        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            //将菜单隐藏
            HideMenu();
            once = true;
        }
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result;
        // Never intercepting lets child views receive every touch while sliding is off.
        if (ComParams.DISABLE_SLIDE) {
            Log.i("Slide:", "InterceptTouchEvent,DISABLE_SLIDE");
            result = false;
        } else {
            result = super.onInterceptTouchEvent(ev);
        }
        return result;
    }

    boolean hasPressed = false;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = false;
        int action = ev.getAction();
        int scrollX = getScrollX();
        // a quick swipe needs less distance to toggle the menu
        boolean littleTime = false;
        if (System.currentTimeMillis() - start_time < 500) {
            littleTime = true;
        }
        if (ComParams.DISABLE_SLIDE) {
            Log.i("Slide:", "onTouchEvent,DISABLE_SLIDE");
        } else {
            switch (action) {
                case MotionEvent.ACTION_UP:
                    // && binds tighter than ||. With mMenuWidth 630, a right swipe opens the menu
                    // past 315 px, or past 105 px within 500 ms. A left swipe closes it past 210
                    // px, or past 105 px quickly. Any shorter gesture returns to the state
                    // recorded in HAS_SHOWMENU.
                    if ((ev.getX() - preX > mMenuWidth / 2) || (ev.getX() - preX > mMenuWidth / 6) && littleTime) {
                        ShowMenu();
                    } else if ((preX - ev.getX() > mMenuWidth / 3) || (preX - ev.getX() > mMenuWidth / 6) && littleTime) {
                        HideMenu();
                    } else if (ComParams.HAS_SHOWMENU) {
                        ShowMenu();
                    } else if (!ComParams.HAS_SHOWMENU) {
                        HideMenu();
                    }
                    hasPressed = false;
                    // Returning here means the base scroll view never sees UP, so its own fling
                    // does not start and only the timer animation moves the view.
                    return true;

                case MotionEvent.ACTION_DOWN:
                    preX = ev.getX();
                    break;

                case MotionEvent.ACTION_CANCEL:
                    hasPressed = false;
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (!hasPressed) {
                        // The swipe's start point and time come from the first MOVE, since a swipe
                        // begun on a child reaches here without its DOWN; DOWN sets a tap's start.
                        preX = ev.getX();
                        hasPressed = true;
                        start_time = System.currentTimeMillis();
                    }

                    // scrollX is read before this event is applied. Example: 315 of 630 gives 0.5,
                    // so alpha 0.2 + 0.4 = 0.6, fading from 0.2 with the menu open to 1.0 with it
                    // closed.
                    float alpha = (float) scrollX / mMenuWidth;
                    LinearLayout wrapper = (LinearLayout) getChildAt(0);
                    ViewGroup content = (ViewGroup) wrapper.getChildAt(1);

                    content.setAlpha((float) (0.2 + alpha * 0.8));
                    break;
            }

            result = super.onTouchEvent(ev);
        }
        return result;
    }

    /**
     * Built without an explicit Looper, so it runs on the thread that creates the view; the Timer
     * thread only posts messages, and all scrolling happens here.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            LinearLayout wrapper = (LinearLayout) getChildAt(0);
            ViewGroup content = (ViewGroup) wrapper.getChildAt(1);
            switch (msg.what) {
                //向左滑动
                case 0:
                    float scrollx = getScrollX();
                    if (scrollx > 0) {
                        // Each tick requests a position 3 px left of the current scroll; the step
                        // ends once scrollX reaches 0.
                        smoothScrollTo((int) (scrollx - 3), 0);
                        content.setAlpha((float) (0.2 + (float) getScrollX() / mMenuWidth * 0.8));
                        Log.d("Scrollx:", "" + getScrollX());
                    } else {
                        // Fully open: sliding is re-enabled and the menu is recorded as shown.
                        ComParams.HAS_SHOWMENU = true;
                        ComParams.DISABLE_SLIDE = false;
                        content.setAlpha(0.2f);
                        menuTimer.cancel();

                    }
                    break;
                //向右滑动
                case 1:
                    scrollx = getScrollX();
                    if (scrollx < mMenuWidth) {
                        smoothScrollTo((int) (scrollx + 3), 0);
                        content.setAlpha((float) (0.2 + (float) getScrollX() / mMenuWidth * 0.8));
                        Log.d("Scrollx:", "" + getScrollX());
                    } else {
                        // Fully closed: only HAS_SHOWMENU changes, and DISABLE_SLIDE is left as it
                        // was.
                        ComParams.HAS_SHOWMENU = false;
                        content.setAlpha(1f);
                        menuTimer.cancel();
                    }
                    break;
            }
        }
    };

    public void ShowMenu() {
        if (menuTimer != null) {
            menuTimer.cancel();
        }
        // Drops hide steps still queued from the cancelled timer, so they cannot push the scroll
        // back the other way.
        mHandler.removeMessages(1);
        menuTimer = new Timer();
        menuTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(0);
            }
        }, 0, 1);
    }

    public void HideMenu() {
        if (menuTimer != null) {
            menuTimer.cancel();
        }
        // Drops queued show steps for the same reason.
        mHandler.removeMessages(0);
        menuTimer = new Timer();
        menuTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(1);
            }
        }, 0, 1);
    }

    public void ChangeMenu() {
        // HAS_SHOWMENU changes only when an animation reaches its end, so toggling mid-animation
        // follows the last completed state.
        if (!ComParams.HAS_SHOWMENU) {
            ShowMenu();
        } else {
            HideMenu();
        }
    }

}
