/*
 * Home feed screen with three tabs for the MeetingInfo, RecruitInfo and PracticeInfo types, shown
 * in a pull-to-refresh list. Tab selection, resume, pull-down and load-more all go through
 * initialHome. It either builds the list from the per-type cached first page or posts a request
 * and rebuilds the adapter from the reply. The DownPush and UpPush flags mark a refresh in
 * progress: they force a network request, block item taps and are cleared by either response
 * callback. PAGE tracks the last page requested and currentIndex the active tab, both shared with
 * these callbacks.
 */
package daltevex.com.myapplication.Activity.MainActivity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import daltevex.com.myapplication.Activity.BaseActivity.BaseTitileActivity;
import daltevex.com.myapplication.Activity.LoginActivity;
import daltevex.com.myapplication.Activity.MeetingDetailActivity;
import daltevex.com.myapplication.Activity.SearchActivity;
import daltevex.com.myapplication.Activity.SelectSchoolActivity;
import daltevex.com.myapplication.Activity.WorkDetailActivity;
import daltevex.com.myapplication.Adapter.InfoAdapter;
import daltevex.com.myapplication.Bean.InfoBean;
import daltevex.com.myapplication.ComParams;
import daltevex.com.myapplication.R;
import daltevex.com.myapplication.Service.BaseRequest;
import daltevex.com.myapplication.Service.FourValueParams;
import daltevex.com.myapplication.Utils.ActivityController;
import daltevex.com.myapplication.Utils.CacheUtils;
import daltevex.com.myapplication.Utils.HttpUtils;
import daltevex.com.myapplication.Utils.ToastUtils;
import daltevex.com.myapplication.View.OnRefreshListener;
import daltevex.com.myapplication.View.RefreshListView;

