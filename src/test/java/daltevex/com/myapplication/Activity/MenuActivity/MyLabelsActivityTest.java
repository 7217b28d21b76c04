/*
 * Checks MyLabelsActivity, which shows saved labels from three groups as chips in a flow layout
 * and adds chips from three pages of option lists. A tapped chip is marked, and the save, which
 * posts the kept labels as three JSON arrays to SAVE_LABLES, leaves it out. setUp registers every
 * answer before the activity opens: one saved label per group, GET_LABLES chosen by the type
 * param, and GET_SECOND_LABLES echoing the name param. Helpers read chips and option lists off the
 * views, and read the saved arrays back from the last recorded save.
 */
package daltevex.com.myapplication.Activity.MenuActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import daltevex.com.myapplication.Activity.TabHolderActivity;
import daltevex.com.myapplication.ComParams;
import daltevex.com.myapplication.R;
import daltevex.com.myapplication.TestServer;

@RunWith(RobolectricTestRunner.class)
public class MyLabelsActivityTest {
    TestServer server;
    MyLabelsActivity activity;

    /**
     * Builds one JSON member. For example, labels("k", "a", "b") gives
     * "k":[{"labelName":"a"},{"labelName":"b"}]. Names are inserted without escaping, so they must
     * not contain quotes.
     */
    private static String labels(String key, String... names) {
        StringBuilder out = new StringBuilder("\"" + key + "\":[");
        for (int i = 0; i < names.length; i++) {
            out.append(i == 0 ? "" : ",").append("{\"labelName\":\"").append(names[i]).append("\"}");
        }
        return out.append("]").toString();
    }

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        TestServer.storeUser();
        // Type 0 answers three unit labels, type 1 one industry, and any other type two education
        // levels. Second-level labels are Java plus the requested name followed by 产品, so asking
        // for 互联网 offers 互联网产品.
        server.answer(ComParams.GET_SAVED_LABLE, TestServer.ok("{" + labels("labels_one", "国企") + ","
                        + labels("labels_two", "Java") + "," + labels("labels_three", "本科") + "}"))
                .answer(ComParams.GET_LABLES, call -> TestServer.ok("{" + (call.params.get("type").equals("0")
                        ? labels("labels", "国企", "外企", "私企") : call.params.get("type").equals("1")
                        ? labels("labels", "互联网") : labels("labels", "本科", "硕士")) + "}"))
                .answer(ComParams.GET_SECOND_LABLES, call -> TestServer.ok("{" + labels("labels", "Java", call.params.get("name") + "产品") + "}"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The regist extra is put only when true, so the false case opens the activity with no extra
     * at all.
     */
    private void open(boolean regist) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyLabelsActivity.class);
        if (regist) {
            intent.putExtra("regist", true);
        }
        activity = Robolectric.buildActivity(MyLabelsActivity.class, intent).setup().get();
    }

