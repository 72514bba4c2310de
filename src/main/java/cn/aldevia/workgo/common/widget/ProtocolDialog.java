/*
 * Assembles a styled message and shows it in a two-button dialog that setCancelable(false) keeps
 * from closing by back key or outside touch. showDialog builds a SpannableStringBuilder from an
 * optional bold title, the content, and an optional link line whose ClickableSpan opens
 * protocolUrl in H5Activity. It then passes that text and the two labels to
 * AppDialog.textDoubleButton. Button taps are forwarded to the IProtocolOnClickListener when one
 * is set. The setters return this, and values must be set before showDialog reads them.
 */
package cn.aldevia.workgo.common.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.modules.h5.H5Activity;

/**
 * The user-agreement dialog: title, summary and a link to the full protocol (opened in H5Activity), with two
 * buttons; it cannot be dismissed otherwise. Built on AppDialog.textDoubleButton.
 */
public class ProtocolDialog {

    private final Context context;
    private String title;
    private String content;
    private String protocolUrl;
    private String leftText;
    private String rightText;
    private IProtocolOnClickListener listener;

    private ProtocolDialog(Context context) {
        this.context = context;
    }

    public static ProtocolDialog builder(Context context) {
        return new ProtocolDialog(context);
    }

    public ProtocolDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public ProtocolDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public ProtocolDialog setProtocolUrl(String protocolUrl) {
        this.protocolUrl = protocolUrl;
        return this;
    }

    public ProtocolDialog setLeftText(String leftText) {
        this.leftText = leftText;
        return this;
    }

    public ProtocolDialog setRightText(String rightText) {
        this.rightText = rightText;
        return this;
    }

    public ProtocolDialog setProtocolOnClickListener(IProtocolOnClickListener listener) {
        this.listener = listener;
        return this;
    }

    public void showDialog() {
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(title)) {
            text.append(title);
            // The bold span covers exactly the title characters; for example, a 4-character title
            // gets 0..4, and the blank lines appended next stay outside because the span is
            // exclusive at both ends.
            text.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.append("\n\n");
        }
        if (content != null) {
            text.append(content);
        }
        if (!TextUtils.isEmpty(protocolUrl)) {
            // start points at the newline, and the span begins one character later so only the
            // link text is clickable. For example, with 20 characters before it, the newline sits
            // at 20 and the span runs from 21 to the end.
            int start = text.length();
            text.append("\n").append(context.getString(R.string.protocol_dialog_link));
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Reads the field at tap time, so the URL opened is whatever protocolUrl holds
                    // when the link is pressed.
                    H5Activity.open(context, protocolUrl);
                }
            }, start + 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The statement after this call sets LinkMovementMethod on the dialog's text_title view; a
        // ClickableSpan reacts to taps only in a TextView that has such a movement method.
        AppDialog dialog = AppDialog.textDoubleButton(context, text, leftText, rightText, new AppDialog.DoubleButtonOnClickListener() {
            @Override
            public void onLeftClick() {
                if (listener != null) {
                    listener.onLeftClick();
                }
            }

            @Override
            public void onRightClick() {
                if (listener != null) {
                    listener.onRightClick();
                }
            }
        });
        ((TextView) dialog.findViewById(R.id.text_title)).setMovementMethod(LinkMovementMethod.getInstance());
        dialog.setCancelable(false);
        dialog.show();
    }

    public interface IProtocolOnClickListener {
        void onLeftClick();

        void onRightClick();
    }
}
