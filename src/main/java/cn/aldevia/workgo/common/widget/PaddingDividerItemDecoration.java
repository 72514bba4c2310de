/*
 * Draws a thin divider under every visible child of a RecyclerView. getItemOffsets reserves
 * lineHeight pixels below each item, and onDraw paints a rectangle into that gap, starting
 * paddingLeft pixels past the list's left padding and ending at its right padding. Both sizes are
 * fixed from the screen density at construction, and setLineColor changes the paint and returns
 * this for chaining.
 */
package cn.aldevia.workgo.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * a 1dp line under each item of a vertical list, indented 15dp on the left
 */
public class PaddingDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int lineHeight;
    private final int paddingLeft;

    public PaddingDividerItemDecoration(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // The density is truncated with a floor of 1px. For example, density 2.75 gives a 2px line
        // and a (int)(15*2.75)=41px indent, while density 0.75 still gives 1px.
        lineHeight = Math.max(1, (int) density);
        paddingLeft = (int) (15 * density);
        paint.setColor(Color.parseColor("#E5E5E5"));
    }

    /**
     * @param color "#RRGGBB" or "#AARRGGBB"
     */
    public PaddingDividerItemDecoration setLineColor(String color) {
        paint.setColor(Color.parseColor(color));
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, lineHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + paddingLeft;
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            c.drawRect(left, top, right, top + lineHeight, paint);
        }
    }
}