    /**
     * Reads every child of the flow layout as a TextView, in layout order.
     */
    private List<String> chips() {
        ViewGroup flow = (ViewGroup) activity.findViewById(R.id.mylables_flowlayout);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < flow.getChildCount(); i++) {
            texts.add(((TextView) flow.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    /**
     * Waits until the list has items, then clicks the first whose adapter item equals the option
     * text. An option that is not found fails with its name.
     */
    private void tap(int listId, String option) {
        ListView list = (ListView) activity.findViewById(listId);
        assertTrue(TestServer.pumpUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).equals(option)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError(option);
    }

    /**
     * Parses the named param of the latest save as a JSON array and collects each object's label
     * field. The save sends label, while the fetched lists send labelName.
     */
    private List<String> saved(String key) throws Exception {
        JSONArray array = new JSONArray(server.last(ComParams.SAVE_LABLES).params.get(key));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            names.add(array.getJSONObject(i).getString("label"));
        }
        return names;
    }

    /**
     * Gives the resource id the chip's background was created from, which tells a marked chip from
     * a plain one.
     */
    private int chipBack(int i) {
        return shadowOf(((ViewGroup) activity.findViewById(R.id.mylables_flowlayout)).getChildAt(i).getBackground()).getCreatedFromResId();
    }

    @Test
    public void savedLabelsShowAsChipsAndEachPageAddsMore() throws Exception {
        open(false);
        // The three saved labels appear one per group, in group order.
        assertTrue(TestServer.pumpUntil(() -> chips().size() == 3));
        assertEquals(List.of("国企", "Java", "本科"), chips());
        assertEquals("13911112222", server.last(ComParams.GET_SAVED_LABLE).params.get("phoneNum"));

        // 所有单位 adds every unit label not yet shown (外企 and 私企); 国企 is already a chip and is not
        // added twice.
        tap(R.id.lable_page1_listview, "所有单位");
        activity.findViewById(R.id.lable_text2).performClick();
        // Opening page 2 fetches second-level labels for 互联网, the only industry offered.
        assertTrue(TestServer.pumpUntil(() -> "互联网".equals(server.last(ComParams.GET_SECOND_LABLES).params.get("name"))));
        tap(R.id.lable_page2_listView2, "互联网产品");
        // Java is already a chip, so tapping it adds nothing.
        tap(R.id.lable_page2_listView2, "Java");
        activity.findViewById(R.id.lable_text3).performClick();
        // The third GET_LABLES call, with type 2, fills page 3's education list.
        assertTrue(TestServer.pumpUntil(() -> server.count(ComParams.GET_LABLES) == 3));
        assertEquals("2", server.last(ComParams.GET_LABLES).params.get("type"));
        tap(R.id.lable_page3_listview, "硕士");
        // New chips follow the saved ones in the order they were chosen.
        assertEquals(List.of("国企", "Java", "本科", "外企", "私企", "互联网产品", "硕士"), chips());

        // The save puts each chip back in the group of the page it came from.
        activity.findViewById(R.id.title_rightimg).performClick();
        assertEquals(List.of("国企", "外企", "私企"), saved("labels_one"));
        assertEquals(List.of("Java", "互联网产品"), saved("labels_two"));
        assertEquals(List.of("本科", "硕士"), saved("labels_three"));
        // After the save the labels are fetched again, and the chips show the server's unchanged
        // answer of three.
        assertTrue(TestServer.pumpUntil(() -> server.count(ComParams.GET_SAVED_LABLE) == 2 && chips().size() == 3));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTappedChipIsMarkedUnmarkedAndLeftOutOfTheSave() throws Exception {
        open(false);
        assertTrue(TestServer.pumpUntil(() -> chips().size() == 3));
        ViewGroup flow = (ViewGroup) activity.findViewById(R.id.mylables_flowlayout);
        // Chips 0 and 1 are marked, then chip 1 is tapped again to unmark it, so only the first
        // stays marked.
        flow.getChildAt(0).performClick();
        flow.getChildAt(1).performClick();
        assertEquals(R.drawable.selected_label_back, chipBack(1));
        flow.getChildAt(1).performClick();
        assertEquals(R.drawable.selected_label_back, chipBack(0));
        assertEquals(R.drawable.label_back, chipBack(1));

        activity.findViewById(R.id.title_rightimg).performClick();
        // The marked chip is left out, which empties the first group.
        assertEquals(List.of(), saved("labels_one"));
        assertEquals(List.of("Java"), saved("labels_two"));
        assertEquals(List.of("本科"), saved("labels_three"));
    }

    @Test
    public void aFailedSaveLeavesTheKeptChipsToMarkAgain() throws Exception {
        open(false);
        assertTrue(TestServer.pumpUntil(() -> chips().size() == 3));
        ViewGroup flow = (ViewGroup) activity.findViewById(R.id.mylables_flowlayout);
        flow.getChildAt(0).performClick();
        // Saving offline still drops the marked chip, leaving the other two.
        TestServer.offline(() -> activity.findViewById(R.id.title_rightimg).performClick());
        assertEquals(List.of("Java", "本科"), chips());

        // Chip 0 is now Java. Marking it and saving against an error answer sends only 本科 and
        // toasts the server's message.
        flow.getChildAt(0).performClick();
        server.answer(ComParams.SAVE_LABLES, TestServer.fail("请重新登录"));
        activity.findViewById(R.id.title_rightimg).performClick();
        assertEquals(List.of(), saved("labels_one"));
        assertEquals(List.of(), saved("labels_two"));
        assertEquals(List.of("本科"), saved("labels_three"));
        assertTrue(TestServer.pumpUntil(() -> "请重新登录".equals(ShadowToast.getTextOfLatestToast())));
        // The marked chip is dropped even though the server refused the save.
        assertEquals(List.of("本科"), chips());
    }

    @Test
    public void afterRegisteringTheChosenLabelsLeadToTheMainScreen() throws Exception {
        open(true);
        // Opened after registering, the title shows no left image and saved labels are never
        // fetched.
        assertNull(((ImageView) activity.findViewById(R.id.title_leftimg)).getDrawable());
        tap(R.id.lable_page1_listview, "外企");
        assertEquals(List.of("外企"), chips());
        assertEquals(0, server.count(ComParams.GET_SAVED_LABLE));

        // Saving here finishes the activity and starts TabHolderActivity.
        activity.findViewById(R.id.title_rightimg).performClick();
        assertEquals(List.of("外企"), saved("labels_one"));
        assertTrue(TestServer.pumpUntil(activity::isFinishing));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TabHolderActivity.class.getName(), next.getComponent().getClassName());
    }
}
