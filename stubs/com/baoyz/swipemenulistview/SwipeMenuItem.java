// Stand-in for SwipeMenuListView 1.3.x (com.baoyz.swipemenulistview): one button of a swipe menu.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public class SwipeMenuItem {

    private final Context mContext;
    String title;
    int titleColor;
    int titleSize;
    Drawable background;
    int width;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleColor(int color) {
        titleColor = color;
    }

    /** Size in sp, as TextView.setTextSize takes it. */
    public void setTitleSize(int size) {
        titleSize = size;
    }

    public void setBackground(int resId) {
        background = ContextCompat.getDrawable(mContext, resId);
    }

    /** Width in pixels. */
    public void setWidth(int width) {
        this.width = width;
    }
}
