// Stand-in for SmartRefreshLayout 1.1.x: the common part of ClassicsHeader and ClassicsFooter, a spinner and a title in a row.
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public abstract class InternalClassics extends LinearLayout {

    protected final ProgressBar mProgress;
    protected final LinearLayout mTexts;
    protected final TextView mTitle;

    public InternalClassics(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setMinimumHeight(dp(60));
        mProgress = new ProgressBar(context);
        mProgress.setVisibility(GONE);
        LayoutParams lp = new LayoutParams(dp(20), dp(20));
        lp.rightMargin = dp(10);
        addView(mProgress, lp);
        mTexts = new LinearLayout(context);
        mTexts.setOrientation(VERTICAL);
        mTexts.setGravity(Gravity.CENTER);
        mTitle = new TextView(context);
        mTitle.setTextSize(16);
        mTitle.setTextColor(0xff666666);
        mTexts.addView(mTitle);
        addView(mTexts);
    }

    protected int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public View getView() {
        return this;
    }

    protected void show(String title, boolean busy) {
        mTitle.setText(title);
        mProgress.setVisibility(busy ? VISIBLE : GONE);
    }
}
