/*
 * Runs on Robolectric so that Android's Bitmap works in a JVM test. Checks that ImageUtils.str2img
 * returns null for null, empty or malformed text and undoes img2str, and that StringUtils getDate
 * and getTime take month-day and hour:minute from a server date.
 */
package daltevex.com.myapplication.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void str2imgGivesNullForNoPictureAndRoundTripsImg2str() {
        assertNull(ImageUtils.str2img(null));
        assertNull(ImageUtils.str2img(""));
        assertNull(ImageUtils.str2img("@@not base64@@"));

        // Only the 40 by 30 size survives the check, not the pixel contents.
        Bitmap back = ImageUtils.str2img(ImageUtils.img2str(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        assertEquals(40, back.getWidth());
        assertEquals(30, back.getHeight());
    }

    @Test
    public void dateAndTimeAreSplitFromTheServersDate() {
        assertEquals("05-20", StringUtils.getDate("2016-05-20 14:30"));
        assertEquals("05-20", StringUtils.getDate("2016-05-20"));
        assertEquals("14:30", StringUtils.getTime("2016-05-20 14:30"));
        // An empty date gives empty text rather than an exception.
        assertEquals("", StringUtils.getDate(""));
        assertEquals("", StringUtils.getTime(""));
    }
}
