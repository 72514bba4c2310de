package cn.aldevia.workgo.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The home page's ScrollView (only named in its layout and binding).
 */
public class ObservableScrollView extends ScrollView {

    /**
     * Only the two-argument constructor exists, the one layout inflation calls.
     */
    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
