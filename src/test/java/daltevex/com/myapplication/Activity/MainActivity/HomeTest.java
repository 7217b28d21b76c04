/*
 * Tests the Home tab list against TestServer. Meetings (type "0") are read from the MeetingInfo
 * cache at launch without a request. Recruitment ("1") and practice ("2") fetch GET_HOME page 1
 * and cache the answer under RecruitInfo and PracticeInfo. Items with show "1" are left out of the
 * list. Further tests cover pull-down refresh, load more, retrying a failed load, the favourite
 * mark, and picking a school through SelectSchoolActivity.
 */
package daltevex.com.myapplication.Activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import daltevex.com.myapplication.Activity.MeetingDetailActivity;
import daltevex.com.myapplication.Activity.SelectSchoolActivity;
import daltevex.com.myapplication.Activity.WorkDetailActivity;
import daltevex.com.myapplication.ComParams;
import daltevex.com.myapplication.R;
import daltevex.com.myapplication.TestServer;
import daltevex.com.myapplication.Utils.CacheUtils;
import daltevex.com.myapplication.View.RefreshListView;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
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

    /** GET_HOME answer of type's items, given as ID, show pairs. */
    private static String info(String type, String... idShow) {
        // idShow holds pairs of ID and show value, and each ID doubles as the company name.
        // info("0", "m1", "0", "m2", "1") gives two items, and an odd count throws at idShow[i +
        // 1].
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < idShow.length; i += 2) {
            rows.append(i == 0 ? "" : ",").append("{\"interested\":\"0\",\"delivery\":\"0\",\"company\":\"")
                    .append(idShow[i]).append("\",\"date\":\"2026-09-01 14:00\",\"city\":\"成都\",\"job\":\"开发\",")
                    .append("\"wage\":\"8k\",\"ID\":\"").append(idShow[i]).append("\",\"type\":\"").append(type)
                    .append("\",\"show\":\"").append(idShow[i + 1]).append("\"}");
        }
        return TestServer.ok("{\"information\":[" + rows + "]}");
    }

    private static ActivityController<Home> launchWithCachedMeetings(String... idShow) {
        // The cache is written before the build, so Home finds it during setup(). With no
        // arguments the cached list is empty.
        new CacheUtils(RuntimeEnvironment.getApplication(), "MeetingInfo").putValue("info", info("0", idShow));
        return Robolectric.buildActivity(Home.class).setup();
    }

    /**
     * Position 0 is the header and the last position is the footer, so only the rows between them
     * are read. A null adapter gives an empty list.
     */
    private static List<String> rows(ListView list) {
        List<String> companies = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 1; adapter != null && i < adapter.getCount() - 1; i++) {
            companies.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.info_company)).getText().toString());
        }
        return companies;
    }

    private static Intent openRow(Home home, ListView list, int position) {
        // Positions count the header, so position 1 is the first item.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shadowOf(home).getNextStartedActivity();
    }

    private static View headerText(ListView list) {
        // First child of the header, whose visibility shows whether a refresh is running.
        return ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0);
    }

    @Test
    public void eachKindListsItsShownItemsAndRowsOpenTheirDetails() {
        // Each call answers with one shown item named "r" plus the requested type, and one hidden
        // item.
        server.answer(ComParams.GET_HOME, call -> info(call.params.get("type"), "r" + call.params.get("type"), "0", "hidden", "1"));
        Home home = launchWithCachedMeetings("m1", "0", "m2", "1", "m3", "0").get();
        ListView list = home.findViewById(R.id.home_listview);

        // m2 has show "1" and is dropped. The zero request count shows the cached meetings were
        // used.
        assertEquals(Arrays.asList("m1", "m3"), rows(list));
        assertEquals(0, server.count(ComParams.GET_HOME));
        // Position 2 is m3, the second shown item after the header.
        Intent meeting = openRow(home, list, 2);
        assertEquals(MeetingDetailActivity.class.getName(), meeting.getComponent().getClassName());
        assertEquals("m3", meeting.getStringExtra("id"));

        String[] kinds = {"RecruitInfo", "PracticeInfo"};
        int[] tops = {R.id.top_infomation, R.id.top_practice};
        for (int k = 0; k < 2; k++) {
            String type = String.valueOf(k + 1);
            home.findViewById(tops[k]).performClick();
            assertTrue(TestServer.pumpUntil(() -> rows(list).equals(Arrays.asList("r" + type))));
            TestServer.Call call = server.last(ComParams.GET_HOME);
            assertEquals(type, call.params.get("type"));
            assertEquals("1", call.params.get("page"));
            assertTrue(new CacheUtils(home, kinds[k]).getValue("info", "").contains("r" + type));
            Intent work = openRow(home, list, 1);
            assertEquals(WorkDetailActivity.class.getName(), work.getComponent().getClassName());
            assertEquals("r" + type, work.getStringExtra("id"));
            assertEquals(type, work.getStringExtra("type"));
        }
    }

    @Test
    public void pullDownReloadsTheFirstPageAndPullUpAppendsTheNext() {
        // The shown item is named "p" plus the requested page, so rows reveal which page was
        // loaded.
        server.answer(ComParams.GET_HOME, call -> info("0", "p" + call.params.get("page"), "0", "x", "1"));
        // Fills old with {"old0", "0", "old2", "0"}, which gives two shown cached meetings.
        String[] old = new String[4];
        for (int i = 0; i < old.length; i += 2) {
            old[i] = "old" + i;
            old[i + 1] = "0";
        }
        ActivityController<Home> controller = launchWithCachedMeetings(old);
        Home home = controller.get();
        RefreshListView list = home.findViewById(R.id.home_listview);
        assertEquals(2, rows(list).size());

        long t = SystemClock.uptimeMillis();
        // Down at y 50, a move to 700 and up at 700 make a 650-pixel pull. That triggers a reload
        // of page 1, with the header visible until the answer arrives.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 50}, {MotionEvent.ACTION_MOVE, 700}, {MotionEvent.ACTION_UP, 700}}) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        }
        assertEquals(View.VISIBLE, headerText(list).getVisibility());
        assertTrue(TestServer.pumpUntil(() -> rows(list).equals(Arrays.asList("p1"))));
        assertEquals("1", server.last(ComParams.GET_HOME).params.get("page"));
        assertEquals(View.GONE, headerText(list).getVisibility());
        assertTrue(new CacheUtils(home, "MeetingInfo").getValue("info", "").contains("p1"));

        // An idle scroll state loads the next page. p2 is appended after p1.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(TestServer.pumpUntil(() -> rows(list).equals(Arrays.asList("p1", "p2"))));
        assertEquals("2", server.last(ComParams.GET_HOME).params.get("page"));
        assertEquals("0", server.last(ComParams.GET_HOME).params.get("type"));

        // After pause and resume the list goes back to page 1 only, and load more asks for page 2
        // again.
        controller.pause().resume();
        assertTrue(TestServer.pumpUntil(() -> rows(list).equals(Arrays.asList("p1"))));
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(TestServer.pumpUntil(() -> rows(list).equals(Arrays.asList("p1", "p2"))));
    }

    @Test
    public void aFailedLoadMoreAsksTheSamePageAgain() {
        server.answer(ComParams.GET_HOME, call -> info("0", "p" + call.params.get("page"), "0"));
        RefreshListView list = launchWithCachedMeetings("m1", "0").get().findViewById(R.id.home_listview);
        // A load more made while offline hides the footer. The next one still asks for page 2,
        // which is appended after m1.
        TestServer.offline(() -> list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE));
        assertTrue(TestServer.pumpUntil(() -> MyTabsTest.footer(list).getVisibility() == View.GONE));
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(TestServer.pumpUntil(() -> rows(list).equals(Arrays.asList("m1", "p2"))));
    }

    @Test
    public void favouriteMarkSendsTheFlippedStatusAndShowsTheHint() {
        // A cached item with interested "0" shows the empty-star mark.
        Home home = launchWithCachedMeetings("m1", "0").get();
        ListView list = home.findViewById(R.id.home_listview);
        TextView mark = list.getAdapter().getView(1, null, list).findViewById(R.id.info_favorite);
        assertEquals("☆收藏", mark.getText().toString());

        // The click flips the mark at once, shows the hint and sends status "1" with infoType and
        // ID. The MeetingInfo cache is then removed.
        mark.performClick();
        TestServer.pump(0);
        assertEquals("★已收藏", mark.getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.favorite_warm).getVisibility());
        TestServer.Call call = server.last(ComParams.CHANGE_FAVORITE);
        assertEquals("0", call.params.get("infoType"));
        assertEquals("m1", call.params.get("ID"));
        assertEquals("1", call.params.get("status"));
        assertTrue(TestServer.pumpUntil(() -> new CacheUtils(home, "MeetingInfo").getValue("info", null) == null));
    }

    @Test
    public void theChosenSchoolIsShownInTheTitle() {
        server.answer(ComParams.GET_SCHOOLS, TestServer.ok("{\"schools\":[{\"school\":\"四川大学\"},{\"school\":\"西南交通大学\"}]}"));
        Home home = launchWithCachedMeetings().get();
        ShadowActivity shadowHome = shadowOf(home);
        // Both the title image and the title text start SelectSchoolActivity with request code 0.
        home.findViewById(R.id.title_rightimg).performClick();
        ShadowActivity.IntentForResult byImage = shadowHome.getNextStartedActivityForResult();
        home.findViewById(R.id.title_school).performClick();
        ShadowActivity.IntentForResult byName = shadowHome.getNextStartedActivityForResult();
        for (ShadowActivity.IntentForResult started : new ShadowActivity.IntentForResult[]{byImage, byName}) {
            assertEquals(SelectSchoolActivity.class.getName(), started.intent.getComponent().getClassName());
            assertEquals(0, started.requestCode);
        }

        SelectSchoolActivity select = Robolectric.buildActivity(SelectSchoolActivity.class, byName.intent).setup().get();
        ListView schools = select.findViewById(R.id.select_school_list);
        // The adapter appears only after the school list is answered. Position 1 is the second
        // school.
        assertTrue(TestServer.pumpUntil(() -> schools.getAdapter() != null));
        schools.performItemClick(schools.getAdapter().getView(1, null, schools), 1, 1);
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());

        // Handing the picker's result back to Home puts the chosen school name in the title.
        shadowHome.receiveResult(byName.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("西南交通大学", ((TextView) home.findViewById(R.id.title_school)).getText().toString());
    }
}
