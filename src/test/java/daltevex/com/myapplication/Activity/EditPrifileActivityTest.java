/*
 * Robolectric tests drive the resume edit screen against a local TestServer. Each test opens the
 * screen either blank (type "0") or preloaded with a parsed resume placed in ComParams (type "1").
 * It then fills text fields, dialogs and date pickers. The tests check that saving is refused with
 * a toast while anything is missing, and that the EDIT_PRIFILE request carries the expected JSON.
 * setUp starts a fresh server and stores a user before each test, and tearDown stops it. Every
 * click helper calls TestServer.pump(0) after clicking, before any assertion runs.
 */
package daltevex.com.myapplication.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import daltevex.com.myapplication.ComParams;
import daltevex.com.myapplication.R;
import daltevex.com.myapplication.TestServer;
import daltevex.com.myapplication.Utils.HttpUtils;
import daltevex.com.myapplication.Utils.ImageUtils;

@RunWith(RobolectricTestRunner.class)
public class EditPrifileActivityTest {
    TestServer server;
    EditPrifileActivity activity;

    /** A GET_PRIFILE item; one education entry per school. */
    public static String resume(String id, String name, String head, String... schools) {
        // Each school adds one education object with fixed dates, major and degree. With no
        // schools, education_info becomes an empty array.
        StringBuilder edus = new StringBuilder();
        for (String school : schools) {
            // The comma is written only when the buffer already holds an entry. For schools "一大"
            // and "二大" this gives two objects joined by a single comma.
            edus.append(edus.length() == 0 ? "" : ",").append("{\"start_time\":\"2010年9月1日\",\"end_time\":\"2014年7月1日\","
                    + "\"major\":\"软件\",\"degree\":\"学士\",\"school\":\"").append(school).append("\"}");
        }
        // Every value is pasted in without escaping, so head, name and id must hold no double
        // quotes. sex is fixed at "0", which the edit test expects to show as "男".
        return "{\"prifile_name\":\"简历" + id + "\",\"ID\":\"" + id + "\",\"title\":\"求职" + id + "\",\"headpic\":\"" + head
                + "\",\"name\":\"" + name + "\",\"sex\":\"0\",\"birthday\":\"1995年1月1日\",\"status\":\"群众\",\"education\":\"本科\","
                + "\"major\":\"软件\",\"research_area\":\"网络\",\"phone\":\"139\",\"email\":\"a@b.cn\",\"address\":\"北京\",\"match\":\"m\","
                + "\"practice\":\"p\",\"group_work\":\"g\",\"award\":\"a\",\"skill\":\"s\",\"education_info\":[" + edus + "]}";
    }

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        // The save test later expects phoneNum 13911112222 in the request, and that value comes
        // from the user stored here.
        TestServer.storeUser();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Type "1" puts the resume in ComParams before buildActivity, because setup() runs onCreate,
     * which reads it at once. The resume is parsed from an ok answer through
     * HttpUtils.getPrifiles, its first item becomes Edited_Prifile, and "no" is set to "0". Type
     * "0" leaves those statics untouched.
     */
    private void open(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditPrifileActivity.class).putExtra("type", type);
        if (type.equals("1")) {
            // A 4x4 bitmap run through img2str yields the headpic string for the preloaded resume.
            String head = ImageUtils.img2str(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
            ComParams.PrifileList = HttpUtils.getPrifiles(TestServer.ok("{\"prifiles\":[" + resume("p1", "张三", head, "一大", "二大") + "]}"));
            ComParams.Edited_Prifile = ComParams.PrifileList.get(0);
            intent.putExtra("no", "0");
        }
        activity = Robolectric.buildActivity(EditPrifileActivity.class, intent).setup().get();
    }

    private TextView view(int id) {
        return (TextView) activity.findViewById(id);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        TestServer.pump(0);
    }

