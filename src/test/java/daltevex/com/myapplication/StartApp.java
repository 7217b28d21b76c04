/*
 * Walks the app screen by screen under Robolectric. Each activity it asks to start is built from
 * its intent, set up, and run while the main looper is idled about every 20 ms. A screen's wait
 * ends when another start is recorded or the quiet period runs out with none; in the second case
 * next stays null and the walk stops. running keeps the controllers of screens still alive, and
 * after each wait those that are finishing are taken through pause, stop and destroy and dropped.
 * texts collects the printed strings, draw renders the picture, and save writes it.
 */
package daltevex.com.myapplication;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a phone would (not a test: surefire's default patterns skip this name).
 * mvn -q test -Dtest=StartApp [-Dserver.url=http://127.0.0.1:8080] [-Dstart.quiet=10]
 * Launches the manifest's launcher activity, pumps the main looper in real time, launches each
 * activity the app starts, and prints each screen's name and visible texts, saving a PNG of it
 * under target/start/ each time its picture changes, until no new screen comes within start.quiet seconds.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Set before any activity exists, so every request of the walk goes to this server.
        ComParams.URL = System.getProperty("server.url", "http://127.0.0.1:8080");
        // Seconds to milliseconds: the default 10 gives a 10000 ms window, which restarts for each
        // new screen.
        long quiet = Long.getLong("start.quiet", 10) * 1000;
        Application app = RuntimeEnvironment.getApplication();
        // Null when the package has no launcher activity, in which case the loop never runs.
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        List<ActivityController<? extends Activity>> running = new ArrayList<>();
        int shot = 0;
        while (next != null) {
            // asSubclass throws ClassCastException if the named class is not an Activity.
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, next).setup();
            running.add(controller);
            next = null;
            Bitmap last = null;
            long end = System.currentTimeMillis() + quiet;
            for (long tick = 0; next == null && System.currentTimeMillis() < end; tick++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
                Activity activity = controller.get();
                // At about 20 ms per tick, snapshots come roughly once a second, at ticks 25, 75,
                // 125 and so on; finishing screens are skipped.
                if (tick % 50 == 25 && !activity.isFinishing()) {
                    Bitmap picture = draw(activity);
                    // sameAs compares pixels, so a screen is printed and saved only when its
                    // picture changed.
                    if (last == null || !picture.sameAs(last)) {
                        last = picture;
                        StringBuilder texts = new StringBuilder();
                        texts(activity.getWindow().getDecorView(), texts);
                        System.out.println("SCREEN " + cls.getSimpleName() + ":" + texts + "  [" + save(picture, ++shot, cls) + "]");
                    }
                }
                // Polls the application's record of started activities, so a start from any
                // running screen ends this wait.
                next = shadowOf(app).getNextStartedActivity();
            }
            // Iterates over a copy, so removing from running during the loop is allowed.
            for (ActivityController<? extends Activity> c : new ArrayList<>(running)) {
                if (c.get().isFinishing()) {
                    c.pause().stop().destroy();
                    running.remove(c);
                }
            }
        }
        System.out.println("No new screen within " + quiet / 1000 + " s: stopped.");
    }

    /**
     * Depth-first walk that skips hidden subtrees and keeps only non-empty texts with some
     * on-screen area.
     */
    private static void texts(View v, StringBuilder out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0 && v.getGlobalVisibleRect(new Rect())) {
            out.append(" \"").append(((TextView) v).getText()).append('"');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                texts(g.getChildAt(i), out);
            }
        }
    }

    private static Bitmap draw(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Math.max keeps the size at least 1 by 1, since createBitmap rejects a zero size before
        // layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static String save(Bitmap bitmap, int n, Class<?> cls) throws Exception {
        // Relative to the working directory, for example 3-LoginActivity.png.
        File file = new File("target/start/" + n + "-" + cls.getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return file.getPath();
    }
}
