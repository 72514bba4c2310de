// Stand-in for RichText 3.x (com.zzhoujay.richtext), which no registry serves: the settings of one rendering.
package com.zzhoujay.richtext;

import android.widget.TextView;

import com.zzhoujay.richtext.callback.OnUrlClickListener;

public class RichTextConfig {

    final String source;
    boolean clickable = true;
    OnUrlClickListener urlClickListener;

    RichTextConfig(String source) {
        this.source = source;
    }

    /** false: links are plain text and taps go through to the views below (a list row). */
    public RichTextConfig clickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    public RichTextConfig urlClick(OnUrlClickListener listener) {
        urlClickListener = listener;
        return this;
    }

    public RichText into(TextView textView) {
        return new RichText(this, textView);
    }
}
