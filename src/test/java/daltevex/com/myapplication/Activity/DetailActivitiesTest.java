/*
 * Robolectric tests for MeetingDetailActivity and WorkDetailActivity against a scripted
 * TestServer. Each test scripts answers for the resume list and the detail request, opens a screen
 * with an id extra (and for work a type extra), then checks the shown fields and the requests sent
 * by the favourite and delivery buttons. The meeting screen delivers a resume picked from a dialog
 * as a DELIVERY request, while the work screen opens a link and sends CHANGE_DELIVERY. Answered
 * favourite and delivery actions are also expected to empty the cached work list.
 */
package daltevex.com.myapplication.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import daltevex.com.myapplication.ComParams;
import daltevex.com.myapplication.R;
import daltevex.com.myapplication.TestServer;
import daltevex.com.myapplication.Utils.CacheUtils;

@RunWith(RobolectricTestRunner.class)
public class DetailActivitiesTest {
    /**
     * A fresh server is created for each test and stopped in tearDown, so scripted answers and
     * recorded calls do not leak between tests.
     */
    TestServer server;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        TestServer.storeUser();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a detail answer whose status and favorite keys both take the favorite argument; check
     * is fixed at 3 and the labels at Java and C, which the tests read back.
     */
    private static String detail(String delivery, String deliveryType, String favorite) {
        return TestServer.ok("{\"company\":\"甲公司\",\"check\":\"3\",\"delivery\":\"" + delivery + "\",\"date\":\"2026-09-01 14:00\","
                + "\"job\":\"Java开发\",\"address\":\"一教101\",\"url\":\"http://a.example\",\"status\":\"" + favorite
                + "\",\"favorite\":\"" + favorite + "\",\"deliveryType\":\"" + deliveryType
                + "\",\"deliveryURL\":\"http://apply.example/1\",\"labels\":[{\"label\":\"Java\"},{\"label\":\"C\"}]}");
    }

    /**
     * names is raw JSON placed inside the array, so an empty string gives an empty prifiles list.
     */
    private void resumes(String names) {
        server.answer(ComParams.GET_PRIFILE, TestServer.ok("{\"prifiles\":[" + names + "]}"));
    }

    private static <T extends Activity> T open(Class<T> screen, String id, String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("id", id);
        if (type != null) {
            intent.putExtra("type", type);
        }
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Waits until the resume list reaches ComParams.Prifiles, so delivery taps in the tests
        // see the scripted resumes; the assert fails if it never arrives.
        assertTrue(TestServer.pumpUntil(() -> ComParams.Prifiles != null));
        return activity;
    }

    /** The cached list of 我的应聘, which an answered favourite or delivery empties so that the tab reloads. */
    private static CacheUtils cachedWorkList() {
        CacheUtils list = new CacheUtils(RuntimeEnvironment.getApplication(), "WorkInfo");
        // Seeding a non-null value lets assertEmptied tell a removed entry from one that was never
        // written.
        list.putValue("info", "{}");
        return list;
    }

