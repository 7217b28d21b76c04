/*
 * Checks where the launcher screen routes. The first start writes "first" = "false" to the
 * UserInfo cache and opens the intro. The second start sees that flag and opens the main tab
 * screen, and both starts finish the entry activity.
 */
package daltevex.com.myapplication.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import daltevex.com.myapplication.Utils.CacheUtils;

@RunWith(RobolectricTestRunner.class)
public class EntryActivityTest {

    /**
     * Asserts the entry screen finished and returns the class name of the activity it started.
     */
    private String nextOf(EntryActivity activity) {
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstStartShowsTheIntroLaterStartsGoToTheMainScreen() {
        EntryActivity first = Robolectric.buildActivity(EntryActivity.class).setup().get();
        assertEquals(IntroduceActivity.class.getName(), nextOf(first));
        assertEquals("false", new CacheUtils(first, "UserInfo").getValue("first", null));

        EntryActivity later = Robolectric.buildActivity(EntryActivity.class).setup().get();
        assertEquals(TabHolderActivity.class.getName(), nextOf(later));
    }
}
