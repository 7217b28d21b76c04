/*
 * Shows search results for a keyword, with two drop-down panels that filter results by information
 * type and choose the sort order. Every query goes through getResult, which posts the cached phone
 * and password together with the keyword, type code and sort code. While the request runs, a
 * loading view takes the place of the list. Choosing a filter stores its request code, a separate
 * highlight index and the header text, then reruns the query; tapping a result opens a detail
 * screen chosen by the result's type code.
 */
package daltevex.com.myapplication.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import daltevex.com.myapplication.Activity.BaseActivity.BaseTitileActivity;
import daltevex.com.myapplication.Adapter.SearchAdapter;
import daltevex.com.myapplication.Bean.InfoBean;
import daltevex.com.myapplication.ComParams;
import daltevex.com.myapplication.R;
import daltevex.com.myapplication.Service.BaseRequest;
import daltevex.com.myapplication.Service.FiveValueParams;
import daltevex.com.myapplication.Utils.CacheUtils;
import daltevex.com.myapplication.Utils.HttpUtils;
import daltevex.com.myapplication.Utils.ToastUtils;

public class SearchActivity extends BaseTitileActivity{

    EditText edit_search;
    ListView listView;
    TextView choose_type,choose_sort;
    TextView type_all,type_practice,type_recruit,type_meeting,sort_wage,sort_time;
    LinearLayout type_layout,sort_layout,loadLayout;