    private static void assertEmptied(CacheUtils list) {
        // Passes once info reads back null, that is once the entry has been removed from WorkInfo.
        assertTrue(TestServer.pumpUntil(() -> list.getValue("info", null) == null));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void meetingShowsItsDetailsTogglesFavouriteAndDeliversAChosenResume() {
        resumes("{\"prifile_name\":\"简历一\"},{\"prifile_name\":\"简历二\"}");
        server.answer(ComParams.GET_MEETING_DETAIL, detail("0", "0", "0"));
        CacheUtils workList = cachedWorkList();
        MeetingDetailActivity activity = open(MeetingDetailActivity.class, "m1", null);
        // The id extra is sent as the ID parameter of the detail request.
        assertEquals("m1", server.last(ComParams.GET_MEETING_DETAIL).params.get("ID"));
        assertTrue(TestServer.pumpUntil(() -> text(activity, R.id.meeting_detail_company).equals("甲公司")));
        assertEquals("时间：2026-09-01 14:00", text(activity, R.id.meeting_detail_date));
        assertEquals("地点：一教101", text(activity, R.id.meeting_detail_address));
        assertEquals("网址：http://a.example", text(activity, R.id.meeting_detail_url));
        assertEquals("浏览：3", text(activity, R.id.meeting_detail_check));
        // Labels appear joined by two spaces; trim drops any padding at the ends.
        assertEquals("Java  C", text(activity, R.id.meeting_detail_labels).trim());
        // favorite "0" shows the plain favourite label.
        assertEquals("收藏", text(activity, R.id.meeting_detail_favorite));

        activity.findViewById(R.id.meeting_detail_favorite).performClick();
        // Asserted straight after the click with no pump in between.
        assertEquals("已收藏", text(activity, R.id.meeting_detail_favorite));
        TestServer.Call favorite = server.last(ComParams.CHANGE_FAVORITE);
        // infoType is "0" on the meeting screen, and status "1" matches the new favourited label.
        assertEquals("0", favorite.params.get("infoType"));
        assertEquals("m1", favorite.params.get("ID"));
        assertEquals("1", favorite.params.get("status"));
        assertEmptied(workList);
        // The cache is seeded again so the delivery step must empty it on its own.
        workList = cachedWorkList();

        activity.findViewById(R.id.meeting_detail_delivery).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // One dialog item for each scripted resume.
        assertEquals(2, shadowOf(dialog).getItems().length);
        // Index 1 is the second resume, so 简历二 must be the prifile_name sent.
        shadowOf(dialog).clickOnItem(1);
        TestServer.Call delivery = server.last(ComParams.DELIVERY);
        assertEquals("m1", delivery.params.get("ID"));
        assertEquals("简历二", delivery.params.get("prifile_name"));
        assertTrue(TestServer.pumpUntil(() -> text(activity, R.id.meeting_detail_delivery).equals("已投递")));
        // The button is checked to be disabled as well as relabelled after a successful delivery.
        assertFalse(activity.findViewById(R.id.meeting_detail_delivery).isEnabled());
        assertEquals("投递成功", ShadowToast.getTextOfLatestToast());
        assertEmptied(workList);
    }

    @Test
    public void withoutAResumeDeliveringAsksForOne() {
        // An empty resume list, so the delivery tap should only show a toast.
        resumes("");
        server.answer(ComParams.GET_MEETING_DETAIL, detail("0", "0", "0"));
        MeetingDetailActivity activity = open(MeetingDetailActivity.class, "m1", null);
        assertTrue(TestServer.pumpUntil(() -> text(activity, R.id.meeting_detail_company).equals("甲公司")));

        activity.findViewById(R.id.meeting_detail_delivery).performClick();
        assertEquals("请先创建简历", ShadowToast.getTextOfLatestToast());
        // After pumping, no DELIVERY call may be recorded and the button must keep its original
        // label.
        TestServer.pump(200);
        assertEquals(0, server.count(ComParams.DELIVERY));
        assertEquals("投递简历", text(activity, R.id.meeting_detail_delivery));
    }

    @Test
    public void workShowsItsDetailsUnfavouritesAndDeliversThroughItsOwnPage() {
        resumes("{\"prifile_name\":\"简历一\"}");
        // delivery "0", deliveryType "1", favorite "1": the work starts favourited, and delivery
        // goes through an outside page instead of a resume dialog.
        server.answer(ComParams.GET_WORK_DETAIL, detail("0", "1", "1"));
        CacheUtils workList = cachedWorkList();
        WorkDetailActivity activity = open(WorkDetailActivity.class, "w1", "2");
        TestServer.Call call = server.last(ComParams.GET_WORK_DETAIL);
        assertEquals("w1", call.params.get("ID"));
        // The type extra is forwarded as the type parameter.
        assertEquals("2", call.params.get("type"));
        assertTrue(TestServer.pumpUntil(() -> text(activity, R.id.work_detail_company).equals("甲公司")));
        assertEquals("职位：Java开发", text(activity, R.id.work_detail_job));
        assertEquals("地点：一教101", text(activity, R.id.work_detail_address));
        assertEquals("浏览：3", text(activity, R.id.work_detail_check));
        assertEquals("已收藏", text(activity, R.id.work_detail_favorite));

        activity.findViewById(R.id.work_detail_favorite).performClick();
        assertEquals("收藏", text(activity, R.id.work_detail_favorite));
        TestServer.Call favorite = server.last(ComParams.CHANGE_FAVORITE);
        // infoType equals the type extra "2" here, and status "0" matches the cleared favourite.
        assertEquals("2", favorite.params.get("infoType"));
        assertEquals("w1", favorite.params.get("ID"));
        assertEquals("0", favorite.params.get("status"));
        assertEmptied(workList);
        workList = cachedWorkList();

        activity.findViewById(R.id.work_detail_delivery).performClick();
        // The delivery tap opens deliveryURL in an ACTION_VIEW intent.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://apply.example/1", browser.getDataString());
        TestServer.Call sent = server.last(ComParams.CHANGE_DELIVERY);
        // CHANGE_DELIVERY carries the stored user's phone and password plus the work id under the
        // lower-case key id.
        assertEquals("13911112222", sent.params.get("phone"));
        assertEquals("123456", sent.params.get("password"));
        assertEquals("w1", sent.params.get("id"));
        assertEmptied(workList);
        assertEquals("已投递", text(activity, R.id.work_detail_delivery));
        // No DELIVERY request is made, unlike the meeting flow with its resume dialog.
        assertEquals(0, server.count(ComParams.DELIVERY));
    }

    @Test
    public void deliveredWorkOpensAsDelivered() {
        resumes("{\"prifile_name\":\"简历一\"}");
        // delivery "1" makes the screen open with the button already relabelled and disabled.
        server.answer(ComParams.GET_WORK_DETAIL, detail("1", "0", "0"));
        WorkDetailActivity activity = open(WorkDetailActivity.class, "w2", "1");
        assertTrue(TestServer.pumpUntil(() -> text(activity, R.id.work_detail_delivery).equals("已投递")));
        assertFalse(activity.findViewById(R.id.work_detail_delivery).isEnabled());
        // The type extra "1" is forwarded unchanged.
        assertEquals("1", server.last(ComParams.GET_WORK_DETAIL).params.get("type"));
    }
}
