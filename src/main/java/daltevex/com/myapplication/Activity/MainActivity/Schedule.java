/*
 * Shows a paged, pull-to-refresh list of meetings for the logged-in user, with favorite and
 * delivery totals above it. It follows the same flow as the job-posting screen. Page 1 comes from
 * the "ScheduleInfo" cache when one exists and no gesture is active, and otherwise comes from a
 * POST carrying phone, password and page. The DownPush and UpPush flags route pull-down and
 * load-more to the network and are cleared in the callbacks, which also hide the header or footer.
 * getNumber refreshes the totals and stores them in the same cache, and a double back press within
 * two seconds closes all activities.
 */
package daltevex.com.myapplication.Activity.MainActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import daltevex.com.myapplication.Activity.BaseActivity.BaseActivity;
import daltevex.com.myapplication.Activity.MeetingDetailActivity;
import daltevex.com.myapplication.Adapter.ScheduleAdapter;
import daltevex.com.myapplication.Bean.ScheduleBean;
import daltevex.com.myapplication.ComParams;
import daltevex.com.myapplication.R;
import daltevex.com.myapplication.Service.BaseRequest;
import daltevex.com.myapplication.Service.ThreeValueParams;
import daltevex.com.myapplication.Service.TwoValueParams;
import daltevex.com.myapplication.Utils.ActivityController;
import daltevex.com.myapplication.Utils.CacheUtils;
import daltevex.com.myapplication.Utils.HttpUtils;
import daltevex.com.myapplication.Utils.ImageUtils;
import daltevex.com.myapplication.Utils.ToastUtils;
import daltevex.com.myapplication.View.OnRefreshListener;
import daltevex.com.myapplication.View.RefreshListView;

/**
 * 选会议
 */

