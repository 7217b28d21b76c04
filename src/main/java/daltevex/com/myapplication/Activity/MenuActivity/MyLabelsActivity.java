/*
 * Lets a user build a set of job-preference labels in three categories and save them to the
 * server. Saved labels are fetched by initialLabel and shown as clickable chips in a FlowLayout. A
 * three-page ViewPager, filled on demand by getLabelInfo, offers more labels, and tapping one adds
 * it as a chip. labelList, textViewList and selectList are parallel lists indexed by chip
 * position, while the three category lists hold what will be posted and typeMap records each
 * label's category code. Tapping a chip toggles a delete mark; saveLabels drops marked chips,
 * posts the category lists and on success resets state, then reloads or, with the regist extra,
 * moves on to TabHolderActivity.
 */
package daltevex.com.myapplication.Activity.MenuActivity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import daltevex.com.myapplication.Activity.BaseActivity.BaseTitileActivity;
import daltevex.com.myapplication.Activity.TabHolderActivity;
import daltevex.com.myapplication.Adapter.CompanyPropertyAdapter;
import daltevex.com.myapplication.Adapter.EduBackgroundAdapter;
import daltevex.com.myapplication.Adapter.TradeLeftAdapter;
import daltevex.com.myapplication.Adapter.TradeRightAdapter;
import daltevex.com.myapplication.Adapter.ViewAdapter;
import daltevex.com.myapplication.ComParams;
import daltevex.com.myapplication.R;
import daltevex.com.myapplication.Service.BaseRequest;
import daltevex.com.myapplication.Service.FiveValueParams;
import daltevex.com.myapplication.Service.OneValueParams;
import daltevex.com.myapplication.Service.TwoValueParams;
import daltevex.com.myapplication.Utils.CacheUtils;
import daltevex.com.myapplication.Utils.HttpUtils;
import daltevex.com.myapplication.Utils.ToastUtils;
import daltevex.com.myapplication.View.FlowLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state lives in fields because the anonymous network callbacks and click listeners created
 * in several methods all read, append to and replace the same lists.
 */
public class MyLabelsActivity extends BaseTitileActivity {

    /**
     * Container of label chips; its child order follows textViewList, because chips are added to
     * both together and removed from both together.
     */
    FlowLayout flowLayout;
    /**
     * labelList holds every chip's text in display order; the three category lists hold what
     * saveLabels will post, and a marked chip stays in labelList but leaves its category list.
     */
    List<String> labelList,label_one_list,label_two_list,label_three_list;
    /**
     * Progress dialog from the latest saveLabels call, cancelled by either of its two Volley
     * callbacks.
     */
    AlertDialog dialog;

    /**
     * Three inflated pages shown in the pager; text1 to text3 are the tab headers and the list
     * views live inside view1 to view3.
     */
    ViewPager viewPager;
    View view1,view2,view3;
    List<View> viewList;
    TextView text1,text2,text3;
    ListView page1_listView,page2_listView1,page2_listView2,page3_listView;

