package cn.aldevia.workgo.common;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * adjustResize does not work for a screen laid out under the status bar (Android issue 5497):
 * the content is resized to the part of the window the keyboard leaves visible.
 */
public class AndroidBug5497Workaround {

    private final View childOfContent;
    private final boolean overlayStatusBar;
    private int usableHeightPrevious;

    /**
     * @param overlayStatusBar the content starts under the status bar
     */
    public static void assistActivity(Activity activity, boolean overlayStatusBar) {
        // No reference is kept; the layout listener keeps the instance alive as long as the view
        // tree.
        new AndroidBug5497Workaround(activity, overlayStatusBar);
    }

    private AndroidBug5497Workaround(Activity activity, boolean overlayStatusBar) {
        this.overlayStatusBar = overlayStatusBar;
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        // Call after setContentView, since the first child of content is the activity's layout.
        childOfContent = content.getChildAt(0);
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resizeChildOfContent();
            }
        });
    }

    private void resizeChildOfContent() {
        Rect r = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(r);
        // When the content starts under the status bar, the usable height runs from the screen top
        // (r.bottom). Otherwise the status bar (r.top) is taken off.
        int usableHeightNow = overlayStatusBar ? r.bottom : r.bottom - r.top;
        // Skipped when unchanged. requestLayout fires another global layout, and without this
        // check it would keep looping.
        if (usableHeightNow != usableHeightPrevious) {
            int fullHeight = childOfContent.getRootView().getHeight();
            // The keyboard counts as shown when it hides more than a quarter of the root. Example:
            // root 1920, usable 1100; 820 > 480, so the height becomes 1100.
            boolean keyboardShown = fullHeight - usableHeightNow > fullHeight / 4;
            childOfContent.getLayoutParams().height = keyboardShown ? usableHeightNow : FrameLayout.LayoutParams.MATCH_PARENT;
            childOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}
