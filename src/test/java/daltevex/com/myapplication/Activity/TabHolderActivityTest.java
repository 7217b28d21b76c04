/*
 * Drives TabHolderActivity under Robolectric against a local TestServer. The tests check its four
 * tabs, the side menu, and the menu's actions: head picture, cache cleaning, feedback, update
 * check, about, messages and log-out. Each test builds a fresh TestServer in setUp, which points
 * ComParams.URL at it and resets the app's static flags, and stops it in tearDown. The app's
 * server calls are awaited by idling the main looper in real time through pumpUntil or pump, until
 * a condition holds or a time passes.
 */
package daltevex.com.myapplication.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import daltevex.com.myapplication.Activity.MainActivity.Recruit;
import daltevex.com.myapplication.Activity.MenuActivity.AboutUsActivity;
import daltevex.com.myapplication.Activity.MenuActivity.MessageActivity;
import daltevex.com.myapplication.ComParams;
import daltevex.com.myapplication.R;
import daltevex.com.myapplication.TestServer;
import daltevex.com.myapplication.Utils.CacheUtils;
import daltevex.com.myapplication.Utils.ImageUtils;
import daltevex.com.myapplication.View.SlideMenu;

@RunWith(RobolectricTestRunner.class)
public class TabHolderActivityTest {
    /**
     * Created anew for every test, so answers and recorded calls never carry over between tests.
     */
    TestServer server;
    /**
     * Same "UserInfo" store that TestServer.storeUser writes, so tests can read or change the
     * signed-in user and head picture the activity uses.
     */
    CacheUtils cache;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        cache = new CacheUtils(RuntimeEnvironment.getApplication(), "UserInfo");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * With loggedIn true, the phone and password are cached before setup, so the activity finds a
     * user while it is created; with false, nothing is stored. setup runs the activity through
     * create, start, resume and visible.
     */
    private ActivityController<TabHolderActivity> launch(boolean loggedIn) {
        if (loggedIn) {
            TestServer.storeUser();
        }
        return Robolectric.buildActivity(TabHolderActivity.class).setup();
    }

    /**
     * Throws ClassCastException if the id is not a TextView; the expected text is compared as a
     * plain String.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Waits up to 5 s for the latest toast to equal text; the failure message is the expected text
     * itself.
     */
    private static void assertToast(String text) {
        assertTrue(text, TestServer.pumpUntil(() -> text.equals(ShadowToast.getTextOfLatestToast())));
    }

    /**
     * Only tab current must carry the highlight colour, and each of the other three the plain one;
     * four tabs are assumed.
     */
    private static void assertTabColours(TabWidget tabs, int current) {
        for (int i = 0; i < 4; i++) {
            TextView t = (TextView) tabs.getChildTabViewAt(i).findViewById(R.id.tab_text);
            assertEquals(Color.parseColor(i == current ? "#1bb38b" : "#2d2c2c"), t.getCurrentTextColor());
        }
    }

