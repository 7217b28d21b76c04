/*
 * Tests the password reset screen against TestServer. Asking for a captcha sends the phone number
 * and starts a countdown on the button, and the show toggle switches the password field between
 * plain and hidden numeric input. A successful reset stores phone and password in UserInfo and
 * opens the main tabs. Failed or offline requests toast a message and leave the button usable
 * again. setUp types the phone number before each test.
 */
package daltevex.com.myapplication.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import daltevex.com.myapplication.ComParams;
import daltevex.com.myapplication.R;
import daltevex.com.myapplication.TestServer;
import daltevex.com.myapplication.Utils.CacheUtils;

@RunWith(RobolectricTestRunner.class)
public class ForgetActivityTest {
    TestServer server;
    ForgetActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        activity = Robolectric.buildActivity(ForgetActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.forget_phone)).setText("13911112222");
    }

    @After
    public void tearDown() {
        // The countdown timer exists only after a captcha was asked for. Cancelling it stops it
        // from ticking after the test ends.
        if (activity.timer != null) {
            activity.timer.cancel();
        }
        server.stop();
    }

    @Test
    public void captchaCountdownThenResetStoresTheUserAndOpensTheMainScreen() {
        TextView getToken = (TextView) activity.findViewById(R.id.forget_get_token);
        getToken.performClick();
        assertEquals("13911112222", server.last(ComParams.FORGET_GET_TOKEN).params.get("phoneNum"));
        // Once the countdown runs, the button shows digits followed by "秒".
        assertTrue(TestServer.pumpUntil(() -> getToken.getText().toString().matches("\\d+秒")));

        ((EditText) activity.findViewById(R.id.forget_token)).setText("4321");
        EditText pass = (EditText) activity.findViewById(R.id.forget_pass);
        pass.setText("654321");
        // The first click shows the password as plain numeric input, and the second brings back
        // the numeric password variation.
        activity.findViewById(R.id.forget_show_status).performClick();
        assertEquals(InputType.TYPE_CLASS_NUMBER, pass.getInputType());
        activity.findViewById(R.id.forget_show_status).performClick();
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD, pass.getInputType());
        activity.findViewById(R.id.forget_forget).performClick();
        TestServer.Call call = server.last(ComParams.FORGET);
        assertEquals("13911112222", call.params.get("phoneNum"));
        assertEquals("654321", call.params.get("password"));
        assertEquals("4321", call.params.get("captcha"));
        assertTrue(TestServer.pumpUntil(activity::isFinishing));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TabHolderActivity.class.getName(), next.getComponent().getClassName());
        CacheUtils cache = new CacheUtils(activity, "UserInfo");
        assertEquals("13911112222", cache.getValue("phone", null));
        assertEquals("654321", cache.getValue("pass", null));
    }

    @Test
    public void failedCaptchaOrResetIsToastedAndMayBeAskedAgain() {
        server.answer(ComParams.FORGET_GET_TOKEN, TestServer.fail("手机号未注册"));
        TextView getToken = (TextView) activity.findViewById(R.id.forget_get_token);
        getToken.performClick();
        assertTrue(TestServer.pumpUntil(() -> "手机号未注册".equals(ShadowToast.getTextOfLatestToast())));
        // After a failed request the button label returns to "获取验证码", so it can be pressed again.
        assertEquals("获取验证码", getToken.getText().toString());
        getToken.performClick();
        assertTrue(TestServer.pumpUntil(() -> ShadowToast.shownToastCount() == 2));
        // The request made while offline gives a third toast but is not counted. Only three of the
        // four clicks reach the server.
        TestServer.offline(getToken::performClick);
        assertTrue(TestServer.pumpUntil(() -> ShadowToast.shownToastCount() == 3));
        getToken.performClick();
        assertTrue(TestServer.pumpUntil(() -> server.count(ComParams.FORGET_GET_TOKEN) == 3));

        server.answer(ComParams.FORGET, TestServer.fail("验证码错误"));
        activity.findViewById(R.id.forget_forget).performClick();
        assertTrue(TestServer.pumpUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        // A failed reset keeps the screen open and stores no phone number.
        assertFalse(activity.isFinishing());
        assertNull(new CacheUtils(activity, "UserInfo").getValue("phone", null));
    }
}
