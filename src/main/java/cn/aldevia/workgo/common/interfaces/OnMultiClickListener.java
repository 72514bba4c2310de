/*
 * Click listener that drops a click arriving within 1000 ms of the last accepted one. For example,
 * with clicks at 5000, 5600 and 6000 ms, only the first and last reach onMultiClick.
 */
package cn.aldevia.workgo.common.interfaces;

import android.view.View;

public abstract class OnMultiClickListener implements View.OnClickListener {
    private final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime;

    @Override
    public void onClick(View v) {
        // lastClickTime starts at 0, so the first click always passes. It changes only on accepted
        // clicks, so the window is measured from the last accepted click, not the last tap.
        long curClickTime = System.currentTimeMillis();
        if (curClickTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = curClickTime;
            onMultiClick(v);
        }
    }

    protected abstract void onMultiClick(View v);
}