    /**
     * Latest parsed results, replaced on each response; item clicks index into it, so it always
     * matches the adapter currently shown.
     */
    List<InfoBean> list;
    /**
     * Request codes: the type is empty for all, or "2", "1" or "0" for the three categories; the
     * sort is empty for time and "0" for wage.
     */
    String keyWord,type="",sort="";
    /**
     * Highlight indexes for the open panels, kept apart from the request codes. Type index 3 is
     * all, and 0, 1 and 2 go with codes "2", "1" and "0"; sort index 0 is time and 1 is wage.
     */
    int selected_type = 3,selected_sort = 0;
    /**
     * Whether each header counts its panel as open; a tap while the flag is set only clears it.
     */
    boolean type_pressed = false, sort_pressed = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);
        initialTitle();
        bindView();
        // Runs after bindView because getResult needs the loading view and the list; the first
        // query uses the keyword passed in the intent.
        getResult();
    }

    public void initialTitle(){
        hideRightText();
        setLeftimg(R.drawable.search_back);
        // Enlarges the back image to 160 by 500 pixels.
        ViewGroup.LayoutParams layoutParams = leftimg.getLayoutParams();
        layoutParams.height = 500;
        layoutParams.width = 160;
        leftimg.setLayoutParams(layoutParams);
        leftimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchActivity.this.finish();
            }
        });

        View searchBar = View.inflate(this,R.layout.search_bar,null);
        setTitle_center(searchBar);
        edit_search = (EditText) searchBar.findViewById(R.id.title_search);
        ViewGroup.LayoutParams params = edit_search.getLayoutParams();
        // Gives the search field a fixed width of 620 pixels inside the title.
        params.width = 620;
        edit_search.setLayoutParams(params);
        edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's search action starts a query; returning false lets the
                // default editor handling run as well.
                if (actionId==EditorInfo.IME_ACTION_SEARCH){
                    keyWord = edit_search.getText().toString();
                    getResult();
                }
                return false;
            }
        });
        // Keyword from the launching intent's "search" extra, which is null if the extra is
        // absent.
        keyWord = getIntent().getStringExtra("search");
        edit_search.setText(keyWord);
    }

    protected void bindView(){
        listView = (ListView) findViewById(R.id.search_listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position maps straight into list because the adapter was built from the same
                // list.
                InfoBean bean = list.get(position);
                String type = bean.getType();
                Intent intent = null;
                // Type "0" opens the meeting detail; "1" and "2" both open the work detail and
                // pass the code on as the "type" extra.
                if (type.equals("0")){
                    intent = new Intent(SearchActivity.this, MeetingDetailActivity.class);
                }else if (type.equals("1")){
                    intent = new Intent(SearchActivity.this, WorkDetailActivity.class);
                    intent.putExtra("type","1");
                }else if (type.equals("2")){
                    intent = new Intent(SearchActivity.this, WorkDetailActivity.class);
                    intent.putExtra("type","2");
                }
                intent.putExtra("id",bean.getId());
                startActivity(intent);
            }
        });

        type_layout = (LinearLayout) findViewById(R.id.search_type_layout);
        sort_layout = (LinearLayout) findViewById(R.id.search_sort_layout);
        choose_type= (TextView) findViewById(R.id.search_type);
        choose_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both panels are closed first, so at most one is visible. Example: with the flag
                // false, a tap sets it and opens the type panel; the next tap clears it and leaves
                // both panels closed.
                closeSort();
                closeType();
                if (!type_pressed){
                    type_pressed = true;
                    showType();
                }else {
                    type_pressed = false;
                }
            }
        });

        choose_sort= (TextView) findViewById(R.id.search_sort);
        choose_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeSort();
                closeType();
                // Same toggle as the type header, using its own flag.
                if (!sort_pressed){
                    sort_pressed = true;
                    showSort();
                }else {
                    sort_pressed = false;
                }
            }
        });

        type_all = (TextView) findViewById(R.id.search_type_all);
        type_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty type code with highlight index 3 selects all categories. Each option
                // below sets a code, an index and a label, closes the panel and reruns the query.
                type = "";
                selected_type = 3;
                choose_type.setText("全部分类");
                type_pressed = false;
                closeType();
                getResult();
            }
        });
        type_practice = (TextView) findViewById(R.id.search_type_practice);
        type_practice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = "2";
                selected_type = 0;
                choose_type.setText("实习信息");
                type_pressed = false;
                closeType();
                getResult();
            }
        });
        type_recruit  = (TextView) findViewById(R.id.search_type_recruit);
        type_recruit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = "1";
                selected_type = 1;
                choose_type.setText("招聘信息");
                type_pressed = false;
                closeType();
                getResult();
            }
        });
        type_meeting = (TextView) findViewById(R.id.search_type_meeting);
        type_meeting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = "0";
                selected_type = 2;
                choose_type.setText("招聘会信息");
                type_pressed = false;
                closeType();
                getResult();
            }
        });

        sort_time = (TextView) findViewById(R.id.search_sort_time);
        sort_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Time ordering sends an empty sort code; wage ordering below sends "0".
                sort = "";
                selected_sort = 0;
                choose_sort.setText("时间排序");
                sort_pressed = false;
                closeSort();
                getResult();
            }
        });
        sort_wage = (TextView) findViewById(R.id.search_sort_wage);
        sort_wage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sort = "0";
                selected_sort = 1;
                choose_sort.setText("工资排序");
                sort_pressed = false;
                closeSort();
                getResult();
            }
        });
        loadLayout = (LinearLayout) findViewById(R.id.search_load);


    }

    /**
     * Resets all four options to the neutral colour, highlights the one at selected_type, and dims
     * the list while the panel is open.
     */
    protected void showType(){
        type_layout.setVisibility(View.VISIBLE);

        type_all.setTextColor(Color.parseColor("#999999"));
        type_practice.setTextColor(Color.parseColor("#999999"));
        type_meeting.setTextColor(Color.parseColor("#999999"));
        type_recruit.setTextColor(Color.parseColor("#999999"));

        switch (selected_type){
            case 0:
                type_practice.setTextColor(Color.parseColor("#1bb38b"));
                break;
            case 1:
                type_recruit.setTextColor(Color.parseColor("#1bb38b"));
                break;
            case 2:
                type_meeting.setTextColor(Color.parseColor("#1bb38b"));
                break;
            case 3:
                type_all.setTextColor(Color.parseColor("#1bb38b"));
                break;
        }
        listView.setAlpha(0.5f);
    }

    /**
     * Both close methods restore full list opacity, although only showType dims it.
     */
    protected void closeType(){
        type_layout.setVisibility(View.GONE);
        listView.setAlpha(1.0f);
    }

    protected void closeSort(){
        sort_layout.setVisibility(View.GONE);
        listView.setAlpha(1.0f);
    }
    /**
     * Same highlighting as showType for the two sort options; the list is not dimmed here.
     */
    protected void showSort(){
        sort_layout.setVisibility(View.VISIBLE);

        sort_time.setTextColor(Color.parseColor("#999999"));
        sort_wage.setTextColor(Color.parseColor("#999999"));
        switch (selected_sort){
            case 0:
                sort_time.setTextColor(Color.parseColor("#1bb38b"));
                break;
            case 1:
                sort_wage.setTextColor(Color.parseColor("#1bb38b"));
                break;
        }
    }

    protected void getResult(){
        // The loading view replaces the list until either callback swaps them back.
        loadLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        String url = ComParams.URL+ComParams.GET_RESULT;
        BaseRequest request = new BaseRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("Search:",s);
                // A new adapter is built for each response, and list is replaced at the same time
                // so item clicks stay in step with it.
                list = HttpUtils.getResult(s);
                SearchAdapter adapter = new SearchAdapter(SearchActivity.this,list,R.layout.search_item);
                listView.setAdapter(adapter);
                loadLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("Search:","error");
                // On error the list comes back with its previous adapter, if it had one.
                loadLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                ToastUtils.makeToast(volleyError.getMessage());
            }
        });
        // Credentials come from the UserInfo cache written at registration, defaulting to empty
        // strings when they are absent.
        CacheUtils cacheUtils = new CacheUtils(this,"UserInfo");
        String phone = cacheUtils.getValue("phone","");
        String pass = cacheUtils.getValue("pass","");
        // The type and sort codes go out as stored, so an empty code is sent as an empty value.
        FiveValueParams params = new FiveValueParams("phoneNum",phone,"password",pass,
                "keyword",keyWord,"infoType",type,"sort",sort);
        request.setParams(params);
        HttpUtils.addRequestQueue(this,request);
    }

}