    /**
     * Opens a list dialog and clicks the entry at the zero-based index item. This relies on the
     * dialog just opened being the latest alert dialog.
     */
    private void pick(int id, int item) {
        click(id);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /**
     * month is zero-based, as DatePickerDialog takes it. So (1995, 2, 8) is saved as "1995年3月8日",
     * and (2014, 8, 1) as "2014年9月1日".
     */
    private void pickDate(int id, int year, int month, int day) {
        click(id);

        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.pump(0);
    }

    /**
     * row is 1-based and indexes ids[row - 1]. Each inner array holds start, end, school, major
     * and degree, in that order. The row gets the dates 2014-09-01 and 2017-07-01, major "计算机" and
     * degree "硕士".
     */
    private void fillEducation(int row, String school) {
        int[][] ids = {{R.id.tv_prifile_edu1_start_time, R.id.tv_prifile_edu1_end_time, R.id.edit_prifile_edu1_school,
                R.id.edit_prifile_edu1_major, R.id.edit_prifile_edu1_degree}, {R.id.tv_prifile_edu2_start_time,
                R.id.tv_prifile_edu2_end_time, R.id.edit_prifile_edu2_school, R.id.edit_prifile_edu2_major,
                R.id.edit_prifile_edu2_degree}, {R.id.tv_prifile_edu3_start_time, R.id.tv_prifile_edu3_end_time,
                R.id.edit_prifile_edu3_school, R.id.edit_prifile_edu3_major, R.id.edit_prifile_edu3_degree}};
        pickDate(ids[row - 1][0], 2014, 8, 1);
        pickDate(ids[row - 1][1], 2017, 6, 1);
        view(ids[row - 1][2]).setText(school);
        view(ids[row - 1][3]).setText("计算机");
        view(ids[row - 1][4]).setText("硕士");
    }

    /**
     * The toast count is read before clicking, so the check demands exactly one new toast and that
     * it reads "请完善简历信息".
     */
    private void saveIsRefused() {
        int toasts = ShadowToast.shownToastCount();
        click(R.id.title_rightimg);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("请完善简历信息", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Parses the "prifile" parameter of the latest EDIT_PRIFILE call right after the click,
     * without waiting for the answer.
     */
    private JSONObject save() throws Exception {
        click(R.id.title_rightimg);
        return new JSONObject(server.last(ComParams.EDIT_PRIFILE).params.get("prifile"));
    }

    /**
     * Depth-first search that returns the first ListView found, or null. The loop condition
     * re-checks instanceof, so leaves that are not ViewGroups are skipped.
     */
    private static ListView findList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aNewResumeIsFilledWithPickersAndSaved() throws Exception {
        open("0");
        int[] ids = {R.id.edit_prifile_note, R.id.edit_prifile_title, R.id.edit_prifile_name, R.id.edit_prifile_major,
                R.id.edit_prifile_research_area, R.id.edit_prifile_phone, R.id.edit_prifile_email, R.id.edit_prifile_address,
                R.id.edit_prifile_skill, R.id.edit_prifile_protect, R.id.edit_prifile_experience, R.id.edit_prifile_group_work,
                R.id.edit_prifile_adward};
        String[] keys = {"prifile_name", "title", "name", "major", "research_area", "phone", "email", "address",
                "skill", "match", "practice", "group_work", "award"};
        // ids and keys are paired by index, so protect maps to "match" and experience to
        // "practice". Each field gets its own key plus "值", which lets the loop at the end match
        // every JSON key.
        for (int i = 0; i < ids.length; i++) {
            view(ids[i]).setText(keys[i] + "值");
        }
        fillEducation(1, "一大");
        click(R.id.edit_prifile_add_education);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.edit_prifile_edu2).getVisibility());
        fillEducation(2, "二大");
        // Deleting row 1 shifts row 2 up and hides the second row, so exactly one education entry
        // is sent later.
        click(R.id.edit_prifile_edu1_delete);
        assertEquals("二大", view(R.id.edit_prifile_edu1_school).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.edit_prifile_edu2).getVisibility());

        // All texts and one education are filled here, but save is still refused until the head
        // picture, status, education, birthday and sex are chosen.
        saveIsRefused();
        click(R.id.edit_prifile_change_headpic);
        ListView menu = findList(activity.findViewById(android.R.id.content));
        // Menu entry 1 opens the camera for a result. The "data" bitmap returned from it becomes
        // the headpic.
        menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
        TestServer.pump(0);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        saveIsRefused();
        // From the assertions below, status item 2 is saved as "共产党员" and education item 1 as
        // "硕士".
        pick(R.id.edit_prifile_status, 2);
        pick(R.id.edit_prifile_education, 1);
        pickDate(R.id.edit_prifile_birthday, 1995, 2, 8);
        // Save is refused while only sex is missing. Sex item 1 is then sent as "1".
        saveIsRefused();
        pick(R.id.tv_prifile_sex, 1);

        JSONObject sent = save();
        assertEquals("0", server.last(ComParams.EDIT_PRIFILE).params.get("type"));
        assertEquals("13911112222", server.last(ComParams.EDIT_PRIFILE).params.get("phoneNum"));
        for (String key : keys) {
            assertEquals(key + "值", sent.getString(key));
        }
        assertEquals("1", sent.getString("sex"));
        assertEquals("共产党员", sent.getString("status"));
        assertEquals("硕士", sent.getString("education"));
        assertEquals("1995年3月8日", sent.getString("birthday"));
        assertEquals(ImageUtils.img2str(photo), sent.getString("headpic"));
        JSONArray edus = sent.getJSONArray("education_info");
        assertEquals(1, edus.length());
        assertEquals("二大", edus.getJSONObject(0).getString("school"));
        assertEquals("2014年9月1日", edus.getJSONObject(0).getString("start_time"));
        // The server's default answer lets the save succeed, so the screen finishes and toasts
        // "保存成功".
        assertTrue(TestServer.pumpUntil(activity::isFinishing));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editingASavedResumeKeepsAllItsEducationEntries() throws Exception {
        // The preloaded resume fills rows 1 and 2 from its two schools and leaves row 3 hidden.
        open("1");
        assertEquals("张三", view(R.id.edit_prifile_name).getText().toString());
        assertEquals("男", view(R.id.tv_prifile_sex).getText().toString());
        assertEquals("二大", view(R.id.edit_prifile_edu2_school).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.edit_prifile_edu3).getVisibility());

        click(R.id.edit_prifile_add_education);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.edit_prifile_edu3).getVisibility());
        fillEducation(3, "三大");
        // A fourth add is refused with a toast, because there are only three rows.
        click(R.id.edit_prifile_add_education);
        assertEquals("最多添加三条教育信息", ShadowToast.getTextOfLatestToast());

        JSONObject sent = save();
        assertEquals("1", server.last(ComParams.EDIT_PRIFILE).params.get("type"));
        assertEquals("p1", sent.getString("ID"));
        assertEquals("0", sent.getString("sex"));
        JSONArray edus = sent.getJSONArray("education_info");
        assertEquals(3, edus.length());
        assertEquals("一大", edus.getJSONObject(0).getString("school"));
        assertEquals("二大", edus.getJSONObject(1).getString("school"));
        assertEquals("三大", edus.getJSONObject(2).getString("school"));
    }

    @Test
    public void saveIsRefusedWhileAnythingIsMissing() throws Exception {
        open("1");
        int[] missing = {R.id.edit_prifile_name, R.id.edit_prifile_adward, R.id.edit_prifile_edu1_degree, R.id.edit_prifile_edu2_school};
        for (int id : missing) {
            String kept = view(id).getText().toString();
            view(id).setText("");
            saveIsRefused();
            view(id).setText(kept);
        }
        // An empty third row is enough to refuse the save.
        click(R.id.edit_prifile_add_education);
        saveIsRefused();
        // Rows are deleted from last to first until none is left. Save is refused with zero
        // education entries too.
        click(R.id.edit_prifile_edu3_delete);
        click(R.id.edit_prifile_edu2_delete);
        click(R.id.edit_prifile_edu1_delete);
        saveIsRefused();

        click(R.id.edit_prifile_add_education);
        fillEducation(1, "四大");
        // When the server answers with a failure, its message is toasted and the screen stays
        // open.
        server.answer(ComParams.EDIT_PRIFILE, TestServer.fail("该简历不存在"));
        save();
        assertTrue(TestServer.pumpUntil(() -> "该简历不存在".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(activity.isFinishing());
        server.answer(ComParams.EDIT_PRIFILE, TestServer.ok("{}"));
        assertEquals(1, save().getJSONArray("education_info").length());
        // Only two requests are counted, so none of the refused saves reached the server.
        assertEquals(2, server.count(ComParams.EDIT_PRIFILE));
    }
}
