/*
 * Runs the app's main screen: a TabHost that embeds four tab activities through this
 * ActivityGroup's local activity manager, plus a slide-out side menu with labels, messages, cache
 * clearing, feedback, an update check, about and logout. Login state is the static
 * ComParams.ISLOGIN flag: setLoginStatus sets it from the cached "UserInfo" phone, and checkLogin
 * gates the menu items and tab switches. The handlers stored in ActivityController let code
 * holding those fields toggle the menu or refresh the unread count on the main thread. Changing
 * the avatar goes from the headpic dialog through bottom_pic_Handler to the gallery or camera,
 * then onActivityResult, an optional crop and a POST upload. Only after the server accepts the
 * upload is the image string cached and shown.
 */
package daltevex.com.myapplication.Activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import daltevex.com.myapplication.Activity.MainActivity.Home;
import daltevex.com.myapplication.Activity.MainActivity.Prifile;
import daltevex.com.myapplication.Activity.MainActivity.Recruit;
import daltevex.com.myapplication.Activity.MainActivity.Schedule;
import daltevex.com.myapplication.Activity.MenuActivity.AboutUsActivity;
import daltevex.com.myapplication.Activity.MenuActivity.MessageActivity;
import daltevex.com.myapplication.Activity.MenuActivity.MyLabelsActivity;
import daltevex.com.myapplication.ComParams;
import daltevex.com.myapplication.R;
import daltevex.com.myapplication.Service.BaseRequest;
import daltevex.com.myapplication.Service.OneValueParams;
import daltevex.com.myapplication.Service.ThreeValueParams;
import daltevex.com.myapplication.Utils.ActivityController;
import daltevex.com.myapplication.Utils.CacheUtils;
import daltevex.com.myapplication.Utils.HttpUtils;
import daltevex.com.myapplication.Utils.ImageUtils;
import daltevex.com.myapplication.Utils.ToastUtils;
import daltevex.com.myapplication.View.SlideMenu;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;

public class TabHolderActivity extends ActivityGroup {

    TabHost tabHost;
    /**
     * Parallel arrays read with the same index: tab i shows imgs[i] and titles[i] and hosts
     * myClass[i]. The loop runs over myClass.length, so titles and imgs must be at least as long.
     * Each title is also used as the tab's tag.
     */
    Class[] myClass = {Home.class, Schedule.class, Recruit.class, Prifile.class};
    String[] titles = {"首页", "我的行程", "我的应聘", "我的简历"};
    int[] imgs = {R.drawable.tab_home,
            R.drawable.tab_schedule, R.drawable.tab_recruit, R.drawable.tab_prifile};

    //侧栏
    AlertDialog cleanDialog;
    AlertDialog updateDialog;
    AlertDialog sendCommentDialog;
    LinearLayout lables;
    LinearLayout message;
    LinearLayout clean;
    LinearLayout report;
    LinearLayout update;
    LinearLayout aboutus;
    LinearLayout exit;
    ImageView slide_middle;
    ImageView slide_bottom;
    TextView phone_textview;
    TextView unread_textview;
    ImageView headpic;

