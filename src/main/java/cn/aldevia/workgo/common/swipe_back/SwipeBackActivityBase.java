package cn.aldevia.workgo.common.swipe_back;

import cn.aldevia.workgo.common.swipe_back.view.SwipeBackLayout;

/**
 * Contract for activities that can be closed by swiping back through a SwipeBackLayout.
 */
public interface SwipeBackActivityBase {

    /**
     * ActivitySwipeBack构建
     * @return SwipeBackLayout
     */
    SwipeBackLayout getSwipeBackLayout();

    void setSwipeBackEnable(boolean enable);

    /**
     * Scroll out contentView and finish the activity
     */
    void scrollToFinishActivity();

}
