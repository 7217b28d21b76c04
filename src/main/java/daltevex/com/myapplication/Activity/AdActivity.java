/*
 * Shows a splash screen whose ring counts down before moving on to EntryActivity. onCreate sets up
 * the image loader, binds the ring and starts a java.util.Timer that ticks every 25 ms on a
 * background thread. Each tick lowers the shared ComParams.TIME and posts a message to the
 * handler, which redraws the ring on the main thread from the shared ComParams.ANGLE. A tap on the
 * ring, or the angle reaching -90, moves on only if it is the first to set pressed. onDestroy also
 * sets pressed, so a late tick cannot start EntryActivity.
 */
package daltevex.com.myapplication.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import daltevex.com.myapplication.Activity.BaseActivity.BaseActivity;
import daltevex.com.myapplication.ComParams;
import daltevex.com.myapplication.R;
import daltevex.com.myapplication.View.RingView;

public class AdActivity extends BaseActivity {

    RingView ringView;
    Timer timer;
    // set once by whichever of the tap, the countdown's end or leaving the screen comes first
    final AtomicBoolean pressed = new AtomicBoolean(false);
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message.what is an int, so the tick sends the step times 100 and this divides it
            // back: 180 becomes 1.8 degrees.
            float degree = (float) (msg.what / 100.0);
            ringView.setText("跳过" + ComParams.TIME / 40);
            // ANGLE is an int, so the compound subtraction truncates toward zero: 270 − 1.8 gives
            // 268, but −1 − 1.8 gives −2, so the ring moves 2 per tick above zero and 1 below.
            ComParams.ANGLE -= degree;
            ringView.setAngle(ComParams.ANGLE);
            ringView.invalidate();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ad_activity);
        initial();
        bindView();
        startThread(6);
    }

    public void initial() {
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this);
        ImageLoader.getInstance().init(config);
    }

    public void bindView() {
        ringView = (RingView) findViewById(R.id.load_ring);
        ringView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!pressed.compareAndSet(false, true)) {
                    return;
                }
                Intent intent = new Intent(AdActivity.this, EntryActivity.class);
                startActivity(intent);
                timer.cancel();
                finish();

            }
        });
    }

    public void startThread(int time) {
        // For time 6, 360/5 = 72 and 72/40 = 1.8 per tick, and TIME becomes 240, so the label
        // starts at 跳过6.
        double degree = 360.0 / (time - 1);
        final float perValue = (float) (degree / 40);
        ComParams.TIME = time * 40;
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                ComParams.TIME--;
                Log.i("TIME:",""+ComParams.TIME);
                if (ComParams.ANGLE <= -90 && pressed.compareAndSet(false, true)) {
                    Intent intent = new Intent(AdActivity.this, EntryActivity.class);
                    startActivity(intent);
                    timer.cancel();
                    finish();
                }
                handler.sendEmptyMessage((int) (perValue * 100));
            }
        };
        timer.schedule(timerTask, 0, 25);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pressed.set(true);
        timer.cancel();
    }


}
