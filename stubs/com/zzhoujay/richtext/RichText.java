// Stand-in for RichText 3.x (com.zzhoujay.richtext), which no registry serves: renders HTML into a TextView with
// android.text.Html; a link tap goes to the OnUrlClickListener, and when it answers false the link opens as a plain
// URLSpan would. Images are not loaded (Html's placeholder is shown).
package com.zzhoujay.richtext;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zzhoujay.richtext.callback.OnUrlClickListener;

public class RichText {

    public static boolean debugMode;

    public static RichTextConfig from(String source) {
        return new RichTextConfig(source);
    }

    /** The real library keeps downloaded images there; this one loads none, so there is nothing to set up. */
    public static void initCacheDir(Context context) {
    }

    RichText(RichTextConfig config, TextView textView) {
        String source = config.source == null ? "" : config.source;
        if (debugMode) {
            Log.d("RichText", source);
        }
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(source));
        for (final URLSpan link : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(link);
            int end = text.getSpanEnd(link);
            int flags = text.getSpanFlags(link);
            text.removeSpan(link);
            if (config.clickable) {
                final OnUrlClickListener listener = config.urlClickListener;
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (listener == null || !listener.urlClicked(link.getURL())) {
                            link.onClick(widget);
                        }
                    }
                }, start, end, flags);
            }
        }
        textView.setText(text);
        if (config.clickable) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
