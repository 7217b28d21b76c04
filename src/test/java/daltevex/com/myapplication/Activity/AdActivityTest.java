/*
 * Robolectric tests for AdActivity covering a tap on load_ring, destroying the activity early, and
 * letting the countdown run out. ComParams.ANGLE is static and shared across tests, so setUp puts
 * it back to 270 before each one, and every test expects EntryActivity as the only next screen.
 */
package daltevex.com.myapplication.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import daltevex.com.myapplication.ComParams;
import daltevex.com.myapplication.R;
import daltevex.com.myapplication.TestServer;

@RunWith(RobolectricTestRunner.class)
public class AdActivityTest {

    @Before
    public void setUp() {
        ComParams.ANGLE = 270;
    }

    @Test
    public void tappingTheRingSkipsToEntry() {
        AdActivity activity = Robolectric.buildActivity(AdActivity.class).setup().get();
        activity.findViewById(R.id.load_ring).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(EntryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingBeforeTheCountdownEndsOpensNothing() {
        AdActivity activity = Robolectric.buildActivity(AdActivity.class).setup().pause().stop().destroy().get();
        // ANGLE is set to the end value only after destroy, so the test fails if a countdown still
        // running afterwards starts a screen.
        ComParams.ANGLE = -90;
        TestServer.pump(300);

        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void countdownEndsByItselfAndOpensEntry() {
        AdActivity activity = Robolectric.buildActivity(AdActivity.class).setup().get();
        // The 9-second limit is wall-clock time, so the loop ends even if the activity never
        // finishes, and the asserts below then fail.
        long end = System.currentTimeMillis() + 9000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            TestServer.pump(20);
        }

        assertTrue(activity.isFinishing());
        assertTrue(ComParams.ANGLE <= -90);
        assertEquals(EntryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