public class Schedule extends BaseActivity implements OnRefreshListener {
    ImageView headpic;
    TextView favorite_num;
    TextView delivery_num;
    TextView tv_name;
    RefreshListView refreshListView;
    /**
     * Page counter for load-more: raised before each request, lowered when that request fails, and
     * reset to 1 by pull-down and resume.
     */
    private int PAGE = 1;
    /**
     * Set while a load-more request is pending; it makes initialInifo bypass the cache.
     */
    private Boolean UpPush = false;
    /**
     * Set while a pull-down request is pending; it also bypasses the cache.
     */
    private Boolean DownPush = false;
    /**
     * Holds the result of HttpUtils.getScheduleInfo, which receives the current list together with
     * the page number.
     */
    private List<ScheduleBean> infoList;
    /**
     * Kept across a load-more so the list can scroll back to it after the adapter is swapped,
     * since setAdapter resets a ListView to the top.
     */
    private int firstIndex/* 第一个可见条目下标 */;
    /**
     * what 0 hides the header view; any other what hides the footer view.
     */
    Handler listViewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                refreshListView.hideHeaderView();
            } else {
                refreshListView.hideFooterView();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule);
        // Binding has to precede both loads, because their callbacks set text and adapters on
        // these views.
        bindView();
        initialInifo(1);
        getNumber();
    }


    public void bindView() {
        headpic = (ImageView) findViewById(R.id.schedule_headpic);
        favorite_num = (TextView) findViewById(R.id.schedule_favorite);
        tv_name = (TextView) findViewById(R.id.schedule_name);
        delivery_num = (TextView) findViewById(R.id.schedule_delivery);
        // A missing cached name leaves the layout's default text.
        CacheUtils mCache = new CacheUtils(Schedule.this, "UserInfo");
        String name = mCache.getValue("name", null);
        if (name != null) {
            tv_name.setText(name);
        }
        refreshListView = (RefreshListView) findViewById(R.id.schedule_list);
        refreshListView.setOnRefreshListener(Schedule.this);
        refreshListView.setDividerHeight(0);
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps only open details when ComParams.DISABLE_SLIDE is false, which onResume
                // guarantees on return.
                if (ComParams.DISABLE_SLIDE == false) {
                    Intent intent = new Intent(Schedule.this, MeetingDetailActivity.class);
                    // Row positions are shifted by one from infoList, so position 1 opens the
                    // first meeting. Only the id is passed to the detail screen.
                    intent.putExtra("id", infoList.get(position - 1).getId());
                    startActivity(intent);
                }
            }
        });

    }

    public void initialInifo(final int page) {
        setHeadPic();
        final CacheUtils cacheUtils = new CacheUtils(Schedule.this, "ScheduleInfo");
        String cacheInfo = cacheUtils.getValue("info", null);

        // This path is reached only with page 1, because onLoadingMore sets UpPush first. Resume
        // therefore reuses the cached page 1, while pull-down always fetches.
        if (cacheInfo != null && !UpPush & !DownPush) {
            infoList = HttpUtils.getScheduleInfo(cacheInfo, page, infoList);
            ScheduleAdapter mAdapter = new ScheduleAdapter(Schedule.this, infoList,
                    R.layout.schedule_item);
            refreshListView.setAdapter(mAdapter);
            // Counts show "0" until getNumber has stored real values.
            String cacheFavorite = cacheUtils.getValue("favorite", "0");
            String cacheDelivery = cacheUtils.getValue("delivery", "0");
            favorite_num.setText(cacheFavorite);
            delivery_num.setText(cacheDelivery);
        } else {
            String URL = ComParams.URL + ComParams.GET_SCHEDULE;
            BaseRequest request = new BaseRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    // Only page 1 is cached, so a cached render never shows later pages.
                    if (page == 1) {
                        cacheUtils.putValue("info", s);
                    }
                    infoList = HttpUtils.getScheduleInfo(s, page, infoList);
                    ScheduleAdapter mAdapter = new ScheduleAdapter(Schedule.this, infoList,
                            R.layout.schedule_item);
                    refreshListView.setAdapter(mAdapter);
                    // Resetting the flag makes later resumes read from the cache again.
                    if (DownPush) {
                        firstIndex = 0;
                        DownPush = false;
                        refreshListView.hideHeaderView();
                    }
                    if (UpPush) {
                        UpPush = false;
                        refreshListView.hideFooterView();
                        refreshListView.setSelection(firstIndex);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    ToastUtils.makeToast(volleyError.getMessage());
                    // A failed pull-down hides the header. A failed load-more hides the footer and
                    // takes PAGE back by one, so 4 becomes 3 and the next attempt asks for page 4
                    // again. A failed resume fetch only shows the toast.
                    if (page == 1) {
                        if (DownPush) {
                            refreshListView.hideHeaderView();
                            DownPush = false;
                        }
                    } else {
                        if (UpPush) {
                            refreshListView.hideFooterView();
                            UpPush = false;
                            PAGE--;
                        }
                    }
                }
            });
            // Missing credentials are sent as empty strings, with the page number as text.
            CacheUtils mCache = new CacheUtils(Schedule.this, "UserInfo");
            String phone = mCache.getValue("phone", "");
            String pass = mCache.getValue("pass", "");
            ThreeValueParams threeValueParams =
                    new ThreeValueParams("phoneNum", phone, "password", pass, "page", page + "");
            request.setParams(threeValueParams);
            HttpUtils.addRequestQueue(Schedule.this, request);
        }
    }

    /**
     * Requests the meeting favorite and delivery totals, shows them, and saves them to
     * "ScheduleInfo" for the cache branch of initialInifo.
     */
    public void getNumber() {
        String URL = ComParams.URL + ComParams.GET_MEETING_NUMBER;
        BaseRequest request = new BaseRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                String favorite = HttpUtils.getFavoriteNum(s);
                String delivery = HttpUtils.getDeliveryNum(s);
                favorite_num.setText(favorite);
                delivery_num.setText(delivery);
                CacheUtils cacheUtils = new CacheUtils(Schedule.this, "ScheduleInfo");
                cacheUtils.putValue("favorite", favorite);
                cacheUtils.putValue("delivery", delivery);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // String.valueOf turns a null message into "null", so logging does not fail; the
                // header keeps its current totals.
                Log.e("error:", String.valueOf(volleyError.getMessage()));
            }
        });
        CacheUtils mCache = new CacheUtils(Schedule.this, "UserInfo");
        String phone = mCache.getValue("phone", "");
        String pass = mCache.getValue("pass", "");
        TwoValueParams twoValueParams =
                new TwoValueParams("phoneNum", phone, "password", pass);
        request.setParams(twoValueParams);
        HttpUtils.addRequestQueue(Schedule.this, request);
    }

    private void setHeadPic() {
        CacheUtils cache = new CacheUtils(Schedule.this, "UserInfo");
        String head_pic = cache.getValue("head_pic", null);
        // A missing or undecodable picture falls back to the default head drawable.
        if (head_pic != null && ImageUtils.str2img(head_pic) != null) {
            headpic.setImageBitmap(ImageUtils.str2img(head_pic));
        } else {
            headpic.setImageResource(R.drawable.def_head_pic);
        }
    }

    /**
     * Returns how many entries have delivery "0", or 0 for an empty list.
     */
    public int getDeliveryNum() {
        int number = 0;
        for (ScheduleBean bean : infoList) {
            if (bean.getDelivery().equals("0")) {
                number++;
            }
        }
        return number;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the tap lock and reloads page 1; PAGE is reset afterward, which is harmless
        // because the page is passed as an argument.
        ComParams.DISABLE_SLIDE = false;
        initialInifo(1);
        PAGE = 1;
        getNumber();
    }

    @Override
    public void onDownPullRefresh() {
        // Set before the call so initialInifo fetches instead of reading the cache.
        DownPush = true;
        initialInifo(1);
        PAGE = 1;
    }

    @Override
    public void onLoadingMore() {
        UpPush = true;
        // Recorded before the page changes, for use after the new adapter is set.
        firstIndex = refreshListView.getFirstVisiblePosition();
        PAGE++;
        initialInifo(PAGE);
    }

    public long temptime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Starting from 0, the first press always shows the prompt. A second press within 2000
            // ms finishes all activities, and returning true stops the normal back handling.
            long moretime = System.currentTimeMillis() - temptime;
            if (moretime > 2000) {
                ToastUtils.makeToast(Schedule.this, "再点击一次退出");
                temptime = System.currentTimeMillis();
            } else {
                ActivityController.finishAll();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
