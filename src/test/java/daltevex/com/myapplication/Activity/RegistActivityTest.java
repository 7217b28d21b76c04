/*
 * Exercises RegistActivity: a captcha request for the typed phone number, a countdown on the
 * captcha button that blocks a second request, and registration that sends back the session cookie
 * from earlier responses. On success it caches the phone and password, removes unReadNum, finishes
 * and opens MyLabelsActivity with the regist flag. On a server failure it toasts the message and
 * lets the user try again. setUp builds the activity and types the phone number before each test.
 */
package daltevex.com.myapplication.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import daltevex.com.myapplication.Activity.MenuActivity.MyLabelsActivity;
import daltevex.com.myapplication.ComParams;
import daltevex.com.myapplication.R;
import daltevex.com.myapplication.TestServer;
import daltevex.com.myapplication.Utils.CacheUtils;

@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest {
    TestServer server;
    RegistActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        activity = Robolectric.buildActivity(RegistActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.regist_phone)).setText("13911112222");
    }

    @After
    public void tearDown() {
        // Cancels the countdown timer if a test started one, so it does not keep running past the
        // test.
        if (activity.timer != null) {
            activity.timer.cancel();
        }
        server.stop();
    }

    /**
     * Types the captcha and a fixed password, then taps register.
     */
    private void register(String captcha) {
        ((EditText) activity.findViewById(R.id.regist_token)).setText(captcha);
        ((EditText) activity.findViewById(R.id.regist_pass)).setText("123456");
        activity.findViewById(R.id.regist_regist).performClick();
    }

    @Test
    public void captchaCountdownThenRegisterWithTheSessionCookieOpensLabels() {
        // Every answer now sets a session cookie. unReadNum is stored first so the test can check
        // that registering clears it.
        server.responseHeaders.put("Set-Cookie", "JSESSIONID=abc; Path=/");
        new CacheUtils(activity, "UserInfo").putValue("unReadNum", "5");
        TextView getToken = (TextView) activity.findViewById(R.id.regist_gettoken);
        getToken.performClick();

        assertEquals("13911112222", server.last(ComParams.REG_GET_TOKEN).params.get("phoneNum"));
        // While the button shows a seconds countdown, a second tap sends nothing, so the count
        // stays 1 after a 300 ms pump.
        assertTrue(TestServer.pumpUntil(() -> getToken.getText().toString().matches("\\d+秒")));
        getToken.performClick();
        TestServer.pump(300);
        assertEquals(1, server.count(ComParams.REG_GET_TOKEN));

        register("4321");
        TestServer.Call call = server.last(ComParams.REGIST);
        assertEquals("13911112222", call.params.get("phoneNum"));
        assertEquals("123456", call.params.get("password"));
        assertEquals("4321", call.params.get("captcha"));
        // Only the name=value part of Set-Cookie is sent back; the Path attribute is dropped.
        assertEquals("JSESSIONID=abc", call.headers.get("cookie"));
        assertTrue(TestServer.pumpUntil(activity::isFinishing));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyLabelsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("regist", false));
        CacheUtils cache = new CacheUtils(activity, "UserInfo");
        assertEquals("13911112222", cache.getValue("phone", null));
        assertEquals("123456", cache.getValue("pass", null));
        assertNull(cache.getValue("unReadNum", null));
    }

    @Test
    public void serverErrorsAreToastedAndTheUserMayRetry() {
        server.answer(ComParams.REG_GET_TOKEN, TestServer.fail("手机号已注册"));
        server.answer(ComParams.REGIST, TestServer.fail("验证码错误"));
        TextView getToken = (TextView) activity.findViewById(R.id.regist_gettoken);
        getToken.performClick();
        // A refused captcha request toasts the server message and restores the button text with no
        // countdown, so a second tap sends a second request.
        assertTrue(TestServer.pumpUntil(() -> "手机号已注册".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("获取验证码", getToken.getText().toString());
        getToken.performClick();
        assertTrue(TestServer.pumpUntil(() -> server.count(ComParams.REG_GET_TOKEN) == 2));

        register("0000");
        // A failed registration neither opens another screen nor caches the phone number.
        assertTrue(TestServer.pumpUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(new CacheUtils(activity, "UserInfo").getValue("phone", null));
    }
}