    /**
     * Ignores the message contents and re-reads "unReadNum" from the "UserInfo" cache, showing "0"
     * when it is absent. A sender must therefore store the new count before posting. binView
     * publishes this handler as ActivityController.mHandler4.
     */
    public Handler unReadHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String unReadNum = new CacheUtils(TabHolderActivity.this, "UserInfo").getValue("unReadNum", "0");
            unread_textview.setText(unReadNum);
        }
    };

    /**
     * Published as ActivityController.mHandler, so callers outside this class can open or close
     * the slide menu. It looks up the SlideMenu view on each message instead of keeping a field.
     */
    Handler menuHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            SlideMenu slideMenu = (SlideMenu)findViewById(R.id.slidemenu);
            slideMenu.ChangeMenu();
        }
    };

    /**
     * Receives the Timer callback from cleanCache, which runs on a background thread, and calls
     * doClean on the main thread, where the dialog and toast may be touched.
     */
    Handler cacheHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            doClean();
        }
    };

    DialogPlus picDialogPlus;
    private ProgressDialog uploadDialog;
    //底部菜单
    Handler bottom_pic_Handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 0){
                // 选择本地照片
                Intent openAlbumIntent = new Intent(Intent.ACTION_PICK);
                openAlbumIntent.setType("image/*");
                startActivityForResult(openAlbumIntent, IMAGE_REQUEST_CODE);
            }else if(msg.what == 1){
                Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                openCameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY , 0);
                startActivityForResult(openCameraIntent, CAMERA_REQUEST_CODE);
            }
            picDialogPlus.dismiss();
        }
    };

    /**
     * These codes are matched in onActivityResult: 0 is a gallery pick, which is then cropped; 1
     * is a camera capture, uploaded directly; 2 is the crop result, uploaded by uploadResizeImage.
     */
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int RESIZE_REQUEST_CODE = 2;
    DialogPlus commentDialogPlus;
    /**
     * Filled by setLoginStatus from the cache. initialUserInfo shows phone as the display name
     * when no "name" is cached.
     */
    String phone;
    String head_str;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        // Order matters: binView looks up the views that initialUserInfo writes to, and
        // setLoginStatus must set ISLOGIN before initialUserInfo chooses between the logged-in and
        // guest displays.
        binView();
        setLoginStatus();

        initializeTabHost();

        //显示个人信息
        initialUserInfo();
    }

    /**
     * Finds the side-menu views, registers the shared handlers and attaches a click action to each
     * menu entry. Labels and messages require login; clean, report, update, about and exit do not,
     * and exitLogin checks login itself.
     */
    public void binView() {
        ActivityController.mHandler = menuHandler;
        ActivityController.mHandler4 = unReadHandler;
        phone_textview = (TextView)findViewById(R.id.slide_phone);
        unread_textview = (TextView)findViewById(R.id.slide_message_count);
        headpic = (ImageView)findViewById(R.id.menu_pic);
        // A guest tapping the avatar is sent to login. A logged-in user gets a bottom dialog whose
        // item positions 0, 1 and 2 match the order of stringList.
        headpic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ComParams.ISLOGIN){
                    Intent intent = new Intent(TabHolderActivity.this, LoginActivity.class);
                    startActivity(intent);
                }else{
                    ArrayList<String> stringList=new ArrayList<String>();
                    stringList.add("从相册选择");
                    stringList.add("拍照");
                    stringList.add("取消");
                    // A new dialog is built on each tap and stored in picDialogPlus, because
                    // bottom_pic_Handler dismisses it through that field.
                    picDialogPlus = DialogPlus.newDialog(TabHolderActivity.this)
                            .setAdapter(new ArrayAdapter<String>(TabHolderActivity.this, R.layout.bottom_menu_text, stringList))
                            .setCancelable(true)
                            .setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                                    if(position == 0 ){
                                        bottom_pic_Handler.sendEmptyMessage(0);

                                    }else if(position == 1){
                                        bottom_pic_Handler.sendEmptyMessage(1);
                                    }else if(position == 2){
                                        picDialogPlus.dismiss();
                                    }
                                }
                            }).create();
                    picDialogPlus.show();
                }
            }
        });
        lables = (LinearLayout)findViewById(R.id.slide_mylables);
        message = (LinearLayout)findViewById(R.id.slide_message);
        clean = (LinearLayout)findViewById(R.id.slide_clean);
        report = (LinearLayout)findViewById(R.id.slide_report);
        update = (LinearLayout)findViewById(R.id.slide_update);
        aboutus = (LinearLayout)findViewById(R.id.slide_aboutus);
        exit = (LinearLayout)findViewById(R.id.slide_exit);

        lables.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkLogin()){
                    Intent intent = new Intent(TabHolderActivity.this, MyLabelsActivity.class);
                    startActivity(intent);
                }
            }
        });
        message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkLogin()){
                    Intent intent = new Intent(TabHolderActivity.this, MessageActivity.class);
                    startActivity(intent);
                }
            }
        });
        clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanCache();
            }
        });
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendReport();
            }
        });
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkUpdate();
            }
        });
        aboutus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TabHolderActivity.this, AboutUsActivity.class);
                startActivity(intent);
            }
        });
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitLogin();
            }
        });
    }

    /**
     * If there is no cached phone, or guest mode is on, it returns early and leaves ISLOGIN as it
     * was. It never sets the flag to false. Otherwise it marks the user logged in and asks
     * HttpUtils.askMessage to fetch messages.
     */
    public void setLoginStatus() {
        CacheUtils cacheUtils = new CacheUtils(TabHolderActivity.this, "UserInfo");
        phone = cacheUtils.getValue("phone","");
        head_str = cacheUtils.getValue("head_pic", "");
        if (phone.equals("") || ComParams.GUEST) {
            return;
        }
        ComParams.ISLOGIN = true;
        HttpUtils.askMessage(this);
    }
    //check是否登陆
    protected boolean checkLogin() {
        if(!ComParams.ISLOGIN){
            Intent intent = new Intent(TabHolderActivity.this, LoginActivity.class);
            intent.putExtra("noExit", true);
            ToastUtils.makeToast("请先登录");
            startActivity(intent);
            finish();
            return false;
        }
        return true;
    }

    /**
     * For a logged-in user it shows the cached "name", or the phone when no name is stored. It
     * decodes the cached head_pic string and falls back to the default picture when decoding
     * yields null. For a guest it makes the label a login link, shows the default picture and
     * resets the unread count to "0".
     */
    public void initialUserInfo() {
        if (ComParams.ISLOGIN){
            String str_name = new CacheUtils(TabHolderActivity.this, "UserInfo").getValue("name", null);
            if (str_name == null){
                phone_textview.setText(phone);
            }else{
                phone_textview.setText(str_name);
            }
            //head_pic
            head_str = new CacheUtils(TabHolderActivity.this, "UserInfo").getValue("head_pic", "");
            if (head_str != null) {
                Bitmap bitmap = ImageUtils.str2img(head_str);
                if (bitmap != null) {
                    headpic.setImageBitmap(bitmap);
                }else{
                    headpic.setImageResource(R.drawable.def_head_pic);
                }
            }
        } else{
            phone_textview.setText("立即登录");
            // Finishing here means the user arrives back at a fresh TabHolderActivity after
            // logging in, and this screen does not stay stacked under the login screen.
            phone_textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TabHolderActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
            headpic.setImageResource(R.drawable.def_head_pic);
            unread_textview.setText("0");
        }
    }

    /**
     * The "UserInfo" cache is cleared at once. The dialog only waits 1000 ms before doClean
     * reports completion. The timer cancels itself after its single run so its thread does not
     * stay alive.
     */
    public void cleanCache() {
        cleanDialog = new AlertDialog.Builder(this)
                .setMessage("正在清理中...")
                .create();
        cleanDialog.show();
        CacheUtils cacheUtils = new CacheUtils(TabHolderActivity.this, "UserInfo");
        cacheUtils.clearCache();
        //模拟清理动作
        final Timer t = new Timer();
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                cacheHandler.sendEmptyMessage(0);
                t.cancel();
            }
        }, 1000);
    }

    /**
     * Relies on cleanDialog having been created and shown by cleanCache before the timer fired.
     */
    public void doClean() {
        cleanDialog.cancel();
        ToastUtils.makeToast(TabHolderActivity.this, "清理完毕");
    }

    /**
     * POSTs the current version. HttpUtils.getUrl pulls a download URL out of the response, and an
     * empty string means the app is already up to date. Otherwise the user confirms, and the URL
     * is opened with ACTION_VIEW. Both listeners cancel updateDialog, so checkUpdate must create
     * it before calling this.
     */
    public void doUpdate() {
        String url = ComParams.URL + ComParams.UPDATE;
        BaseRequest request = new BaseRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(final String s) {
                updateDialog.cancel();
                //解析版本号返回地址
                final String url = HttpUtils.getUrl(s);
                if(url.equals("")){
                    ToastUtils.makeToast("已经是最新版本");
                }else{
                    //只弹出更新版本号 不强制更新 取消就算了
                    new AlertDialog.Builder(TabHolderActivity.this)
                            .setMessage("检查到新版本，是否进行更新?").setPositiveButton("确定", new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }
                    }).setNegativeButton("取消", null).create().show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                updateDialog.cancel();
                ToastUtils.makeToast("获取更新失败");
                return;
            }
        });
        OneValueParams params = new OneValueParams("version", ComParams.VERSION);
        request.setParams(params);
        HttpUtils.addRequestQueue(this, request);
    }

    /**
     * Builds a feedback dialog whose list has a single blank entry with a no-op click listener.
     * The text field and send button come from the footer layout, so they can only be found after
     * create().
     */
    public void sendReport() {
        ArrayList<String> stringList=new ArrayList<String>();
        stringList.add("");
        //提交报告对话框
        commentDialogPlus = DialogPlus.newDialog(this)
                .setAdapter(new ArrayAdapter<String>(TabHolderActivity.this, R.layout.bottom_comment_text, stringList))
                .setCancelable(true)
                .setFooter(R.layout.menu_comment)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                    }
                })
                .create();
        //提交按钮和输入框
        Button comment_send = (Button)commentDialogPlus.findViewById(R.id.comment_send);
        final EditText comment_text = (EditText)commentDialogPlus.findViewById(R.id.comment_text);
        RelativeLayout text_area = (RelativeLayout)commentDialogPlus.findViewById(R.id.comment_text_area);
        // Tapping anywhere in the text area focuses the field and toggles the soft keyboard, so
        // the user does not have to hit the small EditText itself.
        text_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 显示输入法
                comment_text.requestFocus();
                InputMethodManager inputManager =
                        (InputMethodManager) comment_text.getContext().
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0,
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        // Each press shows a progress dialog and POSTs the current text as "comment", including
        // empty text. On success both dialogs close. On failure only the progress dialog closes,
        // so the typed text stays for another try.
        comment_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(TabHolderActivity.this);
                builder.setMessage("正在提交...");
                sendCommentDialog = builder.create();
                sendCommentDialog.show();

                String url = ComParams.URL + ComParams.SEND_COMMENT;
                BaseRequest request = new BaseRequest(Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        sendCommentDialog.cancel();
                        ToastUtils.makeToast("提交成功");
                        commentDialogPlus.dismiss();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        sendCommentDialog.cancel();
                        ToastUtils.makeToast("提交失败");
                    }
                });
                OneValueParams params = new OneValueParams("comment", comment_text.getText().toString());
                request.setParams(params);
                HttpUtils.addRequestQueue(TabHolderActivity.this, request);
            }
        });
        commentDialogPlus.show();
    }

    /**
     * Creates and shows updateDialog first, because both doUpdate callbacks cancel it.
     */
    public void checkUpdate() {
        AlertDialog.Builder builder = new AlertDialog.Builder(TabHolderActivity.this);
        builder.setMessage("正在检测...");
        updateDialog = builder.create();
        updateDialog.show();

        doUpdate();
    }

    /**
     * Logging out clears the "UserInfo" cache and the HttpUtils info cache, resets ISLOGIN, opens
     * login and finishes this screen. A guest only gets a toast.
     */
    public void exitLogin() {
        if(ComParams.ISLOGIN){
            CacheUtils cacheUtils = new CacheUtils(TabHolderActivity.this, "UserInfo");
            cacheUtils.clearCache();
            HttpUtils.clearInfoCache(TabHolderActivity.this);
            ComParams.ISLOGIN = false;
            Intent intent = new Intent(TabHolderActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        }else{
            ToastUtils.makeToast(TabHolderActivity.this, "你还没登陆");
        }
    }

    //底部导航栏部分
    private void initializeTabHost() {
        tabHost = (TabHost)findViewById(R.id.tabhost);
        tabHost.setup(getLocalActivityManager());//载入一个activity容器，面向activity
        //第一步：创建界面，加载自定义的选项卡
        for (int i = 0; i < myClass.length; i++) {
            View view = View.inflate(this, R.layout.tab_layout,null);
            ImageView image = (ImageView) view.findViewById(R.id.tab_img);
            TextView text = (TextView) view.findViewById(R.id.tab_text);
            image.setImageResource(imgs[i]);
            text.setText(titles[i]);
            // Called on every pass of the loop, so the widget stays on tab 0 while the tabs are
            // added.
            tabHost.getTabWidget().setCurrentTab(0);
            if (i == 0) {
                text.setTextColor(Color.parseColor("#1bb38b"));
            } else {
                text.setTextColor(Color.parseColor("#2d2c2c"));
            }

            //第二部：制定界面和选项卡的对象
            Intent intent = new Intent(this, myClass[i]);
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(titles[i]).setIndicator(view).setContent(intent);
            tabHost.addTab(tabSpec);//把界面放入tab中
        }
        //切换选项卡时检查登录并更新文字颜色
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {
                // Any tab change by a guest triggers the login redirect and finishes this
                // activity. The loop then recolours every indicator, green for the current tab and
                // grey for the rest.
                checkLogin();
                for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
                    View view = tabHost.getTabWidget().getChildAt(i);
                    TextView textView = (TextView)view.findViewById(R.id.tab_text);
                    if (tabHost.getCurrentTab() == i) {
                        textView.setTextColor(Color.parseColor("#1bb38b"));
                    } else {
                        textView.setTextColor(Color.parseColor("#2d2c2c"));
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 只处理成功返回的结果
        if(resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case IMAGE_REQUEST_CODE:
                    getImage(data.getData());
                    break;
                case CAMERA_REQUEST_CODE:
                    Bitmap photo = data.getParcelableExtra("data");
                    uploadCameraImg(photo);
                    break;
                case RESIZE_REQUEST_CODE:
                    if (data != null) {
                        try {
                            uploadResizeImage(data);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Encodes the bitmap with ImageUtils.img2str and POSTs it together with the cached phone and
     * password. The encoded string is written to the "head_pic" cache only in the success
     * callback, then updatePic redraws the avatar. A failure leaves the old picture in place.
     */
    protected void uploadCameraImg(final Bitmap bitmap) {
        uploadDialog = ProgressDialog.show(TabHolderActivity.this, "", "正在上传", true);
        final String img_str = ImageUtils.img2str(bitmap);
        String url = ComParams.URL + ComParams.UPLOAD_HEADPIC;
        BaseRequest request = new BaseRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                uploadDialog.cancel();
                ToastUtils.makeToast("修改成功");
                //写入cache
                new CacheUtils(TabHolderActivity.this, "UserInfo").putValue("head_pic", img_str);
                updatePic();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                uploadDialog.cancel();
                ToastUtils.makeToast("修改失败");
            }
        });
        CacheUtils cacheUtils = new CacheUtils(TabHolderActivity.this, "UserInfo");
        String phone = cacheUtils.getValue("phone","");
        String pass = cacheUtils.getValue("pass", "");
        ThreeValueParams params = new ThreeValueParams("phoneNum", phone, "password", pass, "headPic", img_str);
        request.setParams(params);
        HttpUtils.addRequestQueue(this, request);

    }

    //在一层Activity里面启动的其他Activity ，返回之后resume当前Activity，更新未读信息数量
    @Override
    protected void onResume() {
        super.onResume();
        if(ComParams.ISLOGIN){
            //显示个人信息
            initialUserInfo();

            HttpUtils.getUnReadNum(this);
        }
    }

    /**
     * Returns a file Uri for a file named ".jpg" in the "pic" folder under external storage. The
     * first parsed value is always replaced before the return.
     */
    private Uri getImageUri() {
        Uri imageUri = Uri.parse("content://media/external/images/media/532295");
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/pic", ".jpg");
        imageUri = Uri.fromFile(file);
        return imageUri;
    }

    /**
     * Asks the system cropper for a 1:1 crop scaled to 150×150. With "return-data" set, the
     * cropped Bitmap comes back in the "data" extra, and RESIZE_REQUEST_CODE sends it to
     * uploadResizeImage.
     */
    private void getImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, RESIZE_REQUEST_CODE);
    }

    /**
     * Performs the same upload as uploadCameraImg, but takes the cropped Bitmap from the result
     * extras. When the extras are null nothing is shown or sent.
     */
    private void uploadResizeImage(Intent data) throws IOException {
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            uploadDialog = ProgressDialog.show(TabHolderActivity.this, "", "正在上传", true);
            final String img_str = ImageUtils.img2str(photo);
            String url = ComParams.URL + ComParams.UPLOAD_HEADPIC;
            BaseRequest request = new BaseRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    uploadDialog.cancel();
                    ToastUtils.makeToast("修改成功");
                    //写入cache
                    new CacheUtils(TabHolderActivity.this, "UserInfo").putValue("head_pic", img_str);
                    updatePic();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    uploadDialog.cancel();
                    ToastUtils.makeToast("修改失败");
                }
            });
            CacheUtils cacheUtils = new CacheUtils(TabHolderActivity.this, "UserInfo");
            String phone = cacheUtils.getValue("phone","");
            String pass = cacheUtils.getValue("pass", "");
            ThreeValueParams params = new ThreeValueParams("phoneNum", phone, "password", pass, "headPic", img_str);
            request.setParams(params);
            HttpUtils.addRequestQueue(this, request);
        }
    }

    /**
     * Reads head_pic back from the cache with a null default rather than using the local string.
     * The avatar therefore always shows what was actually stored, or the default picture when
     * decoding yields null.
     */
    private void updatePic() {
        String str_head_pic = new CacheUtils(TabHolderActivity.this, "UserInfo").getValue("head_pic", null);
        Bitmap bitmap = ImageUtils.str2img(str_head_pic);
        if(bitmap!=null){
            headpic.setImageBitmap(bitmap);
        }else{
            headpic.setImageResource(R.drawable.def_head_pic);
        }
    }
}
