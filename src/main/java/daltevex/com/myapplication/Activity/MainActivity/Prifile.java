/*
 * Resume list screen. Each load posts the stored phone and password, and the reply replaces the
 * shared list, its count, the cached name and the SlideAdapter. Loading runs on create, on every
 * resume and whenever a message reaches the handler published as ActivityController.mHandler3. The
 * count gates the add button, which opens the editor with type 0 while fewer than three entries
 * are loaded.
 */
package daltevex.com.myapplication.Activity.MainActivity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.roamer.slidelistview.SlideListView;

import java.util.List;

import daltevex.com.myapplication.Activity.BaseActivity.BaseTitileActivity;
import daltevex.com.myapplication.Activity.EditPrifileActivity;
import daltevex.com.myapplication.Adapter.SlideAdapter;
import daltevex.com.myapplication.Bean.PrifileBean;
import daltevex.com.myapplication.ComParams;
import daltevex.com.myapplication.R;
import daltevex.com.myapplication.Service.BaseRequest;
import daltevex.com.myapplication.Service.TwoValueParams;
import daltevex.com.myapplication.Utils.ActivityController;
import daltevex.com.myapplication.Utils.CacheUtils;
import daltevex.com.myapplication.Utils.HttpUtils;
import daltevex.com.myapplication.Utils.ToastUtils;

public class Prifile extends BaseTitileActivity {
    SlideListView slideListView;
    private List<PrifileBean> prifileList;
    /**
     * Entry count from the last successful load; it stays 0 until the first reply arrives.
     */
    private int Number;
    /**
     * Any message reloads the list; initializeTitle publishes this handler so code holding the
     * controller can ask for a refresh.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            initialPrifile();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prifile_activity);
        initializeTitle();
        bindView();
        initialPrifile();
    }

    public void initialPrifile() {
        String url = ComParams.URL + ComParams.GET_PRIFILE;
        BaseRequest request = new BaseRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("Prifile:", s);
                prifileList = HttpUtils.getPrifiles(s);
                //取得最新的简历名字，存入sharePreference
                saveNameToCache();
                // The count and the shared list are set after the cache write; saveNameToCache
                // reads prifileList, which is assigned just before it runs.
                Number = prifileList.size();
                // Publishes the same list object into ComParams so code outside this screen can
                // read it.
                ComParams.PrifileList = prifileList;
                SlideAdapter adapter = new SlideAdapter(Prifile.this, prifileList);
                slideListView.setAdapter(adapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtils.makeToast(volleyError.getMessage());
                Log.e("PrifileError:", String.valueOf(volleyError.getMessage()));
            }
        });
        CacheUtils userCache = new CacheUtils(this, "UserInfo");
        String phone = userCache.getValue("phone", "");
        String pass = userCache.getValue("pass", "");
        TwoValueParams params = new TwoValueParams("phoneNum", phone, "password", pass);
        request.setParams(params);
        HttpUtils.addRequestQueue(this, request);
    }

    protected void saveNameToCache() {
        //如果有数据
        if (prifileList.size() != 0) {
            //取最后一份简历
            PrifileBean bean = prifileList.get(prifileList.size() - 1);
            String name = bean.getName();
            CacheUtils cacheUtils = new CacheUtils(Prifile.this, "UserInfo");
            cacheUtils.putValue("name", name);
        }
    }

    public void initializeTitle() {
        // The handler is registered here, so the controller can reach it from onCreate onward.
        ActivityController.mHandler3 = handler;
        hideRightText();
        setLeftimg(R.drawable.prifile_add);
        setListenerAtLeftImg(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddPrifile();
            }
        });
        ViewGroup.LayoutParams layoutParams = leftimg.getLayoutParams();
        layoutParams.height = 500;
        // Fixed pixel size for the add icon, wider than the 160 used by setBackTitle.
        layoutParams.width = 250;
        leftimg.setLayoutParams(layoutParams);
    }

    public void bindView() {
        // Prifile turns the shared slide flag on, and sets it again on resume because Home turns
        // it off.
        ComParams.DISABLE_SLIDE = true;
        slideListView = (SlideListView) findViewById(R.id.prifile_listview);
        //控制listview item之间显示的分割线
        Drawable drawable = getBaseContext().getResources().getDrawable(R.drawable.white_back);
        slideListView.setDivider(drawable);
    }

    public void AddPrifile() {
        //检查是否达到简历总数上限
        if (Number >= 3) {
            ToastUtils.makeToast("最多只能设置3份简历");
        } else {
            Intent intent = new Intent(Prifile.this, EditPrifileActivity.class);
            intent.putExtra("type", "0");
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ComParams.DISABLE_SLIDE = true;
        // Reloading on resume shows entries added or edited in the editor once it closes.
        initialPrifile();
    }


    public long temptime=0;
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Same double-press exit as Home: a second back press within 2000 ms finishes
                // every tracked screen, otherwise a toast is shown and the time is recorded.
                if (System.currentTimeMillis() - temptime > 2000) {
                    ToastUtils.makeToast(Prifile.this, "再点击一次退出");
                    temptime = System.currentTimeMillis();
                } else {
                    ActivityController.finishAll();
                }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
