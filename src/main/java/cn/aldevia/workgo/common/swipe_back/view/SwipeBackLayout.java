package cn.aldevia.workgo.common.swipe_back.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * the layout SwipeBackActivityBase.getSwipeBackLayout() returns; nothing in the app implements that interface,
 * so it holds the content and nothing more
 */
public class SwipeBackLayout extends FrameLayout {

    public SwipeBackLayout(Context context) {
        super(context);
    }
}
