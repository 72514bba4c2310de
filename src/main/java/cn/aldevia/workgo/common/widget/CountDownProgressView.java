/*
 * Draws a circular view whose arc grows from 0 to 1 over timeMillis. After start(), a main-thread
 * Handler re-posts a tick every 50 ms. Progress comes from elapsed uptime rather than a tick
 * count, so late ticks do not slow the ring. When progress reaches 1 the listener is called and
 * ticking stops; stop() cancels the pending tick.
 */
package cn.aldevia.workgo.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import cn.aldevia.workgo.R;

/**
 * The splash screen's "skip" button: a ring that fills during setTimeMillis() once start() is called,
 * then calls the OnFinishListener.
 */
public class CountDownProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String text;
    /**
     * Defaults to 3 seconds when setTimeMillis is never called. Ticks read it each time, so a
     * change during a run takes effect at once.
     */
    private long timeMillis = 3000;
    private long startTime;
    private float progress;
    private OnFinishListener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Elapsed time over total time, capped at 1: 1500 ms into a 3000 ms run gives 0.5, a
            // half ring.
            progress = Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) timeMillis);
            invalidate();
            if (progress < 1f) {
                // Re-posting only while below 1 means the listener fires once per start().
                handler.postDelayed(this, 50);
            } else if (listener != null) {
                listener.onFinish();
            }
        }
    };

    public CountDownProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        text = context.getString(R.string.count_down_skip);
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }

    public void start() {
        // Removing any pending tick first stops a second start() from running two tick chains side
        // by side.
        handler.removeCallbacks(tick);
        startTime = SystemClock.uptimeMillis();
        progress = 0;
        handler.post(tick);
    }

    /**
     * stops the countdown without calling the listener (the user skipped)
     */
    public void stop() {
        handler.removeCallbacks(tick);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // The stroke is a fifteenth of the shorter side, so a 90 px view draws a 6 px ring.
        float stroke = size / 15f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#66000000"));
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.WHITE);
        // Insets the arc's bounds by the stroke width so the whole stroke stays inside the
        // background circle.
        arc.set(stroke, stroke, size - stroke, size - stroke);
        // Starts at -90 degrees, the top of the circle, and sweeps clockwise by 360 times
        // progress.
        canvas.drawArc(arc, -90, 360 * progress, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(size / 4f);
        paint.setTextAlign(Paint.Align.CENTER);
        // Subtracting the mean of ascent (negative) and descent shifts the baseline so the text is
        // centred vertically.
        canvas.drawText(text, size / 2f, size / 2f - (paint.ascent() + paint.descent()) / 2f, paint);
    }

    public interface OnFinishListener {
        void onFinish();
    }
}
