/*
 * Tests login against TestServer. loginAs builds a fresh LoginActivity, types phone and password,
 * and clicks login, and the answer is handled asynchronously. A successful login stores phone,
 * password and unread count in UserInfo, removes the cached ScheduleInfo list and opens the main
 * tabs. A failed login toasts the server's message, stores nothing and leaves the ComParams flags
 * as they were.
 */
package daltevex.com.myapplication.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import daltevex.com.myapplication.ComParams;
import daltevex.com.myapplication.R;
import daltevex.com.myapplication.TestServer;
import daltevex.com.myapplication.Utils.CacheUtils;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    TestServer server;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private LoginActivity loginAs(String phone, String pass) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.login_pass)).setText(pass);
        activity.findViewById(R.id.login_login).performClick();
        return activity;
    }

    @Test
    public void loginStoresTheUserAndOpensTheMainScreen() {
        // unreadnum "3" in the answer is expected to end up as the cached "unReadNum".
        server.answer(ComParams.LOGIN, TestServer.ok("{\"unreadnum\":\"3\",\"headpic\":\"\"}"));
        CacheUtils guestList = new CacheUtils(RuntimeEnvironment.getApplication(), "ScheduleInfo");
        // A schedule list cached before login must be gone after a successful login. Any string
        // serves as that cached value.
        guestList.putValue("info", TestServer.fail("请先登录"));
        LoginActivity activity = loginAs("13911112222", "123456");

        TestServer.Call call = server.last(ComParams.LOGIN);
        assertEquals("13911112222", call.params.get("phoneNum"));
        assertEquals("123456", call.params.get("password"));
        assertTrue(TestServer.pumpUntil(activity::isFinishing));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TabHolderActivity.class.getName(), next.getComponent().getClassName());
        CacheUtils cache = new CacheUtils(RuntimeEnvironment.getApplication(), "UserInfo");
        assertEquals("13911112222", cache.getValue("phone", null));
        assertEquals("123456", cache.getValue("pass", null));
        assertEquals("3", cache.getValue("unReadNum", null));
        assertNull(guestList.getValue("info", null));
    }

    @Test
    public void failedLoginToastsTheServersMessageAndStays() {
        server.answer(ComParams.LOGIN, TestServer.fail("密码错误"));
        // GUEST is set beforehand to show that a failed login leaves it true and ISLOGIN false.
        ComParams.GUEST = true;
        LoginActivity activity = loginAs("13911112222", "bad");

        assertTrue(TestServer.pumpUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(new CacheUtils(activity, "UserInfo").getValue("phone", null));
        assertFalse(ComParams.ISLOGIN);
        assertTrue(ComParams.GUEST);
    }
}
