/*
 * Turns AppBarLayout offset callbacks into three states: every offset goes to getOffset, and
 * onStateChanged fires only when the state moves between expanded, collapsed and in between.
 */
package cn.aldevia.workgo.modules.home;

import android.support.design.widget.AppBarLayout;

/**
 * reports every offset of an AppBarLayout, and its state when that changes
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    /**
     * Starts as IDLE, so a first offset partway through reports nothing, while a first offset of 0
     * reports EXPANDED.
     */
    private State currentState = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        getOffset(appBarLayout, verticalOffset);
        State state;
        if (verticalOffset == 0) {
            state = State.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            state = State.COLLAPSED;
        } else {
            state = State.IDLE;
        }
        if (state != currentState) {
            currentState = state;
            onStateChanged(appBarLayout, state, verticalOffset);
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state, int verticalOffset);

    /**
     * @param verticalOffset 0 when expanded, -totalScrollRange when collapsed
     */
    public abstract void getOffset(AppBarLayout appBarLayout, int verticalOffset);
}
