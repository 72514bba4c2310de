// Stand-in for HtmlTextView (org.sufficientlysecure.htmltextview), which no registry serves: a TextView that layouts name.
package org.sufficientlysecure.htmltextview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class HtmlTextView extends TextView {

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
