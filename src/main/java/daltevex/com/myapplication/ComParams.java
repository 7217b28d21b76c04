/*
 * Holds static settings and state shared by all screens in the process: the server base URL, the
 * endpoint paths, the login and guest flags, and the splash countdown values. The fields are plain
 * mutable statics with no synchronization. AdActivity updates ANGLE on the main thread and TIME on
 * its Timer thread. ANGLE starts at 270, and AdActivity lowers it until it reaches -90.
 */
package daltevex.com.myapplication;

import java.util.List;

import daltevex.com.myapplication.Bean.PrifileBean;

public class ComParams {

    //版本名称
    public static String VERSION = "1.0";

    //判断是否登陆
    public static Boolean ISLOGIN = false;

    /**
     * Guest entry on the login screen sets this to true, and a successful login sets it back to
     * false.
     */
    public static Boolean GUEST = false ;

    /**
     * Every request URL is this base plus one of the paths below, for example URL + LOGIN.
     */
    public static String URL = "http://203.0.113.10";

    /**
     * Each path starts and ends with a slash, so joining it to URL needs no separator.
     */
    public static String LOGIN = "/user/login.do/";

    public static String REGIST = "/user/regist.do/";

    public static String FORGET = "/user/forget.do/";

    public static String REG_GET_TOKEN = "/user/reg_getcap.do/";

    public static String FORGET_GET_TOKEN = "/user/forget_getcap.do/";

    public static String SAVE_LABLES = "/user/select_label.do/";

    public static String GET_LABLES = "/user/get_label.do/";

    public static String GET_SECOND_LABLES = "/user/get_label_second.do/";

    public static String GET_SAVED_LABLE = "/user/get_saved_label.do/";

    public static String UPLOAD_HEADPIC = "/user/headpic.do/";

    public static String UPDATE = "/update.do/";

    public static String SEND_COMMENT = "/send_comment.do/";

    public static String ABOUT_US = "/about_us.do/";

    public static String GET_UNREAD_NUM = "/user/unread_num.do/";

    public static String GET_MESSAGE = "/user/get_message.do/";

    public static String SET_ALL_READ = "/user/read_all.do/";

    public static String GET_SCHOOLS = "/get_city_list.do/";

    public static String GET_HOME = "/get_home.do/";

    public static String CHANGE_FAVORITE = "/change_favorite_status.do/";

    public static String CHANGE_DELIVERY = "/change_delivery_status.do/";

    public static String GET_MEETING_DETAIL = "/get_meeting_info.do/";

    public static String GET_WORK_DETAIL = "/get_work_info.do/";

    public static String GET_SCHEDULE = "/get_schedule.do/";

    public static String GET_RECRUIT = "/get_recruit.do/";

    public static String GET_PRIFILE = "/get_prifile.do/";

    public static String DELETE_PRIFILE ="/delete_prifile.do/";

    public static String EDIT_PRIFILE = "/edit_prifile.do/";

    public static String GET_JOBS = "/get_jobs.do/";

    public static String DELIVERY = "/delivery.do/";

    public static String GET_RESULT = "/search.do/";

    public static String ASK_MESSAGE = "/user/send_message.do/";

    public static String GET_MEETING_NUMBER = "/user/meeting_number.do/";

    public static String GET_RECRUIT_NUMBER = "/user/recruit_number.do/";

    //启动页倒计时圆环的角度值
    public static int ANGLE = 270;

    //用户手机号
    public static String PHONE = "";

    public static String PASS = "";

    //判断程序是否需要显示侧滑菜单
    public static boolean DISABLE_SLIDE = false;

    //判断是否已经显示过主页，若已经显示过，再按主页页面时应该关闭主页面
    public static boolean HAS_SHOWMENU = false;

    public static String[] Prifiles = null;

    public static PrifileBean Edited_Prifile = null;

    public static List<PrifileBean> PrifileList;

    /**
     * AdActivity sets this to seconds × 40 and lowers it once per 25 ms tick, so TIME / 40 is the
     * whole seconds left: 240 gives 6.
     */
    public static int TIME;

}
