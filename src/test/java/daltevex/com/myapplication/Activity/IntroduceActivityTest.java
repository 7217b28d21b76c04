/*
 * Checks the three-page intro. On the last page the start button finishes the intro and opens the
 * main tab screen.
 */
package daltevex.com.myapplication.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import daltevex.com.myapplication.R;

@RunWith(RobolectricTestRunner.class)
public class IntroduceActivityTest {

    @Test
    public void startButtonOnTheLastPageOpensTheMainScreen() {
        IntroduceActivity activity = Robolectric.buildActivity(IntroduceActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.introduce_viewPager);
        assertEquals(3, pager.getAdapter().getCount());

        // Jumps to index 2, the last of the three pages, without animation.
        pager.setCurrentItem(2, false);
        activity.findViewById(R.id.intro_start).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(TabHolderActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