public class Home extends BaseTitileActivity implements OnRefreshListener {
    /**
     * Request code for the school picker; onActivityResult does not check it and reacts to any
     * RESULT_OK.
     */
    private static int CHANGE_SCHOOL_CODE = 0;
    RefreshListView listView;
    EditText edit_search;
    private Boolean DownPush = false;
    private Boolean UpPush = false;
    /**
     * Last page requested for the current tab. It is reset to 1 on tab switch, resume and
     * pull-down, advanced before each load-more and stepped back if that load fails.
     */
    private int PAGE = 1;
    /**
     * First visible row, saved before a load-more and restored after the new adapter is installed.
     */
    private int firstIndex;
    RelativeLayout content, load, error;
    private List<InfoBean> infoList;
    /**
     * Indexed by currentIndex, so InfoType[currentIndex] is the type string that initialHome maps
     * back to the same index.
     */
    private String[] InfoType = new String[]{"MeetingInfo", "RecruitInfo", "PracticeInfo"};
    LinearLayout top_meeting, top_infomation, top_practice;
    ImageView top_meeting_img, top_infomation_img, top_practice_img;
    TextView top_meeting_text, top_infomation_text, top_practice_text;
    RelativeLayout send_warm, favorite_warm;
    private int currentIndex;
    public Handler handler;
    View.OnClickListener top_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == top_meeting) {
                setTopSelect(1);
            } else if (v == top_infomation) {
                setTopSelect(2);
            } else if (v == top_practice) {
                setTopSelect(3);
            }
        }
    };
    /**
     * Hides a hint when messaged: what 0 hides the favorite hint and what 1 hides the send hint.
     * It is created on the UI thread, so a message posted from the Timer thread in showWarm is
     * handled on the UI thread.
     */
    Handler warmHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                favorite_warm.setVisibility(View.GONE);
            } else if (msg.what == 1) {
                send_warm.setVisibility(View.GONE);
            }
        }
    };
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Posts message 1 to the shared ActivityController.mHandler; what happens next is
            // decided by that handler.
            ActivityController.mHandler.sendEmptyMessage(1);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);
        bindView();
        initializeTitle();
        setTopSelect(1);
    }

    public void bindView() {
        // Home leaves sliding enabled, while Prifile sets the same flag to true.
        ComParams.DISABLE_SLIDE = false;
        //添加favorite提示
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                showWarm(0);
            }
        };
        ActivityController.mHandler2 = handler;
        listView = (RefreshListView) findViewById(R.id.home_listview);
        listView.setOnRefreshListener(Home.this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored while a pull-down or load-more is pending, since infoList may
                // be replaced by the reply.
                if (UpPush == false && DownPush == false) {
                    Intent intent;
                    if (currentIndex == 0) {
                        intent = new Intent(Home.this, MeetingDetailActivity.class);
                    } else {
                        intent = new Intent(Home.this, WorkDetailActivity.class);
                        if (currentIndex == 1) {
                            intent.putExtra("type", "1");
                        } else if (currentIndex == 2) {
                            intent.putExtra("type", "2");
                        }
                    }
                    // The tapped row maps to infoList one position lower, e.g. position 1 opens
                    // element 0.
                    intent.putExtra("id", infoList.get(position - 1).getId());
                    startActivity(intent);
                }
            }
        });
        //初始化3个状态布局和三个状态图标文字
        content = (RelativeLayout) findViewById(R.id.home_content);
        load = (RelativeLayout) findViewById(R.id.load);
        error = (RelativeLayout) findViewById(R.id.error);
        top_meeting = (LinearLayout) findViewById(R.id.top_meeting);
        top_infomation = (LinearLayout) findViewById(R.id.top_infomation);
        top_practice = (LinearLayout) findViewById(R.id.top_practice);
        top_meeting.setOnClickListener(top_listener);
        top_infomation.setOnClickListener(top_listener);
        top_practice.setOnClickListener(top_listener);
        top_meeting_img = (ImageView) findViewById(R.id.top_meeting_img);
        top_infomation_img = (ImageView) findViewById(R.id.top_infomation_img);
        top_practice_img = (ImageView) findViewById(R.id.top_practice_img);
        top_meeting_text = (TextView) findViewById(R.id.top_meeting_text);
        top_infomation_text = (TextView) findViewById(R.id.top_infomation_text);
        top_practice_text = (TextView) findViewById(R.id.top_practice_text);
        //初始化发送与收藏提示控件
        send_warm = (RelativeLayout) findViewById(R.id.send_warm);
        favorite_warm = (RelativeLayout) findViewById(R.id.favorite_warm);
    }

    //切换内容、加载、错误布局的显示
    public void setVisibility(View v) {
        // All three panes are hidden first, so at most one is visible afterwards; any other view
        // leaves all three hidden.
        content.setVisibility(View.GONE);
        load.setVisibility(View.GONE);
        error.setVisibility(View.GONE);
        if (v == content) {
            content.setVisibility(View.VISIBLE);
        } else if (v == load) {
            load.setVisibility(View.VISIBLE);
        } else if (v == error) {
            error.setVisibility(View.VISIBLE);
        }
    }

    public void setTopSelect(int index) {
        // Every tab is reset to its unchecked icon and grey text before the chosen one is
        // highlighted. An index outside 1 to 3 only resets the tabs and PAGE.
        top_meeting_img.setImageResource(R.drawable.top_meeting_uncheck);
        top_infomation_img.setImageResource(R.drawable.top_information_uncheck);
        top_practice_img.setImageResource(R.drawable.top_practice_uncheck);
        top_meeting_text.setTextColor(Color.parseColor("#666666"));
        top_infomation_text.setTextColor(Color.parseColor("#666666"));
        top_practice_text.setTextColor(Color.parseColor("#666666"));
        switch (index) {
            case 1: {
                top_meeting_img.setImageResource(R.drawable.top_meeting_check);
                top_meeting_text.setTextColor(Color.parseColor("#1bb38b"));
                currentIndex = 0;
                // Tab index 1 to 3 maps to InfoType[index-1]. The currentIndex set just above is
                // overwritten by initialHome from that type string.
                initialHome(InfoType[index - 1], 1);//切换页面，初始化两个参数
                break;
            }
            case 2: {
                top_infomation_img.setImageResource(R.drawable.top_information_check);
                top_infomation_text.setTextColor(Color.parseColor("#1bb38b"));
                currentIndex = 0;
                initialHome(InfoType[index - 1], 1);
                break;
            }
            case 3: {
                top_practice_img.setImageResource(R.drawable.top_practice_check);
                top_practice_text.setTextColor(Color.parseColor("#1bb38b"));
                currentIndex = 0;
                initialHome(InfoType[index - 1], 1);
                break;
            }
        }
        // PAGE is set after the load has started; initialHome reads its page argument, not PAGE.
        PAGE = 1;
    }

    //参数一为需要请求的分类，参数二为需要请求的页面数
    public void initialHome(final String type, final int page) {
        // currentIndex is derived from the type, so the request's type parameter and item taps
        // follow the tab being loaded.
        if (type.equals("MeetingInfo")) {
            currentIndex = 0;
        } else if (type.equals("RecruitInfo")) {
            currentIndex = 1;
        } else if (type.equals("PracticeInfo")) {
            currentIndex = 2;
        }
        final CacheUtils cacheUtils = new CacheUtils(Home.this, type);
        String info = cacheUtils.getValue("info", null);
        // Cached data is used only when no refresh is pending, so a pull-down or load-more always
        // goes to the network. When no cache is stored for the type, the request path is taken as
        // well.
        if (info != null & DownPush == false & UpPush == false) {
            infoList = HttpUtils.getHomeInfo(info, page, infoList);
            InfoAdapter adapter = new InfoAdapter(Home.this, infoList, R.layout.info_item);
            listView.setAdapter(adapter);
        } else {
            String url = ComParams.URL + ComParams.GET_HOME;
            BaseRequest request = new BaseRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    // Only page 1 is stored. The cached branch is only reached with page 1, since
                    // load-more sets UpPush and skips it.
                    if (page == 1) {
                        cacheUtils.putValue("info", s);
                    }
                    // The helper receives the page number and the current list so it can build the
                    // list for this page; a fresh adapter is then installed.
                    infoList = HttpUtils.getHomeInfo(s, page, infoList);
                    InfoAdapter adapter = new InfoAdapter(Home.this, infoList, R.layout.info_item);
                    listView.setAdapter(adapter);
                    if (DownPush) {
                        // After a pull-down the saved row is reset to 0 and the header is hidden.
                        firstIndex = 0;
                        DownPush = false;
                        listView.hideHeaderView();
                    }
                    if (UpPush) {
                        UpPush = false;
                        listView.hideFooterView();
                        // Installing a new adapter resets the scroll, so the row saved in
                        // onLoadingMore is selected again. Example: if row 12 was the first
                        // visible row before loading page 2, row 12 is put back at the top.
                        listView.setSelection(firstIndex);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    ToastUtils.makeToast(volleyError.getMessage());
                    if (DownPush) {
                        DownPush = false;
                        listView.hideHeaderView();
                    }
                    if (UpPush) {
                        UpPush = false;
                        listView.hideFooterView();
                        // Rolls back the increment from onLoadingMore so the next load-more asks
                        // for the same page. PAGE goes from 1 to 2 for the request, a failure
                        // returns it to 1, and the next attempt requests page 2 again.
                        PAGE--;
                    }
                }
            });
            // Credentials come from the UserInfo cache and default to empty strings when absent.
            CacheUtils userCache = new CacheUtils(this, "UserInfo");
            String phone = userCache.getValue("phone", "");
            String pass = userCache.getValue("pass", "");
            // page and type are sent as decimal strings; type is currentIndex, which is 0, 1 or 2.
            FourValueParams params = new FourValueParams("phoneNum", phone, "password", pass, "page", page + "", "type", currentIndex + "");
            request.setParams(params);
            HttpUtils.addRequestQueue(this, request);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        ComParams.DISABLE_SLIDE = false;
        // Reloads page 1 of the current tab on each return to the screen; with no refresh flag
        // set, this uses the cache when one exists.
        initialHome(InfoType[currentIndex], 1);
        PAGE = 1;
    }


    private void initializeTitle() {
        View searchBar = View.inflate(Home.this, R.layout.search_bar, null);
        setTitle_center(searchBar);
        edit_search = (EditText) searchBar.findViewById(R.id.title_search);
        edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    if(checkLogin()){
                        Intent intent = new Intent(Home.this, SearchActivity.class);
                        intent.putExtra("search", edit_search.getText().toString());
                        startActivity(intent);
                    }
                }
                // Returning false leaves the editor action to the default handling.
                return false;
            }
        });
        setListenerAtLeftImg(listener);
        setLeftimg(R.drawable.menu_icon);
        setRightimg(R.drawable.school_select);
        setRighttext("电子科技大学");
        // The screen starts with the content pane shown and the loading and error panes hidden.
        setVisibility(content);
        rightimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Home.this, SelectSchoolActivity.class);
                startActivityForResult(intent, CHANGE_SCHOOL_CODE);
            }
        });
        TextView title_school = (TextView) findViewById(R.id.title_school);
        title_school.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Home.this, SelectSchoolActivity.class);
                startActivityForResult(intent, CHANGE_SCHOOL_CODE);
            }
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply is read; its school extra replaces the right-hand text.
        if (resultCode == RESULT_OK) {
            String school = data.getStringExtra("school");
            setRighttext(school);
        }
    }

    @Override
    public void onDownPullRefresh() {
        // Setting DownPush before the call makes initialHome skip the cache and request page 1
        // from the network.
        DownPush = true;
        ComParams.DISABLE_SLIDE = false;
        initialHome(InfoType[currentIndex], 1);
        PAGE = 1;
    }

    @Override
    public void onLoadingMore() {
        UpPush = true;
        // The row is saved before the request because the reply installs a new adapter. PAGE is
        // incremented before it is passed, so the first load-more requests page 2.
        firstIndex = listView.getFirstVisiblePosition();
        initialHome(InfoType[currentIndex], ++PAGE);
    }

    public void showWarm(int type) {
        if (type == 0) {//shoucang
            favorite_warm.setVisibility(View.VISIBLE);
            // Shrinks the hint to a tenth of its size while moving it 120 right and 1000 down over
            // one second; fillAfter keeps the shrunk, moved end state on screen.
            Animation mScaleAnimation = new ScaleAnimation(1.0f, 0.1f, 1.0f, 0.1f, -1, 0.5f, -1, 0.5f);
            mScaleAnimation.setDuration(1000);
            mScaleAnimation.setFillAfter(true);
            TranslateAnimation mTranslateAnimation = new TranslateAnimation(0.0f, +120.0f, 0.0f, +1000.0f);
            mTranslateAnimation.setDuration(1000);
            AnimationSet mAnimationSet = new AnimationSet(false);
            mAnimationSet.addAnimation(mScaleAnimation);
            mAnimationSet.setFillAfter(true);
            mAnimationSet.addAnimation(mTranslateAnimation);
            favorite_warm.startAnimation(mAnimationSet);
        } else if (type == 1) {//fasong
            send_warm.setVisibility(View.VISIBLE);
            // After 800 ms the timer thread messages warmHandler to hide the send hint, then
            // cancels the timer so its thread ends.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    warmHandler.sendEmptyMessage(1);
                    timer.cancel();
                }
            }, 800);
        }
    }

    //检查当前是否登录
    protected boolean checkLogin() {
        boolean flag = true;
        // When not logged in, this opens the login screen, closes Home and returns false so the
        // caller skips its action.
        if (!ComParams.ISLOGIN) {
            Intent intent = new Intent(this,LoginActivity.class);
            ToastUtils.makeToast("请先登录");
            startActivity(intent);
            finish();
            flag = false;
        }
        return flag;
    }


    public long temptime=0;
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Two back presses within 2000 ms close every tracked screen. A press at t followed by
            // another at t+1500 exits, while one at t+2500 only shows the toast again. temptime
            // starts at 0, so the first press always shows the toast.
            if (System.currentTimeMillis() - temptime > 2000) {
                ToastUtils.makeToast(Home.this, "再点击一次退出");
                temptime = System.currentTimeMillis();
            } else {
                ActivityController.finishAll();
            }
            // The back key is always consumed, so the default finish never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