    /**
     * Label text to category code "1", "2" or "3", used to return an unmarked chip to the right
     * category list; a label added again overwrites its earlier code.
     */
    Map<String,String> typeMap;
    /**
     * Delete mark per chip, at the same index as textViewList and labelList; every chip starts
     * with false.
     */
    List<Boolean> selectList;
    /**
     * Texts of chips currently marked for deletion, waiting for the next save.
     */
    List<String> deleteList;
    /**
     * Chip views in display order; a chip's index here is the index used in labelList and
     * selectList.
     */
    List<TextView> textViewList;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_lables);
        initialTitle();
        bindView();
        if(!getIntent().getBooleanExtra("regist",false)){
            initialLabel();
        }
        getLabelInfo("0");
    }
    /**
     * Besides setting up the title bar, allocates every state list and the map; the back image and
     * its finish handler are only added outside the registration flow.
     */
    public void initialTitle(){
        labelList=new ArrayList<>();
        label_one_list=new ArrayList<>();
        label_two_list=new ArrayList<>();
        label_three_list=new ArrayList<>();
        typeMap=new HashMap<>();
        selectList=new ArrayList<>();
        deleteList=new ArrayList<>();
        if(!getIntent().getBooleanExtra("regist",false)){setLeftimg(R.drawable.search_back);
        ViewGroup.LayoutParams leftparams=leftimg.getLayoutParams();
        // These sizes are raw pixels, since LayoutParams width and height take pixel values.
        leftparams.width=160;
        leftparams.height=500;
        leftimg.setLayoutParams(leftparams);

        setListenerAtLeftImg(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });}
        setTitle(MyLabelsActivity.this,"就业意向");
        setRightimg(R.drawable.title_save);
        ViewGroup.LayoutParams rightparams=rightimg.getLayoutParams();
        rightparams.width=160;
        rightparams.height=50;
        rightimg.setLayoutParams(rightparams);
        ((ViewGroup.MarginLayoutParams) rightimg.getLayoutParams()).topMargin=38;
        ((ViewGroup.MarginLayoutParams) rightimg.getLayoutParams()).rightMargin=8;

        setListenerAtRightImg(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveLabels();
            }
        });
    }

    /**
     * Posts the current category lists with the cached credentials; the dialog stays up until one
     * of the two Volley callbacks cancels it.
     */
    public void saveLabels(){
        AlertDialog.Builder builder=new AlertDialog.Builder(MyLabelsActivity.this);
        builder.setMessage("正在保存...");
        dialog=builder.create();
        dialog.show();
        // By this point the marked labels are already gone from the category lists. These removals
        // prune labelList, the chips (list and screen) and their marks so all match what will be
        // posted, whether or not the save then succeeds.
        labelList.removeAll(deleteList);
        // Views to drop are collected first and removed after the loop, since removing from
        // textViewList while iterating it would throw ConcurrentModificationException.
        List<TextView> temp_deleteList=new ArrayList<>();
        for(TextView textView:textViewList){
            String str=textView.getText().toString();
            if(deleteList.contains(str)){
                temp_deleteList.add(textView);
                flowLayout.removeView(textView);
            }
        }
        textViewList.removeAll(temp_deleteList);
        // With one chip per label, every true mark belongs to a chip just removed, so dropping all
        // true entries keeps selectList aligned with the remaining chips. Example: marks [false,
        // true, false] become [false, false] for the two chips left.
        selectList.removeAll(Collections.singleton(true));
        deleteList.clear();
        String url= ComParams.URL+ComParams.SAVE_LABLES;
        BaseRequest request=new BaseRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                dialog.cancel();
                // On a server-reported failure the pruned state is kept and nothing is reloaded.
                if(!HttpUtils.isSuccess(s)){
                    ToastUtils.makeToast(HttpUtils.getErrorMsg(s));
                    return;
                }
                ToastUtils.makeToast("修改成功");
                // State is reset first because initialLabel appends to labelList and selectList;
                // reloading without the reset would duplicate every entry.
                initialStatus();
                if(!getIntent().getBooleanExtra("regist",false)){
                    initialLabel();
                }
                // In the registration flow the saved labels are not reloaded; the app opens
                // TabHolderActivity and closes this screen.
                if(getIntent().getBooleanExtra("regist",false)){
                    Intent intent=new Intent(MyLabelsActivity.this, TabHolderActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dialog.cancel();
                ToastUtils.makeToast(volleyError.getMessage());
            }
        });
        // Credentials come from the UserInfo cache, with empty strings when a value is absent.
        CacheUtils cacheUtils=new CacheUtils(MyLabelsActivity.this,"UserInfo");
        String phone=cacheUtils.getValue("phone","");
        String pass=cacheUtils.getValue("pass","");
        // Each category is sent as the text of a list of one-field JSON objects. Example:
        // label_one_list ["A", "B"] gives labels_one = [{"label":"A"}, {"label":"B"}], because
        // ArrayList.toString joins each object's JSON with a comma and space; an empty list gives
        // [].
        List<JSONObject> labels_one=new ArrayList<>();
        List<JSONObject> labels_two=new ArrayList<>();
        List<JSONObject> labels_three=new ArrayList<>();
        for(String str:label_one_list){
            JSONObject jsonObj=new JSONObject();
            try{
                jsonObj.put("label",str);
            }catch(JSONException e){
                e.printStackTrace();
            }
            labels_one.add(jsonObj);
        }
        for(String str:label_two_list){
            JSONObject jsonObj=new JSONObject();
            try{
                jsonObj.put("label",str);
            }catch(JSONException e){
                e.printStackTrace();
            }
            labels_two.add(jsonObj);
        }
        for(String str:label_three_list){
            JSONObject jsonObj=new JSONObject();
            try{
                jsonObj.put("label",str);
            }catch(JSONException e){
                e.printStackTrace();
            }
            labels_three.add(jsonObj);
        }
        FiveValueParams params=new FiveValueParams("phoneNum",phone,"password",pass,
                "labels_one",labels_one.toString(),"labels_two",labels_two.toString(),
                "labels_three",labels_three.toString());
        request.setParams(params);
        HttpUtils.addRequestQueue(this,request);
    }

    /**
     * Inflates the three pages into the pager and wires each tab header to pages 0 to 2; the list
     * views are looked up inside their inflated page view, not in the activity layout.
     */
    public void bindView(){
        flowLayout = (FlowLayout) this.findViewById(R.id.mylables_flowlayout);
        textViewList=new ArrayList<>();

        viewPager=(ViewPager)this.findViewById(R.id.lable_viewpager);
        view1=View.inflate(MyLabelsActivity.this,R.layout.lable_page1,null);
        view2=View.inflate(MyLabelsActivity.this,R.layout.lable_page2,null);
        view3=View.inflate(MyLabelsActivity.this,R.layout.lable_page3,null);
        viewList=new ArrayList<>();
        viewList.add(view1);
        viewList.add(view2);
        viewList.add(view3);
        ViewAdapter adapter=new ViewAdapter(viewList);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Tabs are numbered 1 to 3 in setTextColor while pages run 0 to 2, and the page
                // index string is what getLabelInfo sends as type. Every page selection refetches
                // that page's list.
                setTextColor(position+1);
                getLabelInfo(position+"");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        text1=(TextView)this.findViewById(R.id.lable_text1);
        text2=(TextView)this.findViewById(R.id.lable_text2);
        text3=(TextView)this.findViewById(R.id.lable_text3);
        text1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(0);
            }
        });
        text2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(1);
            }
        });
        text3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(2);
            }
        });
        page1_listView=(ListView)view1.findViewById(R.id.lable_page1_listview);
        page2_listView1=(ListView)view2.findViewById(R.id.lable_page2_listView1);
        page2_listView2=(ListView)view2.findViewById(R.id.lable_page2_listView2);
        page3_listView=(ListView)view3.findViewById(R.id.lable_page3_listview);
    }
    /**
     * Toggles a chip's delete mark. A marked chip stays on screen with the selected background but
     * leaves every category list, so it is not posted; unmarking appends it back to the list named
     * by typeMap. Example: with label_two_list [X, Y], marking X leaves [Y], and unmarking X gives
     * [Y, X].
     */
    private View.OnClickListener lableListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The clicked view is one of the chips, so its position here is the index into
            // labelList and selectList as well.
            int index=textViewList.indexOf(view);
            selectList.set(index,!selectList.get(index));//取反
            if(selectList.get(index)){
                deleteList.add(labelList.get(index));
                label_one_list.remove(labelList.get(index));
                label_two_list.remove(labelList.get(index));
                label_three_list.remove(labelList.get(index));
                textViewList.get(index).setBackgroundResource(R.drawable.selected_label_back);
            }else{
                deleteList.remove(labelList.get(index));
                // Relies on every chip's label having a code in typeMap; saveToMap and each add
                // path put one before the chip is created.
                String type=typeMap.get(labelList.get(index));
                if(type.equals("1")){
                    label_one_list.add(labelList.get(index));
                }else if(type.equals("2")){
                    label_two_list.add(labelList.get(index));
                }else if(type.equals("3")){
                    label_three_list.add(labelList.get(index));
                }
                textViewList.get(index).setBackgroundResource(R.drawable.label_back);
            }

        }
    };
    /**
     * Clears the chips and requests the saved labels, then builds one chip per label in category
     * order one, two, three. labelList and selectList are appended to, not cleared, so callers
     * reset them first: onCreate through initialTitle, saveLabels through initialStatus.
     */
    public void initialLabel(){
        flowLayout.removeAllViews();
        textViewList=new ArrayList<>();
        String url= ComParams.URL+ComParams.GET_SAVED_LABLE;
        BaseRequest request=new BaseRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // The category lists are replaced by the server's lists, which later edits and the
                // next save work on.
                label_one_list=HttpUtils.getLabelsOne(s);
                label_two_list=HttpUtils.getLabelsTwo(s);
                label_three_list=HttpUtils.getLabelsThree(s);
                // Codes are recorded before any chip exists so that unmarking a chip can find its
                // category.
                saveToMap();
                for (int i = 0; i < label_one_list.size(); i++) {
                    labelList.add(label_one_list.get(i));
                }
                labelList.addAll(label_two_list);
                labelList.addAll(label_three_list);
                for (String str : labelList) {
                    TextView textView = new TextView(MyLabelsActivity.this);
                    textView.setText(str);
                    textView.setTextColor(Color.BLACK);
                    textView.setBackgroundResource(R.drawable.label_back);
                    textViewList.add(textView);
                    // Each new chip starts unmarked, keeping selectList the same length as
                    // textViewList.
                    selectList.add(false);
                    flowLayout.addView(textView);
                    textView.setOnClickListener(lableListener);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtils.makeToast(volleyError.getMessage());
            }
        });
        CacheUtils cacheUtils=new CacheUtils(MyLabelsActivity.this,"UserInfo");
        String phone=cacheUtils.getValue("phone","");
        String pass=cacheUtils.getValue("pass","");
        TwoValueParams params=new TwoValueParams("phoneNum", phone,"password", pass);
        request.setParams(params);
        HttpUtils.addRequestQueue(this,request);
    }
    /**
     * Maps each loaded label to its category code, processing lists one, two, three in turn, so a
     * label present in several lists ends up with the last one's code. Example: "A" in lists one
     * and three maps to "3".
     */
    public void saveToMap(){
        for(int i = 0; i < label_one_list.size(); i++){
            typeMap.put(label_one_list.get(i),"1");
        }
        for(int i = 0; i < label_two_list.size(); i++){
            typeMap.put(label_two_list.get(i),"2");
        }
        for(int i = 0; i < label_three_list.size(); i++){
            typeMap.put(label_three_list.get(i),"3");
        }

    }
    /**
     * Same effect as pressing the save image.
     */
    public void changeStatus(){
        saveLabels();
    }
    /**
     * Resets all three tab headers to black on white, then highlights only tab i; any value other
     * than 1 to 3 leaves every tab plain.
     */
    public void setTextColor(int i){
        text1.setTextColor(Color.parseColor("#000000"));
        text2.setTextColor(Color.parseColor("#000000"));
        text3.setTextColor(Color.parseColor("#000000"));
        text1.setBackgroundColor(Color.parseColor("#ffffff"));
        text2.setBackgroundColor(Color.parseColor("#ffffff"));
        text3.setBackgroundColor(Color.parseColor("#ffffff"));
        if(i==1){
            text1.setTextColor(Color.parseColor("#ffffff"));
            text1.setBackgroundColor(Color.parseColor("#1bb38b"));
        }
        else if(i==2){
            text2.setTextColor(Color.parseColor("#ffffff"));
            text2.setBackgroundColor(Color.parseColor("#1bb38b"));
        }
        else if(i==3){
            text3.setTextColor(Color.parseColor("#ffffff"));
            text3.setBackgroundColor(Color.parseColor("#1bb38b"));
        }
    }
    /**
     * position is the page index as a string and is also sent as the type parameter; each case
     * builds its own adapter and tap handling, and strings other than "0", "1" or "2" do nothing.
     */
    public void getLabelInfo(String position){
        String url=ComParams.URL+ComParams.GET_LABLES;
        switch(position){
            case "0":
                BaseRequest request0=new BaseRequest(Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        final List<String> lables=HttpUtils.getLabels(s);
                        // The catch-all row is prepended only when labels came back, so an empty
                        // response shows an empty list rather than a lone catch-all row.
                        if(lables.size()!=0){
                            lables.add(0,"所有单位");
                        }
                        CompanyPropertyAdapter adapter=new CompanyPropertyAdapter(MyLabelsActivity.this,lables,R.layout.company_property_text);
                        page1_listView.setAdapter(adapter);
                        page1_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Row 0 adds every real label (rows 1 onward) not yet chosen; any
                                // other row adds just its own label. Example: list [all, A, B]
                                // with A already a chip: tapping row 0 adds only B, with code 1.
                                if(position==0){
                                    for(int i=1;i<lables.size();i++){
                                        String label=lables.get(i);
                                        // checkExist returns true when the label is not yet in
                                        // labelList, so this guard prevents duplicate chips.
                                        if(checkExist(label)){
                                            typeMap.put(label,"1");
                                            label_one_list.add(label);
                                            labelList.add(label);
                                            TextView textView = new TextView(MyLabelsActivity.this);
                                            textView.setText(label);
                                            textView.setTextColor(Color.BLACK);
                                            textView.setBackgroundResource(R.drawable.label_back);
                                            textViewList.add(textView);
                                            selectList.add(false);
                                            flowLayout.addView(textView);
                                            textView.setOnClickListener(lableListener);
                                        }
                                    }
                                }
                                else{
                                    String label=lables.get(position);
                                    if(checkExist(label)){
                                        typeMap.put(label,"1");
                                        label_one_list.add(label);
                                        labelList.add(label);
                                        TextView textView = new TextView(MyLabelsActivity.this);
                                        textView.setText(label);
                                        textView.setTextColor(Color.BLACK);
                                        textView.setBackgroundResource(R.drawable.label_back);
                                        textViewList.add(textView);
                                        selectList.add(false);
                                        flowLayout.addView(textView);
                                        textView.setOnClickListener(lableListener);
                                    }
                                }
                            }
                        });

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ToastUtils.makeToast(volleyError.getMessage());
                    }
                });
                OneValueParams params0=new OneValueParams("type",position);
                request0.setParams(params0);
                HttpUtils.addRequestQueue(this,request0);
                break;
            case "1":
                BaseRequest request1=new BaseRequest(Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // Page 2 is two-level: the left list holds groups, and tapping one fetches
                        // that group's labels by name into the right list.
                        final List<String> labels=HttpUtils.getLabels(s);
                        TradeLeftAdapter adapter=new TradeLeftAdapter(MyLabelsActivity.this,labels,R.layout.trade_left);
                        page2_listView1.setAdapter(adapter);
                        page2_listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                                String url=ComParams.URL+ComParams.GET_SECOND_LABLES;
                                BaseRequest request=new BaseRequest(Request.Method.POST, url, new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String s) {
                                        final List<String> labels=HttpUtils.getLabels(s);
                                        // As on page 1, the catch-all row is only added to a
                                        // non-empty list, and tapping it adds every label after it
                                        // with code 2.
                                        if(labels.size()!=0){
                                            labels.add(0,"所有职位");}
                                        TradeRightAdapter adapter=new TradeRightAdapter(MyLabelsActivity.this,labels,R.layout.trade_right);
                                        page2_listView2.setAdapter(adapter);
                                        page2_listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                if(position==0){
                                                    for(int i=1;i<labels.size();i++){
                                                        String label=labels.get(i);
                                                        if(checkExist(label)){
                                                            typeMap.put(label,"2");
                                                            label_two_list.add(label);
                                                            labelList.add(label);
                                                            TextView textView = new TextView(MyLabelsActivity.this);
                                                            textView.setText(label);
                                                            textView.setTextColor(Color.BLACK);
                                                            textView.setBackgroundResource(R.drawable.label_back);
                                                            textViewList.add(textView);
                                                            selectList.add(false);
                                                            flowLayout.addView(textView);
                                                            textView.setOnClickListener(lableListener);
                                                        }
                                                    }
                                                }
                                                else{
                                                    String label=labels.get(position);
                                                    if(checkExist(label)){
                                                        typeMap.put(label,"2");
                                                        label_two_list.add(label);
                                                        labelList.add(label);
                                                        TextView textView = new TextView(MyLabelsActivity.this);
                                                        textView.setText(label);
                                                        textView.setTextColor(Color.BLACK);
                                                        textView.setBackgroundResource(R.drawable.label_back);
                                                        textViewList.add(textView);
                                                        selectList.add(false);
                                                        flowLayout.addView(textView);
                                                        textView.setOnClickListener(lableListener);
                                                    }
                                                }
                                            }
                                        });
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError volleyError) {
                                        ToastUtils.makeToast("网络错误2");
                                    }
                                });
                                // The tapped row's text from the left list is sent as the name
                                // parameter.
                                OneValueParams params=new OneValueParams("name",labels.get(position));
                                request.setParams(params);
                                HttpUtils.addRequestQueue(MyLabelsActivity.this,request);
                            }
                        });
                        // Simulates a tap on the first group so the right list is filled when the
                        // page opens; skipped when no groups came back.
                        if(labels.size()!=0) {
                            page2_listView1.performItemClick(page2_listView1.getChildAt(0), 0, page2_listView1.getItemIdAtPosition(0));
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ToastUtils.makeToast("网络错误3");
                    }
                });
                OneValueParams params1=new OneValueParams("type",position);
                request1.setParams(params1);
                HttpUtils.addRequestQueue(this,request1);
                break;
            case "2":
                BaseRequest request2=new BaseRequest(Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // Page 3 has no catch-all row: each tapped row adds only its own label,
                        // with code 3.
                        final List<String> lables=HttpUtils.getLabels(s);
                        EduBackgroundAdapter adapter=new EduBackgroundAdapter(MyLabelsActivity.this,lables,R.layout.eduback_text);
                        page3_listView.setAdapter(adapter);
                        page3_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                String label=lables.get(position);
                                if(checkExist(label)){
                                    typeMap.put(label,"3");
                                    label_three_list.add(label);
                                    labelList.add(label);
                                    TextView textView = new TextView(MyLabelsActivity.this);
                                    textView.setText(label);
                                    textView.setTextColor(Color.BLACK);
                                    textView.setBackgroundResource(R.drawable.label_back);
                                    textViewList.add(textView);
                                    selectList.add(false);
                                    flowLayout.addView(textView);
                                    textView.setOnClickListener(lableListener);
                                }
                            }
                        });
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ToastUtils.makeToast("网络错误4");
                    }
                });
                OneValueParams params2=new OneValueParams("type",position);
                request2.setParams(params2);
                HttpUtils.addRequestQueue(this,request2);
                break;

        }
    }

    /**
     * Linear scan of labelList; true means the label is absent and may be added. Example:
     * labelList [A, B] gives false for B and true for C. Marked chips stay in labelList, so a
     * marked label cannot be added again until a save removes it.
     */
    protected boolean checkExist(String label) {
        boolean notExist = true;
        for(String str : labelList){
            if(str.equals(label)){
                notExist = false;
                break;
            }
        }
        return notExist;
    }
    /**
     * Replaces every state list and the map with new empty ones; textViewList and the FlowLayout
     * are left to initialLabel, which clears them itself.
     */
    protected void initialStatus(){
        labelList=new ArrayList<>();
        label_one_list=new ArrayList<>();
        label_two_list=new ArrayList<>();
        label_three_list=new ArrayList<>();
        typeMap=new HashMap<>();
        selectList=new ArrayList<>();
        deleteList=new ArrayList<>();
    }
}
