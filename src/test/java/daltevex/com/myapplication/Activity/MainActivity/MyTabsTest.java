/*
 * Drives the schedule, recruit and resume tabs of TabHolderActivity under Robolectric against a
 * TestServer that answers each path and records every call with its params. Each test registers
 * answers, opens a tab through openTab, and waits with TestServer.pumpUntil until the list reaches
 * an expected count. It then checks the rows, the cached responses and the Intents that clicks
 * start. In the schedule and recruit lists the adapter holds the data rows plus two more items,
 * with the first data row at position 1 and the footer last.
 */
package daltevex.com.myapplication.Activity.MainActivity;

import static daltevex.com.myapplication.Activity.EditPrifileActivityTest.resume;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.function.Function;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import daltevex.com.myapplication.Activity.EditPrifileActivity;
import daltevex.com.myapplication.Activity.MeetingDetailActivity;
import daltevex.com.myapplication.Activity.TabHolderActivity;
import daltevex.com.myapplication.Activity.WorkDetailActivity;
import daltevex.com.myapplication.ComParams;
import daltevex.com.myapplication.R;
import daltevex.com.myapplication.TestServer;
import daltevex.com.myapplication.Utils.CacheUtils;
import daltevex.com.myapplication.View.RefreshListView;

@RunWith(RobolectricTestRunner.class)
public class MyTabsTest {
    /**
     * Two meeting rows. Once shown, the adapter counts four items because the list adds one item
     * before the data and one after, so the second meeting, with ID m2, sits at position 2.
     */
    static final String MEETINGS = TestServer.ok("{\"information\":["
            + "{\"company\":\"甲公司\",\"date\":\"2016-10-12 14:00\",\"address\":\"一号楼\",\"ID\":\"m1\",\"favorite_time\":\"10-01\"},"
            + "{\"company\":\"乙公司\",\"date\":\"2016-10-13 09:30\",\"address\":\"二号楼\",\"ID\":\"m2\",\"favorite_time\":\"10-02\"}]}");
    /**
     * Made anew in setUp for every test and stopped in tearDown.
     */
    TestServer server;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
    }

    @After
    public void tearDown() {
        // Runs even when a test fails, since @After methods always run.
        server.stop();
    }

    /**
     * A tab asks for page 1 in onCreate and again in onResume, and Volley sends the second (same URL)
     * only once the first is answered: the first gets no rows, so a full list has both answers in.
     */
    private void answerAfterAnEmptyFirst(String path, Function<TestServer.Call, String> answer) {
        // server.count(path) already includes the call being answered, so a count of 1 marks the
        // first request. With MEETINGS as the answer the list ends at 4 items: no rows from the
        // first answer, two from the second, plus the two extra list items.
        server.answer(path, call -> server.count(path) == 1 ? TestServer.ok("{\"information\":[]}") : answer.apply(call));
    }

    /**
     * Stores the user first so requests carry its phone number, and answers GET_HOME with an empty
     * list so the holder's own request gets a reply. setup() runs create, start and resume before
     * the tab switch; the child activity is taken from the holder's LocalActivityManager. In these
     * tests tab 1 is the schedule, 2 recruit and 3 the resumes.
     */
    private Activity openTab(int tab) {
        TestServer.storeUser();
        server.answer(ComParams.GET_HOME, TestServer.ok("{\"information\":[]}"));
        TabHolderActivity holder = Robolectric.buildActivity(TabHolderActivity.class).setup().get();
        ((TabHost) holder.findViewById(R.id.tabhost)).setCurrentTab(tab);
        return holder.getLocalActivityManager().getCurrentActivity();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Builds a new row view from the adapter with no recycled view and reads one TextView, so it
     * checks what the adapter would draw at that position whether or not it is on screen.
     */
    private static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /**
     * Clicks the row with a freshly built view, passing the position as the id too, and returns
     * the next Intent recorded by the shadow application, or null if the click started nothing.
     */
    private static Intent clickRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void scheduleTabListsFavouriteMeetingsWithCountsAndOpensOne() {
        answerAfterAnEmptyFirst(ComParams.GET_SCHEDULE, call -> MEETINGS);
        server.answer(ComParams.GET_MEETING_NUMBER, TestServer.ok("{\"attention_num\":\"7\",\"delivery_num\":\"3\"}"));
        Activity schedule = openTab(1);
        ListView list = (ListView) schedule.findViewById(R.id.schedule_list);

        // Four items means both page-1 answers have arrived, the empty first and the two-row
        // second. The delivery count is part of the same wait because GET_MEETING_NUMBER is
        // answered separately.
        assertTrue(TestServer.pumpUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4
                && text(schedule, R.id.schedule_delivery).equals("3")));
        assertEquals("7", text(schedule, R.id.schedule_favorite));
        assertEquals("乙公司", rowText(list, 2, R.id.schedule_item_company));
        // Both page-1 requests carry page 1; last() is the one whose answer filled the list.
        assertEquals("1", server.last(ComParams.GET_SCHEDULE).params.get("page"));
        assertEquals("13911112222", server.last(ComParams.GET_SCHEDULE).params.get("phoneNum"));
        // The raw page-1 response is kept under ScheduleInfo/info, which the next test shows being
        // used on a later start.
        assertEquals(MEETINGS, new CacheUtils(schedule, "ScheduleInfo").getValue("info", null));
        Intent detail = clickRow(list, 2);
        assertEquals(MeetingDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("m2", detail.getStringExtra("id"));
    }

    @Test
    public void cachedScheduleShowsWithoutACallAndTheNextPageIsAppended() {
        // Filling the cache before the tab opens makes the schedule build its list from it.
        CacheUtils cache = new CacheUtils(RuntimeEnvironment.getApplication(), "ScheduleInfo");
        cache.putValue("info", MEETINGS);
        cache.putValue("favorite", "2");
        String third = TestServer.ok("{\"information\":[{\"company\":\"丙公司\",\"date\":\"2016-10-20 10:00\",\"address\":\"三号楼\",\"ID\":\"m3\",\"favorite_time\":\"10-03\"}]}");
        server.answer(ComParams.GET_SCHEDULE, call -> "1".equals(call.params.get("page")) ? MEETINGS : third);
        Activity schedule = openTab(1);
        ListView list = (ListView) schedule.findViewById(R.id.schedule_list);

        // Four items and a favourite count of 2 come straight from the cache, before any pumping.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("2", text(schedule, R.id.schedule_favorite));
        // GET_MEETING_NUMBER is still asked twice, even though the list came from the cache.
        assertTrue(TestServer.pumpUntil(() -> server.count(ComParams.GET_MEETING_NUMBER) == 2));
        // Waiting 300 ms lets any late page-1 request arrive, so the zero count below shows that
        // the cache took its place.
        TestServer.pump(300);
        assertEquals(0, server.count(ComParams.GET_SCHEDULE));

        ((RefreshListView) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // An idle scroll asks for the next page. With page 1 taken from the cache, that is page 2.
        assertEquals("2", server.last(ComParams.GET_SCHEDULE).params.get("page"));
        // The one-row page 2 is appended after the cached rows, giving 5 items, while the cache
        // still holds only page 1.
        assertTrue(TestServer.pumpUntil(() -> list.getAdapter().getCount() == 5));
        assertEquals("甲公司", rowText(list, 1, R.id.schedule_item_company));
        assertEquals("丙公司", rowText(list, 3, R.id.schedule_item_company));
        assertEquals(MEETINGS, cache.getValue("info", null));

        ((Schedule) schedule).onDownPullRefresh();
        // A pull refresh reloads page 1, which replaces the appended row and brings the count back
        // to 4.
        assertTrue(TestServer.pumpUntil(() -> list.getAdapter().getCount() == 4));
        ((RefreshListView) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(TestServer.pumpUntil(() -> list.getAdapter().getCount() == 5));
        // The refresh reset the page counter, so loading more asks for page 2 again, not page 3.
        assertEquals("2", server.last(ComParams.GET_SCHEDULE).params.get("page"));
    }

    @Test
    public void recruitTabListsWorkWithCountsAndOpensItsType() {
        // Rows carry a type that the detail Intent passes on; the second row has ID w2 and type 2.
        String works = TestServer.ok("{\"information\":["
                + "{\"company\":\"甲公司\",\"delivery\":\"1\",\"delivery_num\":\"12\",\"address\":\"北京\",\"ID\":\"w1\",\"type\":\"1\",\"favorite_time\":\"10-01\"},"
                + "{\"company\":\"乙公司\",\"delivery\":\"0\",\"delivery_num\":\"4\",\"address\":\"上海\",\"ID\":\"w2\",\"type\":\"2\",\"favorite_time\":\"10-02\"}]}");
        answerAfterAnEmptyFirst(ComParams.GET_RECRUIT, call -> works);
        server.answer(ComParams.GET_RECRUIT_NUMBER, TestServer.ok("{\"attention_num\":\"5\",\"delivery_num\":\"1\"}"));
        Activity recruit = openTab(2);
        ListView list = (ListView) recruit.findViewById(R.id.recruit_list);

        // Waits for both page-1 answers (two rows plus the two extra items) and for the favourite
        // count from GET_RECRUIT_NUMBER.
        assertTrue(TestServer.pumpUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4
                && text(recruit, R.id.recruit_favorite).equals("5")));
        assertEquals("1", text(recruit, R.id.recruit_delivery));
        assertEquals("乙公司", rowText(list, 2, R.id.recruit_item_company));
        assertEquals("1", server.last(ComParams.GET_RECRUIT).params.get("page"));
        // Unlike the schedule checks, the recruit cache also keeps the favourite count beside the
        // raw page-1 response.
        CacheUtils cache = new CacheUtils(recruit, "WorkInfo");
        assertEquals(works, cache.getValue("info", null));
        assertEquals("5", cache.getValue("favorite", null));
        Intent detail = clickRow(list, 2);
        assertEquals(WorkDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("w2", detail.getStringExtra("id"));
        assertEquals("2", detail.getStringExtra("type"));

        // Each round loads page 2, answered with the same two rows so the count reaches 6, then
        // refreshes back to 4. The second round asking for page 2 again shows that refresh resets
        // paging.
        for (int i = 0; i < 2; i++) {
            ((RefreshListView) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            assertTrue(TestServer.pumpUntil(() -> list.getAdapter().getCount() == 6));
            assertEquals("2", server.last(ComParams.GET_RECRUIT).params.get("page"));
            ((Recruit) recruit).onDownPullRefresh();
            assertTrue(TestServer.pumpUntil(() -> list.getAdapter().getCount() == 4));
        }
    }

    /** Twenty rows of page, each with the keys of both the schedule and the application lists. */
    private static String twenty(String page) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            // Company is c followed by the page asked, so rows from different pages differ. Every
            // other field is the same in each row.
            rows.append(i == 0 ? "" : ",").append("{\"company\":\"c").append(page).append("\",\"date\":\"2016-10-12 14:00\","
                    + "\"address\":\"a\",\"ID\":\"i\",\"delivery\":\"0\",\"delivery_num\":\"1\",\"type\":\"1\",\"favorite_time\":\"10-01\"}");
        }
        return TestServer.ok("{\"information\":[" + rows + "]}");
    }

    /**
     * Selects the last adapter item, the footer, and waits 50 ms so the list lays out at the end.
     * It then reports an idle scroll state, which is what starts the next page load in these
     * tests.
     */
    private static void loadMoreAtTheEnd(ListView list) {
        list.setSelection(list.getCount() - 1);
        TestServer.pump(50);
        ((RefreshListView) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /**
     * Returns the first child of the last adapter item, the footer; after a failed page load the
     * tests expect it to be GONE.
     */
    static View footer(ListView list) {
        return ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
    }

    /**
     * Shared by the schedule and recruit tests. Page 1 loads 20 rows, and page 2 is appended while
     * the first visible position stays put. A page that fails offline is asked for again rather
     * than skipped.
     */
    private void loadingMoreKeepsThePlaceAndAFailedPageIsAskedAgain(int tab, String path, int listId) {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        answerAfterAnEmptyFirst(path, call -> twenty(call.params.get("page")));
        ListView list = (ListView) openTab(tab).findViewById(listId);
        // 22 items: the 20 rows of the second page-1 answer plus the two extra list items.
        assertTrue(TestServer.pumpUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 22));
        loadMoreAtTheEnd(list);
        // first > 0 proves setSelection scrolled down, so keeping the same value after the append
        // means the list did not jump back.
        int first = list.getFirstVisiblePosition();
        assertTrue(first > 0);
        // 42 items: 40 rows once page 2 is appended.
        assertTrue(TestServer.pumpUntil(() -> list.getAdapter().getCount() == 42));
        TestServer.pump(50);
        assertEquals(first, list.getFirstVisiblePosition());

        // Page 3 is asked for while offline and fails, after which the footer hides.
        TestServer.offline(() -> loadMoreAtTheEnd(list));
        assertTrue(TestServer.pumpUntil(() -> footer(list).getVisibility() == View.GONE));
        loadMoreAtTheEnd(list);
        assertTrue(TestServer.pumpUntil(() -> list.getAdapter().getCount() == 62));
        // 62 items and page 3 in the last request mean the retry asked for the page that failed,
        // not page 4.
        assertEquals("3", server.last(path).params.get("page"));
    }

    @Test
    public void scheduleLoadingMoreKeepsThePlaceAndAFailedPageIsAskedAgain() {
        loadingMoreKeepsThePlaceAndAFailedPageIsAskedAgain(1, ComParams.GET_SCHEDULE, R.id.schedule_list);
    }

    @Test
    public void recruitLoadingMoreKeepsThePlaceAndAFailedPageIsAskedAgain() {
        loadingMoreKeepsThePlaceAndAFailedPageIsAskedAgain(2, ComParams.GET_RECRUIT, R.id.recruit_list);
    }

    /**
     * Wraps ready-made resume objects in the prifiles array that GET_PRIFILE answers with.
     */
    private static String resumes(String... items) {
        return TestServer.ok("{\"prifiles\":[" + String.join(",", items) + "]}");
    }

    /**
     * Reads a child the list has laid out, unlike rowText, so row is an index among the children
     * on screen.
     */
    private static String rowChild(ListView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void prifileTabShowsResumesThatFoldEditDeleteAndAdd() {
        // The answer sits in a one-element array so the lambda, which needs an effectively final
        // variable, serves whatever is stored there when each call comes in. The delete step below
        // swaps it.
        String[] answer = {resumes(resume("p1", "张三", "", "一大", "二大", "三大"), resume("p2", "李四", "", "一大"))};
        server.answer(ComParams.GET_PRIFILE, call -> answer[0]);
        Activity prifile = openTab(3);
        ListView list = (ListView) prifile.findViewById(R.id.prifile_listview);
        // Two laid-out children mean the resumes arrived: row 0 is p1 with three schools and row 1
        // is p2 with one.
        assertTrue(TestServer.pumpUntil(() -> list.getChildCount() == 2));
        assertEquals("求职p1", rowChild(list, 0, R.id.prifile_title));
        assertEquals("姓名:李四", rowChild(list, 1, R.id.prifile_name));
        assertEquals("性别:男", rowChild(list, 1, R.id.prifile_sex));
        assertEquals("学校:一大", rowChild(list, 1, R.id.prifile_edu1_school));
        assertEquals("学校:二大", rowChild(list, 0, R.id.prifile_edu2_school));
        assertEquals("学校:三大", rowChild(list, 0, R.id.prifile_edu3_school));
        assertEquals("学校:一大", rowChild(list, 0, R.id.prifile_edu1_school));
        // The name cached under UserInfo is the last resume's name, not the first.
        assertEquals("李四", new CacheUtils(prifile, "UserInfo").getValue("name", null));

        // Each click on the fold control toggles the detail section: the first shows it, the
        // second hides it.
        View detail = list.getChildAt(0).findViewById(R.id.prifile_detail);
        list.getChildAt(0).findViewById(R.id.prifile_fold).performClick();
        assertEquals(View.VISIBLE, detail.getVisibility());
        list.getChildAt(0).findViewById(R.id.prifile_fold).performClick();
        assertEquals(View.GONE, detail.getVisibility());

        // Editing row 1 starts EditPrifileActivity with type 1 and the row index 1 as no, and sets
        // that resume as ComParams.Edited_Prifile.
        list.getChildAt(1).findViewById(R.id.prifile_edit).performClick();
        Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EditPrifileActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("1", edit.getStringExtra("type"));
        assertEquals("1", edit.getStringExtra("no"));
        assertEquals("p2", ComParams.Edited_Prifile.getID());

        // The left title image adds a resume, starting EditPrifileActivity with type 0.
        prifile.findViewById(R.id.title_leftimg).performClick();
        Intent add = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EditPrifileActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("0", add.getStringExtra("type"));

        // Counting the loads first lets the wait below tell the reload after the delete apart from
        // earlier loads.
        int loads = server.count(ComParams.GET_PRIFILE);
        // From here the server lists only p2, as it would once p1 is gone.
        answer[0] = resumes(resume("p2", "李四", "", "一大"));
        // Deleting row 0 sends its ID, then the list reloads and shows p2 alone.
        list.getChildAt(0).findViewById(R.id.prifile_delete).performClick();
        assertEquals("p1", server.last(ComParams.DELETE_PRIFILE).params.get("ID"));
        assertTrue(TestServer.pumpUntil(() -> server.count(ComParams.GET_PRIFILE) > loads
                && list.getChildCount() == 1 && "求职p2".equals(rowChild(list, 0, R.id.prifile_title))));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRecycledResumeRowShowsItsOwnResume() {
        server.answer(ComParams.GET_PRIFILE, resumes(resume("p1", "张三", "", "一大"), resume("p2", "李四", "", "一大"),
                resume("p3", "王五", "", "一大", "二大", "三大")));
        ListView list = (ListView) openTab(3).findViewById(R.id.prifile_listview);
        assertTrue(TestServer.pumpUntil(() -> list.getChildCount() == 3));
        // Row 0's view is passed as the convert view for position 2. A reused row must then show
        // p3's name and third school, and make the third-school block visible.
        View row = list.getAdapter().getView(2, list.getAdapter().getView(0, null, list), list);
        assertEquals("姓名:王五", ((TextView) row.findViewById(R.id.prifile_name)).getText().toString());
        assertEquals("学校:三大", ((TextView) row.findViewById(R.id.prifile_edu3_school)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.prifile_edu3).getVisibility());
    }

    @Test
    public void aFourthResumeIsRefused() {
        server.answer(ComParams.GET_PRIFILE, resumes(resume("p1", "张三", "", "一大"), resume("p2", "李四", "", "一大"),
                resume("p3", "王五", "", "一大")));
        Activity prifile = openTab(3);
        ListView list = (ListView) prifile.findViewById(R.id.prifile_listview);
        assertTrue(TestServer.pumpUntil(() -> list.getChildCount() == 3));

        // With three resumes listed, adding one is refused with a toast and no screen starts.
        prifile.findViewById(R.id.title_leftimg).performClick();
        assertEquals("最多只能设置3份简历", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
