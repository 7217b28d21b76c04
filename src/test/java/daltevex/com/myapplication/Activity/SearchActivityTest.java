/*
 * Tests SearchActivity, opened with the keyword java. It sends GET_RESULT with keyword, infoType
 * and sort, and searches again when a kind or sort entry is chosen or the keyboard search action
 * fires. A row click opens the details screen that matches the row's infoType. setUp answers with
 * a meeting row (infoType 0) and an internship row (infoType 2), and waits until the list is
 * visible so each test starts after the first search.
 */
package daltevex.com.myapplication.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import daltevex.com.myapplication.ComParams;
import daltevex.com.myapplication.R;
import daltevex.com.myapplication.TestServer;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    TestServer server;
    SearchActivity activity;
    ListView list;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        // Row m1 is interested and not delivered, and row p2 the other way round, so each fills a
        // different mark.
        server.answer(ComParams.GET_RESULT, TestServer.ok("{\"information\":["
                + "{\"interested\":\"1\",\"company\":\"甲\",\"date\":\"2026-09-01 14:00\",\"delivery\":\"0\",\"city\":\"成都\",\"ID\":\"m1\",\"job\":\"\",\"wage\":\"\",\"infoType\":\"0\"},"
                + "{\"interested\":\"0\",\"company\":\"乙\",\"date\":\"2026-09-02 09:00\",\"delivery\":\"1\",\"city\":\"成都\",\"ID\":\"p2\",\"job\":\"测试\",\"wage\":\"6k\",\"infoType\":\"2\"}]}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("search", "java");
        activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.search_listview);
        assertTrue(TestServer.pumpUntil(() -> list.getVisibility() == View.VISIBLE));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Taps a menu (search_type / search_sort) and then its entry; returns the search that follows. */
    private TestServer.Call choose(int menu, int entry) {
        int before = server.count(ComParams.GET_RESULT);
        activity.findViewById(menu).performClick();
        activity.findViewById(entry).performClick();
        // Waits until the count is one above the value taken before the taps and the list is shown
        // again.
        assertTrue(TestServer.pumpUntil(() -> server.count(ComParams.GET_RESULT) == before + 1 && list.getVisibility() == View.VISIBLE));
        return server.last(ComParams.GET_RESULT);
    }

    private String rowText(int position, int id) {
        // Builds a fresh row from the adapter, so it reads the row whether or not it is laid out.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private Intent open(int position) {
        // Returns the Intent the row click started, as recorded on the activity's shadow.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void searchSendsKeywordKindAndSortAndResultsOpenTheirDetails() {
        TestServer.Call first = server.last(ComParams.GET_RESULT);
        assertEquals("java", first.params.get("keyword"));
        // An empty infoType stands for all kinds, which the all entry also sends. An empty sort is
        // what time order sends.
        assertEquals("", first.params.get("infoType"));
        assertEquals("", first.params.get("sort"));
        assertEquals("宣讲会", rowText(0, R.id.search_item_type));
        // interested 1 shows the favourited mark. On the internship row, delivery 1 shows the
        // delivered mark with a leading space.
        assertEquals("★已收藏", rowText(0, R.id.search_item_mark));
        assertEquals("实习", rowText(1, R.id.search_item_type));
        assertEquals(" 已投递", rowText(1, R.id.search_item_mark));

        // Choosing an entry searches again, renames the menu to the choice and hides the dropdown.
        assertEquals("2", choose(R.id.search_type, R.id.search_type_practice).params.get("infoType"));
        assertEquals("实习信息", ((TextView) activity.findViewById(R.id.search_type)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.search_type_layout).getVisibility());
        assertEquals("1", choose(R.id.search_type, R.id.search_type_recruit).params.get("infoType"));
        TestServer.Call byWage = choose(R.id.search_sort, R.id.search_sort_wage);
        // The sort choice keeps the kind chosen before it: wage sort is 0, and infoType stays 1.
        assertEquals("0", byWage.params.get("sort"));
        assertEquals("1", byWage.params.get("infoType"));
        assertEquals("工资排序", ((TextView) activity.findViewById(R.id.search_sort)).getText().toString());
        TestServer.Call byTime = choose(R.id.search_sort, R.id.search_sort_time);
        // Time sort sends an empty sort.
        assertEquals("", byTime.params.get("sort"));

        EditText edit = activity.findViewById(R.id.title_search);
        edit.setText("测试");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Six searches so far: the first, four menu choices, and this keyboard search with the new
        // text.
        assertTrue(TestServer.pumpUntil(() -> server.count(ComParams.GET_RESULT) == 6 && list.getVisibility() == View.VISIBLE));
        assertEquals("测试", server.last(ComParams.GET_RESULT).params.get("keyword"));

        // infoType 0 opens MeetingDetailActivity, and infoType 2 opens WorkDetailActivity with its
        // type as an extra.
        Intent meeting = open(0);
        assertEquals(MeetingDetailActivity.class.getName(), meeting.getComponent().getClassName());
        assertEquals("m1", meeting.getStringExtra("id"));
        Intent work = open(1);
        assertEquals(WorkDetailActivity.class.getName(), work.getComponent().getClassName());
        assertEquals("p2", work.getStringExtra("id"));
        assertEquals("2", work.getStringExtra("type"));
    }

    @Test
    public void aFailedSearchShowsAnEmptyList() {
        // The wage entry is tapped without opening the menu, and the search fails offline; the
        // list is still shown afterwards.
        TestServer.offline(() -> activity.findViewById(R.id.search_sort_wage).performClick());
        assertTrue(TestServer.pumpUntil(() -> list.getVisibility() == View.VISIBLE));
        server.answer(ComParams.GET_RESULT, TestServer.fail("请先登录"));
        choose(R.id.search_sort, R.id.search_sort_time);
        // An error answer from the server leaves the list with no items.
        assertTrue(TestServer.pumpUntil(() -> list.getAdapter().getCount() == 0));
    }

    @Test
    public void allKindsSearchesAgainAfterAnotherKind() {
        // After choosing meetings (0), choosing all still sends a search, with an empty infoType,
        // and renames the menu.
        assertEquals("0", choose(R.id.search_type, R.id.search_type_meeting).params.get("infoType"));
        assertEquals("", choose(R.id.search_type, R.id.search_type_all).params.get("infoType"));
        assertEquals("全部分类", ((TextView) activity.findViewById(R.id.search_type)).getText().toString());
    }
}
