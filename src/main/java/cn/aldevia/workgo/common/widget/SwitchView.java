/*
 * Draws an on/off switch whose only state is the opened flag. open() and close() set the flag and
 * invalidate, and onDraw paints a rounded track over the full view in one of two colors, with a
 * white knob at the right or left end. setClickable(true) lets the view take taps, but nothing
 * here changes the flag on a tap.
 */
package cn.aldevia.workgo.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An iOS-style switch. A tap does not flip it: the click listener decides, then calls open() or close().
 */
public class SwitchView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean opened;

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void open() {
        opened = true;
        invalidate();
    }

    public void close() {
        opened = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        // Half the height rounds the track ends and sizes the knob. For example, a 60x30 px view
        // gives radius 15, a knob centre x of 45 when open or 15 when closed, and a knob radius of
        // 13.
        float radius = h / 2f;
        track.set(0, 0, getWidth(), h);
        paint.setColor(opened ? Color.parseColor("#82B935") : Color.parseColor("#E5E5E5"));
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(Color.WHITE);
        float cx = opened ? getWidth() - radius : radius;
        canvas.drawCircle(cx, radius, radius - 2, paint);
    }
}
