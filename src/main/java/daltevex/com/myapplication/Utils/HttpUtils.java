/*
 * Parses JSON replies from the backend into strings, lists and bean objects, and sends POST
 * requests for account actions through one shared Volley queue. Nearly every parser takes the same
 * path: it parses the reply, reads "data" through dealJsonObjectItemMsg, parses that text again as
 * its own object, and then reads named fields or arrays from it. Any JSONException is printed, and
 * the default or partly built result is returned. The request methods read the phone and password
 * from the "UserInfo" cache, attach them to a BaseRequest as parameter objects, and queue it. On
 * reply they clear caches, update ComParams, show toasts or post empty messages to
 * ActivityController handlers. askMessage, loginRequest and getUnReadNum form a chain in that
 * order, each one starting the next from its success listener.
 */
package daltevex.com.myapplication.Utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

import daltevex.com.myapplication.Bean.EducationBean;
import daltevex.com.myapplication.Bean.InfoBean;
import daltevex.com.myapplication.Bean.MeetingDetailBean;
import daltevex.com.myapplication.Bean.MessageBean;
import daltevex.com.myapplication.Bean.PrifileBean;
import daltevex.com.myapplication.Bean.ScheduleBean;
import daltevex.com.myapplication.Bean.WorkBean;
import daltevex.com.myapplication.Bean.WorkDetailBean;
import daltevex.com.myapplication.ComParams;
import daltevex.com.myapplication.Service.BaseRequest;
import daltevex.com.myapplication.Service.FiveValueParams;
import daltevex.com.myapplication.Service.ThreeValueParams;
import daltevex.com.myapplication.Service.TwoValueParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {
    /**
     * Created on first use and then kept for the life of the process, so every request sent
     * through addRequestQueue shares this one queue.
     */
    private static RequestQueue mRequestQueue;

    //向http请求队列里添加请求
    public static void addRequestQueue(Context context,StringRequest request){
        // Only the first caller's context is used to build the queue, and later contexts are
        // ignored. Volley.newRequestQueue also starts the queue's dispatch threads, so requests
        // added here run without any further start call.
        if (mRequestQueue == null){
            mRequestQueue = Volley.newRequestQueue(context);
        }
        // add returns at once. The reply arrives later through the request's listeners, which
        // Volley by default calls on the main thread.
        mRequestQueue.add(request);
    }

    //没有该字段时返回null：解析"data"处用String.valueOf，失败的应答(无data)得到JSONException而不是NullPointerException
    public static String dealJsonObjectItemMsg(JSONObject j,String name){
        String msg = null;
        // This is a substring test on the whole serialized object, so a name that appears only
        // inside a value or a nested key passes it. getString then throws for the absent key, the
        // exception is printed, and null is still returned.
        if (j.toString().contains(name)) {
            try {
                // On Android getString turns non-string values into text, so a numeric field such
                // as 0 comes back as "0".
                msg = j.getString(name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return msg;
    }

    public static boolean isSuccess(String response) {
        //判断请求是否成功
        boolean b = false;
        try {
            JSONObject jsonObject = new JSONObject(response);
            String num = dealJsonObjectItemMsg(jsonObject,"ret_code");
            // Comparing from the literal side means a missing ret_code (null) does not throw. It
            // just leaves b false, as an unparseable reply does, so only a reply whose code reads
            // "0" counts as success.
            if ("0".equals(num)) {
                b = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return b;
    }

    public static String getUnReadMSG(String response){
        //返回未读信息
        String unreadnum = null;
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Two-level read: unreadnum is looked up only inside the top-level data object. The
            // result is null when the reply fails to parse or when either data or unreadnum is
            // absent.
            String data = dealJsonObjectItemMsg(jsonObject,"data");
            JSONObject jsonObject2= new JSONObject(String.valueOf(data));
            unreadnum = dealJsonObjectItemMsg(jsonObject2,"unreadnum");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return unreadnum;
    }

    public static String getHeadPic(String response){
        String headPic = null;
        try {
            JSONObject jsonObject = new JSONObject(response);
            String data = dealJsonObjectItemMsg(jsonObject,"data");
            JSONObject jsonObject2= new JSONObject(String.valueOf(data));
            // Same path as getUnReadMSG, reading headpic under data. Null is returned on any
            // failure or a missing field.
            headPic = dealJsonObjectItemMsg(jsonObject2,"headpic");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return headPic;
    }
    /**
     * getLabels and the three methods after it differ only in the array key read under data:
     * labels, labels_one, labels_two or labels_three. Each array element adds its labelName, or
     * null when that field is missing.
     */
    public static List getLabels(String response){
        List<String> labels = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            String data = dealJsonObjectItemMsg(jsonObject,"data");
            JSONObject jsonObject2= new JSONObject(String.valueOf(data));
            // A missing array throws here and the caller gets an empty list. An element that is
            // not an object stops the loop and keeps the labels read so far.
            JSONArray jsonArray = jsonObject2.getJSONArray("labels");
            for (int i=0;i<jsonArray.length();i++){
                String label = dealJsonObjectItemMsg(jsonArray.getJSONObject(i),"labelName");
                labels.add(label);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return labels;
    }

    public static List getLabelsOne(String response){
        List<String> labels = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            String data = dealJsonObjectItemMsg(jsonObject,"data");
            JSONObject jsonObject2= new JSONObject(String.valueOf(data));
            JSONArray jsonArray = jsonObject2.getJSONArray("labels_one");
            for (int i=0;i<jsonArray.length();i++){
                String label = dealJsonObjectItemMsg(jsonArray.getJSONObject(i),"labelName");
                labels.add(label);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return labels;
    }

    public static List getLabelsTwo(String response){
        List<String> labels = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            String data = dealJsonObjectItemMsg(jsonObject,"data");
            JSONObject jsonObject2= new JSONObject(String.valueOf(data));
            JSONArray jsonArray = jsonObject2.getJSONArray("labels_two");
            for (int i=0;i<jsonArray.length();i++){
                String label = dealJsonObjectItemMsg(jsonArray.getJSONObject(i),"labelName");
                labels.add(label);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return labels;
    }

    public static List getLabelsThree(String response){
        List<String> labels = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            String data = dealJsonObjectItemMsg(jsonObject,"data");
            JSONObject jsonObject2= new JSONObject(String.valueOf(data));
            JSONArray jsonArray = jsonObject2.getJSONArray("labels_three");
            for (int i=0;i<jsonArray.length();i++){
                String label = dealJsonObjectItemMsg(jsonArray.getJSONObject(i),"labelName");
                labels.add(label);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return labels;
    }

    /**
     * 获取跳转到页面的URl
     * @param response
     * @return
     */
    public static String getUrl(String response){
        // The initial "" is returned only when parsing throws. A reply whose data lacks url
        // returns null instead.
        String url  = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            String data = dealJsonObjectItemMsg(jsonObject,"data");
            JSONObject jsonObject2= new JSONObject(String.valueOf(data));
            url = dealJsonObjectItemMsg(jsonObject2,"url");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * 获取后台返回的errormsg
     * @param response
     * @return
     */
    public static String getErrorMsg(String response){
        String err_msg = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            // err_msg is read from the top level of the reply, not from inside data. The result is
            // "" when the reply fails to parse and null when the field is absent.
            err_msg = dealJsonObjectItemMsg(jsonObject,"err_msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return err_msg;
    }

    /**
     * 获取系统消息
     * @param response
     * @return
     */
    public static List<MessageBean> getMessages(String response){
        List<MessageBean> messageBeenList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            String data = dealJsonObjectItemMsg(jsonObject,"data");
            JSONObject jsonObject2 = new JSONObject(String.valueOf(data));
            // Each element of the messages array becomes one MessageBean. A missing message or
            // date is stored as null rather than skipping the entry.
            JSONArray jsonArray = jsonObject2.getJSONArray("messages");
            for (int i=0;i<jsonArray.length();i++){
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                MessageBean msg = new MessageBean();
                String message = dealJsonObjectItemMsg(jsonObject1,"message");
                String date = dealJsonObjectItemMsg(jsonObject1,"date");
                msg.setDate(date);
                msg.setMessage(message);
                messageBeenList.add(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return messageBeenList;
    }

    /**
     * 获取记录的学校
     * @param response
     * @return
     */
    public static List<String> getSchools(String response){
        List<String> schoolList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            String data = dealJsonObjectItemMsg(jsonObject,"data");
            JSONObject jsonObject2 = new JSONObject(String.valueOf(data));
            // Only the school field of each entry is kept, in array order. An entry without it
            // adds a null to the list.
            JSONArray jsonArray2 = jsonObject2.getJSONArray("schools");
            for (int i=0;i<jsonArray2.length();i++){
                JSONObject jsonObject3 = jsonArray2.getJSONObject(i);
                String school = dealJsonObjectItemMsg(jsonObject3,"school");
                schoolList.add(school);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return schoolList;
    }

    //更多招聘信息处理
    public static List<InfoBean> getHomeInfo(String response,int page,List<InfoBean> tempList){
        // Paging rule: page 1 starts a new list, and any other page appends to the caller's
        // tempList in place and returns that same list. Example: page 2 with 10 items already held
        // and 5 new entries, 4 of them with show "0", returns the same list now holding 14 items.
        List<InfoBean> myList = tempList;
        if (page==1){
            myList = new ArrayList<>();
        }

        try {
            JSONObject jsonObject = new JSONObject(response);
            String data = dealJsonObjectItemMsg(jsonObject,"data");
            JSONObject jsonObject2 = new JSONObject(String.valueOf(data));
            JSONArray jsonArray = jsonObject2.getJSONArray("information");
            for (int i=0;i<jsonArray.length();i++){
                // Each field fetches element i from the array again. Values are kept as text
                // exactly as dealJsonObjectItemMsg returns them, and the interested field is
                // stored as the bean's favorite flag.
                String interested = dealJsonObjectItemMsg(jsonArray.getJSONObject(i),"interested");
                String delivery = dealJsonObjectItemMsg(jsonArray.getJSONObject(i),"delivery");
                String company = dealJsonObjectItemMsg(jsonArray.getJSONObject(i),"company");
                String date = dealJsonObjectItemMsg(jsonArray.getJSONObject(i),"date");
                String city = dealJsonObjectItemMsg(jsonArray.getJSONObject(i),"city");
                String job = dealJsonObjectItemMsg(jsonArray.getJSONObject(i),"job");
                String wage = dealJsonObjectItemMsg(jsonArray.getJSONObject(i),"wage");
                String ID = dealJsonObjectItemMsg(jsonArray.getJSONObject(i),"ID");
                String type = dealJsonObjectItemMsg(jsonArray.getJSONObject(i),"type");
                String show = dealJsonObjectItemMsg(jsonArray.getJSONObject(i),"show");
                InfoBean info = new InfoBean();
                info.setFavorite(interested);
                info.setDelivery(delivery);
                info.setCompanyName(company);
                info.setDate(date);
                info.setCity(city);
                info.setJob(job);
                info.setWage(wage);
                info.setId(ID);
                info.setType(type);
                //只保留show为0的招聘消息
                info.setShow(show);
                // The filter runs after the bean is fully filled, so an entry with any other show
                // value is built and then dropped.
                if(info.getShow().equals("0")){
                    myList.add(info);
                }
            }

        } catch (JSONException e) {
            // A failure partway through keeps the entries already appended, so the caller's list
            // may be only partly extended.
            e.printStackTrace();
        }
        return myList;
    }

    public static MeetingDetailBean getMeetingDetail(String response){
        // The bean is created before parsing, so the caller never gets null. On failure it gets a
        // bean holding whichever fields were set before the exception.
        MeetingDetailBean meetingDetailBean = new MeetingDetailBean();
        try {
            JSONObject jsonObject = new JSONObject(response);
            String data = dealJsonObjectItemMsg(jsonObject,"data");
            JSONObject jsonObject2 = new JSONObject(String.valueOf(data));
            meetingDetailBean.setCompany(dealJsonObjectItemMsg(jsonObject2,"company"));
            meetingDetailBean.setCheck(dealJsonObjectItemMsg(jsonObject2,"check"));
            meetingDetailBean.setDelivery(dealJsonObjectItemMsg(jsonObject2,"delivery"));
            meetingDetailBean.setDate(dealJsonObjectItemMsg(jsonObject2,"date"));
            meetingDetailBean.setAddress(dealJsonObjectItemMsg(jsonObject2,"address"));
            meetingDetailBean.setUrl(dealJsonObjectItemMsg(jsonObject2,"url"));
            meetingDetailBean.setStatus(dealJsonObjectItemMsg(jsonObject2,"status"));
            meetingDetailBean.setDeliveryType(dealJsonObjectItemMsg(jsonObject2,"deliveryType"));
            meetingDetailBean.setDeliveryURL(dealJsonObjectItemMsg(jsonObject2,"deliveryURL"));
            List<String> list = new ArrayList<>();
            // The labels array is read last. If it is missing, the fields above are already set
            // but setLabelList is never called. Label elements use the key label here, unlike
            // labelName in getLabels.
            JSONArray jsonArray = jsonObject2.getJSONArray("labels");
            for (int i=0;i<jsonArray.length();i++){
                String label = dealJsonObjectItemMsg(jsonArray.getJSONObject(i),"label");
                list.add(label);
            }
            meetingDetailBean.setLabelList(list);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return meetingDetailBean;
    }

    public static WorkDetailBean getWorkDetail(String response){
        // Same steps as getMeetingDetail, with job and favorite in place of status. The favorite
        // flag comes from favorite here, whereas the list parsers read interested.
        WorkDetailBean workDetailBean = new WorkDetailBean();
        try {
            JSONObject jsonObject = new JSONObject(response);
            String data = dealJsonObjectItemMsg(jsonObject,"data");
            JSONObject jsonObject2 = new JSONObject(String.valueOf(data));
            workDetailBean.setCompany(dealJsonObjectItemMsg(jsonObject2,"company"));
            workDetailBean.setCheck(dealJsonObjectItemMsg(jsonObject2,"check"));
            workDetailBean.setDelivery(dealJsonObjectItemMsg(jsonObject2,"delivery"));
            workDetailBean.setDate(dealJsonObjectItemMsg(jsonObject2,"date"));
            workDetailBean.setJob(dealJsonObjectItemMsg(jsonObject2,"job"));
            workDetailBean.setAddress(dealJsonObjectItemMsg(jsonObject2,"address"));
            workDetailBean.setUrl(dealJsonObjectItemMsg(jsonObject2,"url"));
            workDetailBean.setFavorite(dealJsonObjectItemMsg(jsonObject2,"favorite"));
            workDetailBean.setDeliveryType(dealJsonObjectItemMsg(jsonObject2,"deliveryType"));
            workDetailBean.setDeliveryURL(dealJsonObjectItemMsg(jsonObject2,"deliveryURL"));
            List<String> list = new ArrayList<>();
            // As in getMeetingDetail, a missing labels array leaves the label list unset while the
            // other fields remain filled.
            JSONArray jsonArray = jsonObject2.getJSONArray("labels");
            for (int i=0;i<jsonArray.length();i++){
                String label = dealJsonObjectItemMsg(jsonArray.getJSONObject(i),"label");
                list.add(label);
            }
            workDetailBean.setLabelList(list);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return workDetailBean;
    }

    //更多预定信息处理
    public static List<ScheduleBean> getScheduleInfo(String response,int page,List<ScheduleBean> tempList){
        // Same paging rule as getHomeInfo: page 1 starts a new list and other pages append to
        // tempList. There is no show filter, so every entry in information is added.
        List<ScheduleBean> myList = tempList;
        if (page == 1){
            myList = new ArrayList<>();
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            String data = dealJsonObjectItemMsg(jsonObject,"data");
            JSONObject jsonObject2 = new JSONObject(String.valueOf(data));
            JSONArray jsonArray = jsonObject2.getJSONArray("information");
            for (int i=0;i<jsonArray.length();i++){
                ScheduleBean info = new ScheduleBean();
                info.setCompany(dealJsonObjectItemMsg(jsonArray.getJSONObject(i),"company"));
                info.setDate(dealJsonObjectItemMsg(jsonArray.getJSONObject(i),"date"));
                info.setAddress(dealJsonObjectItemMsg(jsonArray.getJSONObject(i),"address"));
                info.setId(dealJsonObjectItemMsg(jsonArray.getJSONObject(i),"ID"));
                // favorite_time is kept as raw text, with no date parsing.
                info.setFavorite_time(dealJsonObjectItemMsg(jsonArray.getJSONObject(i),"favorite_time"));
                myList.add(info);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return myList;
    }

    //更多实习、兼职信息处理
    public static List<WorkBean> getWorkInfo(String response,int page,List<WorkBean> tempList){
        // Same paging as the other list parsers. Each entry also carries delivery_num and type,
        // and nothing is filtered out.
        List<WorkBean> myList = tempList;
        if (page==1){
            myList = new ArrayList<>();
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            String data = dealJsonObjectItemMsg(jsonObject,"data");
            JSONObject jsonObject2 = new JSONObject(String.valueOf(data));
            JSONArray jsonArray = jsonObject2.getJSONArray("information");
            for (int i=0;i<jsonArray.length();i++){
                WorkBean info = new WorkBean();
                info.setCompany(dealJsonObjectItemMsg(jsonArray.getJSONObject(i),"company"));
                info.setDelivery(dealJsonObjectItemMsg(jsonArray.getJSONObject(i),"delivery"));
                info.setDelivery_num(dealJsonObjectItemMsg(jsonArray.getJSONObject(i),"delivery_num"));
                info.setAddress(dealJsonObjectItemMsg(jsonArray.getJSONObject(i),"address"));
                info.setId(dealJsonObjectItemMsg(jsonArray.getJSONObject(i),"ID"));
                info.setType(dealJsonObjectItemMsg(jsonArray.getJSONObject(i),"type"));
                info.setFavorite_time(dealJsonObjectItemMsg(jsonArray.getJSONObject(i),"favorite_time"));
                myList.add(info);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return myList;
    }

    public static List<PrifileBean> getPrifiles(String response){
        List<PrifileBean> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            String data = dealJsonObjectItemMsg(jsonObject,"data");
            JSONObject jsonObject2 = new JSONObject(String.valueOf(data));
            // Each element of prifiles becomes one PrifileBean together with its list of education
            // entries.
            JSONArray jsonArray = jsonObject2.getJSONArray("prifiles");
            for (int i=0;i<jsonArray.length();i++){
                PrifileBean prifileBean = new PrifileBean();
                prifileBean.setPrifile_name(dealJsonObjectItemMsg(jsonArray.getJSONObject(i),"prifile_name"));
                prifileBean.setID(dealJsonObjectItemMsg(jsonArray.getJSONObject(i),"ID"));
                prifileBean.setTitle(dealJsonObjectItemMsg(jsonArray.getJSONObject(i),"title"));
                prifileBean.setHeadPic(dealJsonObjectItemMsg(jsonArray.getJSONObject(i),"headpic"));
                prifileBean.setName(dealJsonObjectItemMsg(jsonArray.getJSONObject(i),"name"));
                prifileBean.setSex(dealJsonObjectItemMsg(jsonArray.getJSONObject(i),"sex"));
                prifileBean.setBirthday(dealJsonObjectItemMsg(jsonArray.getJSONObject(i),"birthday"));
                prifileBean.setStatus(dealJsonObjectItemMsg(jsonArray.getJSONObject(i),"status"));
                prifileBean.setEducation(dealJsonObjectItemMsg(jsonArray.getJSONObject(i),"education"));
                prifileBean.setMajor(dealJsonObjectItemMsg(jsonArray.getJSONObject(i),"major"));
                prifileBean.setResearch_area(dealJsonObjectItemMsg(jsonArray.getJSONObject(i),"research_area"));
                prifileBean.setPhone(dealJsonObjectItemMsg(jsonArray.getJSONObject(i),"phone"));
                prifileBean.setEmail(dealJsonObjectItemMsg(jsonArray.getJSONObject(i),"email"));
                prifileBean.setAddress(dealJsonObjectItemMsg(jsonArray.getJSONObject(i),"address"));
                // Several server keys feed setters with other names: match goes to project,
                // practice to experience, award to the Adward setter and headpic to HeadPic.
                prifileBean.setProject(dealJsonObjectItemMsg(jsonArray.getJSONObject(i),"match"));
                prifileBean.setExperience(dealJsonObjectItemMsg(jsonArray.getJSONObject(i),"practice"));
                prifileBean.setGroup_work(dealJsonObjectItemMsg(jsonArray.getJSONObject(i),"group_work"));
                prifileBean.setAdward(dealJsonObjectItemMsg(jsonArray.getJSONObject(i),"award"));
                prifileBean.setSkill(dealJsonObjectItemMsg(jsonArray.getJSONObject(i),"skill"));
                List<EducationBean> educationBeenList = new ArrayList<>();

                // Every profile must carry an education_info array. If one lacks it, the exception
                // ends the loop before list.add, so that profile and all later ones are left out.
                JSONArray jsonArray1 = jsonArray.getJSONObject(i).getJSONArray("education_info");
                for (int j=0;j<jsonArray1.length();j++){
                    EducationBean educationBean = new EducationBean();
                    educationBean.setStart_time(dealJsonObjectItemMsg(jsonArray1.getJSONObject(j),"start_time"));
                    educationBean.setEnd_time(dealJsonObjectItemMsg(jsonArray1.getJSONObject(j),"end_time"));
                    educationBean.setMajor(dealJsonObjectItemMsg(jsonArray1.getJSONObject(j),"major"));
                    educationBean.setDegree(dealJsonObjectItemMsg(jsonArray1.getJSONObject(j),"degree"));
                    educationBean.setSchool(dealJsonObjectItemMsg(jsonArray1.getJSONObject(j),"school"));
                    educationBeenList.add(educationBean);
                }
                prifileBean.setEducationList(educationBeenList);
                // A profile is added only after its education list is attached, so no bean in the
                // result is missing that list unless parsing failed.
                list.add(prifileBean);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static void deletePrifile(final Context context,int position){
        String url = ComParams.URL + ComParams.DELETE_PRIFILE;
        final CacheUtils cacheUtils = new CacheUtils(context,"UserInfo");
        BaseRequest request = new BaseRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // On any reply, whether it succeeded or not, a toast shows 删除成功 or the server's
                // err_msg. Empty message 0 is then sent to ActivityController.mHandler3 in both
                // cases.
                ToastUtils.makeToast(isSuccess(response) ? "删除成功" : getErrorMsg(response));
                ActivityController.mHandler3.sendEmptyMessage(0);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The toast text comes from the VolleyError message, which may be empty for some
                // network failures.
                ToastUtils.makeToast(error.getMessage());
            }
        });
        // Credentials are read when the method is called. They default to null if they were never
        // stored.
        String userPhone = cacheUtils.getValue("phone",null);
        String userPass  = cacheUtils.getValue("pass",null);
        List<PrifileBean> list = ComParams.PrifileList;
        // position indexes ComParams.PrifileList, so that list must already hold the profiles
        // shown to the user. An out-of-range position throws here, before any request is queued.
        PrifileBean prifileBean = list.get(position);
        ThreeValueParams params = new ThreeValueParams("phoneNum",userPhone,"password",userPass,"ID",prifileBean.getID());
        // Parameters are attached before the request is queued, because the queue may send it as
        // soon as it is added.
        request.setParams(params);
        addRequestQueue(context, request);
    }

    //清空各类信息的缓存
    public static void clearInfoCache(Context context){
        // The five caches are cleared one after another by name. setFavorite and setSend call this
        // so that list screens reload from the server instead of showing the old state.
        CacheUtils cacheUtils1 = new CacheUtils(context,"ScheduleInfo");
        cacheUtils1.clearCache();
        CacheUtils cacheUtils2 = new CacheUtils(context,"MeetingInfo");
        cacheUtils2.clearCache();
        CacheUtils cacheUtils3 = new CacheUtils(context,"RecruitInfo");
        cacheUtils3.clearCache();
        CacheUtils cacheUtils4 = new CacheUtils(context,"PracticeInfo");
        cacheUtils4.clearCache();
        CacheUtils cacheUtils5 = new CacheUtils(context,"WorkInfo");
        cacheUtils5.clearCache();
    }

    //收藏或取消收藏
    public static void setFavorite(final Context context, String type, String id, String favorite){
        String url = ComParams.URL + ComParams.CHANGE_FAVORITE;
        final CacheUtils cacheUtils = new CacheUtils(context,"UserInfo");

        BaseRequest request = new BaseRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Whatever the reply body says, all five info caches are cleared. ret_code is not
                // checked and no toast is shown on success.
                clearInfoCache(context);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.makeToast(error.getMessage());
            }
        });
        String userPhone = cacheUtils.getValue("phone",null);
        String userPass  = cacheUtils.getValue("pass",null);
        String tempFavorite = "";
        // The value sent is the inverse of the current flag: "0" sends "1", "1" sends "0", and any
        // other value sends an empty status.
        if (favorite.equals("0")){
            tempFavorite = "1";
        }else if (favorite.equals("1")){
            tempFavorite = "0";
        }
        // The server gets the info type and ID along with the credentials, so it can find the item
        // in whichever list it belongs to.
        FiveValueParams params = new FiveValueParams("phoneNum",userPhone,"password",userPass,"infoType",type,"ID",id,"status",tempFavorite);
        request.setParams(params);
        addRequestQueue(context, request);
    }

    //设置投递
    public static void setSend(final Context context, String id){
        String url = ComParams.URL + ComParams.CHANGE_DELIVERY;
        final CacheUtils cacheUtils = new CacheUtils(context,"UserInfo");

        BaseRequest request = new BaseRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Like setFavorite, this ignores the reply body and only drops the cached lists so
                // they are fetched again.
                clearInfoCache(context);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.makeToast(error.getMessage());
            }
        });
        String userPhone = cacheUtils.getValue("phone",null);
        String userPass  = cacheUtils.getValue("pass",null);
        // Sent under the keys phone, password and id.
        ThreeValueParams params = new ThreeValueParams("phone",userPhone,"password",userPass,"id",id);
        request.setParams(params);
        addRequestQueue(context, request);
    }

    /**
     * 获取简历名字
     * @param context
     */
    public static void getPrifileNames(final Context context){
        String url = ComParams.URL + ComParams.GET_PRIFILE;
        BaseRequest request = new BaseRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String data = dealJsonObjectItemMsg(jsonObject,"data");
                    JSONObject jsonObject2 = new JSONObject(String.valueOf(data));
                    JSONArray jsonArray = jsonObject2.getJSONArray("prifiles");
                    // The array is sized from the prifiles array and published to
                    // ComParams.Prifiles only after every name has been read. A parse failure
                    // therefore leaves the previous value in place, while a missing prifile_name
                    // leaves a null entry.
                    String[] Prifiles = new String[jsonArray.length()];
                    for (int i=0;i<jsonArray.length();i++){
                        Prifiles[i] = dealJsonObjectItemMsg(jsonArray.getJSONObject(i),"prifile_name");
                    }
                    ComParams.Prifiles = Prifiles;

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.makeToast(error.getMessage());
            }
        });
        CacheUtils cacheUtils = new CacheUtils(context,"UserInfo");
        String userPhone = cacheUtils.getValue("phone",null);
        String userPass  = cacheUtils.getValue("pass",null);
        // Credentials default to null here, as in the other profile requests.
        TwoValueParams params = new TwoValueParams("phoneNum",userPhone,"password",userPass);
        request.setParams(params);
        addRequestQueue(context, request);

    }
    //查询搜索返回的结果
    public static List<InfoBean> getResult(String response){
        List<InfoBean> resultList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            String data = dealJsonObjectItemMsg(jsonObject,"data");
            JSONObject jsonObject2 = new JSONObject(String.valueOf(data));
            JSONArray jsonArray = jsonObject2.getJSONArray("information");
            for (int i=0;i<jsonArray.length();i++){
                // Unlike getHomeInfo, there is no paging and no show filter. The type comes from
                // infoType rather than type.
                InfoBean info = new InfoBean();
                info.setFavorite(dealJsonObjectItemMsg(jsonArray.getJSONObject(i),"interested"));
                info.setCompanyName(dealJsonObjectItemMsg(jsonArray.getJSONObject(i),"company"));
                info.setDate(dealJsonObjectItemMsg(jsonArray.getJSONObject(i),"date"));
                info.setDelivery(dealJsonObjectItemMsg(jsonArray.getJSONObject(i),"delivery"));
                info.setCity(dealJsonObjectItemMsg(jsonArray.getJSONObject(i),"city"));
                info.setId(dealJsonObjectItemMsg(jsonArray.getJSONObject(i),"ID"));
                info.setJob(dealJsonObjectItemMsg(jsonArray.getJSONObject(i),"job"));
                info.setWage(dealJsonObjectItemMsg(jsonArray.getJSONObject(i),"wage"));
                info.setType(dealJsonObjectItemMsg(jsonArray.getJSONObject(i),"infoType"));
                resultList.add(info);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultList;
    }

    public static void loginRequest(final Context context) {
        String url = ComParams.URL + ComParams.LOGIN;
        BaseRequest request = new BaseRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Second link of the chain started by askMessage. It runs getUnReadNum on any
                // delivered reply without checking ret_code.
                getUnReadNum(context);
            }
        }, new Response.ErrorListener() {
            // The error listener is empty, so a failed login quietly ends the chain and nothing is
            // shown to the user.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        CacheUtils cacheUtils = new CacheUtils(context,"UserInfo");
        // Missing credentials default to "" here, whereas the profile requests default them to
        // null.
        String userPhone = cacheUtils.getValue("phone","");
        String userPass  = cacheUtils.getValue("pass","");
        TwoValueParams params = new TwoValueParams("phoneNum",userPhone,"password",userPass);
        request.setParams(params);
        addRequestQueue(context, request);

    }

    public static void askMessage(final Context context) {
        String url = ComParams.URL + ComParams.ASK_MESSAGE;
        BaseRequest request = new BaseRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // First link of the chain. Any delivered reply, whatever its ret_code, goes on to
                // loginRequest.
                loginRequest(context);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        CacheUtils cacheUtils = new CacheUtils(context,"UserInfo");
        String userPhone = cacheUtils.getValue("phone","");
        String userPass  = cacheUtils.getValue("pass","");
        TwoValueParams params = new TwoValueParams("phoneNum",userPhone,"password",userPass);
        request.setParams(params);
        addRequestQueue(context, request);
    }

    /**
     * 获取未读信息的个数
     * @param context
     */
    public static void getUnReadNum(final Context context) {

        CacheUtils cacheUtils = new CacheUtils(context,"UserInfo");
        // Reset to "0" before the request goes out, so readers of unReadNum see zero until the
        // reply arrives. The value stays zero if the reply cannot be parsed.
        cacheUtils.putValue("unReadNum","0");
        String url = ComParams.URL + ComParams.GET_UNREAD_NUM;
        BaseRequest request = new BaseRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String data = dealJsonObjectItemMsg(jsonObject,"data");
                    JSONObject jsonObject2 = new JSONObject(String.valueOf(data));
                    String t_num = dealJsonObjectItemMsg(jsonObject2,"unreadnum");
                    CacheUtils cacheUtils = new CacheUtils(context,"UserInfo");
                    // The value is stored as returned, which is null when unreadnum is absent.
                    // mHandler4 gets empty message 0 only after a successful parse, so a failed
                    // reply notifies no one.
                    cacheUtils.putValue("unReadNum",t_num);

                    ActivityController.mHandler4.sendEmptyMessage(0);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        String userPhone = cacheUtils.getValue("phone","");
        String userPass  = cacheUtils.getValue("pass","");
        TwoValueParams params = new TwoValueParams("phoneNum",userPhone,"password",userPass);
        request.setParams(params);
        addRequestQueue(context, request);
    }

    public static String getFavoriteNum(String response) {
        // "0" is returned when parsing throws. A parsed reply whose data lacks attention_num
        // returns null, because dealJsonObjectItemMsg does not fall back to a default.
        String favoriteNum = "0";
        try {
            JSONObject jsonObject = new JSONObject(response);
            String data = dealJsonObjectItemMsg(jsonObject,"data");
            JSONObject jsonObject2 = new JSONObject(String.valueOf(data));
            favoriteNum = dealJsonObjectItemMsg(jsonObject2,"attention_num");
        } catch (JSONException e) {
            favoriteNum = "0";
            e.printStackTrace();
        }
        return favoriteNum;
    }

    public static String getDeliveryNum(String response) {
        String deliveryNum = "0";
        try {
            JSONObject jsonObject = new JSONObject(response);
            String data = dealJsonObjectItemMsg(jsonObject,"data");
            JSONObject jsonObject2 = new JSONObject(String.valueOf(data));
            // Same defaults as getFavoriteNum: "0" when parsing fails, and null when data has no
            // delivery_num.
            deliveryNum = dealJsonObjectItemMsg(jsonObject2,"delivery_num");
        } catch (JSONException e) {
            deliveryNum = "0";
            e.printStackTrace();
        }
        return deliveryNum;
    }

}
