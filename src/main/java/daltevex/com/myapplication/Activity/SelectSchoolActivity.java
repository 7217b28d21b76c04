/*
 * Loads the list of schools from the server and returns the one the user taps to the calling
 * screen. initialSchool shows a loading view and posts a request with NullParams. On response it
 * fills the list and installs a click handler that puts the chosen name in the "school" result
 * extra and finishes with RESULT_OK.
 */
package daltevex.com.myapplication.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import daltevex.com.myapplication.Activity.BaseActivity.BaseTitileActivity;
import daltevex.com.myapplication.Adapter.SchoolAdapter;
import daltevex.com.myapplication.ComParams;
import daltevex.com.myapplication.R;
import daltevex.com.myapplication.Service.BaseRequest;
import daltevex.com.myapplication.Service.NullParams;
import daltevex.com.myapplication.Utils.HttpUtils;
import daltevex.com.myapplication.Utils.ToastUtils;

public class SelectSchoolActivity extends BaseTitileActivity {

    ListView listView;
    LinearLayout loadLayout;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_school);
        initialTitle();
        bindView();
        initialSchool();
    }

    public void initialTitle(){
        hideRightText();
        setTitle(this,"选择学校");

        setLeftimg(R.drawable.search_back);
        // Enlarges the back image to 160 by 500 pixels, as on the search screen.
        ViewGroup.LayoutParams layoutParams = leftimg.getLayoutParams();
        layoutParams.height = 500;
        layoutParams.width = 160;
        leftimg.setLayoutParams(layoutParams);
        setListenerAtLeftImg(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public void bindView(){
        listView = (ListView) findViewById(R.id.select_school_list);
        loadLayout = (LinearLayout) findViewById(R.id.select_school_load);
    }

    public void initialSchool(){
        // The list stays hidden until the request returns, whether it succeeds or fails.
        loadLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);

        String url = ComParams.URL + ComParams.GET_SCHOOLS;
        BaseRequest request = new BaseRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                loadLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);

                // A final local, so the click listener below reads the same list the adapter
                // shows.
                final List<String> list = HttpUtils.getSchools(s);
                SchoolAdapter adapter = new SchoolAdapter(SelectSchoolActivity.this,list,R.layout.school_item);
                listView.setAdapter(adapter);
                // Attached only after the data arrives; before then the list has no items to tap.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        String school = list.get(position);
                        // This intent only carries the result extra back to the caller; its target
                        // class does not start anything here.
                        Intent intent = new Intent(SelectSchoolActivity.this,TabHolderActivity.class);
                        intent.putExtra("school",school);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadLayout.setVisibility(View.GONE);
                // On failure the empty list is shown with no click handler, and the screen stays
                // open.
                listView.setVisibility(View.VISIBLE);
                ToastUtils.makeToast(volleyError.getMessage());
            }
        });
        NullParams params = new NullParams();
        request.setParams(params);
        HttpUtils.addRequestQueue(this,request);
    }

}
