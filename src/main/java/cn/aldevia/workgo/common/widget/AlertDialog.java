/*
 * Chained setters collect the message and the two labels with their listeners. show() passes them
 * all to AppDialog.textDoubleButton. Nothing is built before show(), so the setters can be called
 * in any order.
 */
package cn.aldevia.workgo.common.widget;

import android.content.Context;
import android.view.View;

/**
 * An iOS-style message with two buttons (positive at the left, negative at the right), built on
 * AppDialog.textDoubleButton; a button closes it and calls its listener.
 */
public class AlertDialog {

    private final Context context;
    private String msg;
    private String positiveText;
    private String negativeText;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;

    public AlertDialog(Context context) {
        this.context = context;
    }

    /**
     * Only returns this; it keeps the same call chain as the other dialogs and creates nothing.
     */
    public AlertDialog builder() {
        return this;
    }

    public AlertDialog setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        positiveText = text;
        positiveListener = listener;
        return this;
    }

    public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
        return this;
    }

    public void show() {
        AppDialog.textDoubleButton(context, msg, positiveText, negativeText, new AppDialog.DoubleButtonOnClickListener() {
            @Override
            public void onLeftClick() {
                if (positiveListener != null) {
                    // The listener receives a null View instead of the clicked button, so it must
                    // not use its argument; a button without a listener does nothing here.
                    positiveListener.onClick(null);
                }
            }

            @Override
            public void onRightClick() {
                if (negativeListener != null) {
                    negativeListener.onClick(null);
                }
            }
        }).show();
    }
}
