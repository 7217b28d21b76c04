/*
 * Draws a translucent disc, a green arc on it and centred text; setAngle and setText only store
 * the values that onDraw reads.
 */
package daltevex.com.myapplication.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 启动页跳过圆环：从顶部(-90度)画到angle的圆弧，中间是文字
 */
public class RingView extends View {
    private float angle = 270;
    private String text = "";
    private Paint backPaint, ringPaint, textPaint;
    private RectF rectF = new RectF();

    public RingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backPaint.setColor(Color.parseColor("#88000000"));
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setColor(Color.parseColor("#1bb38b"));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3 * density);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(13 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Neither setter requests a redraw; the new value appears only when the view is next drawn.
     */
    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = ringPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, size / 2f, backPaint);
        // The arc rectangle is inset by the stroke width so the stroke, drawn centred on the
        // rectangle edge, stays inside the disc.
        rectF.set(cx - size / 2f + stroke, cy - size / 2f + stroke, cx + size / 2f - stroke, cy + size / 2f - stroke);
        // The sweep is angle + 90 from the top: angle 270 draws a full circle, 90 a half and -90
        // nothing.
        canvas.drawArc(rectF, -90, angle + 90, false, ringPaint);
        // ascent is negative, so this moves the baseline down to centre the glyphs: ascent -12 and
        // descent 3 give cy + 4.5.
        float textY = cy - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, cx, textY, textPaint);
    }
}