    @Test
    public void tabsShowTheirTitlesAndColourTheCurrentOne() {
        TabHolderActivity a = launch(true).get();
        TabHost tabHost = (TabHost) a.findViewById(R.id.tabhost);
        TabWidget tabs = tabHost.getTabWidget();
        String[] titles = {"首页", "我的行程", "我的应聘", "我的简历"};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.tab_text)).getText());
        }
        assertTabColours(tabs, 0);

        // Switching to tab 2 must recolour the tabs and make Recruit the current local activity; a
        // signed-in user is not sent anywhere and the holder stays open.
        tabHost.setCurrentTab(2);
        assertTabColours(tabs, 2);
        assertTrue(a.getLocalActivityManager().getCurrentActivity() instanceof Recruit);
        assertNull(shadowOf((Activity) a).getNextStartedActivity());
        assertFalse(a.isFinishing());
    }

    @Test
    public void aGuestChangingTabIsSentToLogIn() {
        TabHolderActivity a = launch(false).get();
        assertEquals("立即登录", text(a, R.id.slide_phone));
        // As a guest, tapping the menu picture starts LoginActivity instead of opening the picture
        // dialog.
        a.findViewById(R.id.menu_pic).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf((Activity) a).getNextStartedActivity().getComponent().getClassName());

        ((TabHost) a.findViewById(R.id.tabhost)).setCurrentTab(1);
        // A guest changing tab gets the prompt toast, LoginActivity is started with noExit set,
        // and the holder finishes.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf((Activity) a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("noExit", false));
        assertTrue(a.isFinishing());

        // the other tabs still ask the server as a guest, and no error is shown besides the prompt
        ((TabHost) a.findViewById(R.id.tabhost)).setCurrentTab(2);
        // Tabs 2 and 3 still send their requests, with an empty phoneNum; last waits up to 5 s for
        // each call to arrive.
        assertEquals("", server.last(ComParams.GET_RECRUIT).params.get("phoneNum"));
        ((TabHost) a.findViewById(R.id.tabhost)).setCurrentTab(3);
        assertEquals("", server.last(ComParams.GET_PRIFILE).params.get("phoneNum"));
        // Unanswered paths get ok("{}"); after 300 ms the latest toast must still be the prompt,
        // so those replies show no error.
        TestServer.pump(300);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuIconTogglesTheSideMenuWhichShowsTheUserAndUnreadCount() {
        // Set before launch because the unread count is requested while the activity starts.
        server.answer(ComParams.GET_UNREAD_NUM, TestServer.ok("{\"unreadnum\":\"5\"}"));
        ActivityController<TabHolderActivity> controller = launch(true);
        TabHolderActivity a = controller.get();
        SlideMenu menu = (SlideMenu) a.findViewById(R.id.slidemenu);
        // The menu starts shut, which here means scrolled by its full width; the width must first
        // be measured above zero.
        assertTrue(TestServer.pumpUntil(() -> menu.getScrollX() == SlideMenu.mMenuWidth && SlideMenu.mMenuWidth > 0));
        // menus of earlier tests' screens still run their hide timers, which set the shared HAS_SHOWMENU
        TestServer.pump(1000);

        Activity home = a.getLocalActivityManager().getCurrentActivity();
        // The home tab's title icon opens the menu (scroll 0, HAS_SHOWMENU true), and a second tap
        // shuts it again.
        home.findViewById(R.id.title_leftimg).performClick();
        assertTrue(TestServer.pumpUntil(() -> menu.getScrollX() == 0 && ComParams.HAS_SHOWMENU));
        home.findViewById(R.id.title_leftimg).performClick();
        assertTrue(TestServer.pumpUntil(() -> menu.getScrollX() == SlideMenu.mMenuWidth && !ComParams.HAS_SHOWMENU));

        // Starting with cached credentials makes a LOGIN call carrying the stored phone.
        assertEquals("13911112222", server.last(ComParams.LOGIN).params.get("phoneNum"));
        assertTrue(TestServer.pumpUntil(() -> "5".equals(text(a, R.id.slide_message_count))));
        assertEquals("13911112222", text(a, R.id.slide_phone));
        // A cached name is shown instead of the phone once pause and resume refresh the menu.
        cache.putValue("name", "张三");
        controller.pause().resume();
        assertEquals("张三", text(a, R.id.slide_phone));
    }

    @Test
    public void albumPictureIsCroppedUploadedKeptAndShown() {
        TabHolderActivity a = launch(true).get();
        a.findViewById(R.id.menu_pic).performClick();
        // The picture dialog's list: row 0 picks from the album, row 1 uses the camera.
        ListView items = (ListView) a.picDialogPlus.getHolderView();
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        // Gives the item click 50 ms of looper time to start the next activity.
        TestServer.pump(50);
        Intent pick = shadowOf((Activity) a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        // An OK result carrying a content URI must lead to a crop request on that same URI.
        shadowOf((Activity) a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf((Activity) a).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(picked, crop.getData());

        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // The crop result's "data" bitmap is encoded with img2str and uploaded; the test then
        // expects the success toast, the same string under head_pic, and a 40-pixel-wide bitmap on
        // menu_pic.
        shadowOf((Activity) a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        String sent = server.last(ComParams.UPLOAD_HEADPIC).params.get("headPic");
        assertEquals(ImageUtils.img2str(photo), sent);
        assertToast("修改成功");
        assertEquals(sent, cache.getValue("head_pic", null));
        Bitmap shown = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.menu_pic)).getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
    }

    @Test
    public void cameraPictureIsUploadedAndKept() {
        TabHolderActivity a = launch(true).get();
        a.findViewById(R.id.menu_pic).performClick();
        ListView items = (ListView) a.picDialogPlus.getHolderView();
        // Row 1 is the camera entry.
        items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1);
        TestServer.pump(50);
        Intent camera = shadowOf((Activity) a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // A camera result is uploaded directly, with no crop step in between.
        shadowOf((Activity) a).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        String sent = server.last(ComParams.UPLOAD_HEADPIC).params.get("headPic");
        assertEquals(ImageUtils.img2str(photo), sent);
        assertToast("修改成功");
        assertEquals(sent, cache.getValue("head_pic", null));
    }

    @Test
    public void aHeadPictureCachedAfterTheStartStaysShownOnResume() {
        ActivityController<TabHolderActivity> controller = launch(true);
        // The picture is cached only after the start, so only the pause/resume reload can show it.
        cache.putValue("head_pic", ImageUtils.img2str(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        controller.pause().resume();
        Bitmap shown = ((BitmapDrawable) ((ImageView) controller.get().findViewById(R.id.menu_pic)).getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
    }

    @Test
    public void aTapAfterASwipeOrACancelledGestureLeavesTheMenuShut() {
        // Guest start, then wait until the menu is measured and shut.
        SlideMenu menu = (SlideMenu) launch(false).get().findViewById(R.id.slidemenu);
        assertTrue(TestServer.pumpUntil(() -> menu.getScrollX() == SlideMenu.mMenuWidth && SlideMenu.mMenuWidth > 0));
        // Waits out stale hide timers, as in the menu toggle test.
        TestServer.pump(1000);
        // Each gesture is (action, x) pairs, all at y 500. The first is a 50-pixel drag from 100
        // to 150, then a tap at 900. The second starts with a move and a cancel, then moves at 900
        // and 950 and lifts, with no down before them.
        int[][] gestures = {{MotionEvent.ACTION_DOWN, 100, MotionEvent.ACTION_MOVE, 100, MotionEvent.ACTION_MOVE, 150,
                MotionEvent.ACTION_UP, 150, MotionEvent.ACTION_DOWN, 900, MotionEvent.ACTION_UP, 900},
                {MotionEvent.ACTION_MOVE, 100, MotionEvent.ACTION_CANCEL, 100, MotionEvent.ACTION_MOVE, 900,
                MotionEvent.ACTION_MOVE, 950, MotionEvent.ACTION_UP, 950}};
        for (int[] gesture : gestures) {
            // All events of one gesture share this time as both down time and event time.
            long t = SystemClock.uptimeMillis();
            for (int i = 0; i < gesture.length; i += 2) {
                menu.onTouchEvent(MotionEvent.obtain(t, t, gesture[i], gesture[i + 1], 500, 0));
            }
            // After 1.5 s the menu must still be shut, both by flag and by scroll position.
            TestServer.pump(1500);
            assertFalse(ComParams.HAS_SHOWMENU);
            assertEquals(SlideMenu.mMenuWidth, menu.getScrollX());
        }
    }

    @Test
    public void cleanEmptiesTheCacheAndSaysSoAfterASecond() {
        TabHolderActivity a = launch(true).get();
        // The cache is emptied at once while a dialog shows; later the toast appears and the
        // dialog is gone.
        a.findViewById(R.id.slide_clean).performClick();
        assertNull(cache.getValue("phone", null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertToast("清理完毕");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void feedbackSendsTheTypedComment() {
        // as on a phone that is touched: a view that takes focus in touch mode is scrolled into view
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // Feedback needs no login, so a guest start is used.
        TabHolderActivity a = launch(false).get();
        SlideMenu menu = (SlideMenu) a.findViewById(R.id.slidemenu);
        assertTrue(TestServer.pumpUntil(() -> menu.getScrollX() == SlideMenu.mMenuWidth && SlideMenu.mMenuWidth > 0));
        // Opens the menu and waits until it is fully open, so the report entry is reachable.
        menu.ShowMenu();
        assertTrue(TestServer.pumpUntil(() -> menu.getScrollX() == 0));
        a.findViewById(R.id.slide_report).performClick();
        assertTrue(a.commentDialogPlus.isShowing());
        ListView row = (ListView) a.commentDialogPlus.getHolderView();
        // Row 0 of the comment dialog opens the text area; 50 ms of looper time, and it must not
        // start another activity.
        row.performItemClick(row.getAdapter().getView(0, null, row), 0, 0);
        TestServer.pump(50);
        assertNull(shadowOf((Activity) a).getNextStartedActivity());
        a.commentDialogPlus.findViewById(R.id.comment_text_area).performClick();
        ((EditText) a.commentDialogPlus.findViewById(R.id.comment_text)).setText("很好用");
        a.commentDialogPlus.findViewById(R.id.comment_send).performClick();

        // The typed text is sent as the comment parameter.
        assertEquals("很好用", server.last(ComParams.SEND_COMMENT).params.get("comment"));
        assertToast("提交成功");
        // After success the dialog closes; 100 ms later the menu must still be open at scroll 0,
        // despite touch-mode focus scrolling.
        assertTrue(TestServer.pumpUntil(() -> !a.commentDialogPlus.isShowing()));
        TestServer.pump(100);
        assertEquals(0, menu.getScrollX());
    }

    @Test
    public void updateSaysUpToDateOrOffersTheNewVersion() {
        // A one-element array lets the answer read the current URL on each call; empty means up to
        // date.
        String[] url = {""};
        server.answer(ComParams.UPDATE, call -> TestServer.ok("{\"url\":\"" + url[0] + "\"}"));
        TabHolderActivity a = launch(false).get();
        a.findViewById(R.id.slide_update).performClick();
        // The request carries ComParams.VERSION as version.
        assertEquals(ComParams.VERSION, server.last(ComParams.UPDATE).params.get("version"));
        assertToast("已经是最新版本");

        // A non-empty URL makes the app offer the update in a dialog; accepting it opens that URL
        // with ACTION_VIEW.
        url[0] = "http://example.com/app.apk";
        a.findViewById(R.id.slide_update).performClick();
        assertTrue(TestServer.pumpUntil(() -> "检查到新版本，是否进行更新?".equals(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // pump(0) still idles the looper once, letting the button's work run.
        TestServer.pump(0);
        Intent view = shadowOf((Activity) a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(url[0]), view.getData());
    }

    @Test
    public void aboutUsOpensAndShowsTheServersText() {
        server.answer(ComParams.ABOUT_US, TestServer.ok("{\"about\":\"校园招聘助手\"}"));
        TabHolderActivity a = launch(false).get();
        a.findViewById(R.id.slide_aboutus).performClick();
        Intent next = shadowOf((Activity) a).getNextStartedActivity();
        assertEquals(AboutUsActivity.class.getName(), next.getComponent().getClassName());

        // Robolectric only records the start, so the about screen is built from the recorded
        // intent.
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, next).setup().get();
        assertTrue(TestServer.pumpUntil(() -> "校园招聘助手".equals(text(about, R.id.about_us_text))));
    }

    @Test
    public void messagesAreListedThenMarkedReadAndTheMenuCountFollows() {
        server.answer(ComParams.GET_MESSAGE, TestServer.ok("{\"messages\":[{\"message\":\"欢迎使用\",\"date\":\"2016-05-01\"},"
                + "{\"message\":\"简历已查看\",\"date\":\"2016-05-02\"}]}"));
        // Reports 2 unread until any SET_ALL_READ call has been recorded, then 0, so the menu
        // count reflects the marking.
        server.answer(ComParams.GET_UNREAD_NUM, call -> TestServer.ok("{\"unreadnum\":\""
                + (server.count(ComParams.SET_ALL_READ) > 0 ? 0 : 2) + "\"}"));
        ActivityController<TabHolderActivity> controller = launch(true);
        TabHolderActivity a = controller.get();
        assertTrue(TestServer.pumpUntil(() -> "2".equals(text(a, R.id.slide_message_count))));
        a.findViewById(R.id.slide_message).performClick();
        Intent next = shadowOf((Activity) a).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<MessageActivity> messages = Robolectric.buildActivity(MessageActivity.class, next).setup();
        ListView list = (ListView) messages.get().findViewById(R.id.message_list);
        // The list gets an adapter only once the message reply has been handled.
        assertTrue(TestServer.pumpUntil(() -> list.getAdapter() != null));
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is the second message: text1 holds the message, text2 its date.
        android.view.View row = list.getAdapter().getView(1, null, list);
        assertEquals("简历已查看", ((TextView) row.findViewById(android.R.id.text1)).getText());
        assertEquals("2016-05-02", ((TextView) row.findViewById(android.R.id.text2)).getText());
        // Opening the message screen marks everything read for the stored user.
        assertEquals("13911112222", server.last(ComParams.SET_ALL_READ).params.get("phoneNum"));

        // Closing the message screen and resuming the holder refetches the unread count, which
        // must now read 0.
        messages.pause().stop().destroy();
        controller.pause().resume();
        assertTrue(TestServer.pumpUntil(() -> "0".equals(text(a, R.id.slide_message_count))));
    }

    @Test
    public void logOutClearsTheUserAndOpensLoginThenAGuestIsTold() {
        TabHolderActivity a = launch(true).get();
        // Seeds five list caches; log-out must empty each one and UserInfo, clear ISLOGIN, start
        // LoginActivity and finish the holder.
        String[] lists = {"ScheduleInfo", "MeetingInfo", "RecruitInfo", "PracticeInfo", "WorkInfo"};
        for (String list : lists) {
            new CacheUtils(a, list).putValue("info", "{}");
        }
        a.findViewById(R.id.slide_exit).performClick();
        assertNull(cache.getValue("phone", null));
        for (String list : lists) {
            assertNull(list, new CacheUtils(a, list).getValue("info", null));
        }
        assertFalse(ComParams.ISLOGIN);
        assertEquals(LoginActivity.class.getName(), shadowOf((Activity) a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());

        // A second log-out with no user only shows a toast and starts nothing.
        a.findViewById(R.id.slide_exit).performClick();
        assertEquals("你还没登陆", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf((Activity) a).getNextStartedActivity());
    }
}
